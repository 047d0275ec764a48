/*
 * Start screen that sends each editor button through the system image picker into the matching
 * editor, and lists the saved images for the Share screen. A button passes its index as the
 * request code, and onActivityResult copies the picked content to a cache file and uses that index
 * to choose the editor class. loadGallery fills two index-aligned path and name arrays, which both
 * a grid tap and the launch after a save hand to Share.
 */
package com.bribera.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribera.photoeditor.activity.BackgroundRemover_Activity;
import com.bribera.photoeditor.activity.MirrorEditingActivity;
import com.bribera.photoeditor.activity.OverLayImage_Activity;
import com.bribera.photoeditor.activity.Share_Activity;
import com.bribera.photoeditor.activity.Sticker_Activity;
import com.bribera.photoeditor.activity.WarpFilter1_Activity;
import com.bribera.photoeditor.activity.WarpFilter_Activity;
import com.bribera.photoeditor.adapter.Gallery_Adapter;
import com.bribera.photoeditor.blureffects.EffectsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start screen: the images the editors saved, and a button per editor. Every editor comes
 * back here with the saved file in "image", which then opens in Share after the saved list.
 */
public class HomeActivity extends AppCompatActivity {

    /** The editors, each opened by the button at the same index with the photo it picked. */
    static final Class<?>[] editors = {WarpFilter_Activity.class, WarpFilter1_Activity.class, Sticker_Activity.class,
            MirrorEditingActivity.class, BackgroundRemover_Activity.class, OverLayImage_Activity.class,
            EffectsActivity.class};
    /**
     * Parallel to editors: the button at index i opens editors[i], because bindDatas sends i as
     * the request code and onActivityResult indexes editors with it. Both arrays hold seven
     * entries and must keep the same order.
     */
    static final int[] editorButtons = {R.id.btn_Filter, R.id.btn_Warp, R.id.btn_Sticker, R.id.btn_Mirror,
            R.id.btn_Eraser, R.id.btn_Overlay, R.id.btn_Blur};

    GridView gv_Gallery;
    Gallery_Adapter gallery_adapter;
    /**
     * Absolute paths and plain names of the listed files, always the same length and order,
     * rebuilt by loadGallery.
     */
    String[] FilePathStrings;
    String[] FileNameStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bindDatas();
        // The gallery is loaded before the check below, since openShare sends these arrays and
        // uses their length.
        loadGallery();

        gv_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid position becomes Share's page, counted in the same path and name
                // arrays.
                openShare(position, null);
            }
        });

        // Only on a first creation, so a recreated screen, after a rotation say, does not open
        // Share again for the same saved file.
        if (savedInstanceState == null && getIntent().hasExtra("image")) {
            // The page equals the list length, so with 3 listed files Share opens on page 3, the
            // one after them, where the new image is added.
            openShare(FilePathStrings.length, getIntent().getStringExtra("image"));
        }
    }

    public void bindDatas() {
        gv_Gallery = (GridView) findViewById(R.id.gv_Gallery);
        for (int i = 0; i < editorButtons.length; i++) {
            final int editor = i;
            findViewById(editorButtons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // The request code is the editor's index, carried back to onActivityResult
                    // through the chooser.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), editor);
                }
            });
        }
    }

    /**
     * Copies the picked photo into the cache and opens the editor whose button asked for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a content URI, opens nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // One fixed cache name, so each pick overwrites the last; the editor gets this file
            // path under "image" rather than the content URI.
            File file = new File(getCacheDir(), "picked_image");
            InputStream in = getContentResolver().openInputStream(data.getData());
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            Intent intent = new Intent(HomeActivity.this, editors[requestCode]);
            intent.putExtra("image", file.getAbsolutePath());
            startActivity(intent);
        } catch (Exception e) {
            // A read or write failure is only logged, and no editor opens.
            Log.e("Pick", "" + e);
        }
    }

    /**
     * Lists the files in the folders the editors save to, each folder sorted by name.
     */
    public void loadGallery() {
        // The first folder is the one SaveImageTask writes to, cacheDir/images/<app_Folder>. A
        // folder that does not exist gives listFiles a null list and is skipped below.
        File[] folders = {
                new File(getCacheDir(), "images" + File.separator + getString(R.string.app_Folder)),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_Folder)),
                new File(Environment.getExternalStorageDirectory(), "2131558436")};
        List<File> files = new ArrayList<>();
        for (File folder : folders) {
            File[] list = folder.listFiles();
            if (list != null) {
                // Each folder is sorted on its own and appended in folder order, so folders are
                // not merged. Saved names are millisecond timestamps, so while they have the same
                // digit count, name order is save order.
                Arrays.sort(list);
                files.addAll(Arrays.asList(list));
            }
        }
        FilePathStrings = new String[files.size()];
        FileNameStrings = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            FilePathStrings[i] = files.get(i).getAbsolutePath();
            FileNameStrings[i] = files.get(i).getName();
        }
        gallery_adapter = new Gallery_Adapter(HomeActivity.this, FilePathStrings, FileNameStrings);
        gv_Gallery.setAdapter(gallery_adapter);
    }

    /**
     * Opens Share on page current; a non-null imagePath is added after the saved list.
     */
    private void openShare(int current, String imagePath) {
        // Share receives the whole list each time, not just the chosen file.
        Intent intent = new Intent(HomeActivity.this, Share_Activity.class);
        intent.putExtra("FilePathStrings", FilePathStrings);
        intent.putExtra("FileNameStrings", FileNameStrings);
        intent.putExtra("current", current);
        if (imagePath != null) {
            intent.putExtra("ImagePath", imagePath);
        }
        startActivity(intent);
    }
}
