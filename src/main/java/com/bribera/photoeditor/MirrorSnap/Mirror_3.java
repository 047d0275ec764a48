/*
 * Loads MirrorEditingActivity.bitmap into the five tiles and the touch view of the mirror_3
 * layout. onCreateView inflates the view tree, and bindView finds the views and sends the static
 * bitmap to each through setMirrorImageBitmap. setImages then resets tile one from sourceBitmap,
 * the same reference. Unlike its neighbours here, this fragment leaves double tap enabled on the
 * touch view.
 */
package com.bribera.photoeditor.MirrorSnap;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribera.photoeditor.R;
import com.bribera.photoeditor.activity.MirrorEditingActivity;

/**
 * Apply mirror effect.
 */
public class Mirror_3  extends Fragment {

    private ImageView iv_Image1,iv_Image2,iv_Image3,iv_Image4,iv_Image5;

    View rootView;
    Bitmap sourceBitmap,mirrorBitmap;
    public OnfocusChangedListener mFocusListener;
    float pinchDistance;
    public interface OnfocusChangedListener {
        public void onFocusChange(boolean hasFocus);
    }

    MaskScrollImageViewTouch touchView;
    int touchMode=0;
    PointF downPoint=new PointF();
    float touchThreshold=5.0f;
    PointF lastPoint=new PointF();

    private void bindView() {
        iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        iv_Image4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        iv_Image5 = (ImageView) rootView.findViewById(R.id.iv_Image5);


        touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MirrorEditingActivity.bitmap);
        // This depends on the five lookups above, since each tile reference is used without a null
        // check.
        setMirrorImageBitmap(MirrorEditingActivity.bitmap);
        // Double-tap handling stays on here, whereas the other Mirror fragments in this document
        // switch it off.
        this.touchView.setDoubleTapEnabled(true);
    }

    private void setImages() {
        iv_Image1.setImageBitmap(sourceBitmap);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.mirror_3, viewGroup, false);
        bindView();
        this.sourceBitmap = MirrorEditingActivity.bitmap;
        setImages();
        applyTouch();
        return this.rootView;
    }


    public void setMirrorImageBitmap(Bitmap bitmap) {


        // Only a previous bitmap that is non-null, not recycled and not the incoming object gets
        // recycled. The first call, with mirrorBitmap null, skips this.
        if (!(this.mirrorBitmap == bitmap || this.mirrorBitmap == null || this.mirrorBitmap.isRecycled())) {
            this.mirrorBitmap.recycle();
        }
        this.mirrorBitmap = null;
        // When bitmap is null, mirrorBitmap stays null and no tile is updated.
        if (bitmap != null) {
            this.mirrorBitmap = bitmap;

            this.iv_Image1.setImageBitmap(mirrorBitmap);
            this.iv_Image2.setImageBitmap(mirrorBitmap);
            this.iv_Image3.setImageBitmap(mirrorBitmap);
            this.iv_Image4.setImageBitmap(mirrorBitmap);
            this.iv_Image5.setImageBitmap(mirrorBitmap);


        }
    }



    private void applyTouch() {
    }

}
