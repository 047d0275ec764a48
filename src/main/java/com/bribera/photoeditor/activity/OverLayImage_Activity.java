/*
 * Lets the user edit an overlay picture on top of a background photo. onCreate decodes the
 * background from the path in the "image" extra into mainLayout1, then waits for the first layout
 * of mainLayout to learn its height. It then loads the overlay (profile.png from the "cropfile"
 * directory or the private "imageDir") and scales it to fit. It builds a HoverView around the
 * overlay and only then wires the tabs and seek bars, which all drive that HoverView. The tabs
 * pick the mode, the seek bars set brush size, offset, smoothing and the magic threshold, and
 * undo, redo and reset act on the HoverView's history. Save captures mainLayout into
 * AllStaticData.erase_bmp_view and hands over to FreeStyle_Activity.
 */
package com.bribera.photoeditor.activity;

import android.annotation.TargetApi;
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.AllStaticData;
import com.bribera.photoeditor.global.DisplayMetricsHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the image from the "image" extra in mainLayout1 and puts an editable overlay bitmap, held
 * by a HoverView, in mainLayout on top of it. Tabs pick magic, erase, repair or zoom mode. Save
 * captures mainLayout into AllStaticData and opens FreeStyle_Activity.
 */
public class OverLayImage_Activity extends AppCompatActivity {

    /**
     * bitmap starts as the g1 resource and is later replaced by the loaded overlay, then by its
     * scaled copy that the HoverView edits.
     */
    Bitmap bitmap,bitmap1;
    private RelativeLayout header;
    private TextView txtTitleText;
    private LinearLayout lnvEraseHeader;

    private TextView txtOffsetCount, txtSmoothCount;

    private SeekBar sbOffset;
    private RelativeLayout mainLayout;

    private ImageView mainLayout1;
    String ImagePath;

    private LinearLayout lnvBottomLayout;

    private LinearLayout lnvAutoErase;
    private TextView txtAutoEraseCount;
    private SeekBar sbAutoErasePortion;

    private LinearLayout lnvErase;
    private TextView txtEraseSizeCount;
    private SeekBar sbEraseSize;


    private SeekBar sbShadeSize;

    private ImageView imgUndo, imgRedo,imgReset;

    private TabLayout simpleTabLayout;
    private TextView txtEraseSizeMessage;

    /**
     * Created only in setBitmapHeightAndWidth after the first layout, so handlers that touch it
     * are attached only after that, in initTabLayout.
     */
    HoverView mHoverView;
    /**
     * Width of the scaled overlay in pixels, derived from AllStaticData.HEIGHT and the overlay's
     * aspect ratio.
     */
    int final_width=0;
    /**
     * Measured height of mainLayout, read once in the global layout callback; it caps the overlay
     * height.
     */
    int image_height=0;

    boolean is_light_bg = true;


