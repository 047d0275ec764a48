/*
 * Displays an image in a GPUImageView and lets the user pick a filter, only through the
 * GPUImageFilterTools dialog. It then saves the rendered result as a PNG in the public Pictures
 * directory. After a successful write it broadcasts a media-scan request so other apps can see the
 * file, then reopens HomeActivity with its path. bindDatas must run before the image is set, and
 * switchFilterTo keeps mFilter and mFilterAdjuster matched to the view's filter.
 */
package com.bribera.photoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.GPUImageFilterTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class WarpFilter_Activity extends Activity {

    /**
     * Stays 0 unless the intent carries a "module" extra, whose value is then used.
     */
    Integer Module = 0;
    ProgressDialog dialog;

    ImageView img_back, img_Right;
    TextView txt_Title;
    GPUImageView img_Filter;
    private GPUImageFilter mFilter;
    Button button_choose_filter;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    Uri ImageUri;
    String ImagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warp_filter);
        // View fields are null until this call, so it precedes loading the image.
        bindDatas();

        // An "image" extra is a file path. Otherwise the intent must hold an "ImageUri" string to
        // parse.
        if (getIntent().hasExtra("image")) {
            ImagePath = getIntent().getStringExtra("image");
            Log.e("Path",ImagePath);
            img_Filter.setImage(Uri.fromFile(new File(ImagePath)));
        } else {
            ImageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
            Log.e("ImageUri",""+ImageUri);
            img_Filter.setImage(ImageUri);
        }

        if (getIntent().hasExtra("module")) {
            // The default of 1 applies only if "module" exists but is not stored as an int.
            Module = getIntent().getIntExtra("module", 1);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click makes a new task because an AsyncTask instance can run just once.
                new AsyncInsertData().execute();
            }
        });

        button_choose_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GPUImageFilterTools.showDialog(WarpFilter_Activity.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                    @Override
                    public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                        switchFilterTo(filter);
                        img_Filter.requestRender();
                        // The label shows the static name set for the chosen filter.
                        button_choose_filter.setText(GPUImageFilterTools.filterName);
                    }
                });
            }
        });
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // The filter changes only when none is set or the class differs, so re-picking the same
        // kind keeps the existing instance and adjuster.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            img_Filter.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    public void bindDatas() {
        img_Filter = (GPUImageView) findViewById(R.id.img_Filter);
        // CENTER_INSIDE shows the whole image without cropping.
        img_Filter.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        txt_Title = (TextView) findViewById(R.id.txt_Title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_Right = (ImageView) findViewById(R.id.img_Right);
        button_choose_filter = (Button) findViewById(R.id.button_choose_filter);
    }

    /**
     * Saves the filtered bitmap as <Pictures>/<app_Folder>/<current millis>.png, then returns to
     * HomeActivity with its path. If it cannot be written, a toast says so and the editor stays.
     */
    class AsyncInsertData extends AsyncTask<String, String, String> {

        /**
         * Written in the background and read in onPostExecute. Null signals that the save failed.
         */
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("Start Data Entry  ", " : ");
            dialog = new ProgressDialog(WarpFilter_Activity.this);
            dialog.setMessage("Wait...");
            // Not cancelable, because the result step navigates away and finishes once the file
            // is written.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                String fileName = System.currentTimeMillis() + ".png";
                // The shared Pictures directory on external storage, unlike the private cache
                // directory used by WarpFilter1_Activity.
                File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                file = new File(filesDir, getString(R.string.app_Folder) + "/" + fileName);
                // The mkdirs result is ignored; if the folder is missing, opening the stream
                // throws and file becomes null.
                file.getParentFile().mkdirs();

                // Renders the active filter into a new bitmap, so the saved image matches what is
                // displayed.
                Bitmap image = img_Filter.getGPUImage().getBitmapWithFilterApplied();

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);

                    // PNG is a lossless format, the compression factor (100) is ignored
                    if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        file = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                } finally {
                    // The stream is closed on every path. A close error is only logged and does
                    // not mark the save as failed.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (file == null) {
                Toast.makeText(getApplicationContext(), R.string.saveFailed, Toast.LENGTH_LONG).show();
                return;
            }
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(file));
            sendBroadcast(scanFileIntent);

            Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
            intent.putExtra("image",file.getAbsolutePath());
            // CLEAR_TOP removes activities above an existing HomeActivity before it receives the
            // new path.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
