/*
 * Pages through a list of image locations, one page per entry, with each page showing its image
 * parsed as a URI. instantiateItem inflates a page, adds it to the container and returns the view
 * itself as the page key. isViewFromObject and destroyItem depend on that key being the page's
 * root view, which they cast to RelativeLayout.
 */
package com.bribera.photoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribera.photoeditor.R;

import java.util.List;

public class Share_Adapter extends PagerAdapter {
    List<String> mFilePath;
    Context mContext;
    LayoutInflater mLayoutInflater;

    public Share_Adapter(Context context, List<String> mFilePath){
        this.mContext = context;
        this.mFilePath = mFilePath;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return mFilePath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because the key is the inflated view; the cast requires
        // adapter_share's root to be a RelativeLayout.
        return view==((RelativeLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false, so the pager's layout params apply while the addView call below
        // does the attaching.
        View itemView = mLayoutInflater.inflate(R.layout.adapter_share , container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imageView.setImageURI(Uri.parse(mFilePath.get(position)));

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
