/*
 * Loads the photo passed in "image" into the static bitmap, then shows one mirror fragment at a
 * time in fl_Mirror, swapped by the layout buttons. The bitmap has to be loaded before any
 * fragment is instantiated, because the fragments read it from this class. Saving captures what
 * the container draws, not the source photo, so the chosen layout is what gets written.
 */
package com.bribera.photoeditor.activity;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribera.photoeditor.MirrorSnap.Mirror_13;
import com.bribera.photoeditor.MirrorSnap.Mirror_14;
import com.bribera.photoeditor.MirrorSnap.Mirror_2;
import com.bribera.photoeditor.MirrorSnap.Mirror_3;
import com.bribera.photoeditor.MirrorSnap.Mirror_4;
import com.bribera.photoeditor.MirrorSnap.Mirror_5;
import com.bribera.photoeditor.MirrorSnap.Mirror_6;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.bitmap.BitmapLoader;

/**
 * Shows the photo in one of the mirror layouts, picked by its button, and saves what is shown.
 */
public class MirrorEditingActivity extends Activity {

    /** The photo the mirror fragments show. */
    public static Bitmap bitmap;

    /**
     * Index-aligned with mirrorButtons: button i shows mirrors[i].
     */
    static final Class<?>[] mirrors = {Mirror_2.class, Mirror_3.class, Mirror_4.class, Mirror_5.class,
            Mirror_6.class, Mirror_13.class, Mirror_14.class};
    static final int[] mirrorButtons = {R.id.btn_Mirror2, R.id.btn_Mirror3, R.id.btn_Mirror4, R.id.btn_Mirror5,
            R.id.btn_Mirror6, R.id.btn_Mirror13, R.id.btn_Mirror14};

    ImageView img_back, img_Right;
    FrameLayout fl_Mirror;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_editing);
        bindDatas();

        try {
            // If loading fails, the screen closes before any fragment is added, and the return
            // stops onCreate there.
            bitmap = BitmapLoader.load(this, getIntent().getStringExtra("image"));
        } catch (Exception e) {
            Log.e("Mirror", "" + e);
            finish();
            return;
        }
        // After a recreation the fragment manager restores the fragment that was shown, so only a
        // first creation adds layout 0.
        if (savedInstanceState == null) {
            showMirror(0);
        }
    }

    public void bindDatas() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_Right = (ImageView) findViewById(R.id.img_Right);
        fl_Mirror = (FrameLayout) findViewById(R.id.fl_Mirror);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What the container shows is read here, on the UI thread.
                fl_Mirror.setDrawingCacheEnabled(true);
                // A copy is taken because the drawing cache is dropped on the next line; the task
                // later compresses this copy off the UI thread.
                Bitmap image = Bitmap.createBitmap(fl_Mirror.getDrawingCache());
                fl_Mirror.setDrawingCacheEnabled(false);
                new SaveImageTask(MirrorEditingActivity.this, image).execute();
            }
        });
        for (int i = 0; i < mirrorButtons.length; i++) {
            final int mirror = i;
            findViewById(mirrorButtons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMirror(mirror);
                }
            });
        }
    }

    private void showMirror(int mirror) {
        // replace removes whichever mirror fragment the container held, so only one layout shows
        // at a time.
        Fragment fragment = Fragment.instantiate(this, mirrors[mirror].getName());
        getFragmentManager().beginTransaction().replace(R.id.fl_Mirror, fragment).commit();
    }
}
