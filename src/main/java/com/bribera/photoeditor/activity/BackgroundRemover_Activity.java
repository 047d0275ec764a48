/*
 * Lets the user remove an image's background through a custom HoverView, then passes a snapshot on
 * to FreeStyle_Activity. onCreate decodes the image path from the intent, looks up the views and
 * registers a one-time layout listener. Once mainLayout has a measured height, the listener loads
 * profile.png and setBitmapHeightAndWidth posts a runnable. That runnable scales the bitmap to
 * fit, creates and adds the HoverView, and then builds the tabs and seek bars in initTabLayout.
 * Tabs and seek bars drive the HoverView's mode and brush settings, and the static
 * HoverView.modeAfterCapture records which mode to restore after the snapshot.
 */
package com.bribera.photoeditor.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.AllStaticData;
import com.bribera.photoeditor.global.DisplayMetricsHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BackgroundRemover_Activity extends Activity {
    private LinearLayout lnvBottomLayout;
    private RelativeLayout mainLayout;

    private LinearLayout lnvAutoErase;
    private TextView txtAutoEraseCount;
    private SeekBar sbAutoErasePortion;
    private LinearLayout lnvErase;
    private TextView txtEraseSizeCount;
    private SeekBar sbEraseSize;
    private TextView txtTitleText;
    private SeekBar sbShadeSize;
    private ImageView imgUndo;
    private ImageView imgRedo;
    private ImageView imgReset;
    /**
     * final_width is the scaled bitmap width worked out in setBitmapHeightAndWidth. image_height
     * is mainLayout's measured height from the first layout pass, which becomes the cap on the
     * bitmap's height.
     */
    int final_width = 0;
    int image_height = 0;
    private TabLayout simpleTabLayout;
    private TextView txtEraseSizeMessage;

    String ImagePath;
    ImageView img_back;
    private TextView txtSmoothCount;

    private TextView txtOffsetCount;
    private SeekBar sbOffset;
    private LinearLayout lnvEraseHeader;
    private RelativeLayout header;

    /**
     * Set in setBitmapHeightAndWidth: density scales 110 dp and 60 dp to pixels, so at a density
     * of 2.0 they become 220 and 120.
     */
    double mDensity;
    int actionBarHeight;
    int bottombarHeight;
    int viewWidth;
    int viewHeight;
    ImageView img_Right;

    /**
     * Assigned only inside the runnable posted by setBitmapHeightAndWidth. Every listener and
     * click handler dereferences it, so they all assume that runnable has already run.
     */
    HoverView mHoverView;
    /**
     * bitmap first holds the decode of the "image" path, then profile.png if that loads, then the
     * scaled copy handed to HoverView.
     */
    Bitmap bitmap, bitmap1;
    boolean is_light_bg = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);

        // Read only when the extra is present; the File built below uses whatever ImagePath holds.
        if (this.getIntent().hasExtra("image")) {
            ImagePath = this.getIntent().getStringExtra("image");
        }
        File file = new File(ImagePath);

        BitmapFactory.Options opt = new BitmapFactory.Options();

        // Decoded at full size with default options and also published in the shared
        // AllStaticData.mBitmap.
        AllStaticData.mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                opt);
        bitmap = AllStaticData.mBitmap;

        // initUI must run first, because initImageErase uses mainLayout and initClickEvents
        // attaches to the buttons it looks up.
        initUI();
        initImageErase();
        initClickEvents();
    }

    public void initUI(){
        header = (RelativeLayout) findViewById(R.id.header);
        txtTitleText = (TextView) findViewById(R.id.txtTitleText);
        lnvEraseHeader = (LinearLayout) findViewById(R.id.lnvEraseHeader);
        txtOffsetCount = (TextView) findViewById(R.id.txtOffsetCount);
        txtSmoothCount = (TextView) findViewById(R.id.txtSmoothCount);
        sbOffset = (SeekBar) findViewById(R.id.sb_Offset);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        lnvBottomLayout = (LinearLayout) findViewById(R.id.lnvBottomLayout);
        lnvAutoErase = (LinearLayout) findViewById(R.id.lnvAutoErase);
        txtAutoEraseCount = (TextView) findViewById(R.id.txtAutoEraseCount);
        sbAutoErasePortion = (SeekBar) findViewById(R.id.sb_AutoErasePortion);
        lnvErase = (LinearLayout) findViewById(R.id.lnvErase);
        txtEraseSizeCount = (TextView) findViewById(R.id.txtEraseSizeCount);
        sbEraseSize = (SeekBar) findViewById(R.id.sbEraseSize);
        sbShadeSize = (SeekBar) findViewById(R.id.sb_Smooth);
        imgUndo = (ImageView) findViewById(R.id.imgundo);
        imgRedo = (ImageView) findViewById(R.id.imgredo);
        imgReset = (ImageView) findViewById(R.id.imgreset);
        simpleTabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        txtEraseSizeMessage = (TextView) findViewById(R.id.txtEraseSizeMessage);
        img_back = (ImageView)findViewById(R.id.img_back);
        img_Right = (ImageView)findViewById(R.id.img_Right);
        // Undo and redo start disabled and dimmed to 0.3 alpha; updateUndoButton and
        // updateRedoButton later set them from the HoverView's history.
        imgUndo.setEnabled(false);
        imgUndo.setAlpha(0.3F);
        imgRedo.setEnabled(false);
        imgRedo.setAlpha(0.3F);
    }
    /**
     * Runs from the posted runnable after mHoverView exists. Tab positions 0 to 3 (Magic, Erase,
     * Repair, Zoom) are the cases of the switch in onTabSelected.
     */
    private void initTabLayout(){
        try {

            TabLayout.Tab firstTab = simpleTabLayout.newTab();
            firstTab.setText(getResources().getString(R.string.Magic));
            firstTab.setIcon(R.drawable.magic);
            simpleTabLayout.addTab(firstTab);

            TabLayout.Tab secondTab = simpleTabLayout.newTab();
            secondTab.setText(getString(R.string.Erase));
            secondTab.setIcon(R.drawable.erase);
            simpleTabLayout.addTab(secondTab);
            // The Erase tab is selected before the listener is attached, so no callback fires for
            // it; the switchMode(0) call below puts the HoverView into the matching mode directly.
            secondTab.select();

            TabLayout.Tab thirdTab = simpleTabLayout.newTab();
            thirdTab.setText(getString(R.string.Repair));
            thirdTab.setIcon(R.drawable.repir);
            simpleTabLayout.addTab(thirdTab);

            TabLayout.Tab fourthTab = simpleTabLayout.newTab();
            fourthTab.setText(getString(R.string.Zoom));
            fourthTab.setIcon(R.drawable.zoom);
            simpleTabLayout.addTab(fourthTab);

            mHoverView.switchMode(0);

            simpleTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    switch (tab.getPosition()) {
                        case 0:
                            mHoverView.switchMode(HoverView.MAGIC_MODE);
                            resetSeekBar();
                            txtTitleText.setVisibility(View.VISIBLE);
                            txtTitleText.setText("Select color you want erase");
                            lnvEraseHeader.setVisibility(View.GONE);
                            lnvAutoErase.setVisibility(View.VISIBLE);
                            lnvErase.setVisibility(View.GONE);
                            // modeAfterCapture records the mode to return to after the snapshot
                            // taken in the img_Right handler.
                            HoverView.modeAfterCapture = HoverView.MAGIC_MODE;

                            break;
                        case 1:

                            // Mode 0 is the erase brush; the offset listener treats 0 and
                            // UNERASE_MODE as the modes where circle spacing applies.
                            mHoverView.switchMode(0);
                            txtTitleText.setVisibility(View.GONE);
                            lnvEraseHeader.setVisibility(View.VISIBLE);
                            lnvAutoErase.setVisibility(View.GONE);
                            lnvErase.setVisibility(View.VISIBLE);
                            txtEraseSizeMessage.setText("Eraser Brush Size");
                            // Reads the static HoverView.mode after switchMode(0), so it stores
                            // whatever that call left in the field.
                            HoverView.modeAfterCapture = HoverView.mode;

                            break;
                        case 2:
                            mHoverView.switchMode(HoverView.UNERASE_MODE);
                            txtTitleText.setVisibility(View.GONE);
                            lnvEraseHeader.setVisibility(View.VISIBLE);
                            lnvAutoErase.setVisibility(View.GONE);
                            lnvErase.setVisibility(View.VISIBLE);
                            txtEraseSizeMessage.setText("Repair Brush Size");
                            HoverView.modeAfterCapture = HoverView.UNERASE_MODE;

                            break;
                        case 3:
                            mHoverView.switchMode(HoverView.MOVING_MODE);
                            HoverView.modeAfterCapture = HoverView.MOVING_MODE;
                            txtTitleText.setVisibility(View.VISIBLE);
                            lnvEraseHeader.setVisibility(View.GONE);
                            lnvAutoErase.setVisibility(View.VISIBLE);
                            lnvErase.setVisibility(View.GONE);
                            txtTitleText.setVisibility(View.VISIBLE);
                            txtTitleText.setText("Zoom & Move");

                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            sbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The label shows progress divided by 4, zero-padded to two digits: progress
                    // 30 shows "07". The HoverView still receives the raw progress.
                    txtOffsetCount.setText(String.format("%02d", (progress/4)));
                    // Spacing is pushed only in erase or repair mode; in magic or zoom mode only
                    // the label changes.
                    if (mHoverView.getMode() == 0
                            || HoverView.UNERASE_MODE == mHoverView.getMode()) {
                        mHoverView.setCircleSpace(progress);
                        Log.e("OFFSET", "" + progress);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            sbEraseSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The label shows half the progress, so 50 shows "25", while setEraseSize gets
                    // the raw 50.
                    txtEraseSizeCount.setText(String.format("%02d", (progress/2)));
                    mHoverView.setEraseSize(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            sbShadeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    txtSmoothCount.setText(String.format("%02d", (progress/2)));
                    mHoverView.setEraseSmooth(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            sbAutoErasePortion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    // The threshold is the raw progress. In MAGIC_MODE or MAGIC_MODE_RESTORE the
                    // erase or restore is run again at once on each change, and in other modes the
                    // threshold is only stored.
                    txtAutoEraseCount.setText(String.format("%02d", seekBar.getProgress()));
                    mHoverView.setMagicThreshold(seekBar.getProgress());
                    if (mHoverView.getMode() == HoverView.MAGIC_MODE) {
                        mHoverView.magicEraseBitmap();
                    } else if (mHoverView.getMode() == HoverView.MAGIC_MODE_RESTORE) {
                        mHoverView.magicRestoreBitmap();
                    }

                    mHoverView.invalidateView();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // setProgress notifies listeners only when the value changes, so the explicit
            // setEraseSize and setEraseSmooth calls make sure the HoverView gets these values even
            // if the bars already held them.
            resetCircleSize();
            sbEraseSize.setProgress(50);
            sbShadeSize.setProgress(5);

            mHoverView.setEraseSize(sbEraseSize.getProgress());
            mHoverView.setEraseSmooth(sbShadeSize.getProgress());

            // These start-up labels are not zero-padded: 50/2 shows "25" and 5/2 shows "2". The
            // listeners later switch to the two-digit format.
            txtEraseSizeCount.setText(sbEraseSize.getProgress()/2+"");

            mHoverView.setCircleSpace(sbOffset.getProgress());
            txtOffsetCount.setText(sbOffset.getProgress()/4+"");

            txtSmoothCount.setText(sbShadeSize.getProgress()/2+"");

            // A colour of -1 is opaque white as an ARGB int, so secondary progress, background and
            // thumb are tinted white.
            changeSeekbarColor(sbShadeSize, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sbOffset, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sbEraseSize, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sbAutoErasePortion, getResources().getColor(R.color.seekColor), -1, -1);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Runs even if setup above threw, clearing the magic threshold to 0.
        resetSeekBar();
    }

    public void resetCircleSize(){

    }
    private void initImageErase() {
        // The view tree is observed so that the bitmap is sized only once mainLayout has a real
        // measured height.
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener needs API 16. Below that level this listener
                    // does nothing, so the HoverView is never created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed first so that adding the HoverView, which triggers another
                        // layout, does not run this setup again.
                        mainLayout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        image_height = mainLayout.getMeasuredHeight();
                        // With a "cropfile" extra, profile.png is read from that directory;
                        // otherwise it is read from the app-private "imageDir".
                        if (getIntent().hasExtra("cropfile")) {
                            try {
                                FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"), "profile.png"));
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Called even when the read failed and the IOException was caught; in
                            // that case the bitmap decoded in onCreate is scaled instead.
                            setBitmapHeightAndWidth();

                        } else {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

                            try {
                                FileInputStream in = new FileInputStream(new File(directory, "profile.png"));
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            setBitmapHeightAndWidth();
                        }
                    }
                }
            });
        }
    }

    public void initClickEvents()
    {
        // This sets the undo button's state itself and then again through updateUndoButton. Redo
        // is refreshed as well, because an undo can make redo possible.
        imgUndo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mHoverView.undo();
                if (mHoverView.checkUndoEnable()) {
                    imgUndo.setEnabled(true);
                    imgUndo.setAlpha(1.0F);
                }
                else {
                    imgUndo.setEnabled(false);
                    imgUndo.setAlpha(0.3F);
                }
                updateUndoButton();
                updateRedoButton();
            }
        });
        imgRedo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mHoverView.redo();
                updateUndoButton();
                updateRedoButton();
            }
        });
        imgReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // After a reset both buttons are refreshed from the HoverView's history.
                mHoverView.reset();
                updateUndoButton();
                updateRedoButton();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Saves the edited result and moves on to FreeStyle_Activity, which opens with module 0;
        // this activity is then finished, so Back does not return here.
        img_Right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The snapshot is taken at minimum zoom in CAPTURE_MODE. The mode saved in
                // modeAfterCapture is restored afterwards.
                mHoverView.setMinZoom();
                mHoverView.switchMode(HoverView.CAPTURE_MODE);

                mainLayout.setDrawingCacheEnabled(true);
                // The drawing cache is copied while caching is enabled, so the snapshot in
                // AllStaticData.erase_bmp_view is separate from the cache released on the next
                // line.
                AllStaticData.erase_bmp_view = Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.setDrawingCacheEnabled(false);
                // Restores the mode saved by the last tab selection; before any tab change,
                // modeAfterCapture holds whatever HoverView's static field starts with.
                mHoverView.switchMode(HoverView.modeAfterCapture);
                AllStaticData.viewstop = false;
                AllStaticData.stop = false;
                Intent intent = new Intent(getApplicationContext(), FreeStyle_Activity.class);
                intent.putExtra("module",0);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Assumes the progress drawable is a LayerDrawable with progress, secondaryProgress and
     * background layers and that the thumb is set. Otherwise the cast or the setColorFilter calls
     * throw, and initTabLayout's catch absorbs the exception.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeSeekbarColor(SeekBar seekBar, int primaryColor,
                                   int secondaryColor, int backgroundColor) {
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable progressBar = (LayerDrawable) seekBar
                .getProgressDrawable();
        Drawable progressDrawable = progressBar
                .findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgress = progressBar
                .findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = progressBar
                .findDrawableByLayerId(android.R.id.background);
        Drawable thumb = seekBar.getThumb();
        progressDrawable.setColorFilter(primaryColor, mMode);
        secondaryProgress.setColorFilter(secondaryColor, mMode);
        background.setColorFilter(backgroundColor, mMode);
        thumb.setColorFilter(secondaryColor, mMode);
        // The same tinted drawables are put back into their layers, and SRC_ATOP keeps each
        // layer's shape while replacing its colour.
        progressBar.setDrawableByLayerId(android.R.id.progress,
                progressDrawable);
        progressBar.setDrawableByLayerId(android.R.id.secondaryProgress,
                secondaryProgress);
        progressBar.setDrawableByLayerId(android.R.id.background, background);
    }

    private void setBitmapHeightAndWidth() {
        mDensity = getResources().getDisplayMetrics().density;
        actionBarHeight = (int) (110.0 * mDensity);
        bottombarHeight = (int) (60.0 * mDensity);

        // Posted so that sizing runs on the UI thread after the current layout pass, when
        // image_height and the screen metrics are settled.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = image_height;
                int frame_height = image_height;

                // height the bitmap would take when fitted to the screen width
                int newps = DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                // Example: screen width 1080 and a 2000x3000 bitmap give newps = 1620. With a
                // frame height of 1500, HEIGHT is capped at 1500; with a frame height of 1800,
                // HEIGHT stays 1620.
                if (newps <= frame_height) {
                    AllStaticData.HEIGHT = newps;
                } else {
                    AllStaticData.HEIGHT = frame_height;
                }

                // Width keeps the aspect ratio and rounds up: with HEIGHT 1500 and a 2000x3000
                // bitmap, ceil(1500*2000/3000) = 1000.
                final_width = (int) Math.ceil(((float) AllStaticData.HEIGHT * bitmap.getWidth()) / bitmap.getHeight());
                // Scaled without bilinear filtering (filter=false).
                bitmap = Bitmap.createScaledBitmap(bitmap, final_width, AllStaticData.HEIGHT, false);

                // The HoverView gets both the bitmap size and the full view size (screen width by
                // frame height), and is centred in mainLayout.
                mHoverView = new HoverView(BackgroundRemover_Activity.this, bitmap, bitmap1, final_width, AllStaticData.HEIGHT, viewWidth, viewHeight);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        viewWidth, viewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mHoverView.setLayoutParams(params);
                mainLayout.addView(mHoverView);

                // MAGIC_MODE and spacing 20 are set first, then initTabLayout switches to mode 0
                // to match the pre-selected Erase tab and resets spacing from sbOffset.
                mHoverView.switchMode(HoverView.MAGIC_MODE);
                mHoverView.setCircleSpace(20);
                initTabLayout();
            }
        });
    }

    /**
     * Enables undo at full opacity when HoverView reports undo history, and otherwise disables it
     * and dims it to 0.3.
     */
    public void updateUndoButton(){
        if (mHoverView.checkUndoEnable()) {
            imgUndo.setEnabled(true);
            imgUndo.setAlpha(1.0F);
        }
        else {
            imgUndo.setEnabled(false);
            imgUndo.setAlpha(0.3F);
        }
    }
    public void updateRedoButton(){
        if (mHoverView.checkRedoEnable()) {
            imgRedo.setEnabled(true);
            imgRedo.setAlpha(1.0F);
        }
        else {
            imgRedo.setEnabled(false);
            imgRedo.setAlpha(0.3F);
        }
    }
    /**
     * Reads checkRedoEnable and applies the same redo-button state as updateRedoButton.
     */
    public void updateresetButton(){
        if (mHoverView.checkRedoEnable()) {
            imgRedo.setEnabled(true);
            imgRedo.setAlpha(1.0F);
        }
        else {
            imgRedo.setEnabled(false);
            imgRedo.setAlpha(0.3F);
        }
    }

    /**
     * Setting progress to 0 fires the auto-erase listener only if the value changed, so
     * setMagicThreshold(0) is also called directly to make sure the HoverView is reset.
     */
    public void resetSeekBar(){
        sbAutoErasePortion.setProgress(0);
        mHoverView.setMagicThreshold(0);

    }

}
