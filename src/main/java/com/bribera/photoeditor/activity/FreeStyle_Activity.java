package com.bribera.photoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.AllStaticData;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the result the background remover or the overlay screen captured in
 * AllStaticData.erase_bmp_view, and saves it.
 */
public class FreeStyle_Activity extends Activity {
    ImageView img_back, img_Right, img_FreeStyle;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_style);
        bindDatas();
        img_FreeStyle.setImageBitmap(AllStaticData.erase_bmp_view);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsyncInsertData().execute();
            }
        });
    }

    public void bindDatas() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_Right = (ImageView) findViewById(R.id.img_Right);
        img_FreeStyle = (ImageView) findViewById(R.id.img_FreeStyle);
    }

    /**
     * Writes the result as a PNG under the cache dir's images/<app_Folder>/, then returns to
     * HomeActivity with its path.
     */
    class AsyncInsertData extends AsyncTask<String, String, String> {
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FreeStyle_Activity.this);
            dialog.setMessage("Wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                file = new File(getCacheDir().getPath() + File.separator + "images",
                        getString(R.string.app_Folder) + "/" + System.currentTimeMillis() + ".png");
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                AllStaticData.erase_bmp_view.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                Log.e("FreeStyle", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("image", file.getAbsolutePath());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
