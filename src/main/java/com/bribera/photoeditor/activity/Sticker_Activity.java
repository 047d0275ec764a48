/*
 * Lets the user place sticker images from the app's assets over a photo and save the result as a
 * PNG. onCreate binds the views, loads the photo from either an "image" file path or an "ImageUri"
 * extra, and then wires the clicks. A category button opens the picker panel, and loadFrame fills
 * its grid with the matching asset paths. Picking one adds a StickerView to ll_MainView; it is
 * tracked in mViews, and mCurrentView holds the one in edit mode. The check button turns edit mode
 * off and runs AsyncInsertData, which captures ll_MainView, writes it to the cache directory off
 * the UI thread and opens HomeActivity with the saved path.
 */
package com.bribera.photoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.adapter.GalleryAdapter;
import com.bribera.photoeditor.bitmap.BitmapLoader;
import com.bribera.photoeditor.model.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Sticker_Activity extends Activity {
    TextView txt_Title;
    RelativeLayout ll_MainView, llStickerMain;
    ImageView img_back, img_Right, img_Filter;
    ImageView img_Emoji;
    ImageView img_Text, img_Comic, img_Love, img_Candy, img_StickerBack;
    RecyclerView rv_Filter;
    /**
     * First holds every name in the chosen asset folder; loadFrame then replaces it with the
     * filtered "folder/name" paths that go to the adapter.
     */
    String[] listItem;
    /**
     * Stays 0 when the launching intent has no "module" extra.
     */
    Integer Module = 0;
    String ImagePath;
    Uri ImageUri;
    /**
     * The sticker whose edit mode is on; null until the first sticker is added.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order tracked here. onTop moves a sticker to the end, and onDeleteClick
     * drops it.
     */
    private ArrayList<View> mViews;

    GalleryAdapter galleryAdapter;
    AdView mAdView;

    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        bindDatas();

        // The "image" file path takes precedence; only without it is the "ImageUri" string parsed.
        if (getIntent().hasExtra("image")) {
            ImagePath = getIntent().getStringExtra("image");
            img_Filter.setImageURI(Uri.fromFile(new File(ImagePath)));
        } else {
            ImageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
            img_Filter.setImageURI(ImageUri);
        }
        if (getIntent().hasExtra("module")) {
            // The default of 1 applies only when the key exists without an int value; without the
            // key, Module keeps 0.
            Module = getIntent().getIntExtra("module", 1);
        }
        onClicks();
    }


    /**
     * Assigns every view field and must run right after setContentView, before onCreate sets the
     * photo and before onClicks attaches the listeners.
     */
    public void bindDatas() {
        mViews = new ArrayList<>();
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("546A137ECDCB4C0ADCB810A20AF4E35B").build();
        mAdView.loadAd(adRequest);

        // Makes the banner visible once an ad has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        img_Filter = (ImageView) findViewById(R.id.img_Filter);

        img_Emoji = (ImageView) findViewById(R.id.img_Emoji);
        img_Comic = (ImageView) findViewById(R.id.img_Comic);
        img_Love = (ImageView) findViewById(R.id.img_Love);
        img_Candy = (ImageView) findViewById(R.id.img_Candy);
        img_Text = (ImageView) findViewById(R.id.img_Text);
        img_StickerBack = (ImageView) findViewById(R.id.img_StickerBack);

        txt_Title = (TextView) findViewById(R.id.txt_Title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_Right = (ImageView) findViewById(R.id.img_Right);

        ll_MainView = (RelativeLayout) findViewById(R.id.ll_MainView);
        llStickerMain = (RelativeLayout) findViewById(R.id.llStickerMain);
        rv_Filter = (RecyclerView) findViewById(R.id.rv_Filter);
        // The picker grid has four columns.
        rv_Filter.setLayoutManager(new GridLayoutManager(this, 4));
    }

    /**
     * Lists an asset folder, keeps the names that contain mName and puts the folder in front, so
     * "emoji" with "emotion_" turns a name like emotion_3.png into "emoji/emotion_3.png". Each
     * call builds a new adapter and click listener for the grid.
     */
    private void loadFrame(String Folders, final String mName) {
        try {
            listItem = getAssets().list(Folders);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem != null) {
            List<String> list = new ArrayList<>();
            for (String value : listItem) {
                if (value.contains(mName)) {
                    list.add(Folders + "/" + value);
                }
            }
            listItem = list.toArray(new String[list.size()]);
            galleryAdapter = new GalleryAdapter(listItem, this);
            rv_Filter.setAdapter(galleryAdapter);
            galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String ImageUrl) {
                    // Only paths that contain this category's prefix add a sticker. The panel then
                    // closes and the grid is emptied until the next category is opened.
                    if (ImageUrl.contains(mName)) {
                        addStickerView(ImageUrl);
                        llStickerMain.setVisibility(View.GONE);
                        rv_Filter.setAdapter(null);
                    }
                }
            });
        }
    }

    private void addStickerView(String mImageUrl) {
        final StickerView stickerView = new StickerView(this);
        // Every "frame_" in the picked path is removed before the asset is loaded, with a
        // requested size of 320 by 320.
        Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[]{320, 320}, mImageUrl.replace("frame_", ""));
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both mViews and the canvas.
                mViews.remove(stickerView);
                ll_MainView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                // Moves edit mode from the old current sticker to the touched one. addStickerView
                // sets mCurrentView when the first sticker is added, before this callback can be
                // reached.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                // A sticker already at the end of the list stays put; any other one is removed
                // from its index and appended.
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });

        // Each sticker view is as large as ll_MainView. The newest one is added last and made the
        // current one.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll_MainView.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns off the previous sticker's edit mode first, so only one sticker is in edit mode at a
     * time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    public void onClicks() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Closes the picker panel without adding a sticker, and clearing the adapter empties the
        // grid.
        img_StickerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llStickerMain.setVisibility(View.GONE);
                rv_Filter.setAdapter(null);
            }
        });

        img_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is turned off before the task starts, so the capture in onPreExecute
                // is taken with no sticker in edit mode.
                removeBorder();
                new AsyncInsertData().execute();
            }
        });

        img_Emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each category button pairs an assets folder with the name prefix its stickers
                // share.
                removeBorder();
                llStickerMain.setVisibility(View.VISIBLE);
                loadFrame("emoji", "emotion_");
            }
        });
        img_Comic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBorder();
                llStickerMain.setVisibility(View.VISIBLE);
                loadFrame("comic", "comic_");
            }
        });

        img_Love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBorder();
                llStickerMain.setVisibility(View.VISIBLE);
                loadFrame("love", "love_");
            }
        });
        img_Candy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBorder();
                llStickerMain.setVisibility(View.VISIBLE);
                loadFrame("candy", "candy_");
            }
        });
        img_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBorder();
                llStickerMain.setVisibility(View.VISIBLE);
                loadFrame("texts", "text_");
            }
        });

        // Tapping the canvas outside a sticker turns off edit mode.
        ll_MainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
            }
        });
    }

    /**
     * Only turns edit mode off; mCurrentView still refers to the same sticker.
     */
    private void removeBorder() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The file field carries the result between them, and null means the save failed.
     */
    class AsyncInsertData extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        File file;
        /**
         * The canvas, captured on the UI thread before the save; null if it had no drawing cache.
         */
        Bitmap capture;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The canvas is captured here on the UI thread, and createBitmap makes a bitmap from
            // the cache for the background write.
            ll_MainView.setDrawingCacheEnabled(true);
            Bitmap cache = ll_MainView.getDrawingCache();
            if (cache != null) {
                capture = Bitmap.createBitmap(cache);
            }

            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            dialog = new ProgressDialog(Sticker_Activity.this);
            dialog.setMessage("Wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The millisecond clock gives each save a name of its own.
                String fileName = System.currentTimeMillis() + ".png";
                // Write file
                File imagesDir = new File(getCacheDir().getPath() + File.separator + "images");

                // The file goes to cacheDir/images/<app_Folder>/<millis>.png. mkdirs creates any
                // missing folders, and its result is not checked, so a failure there surfaces when
                // the stream opens.
                file = new File(imagesDir, getString(R.string.app_Folder) + "/" + fileName);
                file.getParentFile().mkdirs();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);

                    // A false from compress, an exception, or a null capture (which makes this
                    // call throw inside the try) all set file to null.
                    if (!capture.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        file = null;
                    }

                    fos.flush();
                } catch (Exception e) {
                    Log.i("log e", "" + e);
                    e.printStackTrace();
                    file = null;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // An error here or in the inner block leaves file null, so onPostExecute says so
                // and stays on this screen.
                e.printStackTrace();
                file = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is closed before either outcome is handled.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (file == null) {
                Toast.makeText(getApplicationContext(), R.string.saveFailed, Toast.LENGTH_LONG).show();
                return;
            }
            // On success HomeActivity receives the PNG path as "image". CLEAR_TOP closes any
            // activities above an existing HomeActivity, and this screen finishes.
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("image", file.getAbsolutePath());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
