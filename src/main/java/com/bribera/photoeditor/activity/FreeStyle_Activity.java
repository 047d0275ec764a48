/*
 * Shows the bitmap the previous screen left in AllStaticData.erase_bmp_view and saves that same
 * bitmap from the check button. The field must be set before this screen starts, since nothing
 * here creates it; the back button just closes the screen.
 */
package com.bribera.photoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.AllStaticData;

/**
 * Shows the result the background remover or the overlay screen captured in
 * AllStaticData.erase_bmp_view, and saves it.
 */
public class FreeStyle_Activity extends Activity {
    ImageView img_back, img_Right, img_FreeStyle;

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
                // On success SaveImageTask finishes this screen and returns to HomeActivity; on
                // failure a toast shows and this screen stays.
                new SaveImageTask(FreeStyle_Activity.this, AllStaticData.erase_bmp_view).execute();
            }
        });
    }

    public void bindDatas() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_Right = (ImageView) findViewById(R.id.img_Right);
        img_FreeStyle = (ImageView) findViewById(R.id.img_FreeStyle);
    }
}
