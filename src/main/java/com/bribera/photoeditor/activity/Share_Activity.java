/*
 * Shows a swipeable pager of image files and shares the page on screen to Facebook, Instagram,
 * WhatsApp or any app that takes an ACTION_SEND of an image. onCreate reads the paths from the
 * launching intent, may append one extra image path, and gives the list to Share_Adapter. Each
 * share button hands a callback to the loadads interstitial, and that callback reads the pager's
 * current item, turns its path into a file Uri and starts the share. The page index is kept in
 * Current, so onResume, which runs after onCreate and again on returning from a share, can rebind
 * the adapter and go back to the same page.
 */
package com.bribera.photoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.adapter.Share_Adapter;
import com.bribera.photoeditor.loadads;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Share_Activity extends AppCompatActivity {
    ViewPager mViewPager;
    Share_Adapter mCustomPagerAdapter;
    ImageView img_back, facebook, instagram, whatsapp, more;
    /**
     * This screen's own paths and names, so a second Share_Activity does not change what this one
     * shares.
     */
    List<String> FilePath;
    String[] FileName;
    /**
     * Index of the page to show: it starts from the "current" extra (0 when absent) and is set to
     * the pager position each time a share starts, so onResume can restore it.
     */
    Integer Current;

    AdView mAdView;
    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().hide();

        layout = (LinearLayout) findViewById(R.id.BannerAd);
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("546A137ECDCB4C0ADCB810A20AF4E35B").build();
        mAdView.loadAd(adRequest);

        img_back = (ImageView) findViewById(R.id.img_back);
        facebook = (ImageView) findViewById(R.id.facebook);
        instagram = (ImageView) findViewById(R.id.instagram);
        whatsapp = (ImageView) findViewById(R.id.whatsapp);
        more = (ImageView) findViewById(R.id.more);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Current = getIntent().getIntExtra("current", 0);
        // With an "ImagePath" extra, that path becomes the last page after every path in
        // "FilePathStrings". For example, three paths plus ImagePath give four pages, and index 3
        // is the added image. "FilePathStrings" has to be present in both branches, because
        // Arrays.asList of a null array throws.
        if (getIntent().hasExtra("ImagePath")) {
            String url = getIntent().getStringExtra("ImagePath");
            String[] paths = getIntent().getStringArrayExtra("FilePathStrings");
            // Copy into a growable list so the extra image path can be appended
            FilePath = new ArrayList<>(Arrays.asList(paths));
            FilePath.add(url);

            FileName = getIntent().getStringArrayExtra("FileNameStrings");
        } else {
            String[] paths = getIntent().getStringArrayExtra("FilePathStrings");
            // Without the extra, the list is the fixed-size view that Arrays.asList returns, so
            // nothing can be added to it later.
            FilePath = Arrays.asList(paths);

            FileName = getIntent().getStringArrayExtra("FileNameStrings");
        }

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share runs inside the callback passed to displayInterstitial, so nothing is
                // sent until loadads calls it. The string value it passes in is not read.
                loadads.getInstance().displayInterstitial(Share_Activity.this, new loadads.MyCallback() {
                    @Override
                    public void callbackCall(String value) {
                        // Current is updated before the share app opens, so onResume brings the
                        // pager back to this page on return.
                        Current = mViewPager.getCurrentItem();
                        Uri uri = Uri.fromFile(new File(FilePath.get(mViewPager.getCurrentItem())));
                        String source = "#" + getResources().getString(R.string.app_name);
                        createFacebookAppIntent("image/*", uri, source);
                    }
                });
            }
        });
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadads.getInstance().displayInterstitial(Share_Activity.this, new loadads.MyCallback() {
                    @Override
                    public void callbackCall(String value) {
                        Current = mViewPager.getCurrentItem();
                        Uri uri = Uri.fromFile(new File(FilePath.get(mViewPager.getCurrentItem())));
                        String source = "Made with #" + getResources().getString(R.string.app_name) + " android app";
                        createInstagramIntent("image/*", uri, source);
                    }
                });
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadads.getInstance().displayInterstitial(Share_Activity.this, new loadads.MyCallback() {
                    @Override
                    public void callbackCall(String value) {
                        Current = mViewPager.getCurrentItem();
                        Uri uri = Uri.fromFile(new File(FilePath.get(mViewPager.getCurrentItem())));
                        String source = "Made with #" + getResources().getString(R.string.app_name) + " android app";
                        createWhatsAppIntent("image/*", uri, source);
                    }
                });
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadads.getInstance().displayInterstitial(Share_Activity.this, new loadads.MyCallback() {
                    @Override
                    public void callbackCall(String value) {
                        Current = mViewPager.getCurrentItem();
                        Uri uri = Uri.fromFile(new File(FilePath.get(mViewPager.getCurrentItem())));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.app_name) + " android app");
                        startActivity(Intent.createChooser(intent, "Share photo"));
                    }
                });
            }
        });


        // The adapter is built only after FilePath is complete. The click callbacks above use
        // mViewPager but only run after onCreate has assigned it here.
        mCustomPagerAdapter = new Share_Adapter(Share_Activity.this, FilePath);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // Opens on the page named by "current"; onResume repeats this right after onCreate.
        mViewPager.setCurrentItem(Current, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the action-bar Up button; it closes the screen, and the item is
        // still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * setPackage limits the send to the Instagram app, and the send is shown through a chooser
     * titled "Share to".
     */
    private void createInstagramIntent(String type, Uri mediaPath, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        sendIntent.putExtra(Intent.EXTRA_STREAM, mediaPath);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.app_name) + " android app");
        sendIntent.setPackage("com.instagram.android");
        startActivity(Intent.createChooser(sendIntent, "Share to"));
    }

    /**
     * Same send as the Instagram one, limited by setPackage to the package com.facebook.katana.
     */
    private void createFacebookAppIntent(String type, Uri mediaPath, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        sendIntent.putExtra(Intent.EXTRA_STREAM, mediaPath);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.app_name) + " android app");
        sendIntent.setPackage("com.facebook.katana");
        startActivity(Intent.createChooser(sendIntent, "Share to"));
    }

    /**
     * This target puts the caller's text argument into EXTRA_TEXT, limited by setPackage to the
     * package com.whatsapp.
     */
    private void createWhatsAppIntent(String type, Uri mediaPath, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        sendIntent.putExtra(Intent.EXTRA_STREAM, mediaPath);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(sendIntent, "Share to"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifying the adapter and setting it again makes the pager rebuild its pages from
        // FilePath. setCurrentItem then moves back to the page that was last shared.
        mCustomPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(Current, true);
    }
}
