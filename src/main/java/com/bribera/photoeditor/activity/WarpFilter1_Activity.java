/*
 * Displays an image in a GPUImageView and lets the user apply a warp filter from either of two
 * sources: a horizontal strip of 23 named filter types, or the GPUImageFilterTools picker dialog.
 * It then saves the rendered result as a PNG under the app's cache directory and reopens
 * HomeActivity with that path. onCreate calls bindDatas before touching any view, because every
 * view field is still null until then. Both pickers go through switchFilterTo, which keeps
 * mFilter, the view's filter and mFilterAdjuster in step. The save task renders the bitmap off the
 * UI thread and passes its outcome to onPostExecute through its file field, where null means
 * failure.
 */
package com.bribera.photoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.GPUImageFilterTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class WarpFilter1_Activity extends Activity {

    AdView mAdView;
    /**
     * Stays 0 unless the launching intent carries a "module" extra.
     */
    Integer Module = 0;
    ProgressDialog dialog;

    ImageView img_back, img_Right;
    TextView txt_Title;
    GPUImageView img_Filter;
    /**
     * mFilter is the filter currently set on img_Filter. mFilter1 holds the last filter built from
     * a list click.
     */
    GPUImageFilter mFilter, mFilter1;
    Button button_choose_filter;
    RecyclerView rv_Filter;
    WarpFilterAdapter warpFilterAdapter;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    Uri ImageUri;
    String ImagePath;
    /**
     * The same object is handed to WarpFilterAdapter, so filters and the adapter's filterList
     * refer to one set of lists.
     */
    FilterList filters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warp_filter);
        // Must run before the image is loaded, since img_Filter and the other view fields are
        // assigned there.
        bindDatas();

        // An "image" extra is a file path. Without it, the intent must carry an "ImageUri" string
        // to parse.
        if (getIntent().hasExtra("image")) {
            ImagePath = getIntent().getStringExtra("image");
            img_Filter.setImage(Uri.fromFile(new File(ImagePath)));
        } else {
            ImageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
            img_Filter.setImage(ImageUri);
        }

        if (getIntent().hasExtra("module")) {
            // The default of 1 only applies when "module" is present but not stored as an int,
            // because hasExtra has already been checked.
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
                // A new task is made on every click because an AsyncTask instance can only be
                // executed once.
                new AsyncInsertData().execute();
            }
        });

        button_choose_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GPUImageFilterTools.showDialog(WarpFilter1_Activity.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                    @Override
                    public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                        // requestRender follows so the view redraws with the chosen filter. The
                        // button label comes from the static GPUImageFilterTools.filterName, which
                        // the list click also writes.
                        switchFilterTo(filter);
                        img_Filter.requestRender();
                        button_choose_filter.setText(GPUImageFilterTools.filterName);
                    }
                });
            }
        });

        showFilters();

    }

    public void showFilters() {

        // Each addFilter call appends one entry, and all start unselected. Entry order is the
        // order shown in the strip, from position 0 ("Alien") to 22 ("Witch").
        filters = new FilterList();
        filters.addFilter("Alien", GPUImageFilterTools.FilterType.ALIEN, false);
        filters.addFilter("Dinosaur", GPUImageFilterTools.FilterType.DINOSAUR, false);
        filters.addFilter("Droopy", GPUImageFilterTools.FilterType.DROOPY, false);
        filters.addFilter("Fish", GPUImageFilterTools.FilterType.FISH, false);
        filters.addFilter("Cheeks", GPUImageFilterTools.FilterType.CHEEKS, false);
        filters.addFilter("Forehead", GPUImageFilterTools.FilterType.FOREHEAD, false);
        filters.addFilter("Mirror", GPUImageFilterTools.FilterType.MIRROR, false);
        filters.addFilter("Longer", GPUImageFilterTools.FilterType.LONGER, false);
        filters.addFilter("MirrorHorizontal", GPUImageFilterTools.FilterType.MIRRORHORIZONTAL, false);
        filters.addFilter("MirrorHorizontal2", GPUImageFilterTools.FilterType.MIRRORHORIZONTAL2, false);
        filters.addFilter("MirrorVertical", GPUImageFilterTools.FilterType.MIRRORVERTICAL, false);
        filters.addFilter("MirrorVertical2", GPUImageFilterTools.FilterType.MIRRORVERTICAL2, false);
        filters.addFilter("Mouth", GPUImageFilterTools.FilterType.MOUTH, false);
        filters.addFilter("Nose", GPUImageFilterTools.FilterType.NOSE, false);
        filters.addFilter("Pentagon", GPUImageFilterTools.FilterType.PENTAGON, false);
        filters.addFilter("PinchDistortion", GPUImageFilterTools.FilterType.PINCHDISTORTION, false);
        filters.addFilter("Six Eyes", GPUImageFilterTools.FilterType.SIX_EYES, false);
        filters.addFilter("Square", GPUImageFilterTools.FilterType.SQUARE, false);
        filters.addFilter("StretchDistortion", GPUImageFilterTools.FilterType.STRETCHDISTORTION, false);
        filters.addFilter("Strong", GPUImageFilterTools.FilterType.STRONG, false);
        filters.addFilter("TiTan", GPUImageFilterTools.FilterType.TITAN, false);
        filters.addFilter("Ugly", GPUImageFilterTools.FilterType.UGLY, false);
        filters.addFilter("Witch", GPUImageFilterTools.FilterType.WITCH, false);
        warpFilterAdapter = new WarpFilterAdapter(getApplicationContext(), filters);
        rv_Filter.setAdapter(warpFilterAdapter);
    }

    /**
     * Three parallel lists indexed by adapter position. addFilter appends to all three together so
     * one index refers to one entry. selected holds the per-entry highlight flag.
     */
    private class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<GPUImageFilterTools.FilterType> filters = new LinkedList<GPUImageFilterTools.FilterType>();
        public List<Boolean> selected = new LinkedList<Boolean>();

        public void addFilter(final String name, final GPUImageFilterTools.FilterType filter, final boolean isSelected) {
            names.add(name);
            filters.add(filter);
            selected.add(isSelected);
        }
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // A filter is replaced only when none is set yet, or when the new one is of a different
        // class. For example, picking "Nose" twice creates a second filter object on the second
        // click, but the first one stays on the view along with its adjuster.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            img_Filter.setFilter(mFilter);
            // The adjuster is rebuilt so that it always wraps the filter now on the view.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    public class WarpFilterAdapter extends RecyclerView.Adapter<WarpFilterAdapter.ViewHolder> {
        Context context;
        FilterList filterList;

        public WarpFilterAdapter(Context context, FilterList filterList) {
            this.context = context;
            this.filterList = filterList;
        }

        @Override
        public WarpFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = mInflater.inflate(R.layout.item_warp_filter, parent, false);
            return new WarpFilterAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // position indexes the names, filters and selected lists alike.
            holder.txt_Name.setText(filterList.names.get(position));

            // button2 marks an entry flagged in selected and button1 marks the rest. Both are
            // reassigned on every bind because holders are recycled.
            if (filterList.selected.get(position)) {
                holder.txt_Name.setBackground(getResources().getDrawable(R.drawable.button2));
            } else {
                holder.txt_Name.setBackground(getResources().getDrawable(R.drawable.button1));
            }

            holder.txt_Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterList.selected.get(position)) {
                        holder.txt_Name.setBackground(getResources().getDrawable(R.drawable.button2));
                    } else {
                        holder.txt_Name.setBackground(getResources().getDrawable(R.drawable.button2));
                        for (int i = 0; i < 23; i++) {
                            if (i == position) {
                                filters.selected.add(i, true);
                            } else {
                                filters.selected.add(i, false);
                            }
                        }
                        warpFilterAdapter.notifyDataSetChanged();
                    }

                    // Records the label of the clicked entry in the same static field the dialog
                    // path uses to title the choose button.
                    GPUImageFilterTools.filterName = filterList.names.get(position);
                    // Builds a fresh filter for this entry's FilterType using the adapter's
                    // context. switchFilterTo decides whether it actually replaces the current
                    // one.
                    mFilter1 = GPUImageFilterTools.createFilterForType(context, filterList.filters.get(position));
                    switchFilterTo(mFilter1);
                    // Forces a redraw so the change is visible right away.
                    img_Filter.requestRender();
                }
            });
        }

        /**
         * Fixed at 23, the number of entries showFilters adds. Changing that list means changing
         * this count too.
         */
        @Override
        public int getItemCount() {
            return 23;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_Name;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_Name = (TextView) itemView.findViewById(R.id.txt_Name);
            }
        }
    }

    public void bindDatas() {
        // The ad view is only made visible once an ad has loaded.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        img_Filter = (GPUImageView) findViewById(R.id.img_Filter);
        // CENTER_INSIDE fits the whole image in the view without cropping.
        img_Filter.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        txt_Title = (TextView) findViewById(R.id.txt_Title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_Right = (ImageView) findViewById(R.id.img_Right);
        button_choose_filter = (Button) findViewById(R.id.button_choose_filter);
        rv_Filter = (RecyclerView) findViewById(R.id.rv_Filter);
        // A horizontal, non-reversed layout gives the single-row filter strip.
        rv_Filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Renders the filtered image off the UI thread and writes it under the cache dir as
     * images/<app_Folder>/<current millis>.png. It then returns to HomeActivity with that path,
     * or, if it cannot be written, says so in a toast and stays.
     */
    class AsyncInsertData extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read in onPostExecute. It ends as null if any step of the save
         * fails.
         */
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("Start Data Entry  ", " : ");
            dialog = new ProgressDialog(WarpFilter1_Activity.this);
            dialog.setMessage("Wait...");
            // Not cancelable, because onPostExecute navigates away and finishes this activity
            // once the file is written.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Naming by the current milliseconds gives each save its own file unless two saves
                // land in the same millisecond.
                String fileName = System.currentTimeMillis() + ".png";
                File filesDir = new File(getCacheDir().getPath() + File.separator + "images");
                file = new File(filesDir, getString(R.string.app_Folder) + "/" + fileName);
                // Creates cache/images/<app_Folder>. The boolean result is not checked; if the
                // folder is missing, opening the stream throws and file becomes null.
                file.getParentFile().mkdirs();

                // Renders the current filter into a new bitmap, which is what gets written rather
                // than the source image.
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
                    // Closing in finally releases the stream on success and failure alike. A close
                    // error is only logged and leaves file set.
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

            // The return value is unused; the outcome travels through the file field.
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
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("image", file.getAbsolutePath());
            // CLEAR_TOP removes activities stacked above an existing HomeActivity, so the new path
            // reaches that screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
