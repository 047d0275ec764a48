/*
 * Shows a progress dialog, writes the bitmap in doInBackground and reports on the UI thread in
 * onPostExecute. The file field carries the result between the two steps: it holds the written
 * file, or null after any failure.
 */
package com.bribera.photoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes an editor's picture as a PNG under the cache dir's images/<app_Folder>/, then returns to
 * HomeActivity with its path and closes the editor. If it cannot be written, a toast says so and
 * the editor stays.
 */
class SaveImageTask extends AsyncTask<String, String, String> {
    private final Activity activity;
    private final Bitmap image;
    private ProgressDialog dialog;
    /**
     * Set in doInBackground and read in onPostExecute; null means the save failed.
     */
    private File file;

    SaveImageTask(Activity activity, Bitmap image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            file = new File(activity.getCacheDir().getPath() + File.separator + "images",
                    activity.getString(R.string.app_Folder) + "/" + System.currentTimeMillis() + ".png");
            // If the folders cannot be made, opening the stream throws and the catch marks the
            // save as failed.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // compress returning false also counts as a failure.
                if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    file = null;
                }
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
        } catch (Exception e) {
            Log.e("SaveImage", "" + e);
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
            Toast.makeText(activity.getApplicationContext(), R.string.saveFailed, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), HomeActivity.class);
        intent.putExtra("image", file.getAbsolutePath());
        // If HomeActivity is already in the task, CLEAR_TOP closes the activities above it, so the
        // editor screens do not stay behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