    RewardedVideoAd mRewardedVideoAd;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    private String interstitialId;
    String APP_ID;
    String AD_UNIT_ID;
    int actionBarHeight,bottombarHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor2);

        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("image")) {
            // ImagePath stays null without this extra, and the File built from it below needs a
            // path, so callers are expected to pass "image".
            ImagePath = getIntent().getStringExtra("image");
            Log.e("Path",ImagePath);

        }

        File origImage1 = new File(ImagePath);

        BitmapFactory.Options options =  new BitmapFactory.Options();
        // This is a local variable, so only mainLayout1 (at the end of onCreate) receives this
        // decoded image. The field bitmap1 is not assigned here.
        Bitmap bitmap1 = BitmapFactory.decodeFile(origImage1.getAbsolutePath(), options);

        // Overlay default: if the profile.png read in initImageErase throws IOException, bitmap
        // keeps this resource.
        AllStaticData.mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.g1);
        bitmap=AllStaticData.mBitmap;

        interstitialId = getString(R.string.interstitial_full_screen);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialId);
        adRequest = new AdRequest.Builder().build();

        // initUI must run before initImageErase and initClickEvents, because both use views it
        // looks up.
        initUI();

        APP_ID = getString(R.string.banner_home_footer);

        initImageErase();
        initClickEvents();

        mainLayout1.setImageBitmap(bitmap1);


    }



    public void initUI() {

        header = (RelativeLayout) findViewById(R.id.header);
        txtTitleText = (TextView) findViewById(R.id.txtTitleText);
        lnvEraseHeader = (LinearLayout) findViewById(R.id.lnvEraseHeader);

        txtOffsetCount = (TextView) findViewById(R.id.txtOffsetCount);
        txtSmoothCount = (TextView) findViewById(R.id.txtSmoothCount);


        sbOffset = (SeekBar) findViewById(R.id.sb_Offset);


        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mainLayout1 = (ImageView) findViewById(R.id.mainLayout1);


        lnvBottomLayout = (LinearLayout) findViewById(R.id.lnvBottomLayout);


        lnvAutoErase = (LinearLayout) findViewById(R.id.lnvAutoErase);
        txtAutoEraseCount = (TextView) findViewById(R.id.txtAutoEraseCount);
        sbAutoErasePortion = (SeekBar) findViewById(R.id.sb_AutoErasePortion);

        lnvErase = (LinearLayout) findViewById(R.id.lnvErase);
        txtEraseSizeCount = (TextView) findViewById(R.id.txtEraseSizeCount);
        sbEraseSize = (SeekBar) findViewById(R.id.sbEraseSize);


        sbShadeSize = (SeekBar) findViewById(R.id.sb_Smooth);

        imgUndo = (ImageView) findViewById(R.id.imgundo);
        imgRedo  = (ImageView) findViewById(R.id.imgredo);
        imgReset  = (ImageView) findViewById(R.id.imgreset);
        simpleTabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        txtEraseSizeMessage = (TextView) findViewById(R.id.txtEraseSizeMessage);



        // Undo and redo start disabled and dimmed to 30% opacity; updateUndoButton and
        // updateRedoButton later turn them on when the HoverView reports history.
        imgUndo.setEnabled(false);
        imgUndo.setAlpha(0.3f);

        imgRedo.setEnabled(false);
        imgRedo.setAlpha(0.3f);

    }

    private void initTabLayout() {
        // Any exception during setup is caught and printed, so a failure part way leaves the
        // remaining listeners unset, but resetSeekBar after the catch still runs.
        try {

            TabLayout.Tab firstTab = simpleTabLayout.newTab();
            firstTab.setText(getResources().getString(R.string.Magic)); // set the Text for the tab
            firstTab.setIcon(R.drawable.magic);// set an icon for the tab
            simpleTabLayout.addTab(firstTab);

            TabLayout.Tab secondtabooo = simpleTabLayout.newTab();
            secondtabooo.setText(getString(R.string.Erase)); // set the Text for the tab
            secondtabooo.setIcon(R.drawable.erase);// set an icon for the tab
            simpleTabLayout.addTab(secondtabooo);
            // This tab is selected before the listener is attached, so no onTabSelected fires for
            // it; the mode is set directly by switchMode(0) below, matching the Erase case.
            secondtabooo.select();

            TabLayout.Tab thirdtabooo = simpleTabLayout.newTab();
            thirdtabooo.setText(getString(R.string.Repair)); // set the Text for the tab
            thirdtabooo.setIcon(R.drawable.repir);// set an icon for the tab
            simpleTabLayout.addTab(thirdtabooo);

            TabLayout.Tab zooom = simpleTabLayout.newTab();
            zooom.setText(getString(R.string.Zoom)); // set the Text for the tab
            zooom.setIcon(R.drawable.zoom);// set an icon for the tab
            simpleTabLayout.addTab(zooom);


            // Overrides the MAGIC_MODE that setBitmapHeightAndWidth set just before calling this
            // method, so the screen opens in erase mode with the Erase tab selected.
            mHoverView.switchMode(0);

            simpleTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Each case switches the HoverView mode, shows the matching header and control
                    // row, and stores the mode Save must restore after capturing.
                    switch (tab.getPosition()) {
                        case 0:
                            mHoverView.switchMode(HoverView.MAGIC_MODE);
                            resetSeekBar();
                            txtTitleText.setVisibility(View.VISIBLE);
                            txtTitleText.setText("Select color you want erase");
                            lnvEraseHeader.setVisibility(View.GONE);
                            lnvAutoErase.setVisibility(View.VISIBLE);
                            lnvErase.setVisibility(View.GONE);
                            // modeAfterCapture remembers the mode to restore after Save switches to
                            // the capture mode.
                            HoverView.modeAfterCapture = HoverView.MAGIC_MODE;
                            break;
                        case 1:
                            mHoverView.switchMode(0);
                            txtTitleText.setVisibility(View.GONE);
                            lnvEraseHeader.setVisibility(View.VISIBLE);
                            lnvAutoErase.setVisibility(View.GONE);
                            lnvErase.setVisibility(View.VISIBLE);
                            txtEraseSizeMessage.setText("Eraser Brush Size");
                            // Reads HoverView.mode after switchMode(0) has run, instead of a named
                            // constant as the other cases use.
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
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Shows a quarter of the raw progress, two digits wide: progress 40 shows
                    // "10", while the full value 40 is what goes to setCircleSpace.
                    txtOffsetCount.setText(String.format("%02d", (progress / 4)));
                    // Offset only changes the brush in erase (mode 0) and repair modes; in magic
                    // or zoom mode the label moves but the HoverView is left alone.
                    if (mHoverView.getMode() == 0 || HoverView.UNERASE_MODE == mHoverView.getMode()) {
                        mHoverView.setCircleSpace(progress);

                        Log.e("OFFSET",progress+"");

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    /* Not used */
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    /* Not used */
                }
            });

            sbEraseSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // The label is half the raw value, for example progress 50 shows "25", while
                    // setEraseSize gets the full 50.
                    txtEraseSizeCount.setText(String.format("%02d", (progress / 2)));

                    mHoverView.setEraseSize(progress);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    /* Not used */
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    /* Not used */
                }
            });

            sbShadeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Same halving as the brush size: progress 5 shows "02" and setEraseSmooth
                    // receives 5.
                    txtSmoothCount.setText(String.format("%02d", (progress / 2)));

                    mHoverView.setEraseSmooth(progress);


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    /* Not used */
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    /* Not used */
                }
            });

            sbAutoErasePortion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Here the label and the threshold both use the raw progress, with no scaling.
                    txtAutoEraseCount.setText(String.format("%02d", seekBar.getProgress()));
                    mHoverView.setMagicThreshold(seekBar.getProgress());
                    // Each change re-runs the magic erase or restore over the whole overlay at the
                    // new threshold. In other modes only the threshold is stored. The view is then
                    // redrawn either way.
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

            resetCircleSize();
            // These setProgress calls fire the listeners above only when the value actually
            // changes, so the values are pushed to the HoverView again below to make sure it holds
            // them.
            sbEraseSize.setProgress(50);
            sbShadeSize.setProgress(5);

            mHoverView.setEraseSize(sbEraseSize.getProgress());
            mHoverView.setEraseSmooth(sbShadeSize.getProgress());

            // These first labels use plain concatenation rather than "%02d", so they show "25",
            // "5" and "2" until a bar moves and the listeners reformat them.
            txtEraseSizeCount.setText(sbEraseSize.getProgress() / 2 + "");
            Log.e("TAG", "sb_offset:==>" + sbOffset.getProgress() / 2);
            mHoverView.setCircleSpace(sbOffset.getProgress());

            txtOffsetCount.setText(sbOffset.getProgress() / 4 + "");

            txtSmoothCount.setText(sbShadeSize.getProgress() / 2 + "");

            // Passing -1 as a color gives opaque white, so only the progress layer takes
            // seekColor, while the secondary layer, background and thumb are tinted white.
            changeSeekbarColor(sbShadeSize, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sbOffset, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sbEraseSize, getResources().getColor(R.color.seekColor), -1, -1);
            changeSeekbarColor(sbAutoErasePortion, getResources().getColor(R.color.seekColor), -1, -1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaves the magic bar and threshold at 0 after setup, whether or not the try block above
        // finished.
        resetSeekBar();

    }

    private void initImageErase() {

        ViewTreeObserver viewTreeObserver = mainLayout.getViewTreeObserver();
        // The listener is registered once; the callback removes itself so the overlay is loaded
        // and the HoverView added only on the first layout.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once after the first layout pass, when the container height is known
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // All of the work, including removing the listener, sits inside this API
                        // 16 check, because removeOnGlobalLayoutListener needs API 16.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Height is only known after layout, which is why loading the overlay
                        // waits for this callback instead of running in onCreate.
                        image_height = mainLayout.getMeasuredHeight();
                        Log.e("TAG", "relative height view tree:==>" + image_height);

                        Log.e("TAG", "isAlive baaar");


                        // A "cropfile" extra names a directory whose profile.png wins over the one
                        // in the private "imageDir"; the return skips the second load.
                        if(getIntent().hasExtra("cropfile")){

                            try {
                                // If the stream cannot be opened, bitmap keeps its earlier value,
                                // so the size logs below read whatever bitmap held before.
                                FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"),"profile.png"));
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
                            Log.e("TAG", "bitmap width:===>" + bitmap.getWidth());

                            setBitmapHeightAndWidth();
                            return;

                        }


                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(new File(new ContextWrapper(getApplicationContext()).
                                    getDir("imageDir", Context.MODE_PRIVATE), "profile.png"));
                            bitmap = BitmapFactory.decodeStream(fis);
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        setBitmapHeightAndWidth();
                    }
                }
            });
        }
    }


    public void initClickEvents() {
        // Undo first changes the HoverView history, and only then are the buttons refreshed. This
        // inline check does the same as updateUndoButton, which runs right after it.
        imgUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClickUndo");
                mHoverView.undo();
                if (mHoverView.checkUndoEnable()) {
                    Log.e("TAG", "if");
                    imgUndo.setEnabled(true);
                    imgUndo.setAlpha(1.0f);
                } else {
                    Log.e("TAG", "else");
                    imgUndo.setEnabled(false);
                    imgUndo.setAlpha(0.3f);
                }
                updateUndoButton();
                updateRedoButton();

            }
        });

        imgRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClickRedo");
                mHoverView.redo();
                // A redo can make undo available again, so both buttons are refreshed after each
                // redo.
                updateUndoButton();
                updateRedoButton();

            }
        });
        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClickRedo");
                // Reset also changes what can be undone or redone, so both buttons are
                // re-evaluated after it.
                mHoverView.reset();
                updateUndoButton();
                updateRedoButton();

            }
        });
    }


    /**
     * Runs only when the bar's progress drawable is a LayerDrawable with progress, secondary and
     * background layers. A different drawable throws, and initTabLayout's catch absorbs that.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeSeekbarColor(SeekBar seekBar, int progressColor, int secondaryProgressColor, int backroundColor) {
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumbDrawable = seekBar.getThumb();
        // SRC_ATOP keeps each layer's shape and alpha but paints its pixels in the given color.
        progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        secondaryProgressDrawable.setColorFilter(secondaryProgressColor, PorterDuff.Mode.SRC_ATOP);
        backgroundDrawable.setColorFilter(backroundColor, PorterDuff.Mode.SRC_ATOP);
        // The thumb gets the secondary color, not the progress color.
        thumbDrawable.setColorFilter(secondaryProgressColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgressDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
    }




    /**
     * Fixed pixel heights from dp: on a density of 3.0 the action bar value is 330 and the bottom
     * bar 180.
     */
    private void setBitmapHeightAndWidth() {
        mDensity = this.getResources().getDisplayMetrics().density;
        actionBarHeight = (int) (110.0 * mDensity);
        bottombarHeight = (int) (60.0 * mDensity);

        // Posting defers the sizing until mainLayout's message queue runs, after the current
        // layout pass.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {

                // The HoverView fills the full screen width and the measured container height,
                // while the overlay inside it is sized separately below.
                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = image_height;


                int imageViewHeight = image_height;

                // Height the overlay would have at full screen width. Example: a screen 1080 wide
                // and an 800x1200 overlay give 1080*1200/800 = 1620.
                int imageHeight = (DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight())/bitmap.getWidth();

                // The height is capped at the container. With a container height of 1500 the 1620
                // above is capped to 1500; with 1800 it would stay 1620.
                if(imageHeight <= imageViewHeight){
                    AllStaticData.HEIGHT = imageHeight;
                }
                else
                {
                    AllStaticData.HEIGHT = imageViewHeight;
                }
                // Width follows the aspect ratio in float, then rounds up: ceil(1500*800/1200) =
                // 1000, so the overlay is scaled to 1000x1500.
                final_width = (int) Math.ceil((float) AllStaticData.HEIGHT * bitmap.getWidth()/bitmap.getHeight());
                // The scaled bitmap replaces the field, so the HoverView and later code only see
                // the fitted copy, not the decoded original.
                bitmap = Bitmap.createScaledBitmap(bitmap, final_width, AllStaticData.HEIGHT,false);
                mHoverView = new HoverView(OverLayImage_Activity.this, bitmap, bitmap1, final_width, AllStaticData.HEIGHT, viewWidth, viewHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                // The HoverView is centred in mainLayout at viewWidth x viewHeight, on top of
                // whatever mainLayout already holds.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mHoverView.setLayoutParams(layoutParams);


                mainLayout.addView(mHoverView);
                mHoverView.switchMode(HoverView.MAGIC_MODE);
                mHoverView.setCircleSpace(20);


                // Tabs and seek bars are wired only now, because every handler calls into
                // mHoverView.
                initTabLayout();

            }
        });
    }



    /**
     * viewWidth is the screen width and viewHeight the measured mainLayout height; both are set in
     * the posted runnable and passed to the HoverView.
     */
    int viewWidth, viewHeight;
    double mDensity;

    public void displayInterstitial() {
        // Nothing is shown until the ad has finished loading.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        }
    }
    private void loadvideoad() {

        // A load is requested only when no ad is already loaded, to avoid asking twice.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(AD_UNIT_ID, adRequest);
        }

    }

    public void resetCircleSize() {

    }


    public void updateUndoButton() {
        // Enabled buttons are fully opaque and disabled ones drawn at 30%, so the alpha always
        // matches the enabled state.
        if (mHoverView.checkUndoEnable()) {

            Log.e("TAG", "updateUndoButton if");
            imgUndo.setEnabled(true);
            imgUndo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateUndoButton else");
            imgUndo.setEnabled(false);
            imgUndo.setAlpha(0.3f);
        }

    }

    public void updateRedoButton() {
        // Same rule as undo, driven by checkRedoEnable.
        if (mHoverView.checkRedoEnable()) {

            Log.e("TAG", "updateRedoButton if");
            imgRedo.setEnabled(true);
            imgRedo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            imgRedo.setEnabled(false);
            imgRedo.setAlpha(0.3f);
        }
    }
    public void updateresetButton() {
        // Acts on imgRedo from checkRedoEnable, the same as updateRedoButton, not on imgReset.
        if (mHoverView.checkRedoEnable()) {

            Log.e("TAG", "updateRedoButton if");
            imgRedo.setEnabled(true);
            imgRedo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            imgRedo.setEnabled(false);
            imgRedo.setAlpha(0.3f);
        }
    }

    public void resetSeekBar() {
        // Setting 0 fires the auto-erase listener only when the bar was above 0. That listener
        // sets the threshold and may re-run the magic pass, and the threshold is then set to 0
        // again directly.
        sbAutoErasePortion.setProgress(0);
        mHoverView.setMagicThreshold(0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.save, menu);
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection

        int i = item.getItemId();

        if (i == R.id.save) {

            // The HoverView is put into capture mode before the cache is built, so the snapshot
            // shows mainLayout as that mode draws it.
            mHoverView.switchMode(HoverView.CAPTURE_MODE);
            mainLayout.setDrawingCacheEnabled(true);

            // The bitmap is taken before the cache is disabled, because disabling it discards the
            // cache.
            AllStaticData.erase_bmp_view = Bitmap.createBitmap(mainLayout.getDrawingCache());
            mainLayout.setDrawingCacheEnabled(false);

            // Returns the HoverView to the mode the last tab chose; Save switches mode only for
            // the capture.
            mHoverView.switchMode(HoverView.modeAfterCapture);
            // Both flags are cleared before opening FreeStyle_Activity, which gets "module" 0 and
            // reads the capture from AllStaticData.
            AllStaticData.viewstop = false;
            AllStaticData.stop = false;

            Intent intent = new Intent(getApplicationContext(), FreeStyle_Activity.class);
            intent.putExtra("module", 0);
            startActivity(intent);
            // This activity finishes, so back from FreeStyle_Activity does not return here.
            finish();

        } else if (i == android.R.id.home) {
            finish();

        }


        // Save and home are still passed to the superclass after being handled, and its result is
        // what the menu gets.
        return super.onOptionsItemSelected(item);

    }


}
