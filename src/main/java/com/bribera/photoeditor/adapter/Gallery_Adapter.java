/*
 * Supplies grid cells that each show a thumbnail, a name and a path, taken from two parallel
 * string arrays by position. Each getView call inflates a cell, keeps its three child views in a
 * holder stored as the cell's tag, starts a Glide load of the image at the path, and fills both
 * text views.
 */
package com.bribera.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bribera.photoeditor.R;

public class Gallery_Adapter extends BaseAdapter{
    private Context context;
    /**
     * Image locations, one cell per element; each is both the Glide load source and the text shown
     * as the path.
     */
    private String[] filepath;
    /**
     * Labels read at the same index as filepath.
     */
    private String[] filename;

    /**
     * Holds only the holder of the most recently built cell, since getView replaces it on every
     * call.
     */
    ViewHolderItem viewHolder;

    public Gallery_Adapter(Context c,String[] path,String[] name){

        context = c;
        filepath = path;
        filename = name;

    }

    @Override
    public int getCount() {
        // The count comes from filepath alone, and getView reads filename[position], so a shorter
        // name array throws ArrayIndexOutOfBoundsException.
        return filepath.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHolder = new ViewHolderItem();

        View gridView = inflater.inflate(R.layout.adapter_gallery, null);

        viewHolder.imageView = (ImageView)gridView.findViewById(R.id.imageView);
        viewHolder.txt_name = (TextView)gridView.findViewById(R.id.txt_name);
        viewHolder.txt_path = (TextView)gridView.findViewById(R.id.txt_path);

        gridView.setTag(viewHolder);
        // Glide loads the image in the background and sets it into the ImageView once it is
        // decoded.
        Glide.with(context).load(filepath[position]).into(viewHolder.imageView);

        viewHolder.txt_name.setText(filename[position]);
        viewHolder.txt_path.setText(filepath[position]);
        // The cell is inflated with a null parent and so has no layout params yet; these make it
        // fill its grid slot.
        gridView.setLayoutParams(new AbsListView.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
        return gridView;
    }
    static class ViewHolderItem{

        ImageView imageView;
        TextView txt_name;
        TextView txt_path;
    }
}
