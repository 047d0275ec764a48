/*
 * Blurs a photo given by path in the "image" extra, lets the user pick one of five blur styles and
 * mark which areas stay sharp with circle, rectangle, eraser, blur-eraser or cut tools, then saves
 * the composed view as a PNG and opens HomeActivity with its path. onCreate decodes and fits the
 * photo to the screen and hands it to the five drawing views. It then calls init, which starts
 * LongOperation to render the blur variants in the background and push the selected one back into
 * every view on the UI thread. The chosen style is kept as five yes/no keys in the "MY_PREFS_NAME"
 * preferences. strSelect records the active tool and steers onClick, setOpacity and saveImage.
 */
package com.bribera.photoeditor.blureffects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class EffectsActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	ImageView back, done;
	public static Bitmap withoutwatermark;
	AdView mAdView;
	ImageView overlay_image;
	/**
	 * Each tool button in onClick makes one of these five drawing views visible and hides the
	 * others; all of them are fed blrmaskBitmp, overlay_image and the focus radius br.
	 */
	DrawerCircleView myDrawView;
	ImageView imageView1;
	DrawerRectView myRectView;
	DrawerEraserView myEraserView;
	DrawerBlurEraserView myBlurEraserView;
	DrawerCutBlurView myCutBlurView;
	/**
	 * Tool-specific control panels; each tool button in onClick leaves at most one of the four
	 * visible.
	 */
	RelativeLayout lay_erase, lay_erase1, lay_blrType;
	LinearLayout lay_cut;
	/**
	 * clear_seek and clear_seek1 set the brush size of the eraser and blur-eraser views (range 0
	 * to 50, starting at 15); mask_seek sets the eraser mask size (0 to 15, starting at its
	 * maximum).
	 */
	SeekBar clear_seek,clear_seek1, mask_seek,mask_seek1;
	String ImagePath;
	/**
	 * The current blur variant after fitting to the screen box; it is what overlay_image shows and
	 * what the drawing views receive.
	 */
	Bitmap blrmaskBitmp;
	/**
	 * Snapshot of completePicture taken in saveImage and written to disk by its worker thread.
	 */
	Bitmap mBitmap;
	Animation shake;
	TextView txtInside, txtOutside;
	SharedPreferences preferences;
	Button undo, redo, undo1, redo1, undo2, redo2;
	TextView txt_undo, txt_redo, txt_undo1, txt_redo1, txt_undo2, txt_redo2;
	ImageView img1, img2, img3, img4, img5, img6;
	/**
	 * Output file set by writeImage, or null when writing failed; the dismiss listener in
	 * saveImage reads it to decide between navigating and showing a toast.
	 */
	File file;
	ImageView img11, img22, img33, img44, img55;
	/**
	 * Focus radius passed to every drawing view, computed once in onCreate by
	 * getValueOfFocusRadius.
	 */
	float br = 60;
	/**
	 * bitmap is the screen-fitted photo and the source of every blur render; the five variant
	 * fields are filled by LongOperation and reused by the style buttons without re-rendering.
	 */
	Bitmap bitmap, simpleBitmap, lineBitmap, glassBitmap, boxBitmap, pixelBitmap;
	SharedPreferences prefs;
	RelativeLayout completePicture;
	SharedPreferences.Editor editor;
	/**
	 * Divisor for the focus radius; onCreate sets it to min + 1 = 2 before computing br, so br is
	 * half the shorter image side.
	 */
	int cornerBlur = 4;
	/**
	 * Box the photo is fitted into: the full display width, and the display height minus 111 dp
	 * for the bars.
	 */
	float screenWidth, screenHeight;
	/**
	 * Makes the first LongOperation run render all five variants; later runs render only the
	 * selected one.
	 */
	boolean firstRun = true;
	int bitmapHeight = 0;
	/**
	 * The six tool buttons, highlighted one at a time by setSelected.
	 */
	private View[] layArr = new View[6];
	LinearLayout logo_ll;
	RelativeLayout layCute;
	/**
	 * Added to slider progress in setOpacity so alpha never reaches 0, and used to derive
	 * cornerBlur.
	 */
	int min = 1;
	/**
	 * Replaced in onCreate by 65 dp in pixels; the starting radius given to the circle and
	 * rectangle views.
	 */
	int newRadius = 2;

	private View[] seek_setArr = new View[5];
	/**
	 * Active tool: one of "circle", "Ract", "Erase", "BlurErase" or "cutePasteErase", set by the
	 * tool buttons in onClick.
	 */
	String strSelect = "circle";
	private View[] up_setArr = new View[5];

	/**
	 * Width of bitmap as last measured by getValueOfFocusRadius.
	 */
	int bitmapWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_overlays);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Density-dependent size: at 3 pixels per dp this gives 195 pixels.
		newRadius = ImageUtils.dpToPx(EffectsActivity.this, 65);

		back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// Example: a 1920-pixel-tall display at 3 pixels per dp leaves 1920 - 333 = 1587 pixels
		// for the photo.
		screenHeight = metrics.heightPixels - ImageUtils.dpToPx(this, 90 + 21);

		overlay_image = (ImageView) findViewById(R.id.overlay_image);
		completePicture = (RelativeLayout) findViewById(R.id.complete_image);

		// ImagePath stays null when the launching intent carries no "image" extra.
		if (getIntent().hasExtra("image")) {
			ImagePath = getIntent().getStringExtra("image");

			Log.e("Path", ImagePath);
		}
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// the decoded, not yet resized bitmap is also used for the layout size and the base image
		final Bitmap decodedBitmap = BitmapFactory.decodeFile(ImagePath, bmOptions);
		bitmap = decodedBitmap;

		// The return matters here: everything after this point dereferences bitmap.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.picUpImg),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// cornerBlur must be set before getValueOfFocusRadius, which divides by it.
		cornerBlur = min + 1;

		// Runs before the resize below, so br comes from the full decoded size; a 3000 by 2000
		// photo gives 2000 / 2 = 1000.
		br = getValueOfFocusRadius();

		done = (ImageView) findViewById(R.id.img_Right);
		done.setOnClickListener(this);

		// From here on bitmap is the screen-fitted photo that all blur renders and the cut view
		// use.
		bitmap = ImageUtils.resizeBitmap(bitmap, (int) screenWidth,
				(int) screenHeight);

		if (bitmap == null) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.picUpImg),
					Toast.LENGTH_LONG).show();
			finish();
		}

		// The runnable runs later on the UI thread, after onCreate has assigned imageView1, and
		// sizes the container to the decoded photo before revealing both image layers.
		completePicture.post(new Runnable() {
			public void run() {
				completePicture.getLayoutParams().width = decodedBitmap.getWidth();
				completePicture.getLayoutParams().height = decodedBitmap.getHeight();
				completePicture.requestLayout();
				completePicture.postInvalidate();

				imageView1.setVisibility(View.VISIBLE);
				overlay_image.setVisibility(View.VISIBLE);
			}
		});

		// The banner is made visible only in onAdLoaded, so it appears only after an ad arrives.
		mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice("546A137ECDCB4C0ADCB810A20AF4E35B").build();

		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mAdView.setVisibility(View.VISIBLE);
			}
		});

		// These views and the panels below must be bound before the first setValuesOnCanvas call
		// and before init starts LongOperation, whose onPostExecute uses them.
		myDrawView = (DrawerCircleView) findViewById(R.id.drawView);
		myRectView = (DrawerRectView) findViewById(R.id.drawRectView);
		myEraserView = (DrawerEraserView) findViewById(R.id.drawEraserView);
		myBlurEraserView = (DrawerBlurEraserView) findViewById(R.id.myBlurEraserView);
		myCutBlurView = (DrawerCutBlurView) findViewById(R.id.myCutBlurView);
		// The cut view is configured with offset 0 here and again after every image change below.
		myCutBlurView.setOffset(0);

		imageView1 = (ImageView) findViewById(R.id.imageView);
		lay_erase = (RelativeLayout) findViewById(R.id.lay_erase);
		lay_erase1 = (RelativeLayout) findViewById(R.id.lay_erase1);
		lay_blrType = (RelativeLayout) findViewById(R.id.lay_blrType);
		lay_cut = (LinearLayout) findViewById(R.id.lay_cut);

		clear_seek = (SeekBar) findViewById(R.id.clear_seek);
		clear_seek1 = (SeekBar) findViewById(R.id.clear_seek1);
		mask_seek = (SeekBar) findViewById(R.id.mask_seek);
		mask_seek1 = (SeekBar) findViewById(R.id.mask_seek1);

		clear_seek.setOnSeekBarChangeListener(this);
		clear_seek1.setOnSeekBarChangeListener(this);
		mask_seek.setOnSeekBarChangeListener(this);
		mask_seek1.setOnSeekBarChangeListener(this);

		// Brush and mask sliders start at 15; onProgressChanged ignores progress 0, so the sizes
		// never drop to zero.
		clear_seek.setMax(50);
		clear_seek.setProgress(15);
		
		clear_seek1.setMax(50);
		clear_seek1.setProgress(15);

		mask_seek.setMax(15);
		mask_seek.setProgress(15);
		
		mask_seek1.setMax(15);
		mask_seek1.setProgress(15);

		// Until LongOperation finishes, blrmaskBitmp holds the unblurred screen-fitted photo, so
		// the views start with a sharp image.
		blrmaskBitmp = ImageUtils.resizeBitmap(bitmap, (int) screenWidth,
				(int) screenHeight);

		if (bitmap == null) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.picUpImg),
					Toast.LENGTH_LONG).show();
			finish();
		}

		// overlay_image holds the layer the tools work on, while imageView1 underneath shows the
		// decoded full-size photo.
		overlay_image.setImageBitmap(blrmaskBitmp);
		imageView1.setImageBitmap(decodedBitmap);

		int h = blrmaskBitmp.getHeight();

		boolean flag = h / 2 > blrmaskBitmp.getHeight() / 2;

		if (flag) {

			myDrawView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image, br,
					screenWidth);
			myRectView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image, br,
					screenWidth);
			myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
					clear_seek.getProgress(), mask_seek.getProgress(), true);
			myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
					clear_seek.getProgress(), mask_seek1.getProgress(), false);
			myCutBlurView.setImageBitmap(decodedBitmap);
			myCutBlurView.enableTouchClear(false);
			myCutBlurView.setMODE(3);
			myCutBlurView.setRadius(20);
			myCutBlurView.setOffset(0);
			myCutBlurView.invalidate();

			shake = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.shake1);
			txtInside = (TextView) findViewById(R.id.txtInside);
			txtOutside = (TextView) findViewById(R.id.txtOutside);

			init();
			setSelected(R.id.layCircle);
			findViewById(R.id.lay_cutInside).setOnClickListener(this);
			findViewById(R.id.lay_cutOutside).setOnClickListener(this);

		} else {

			// Every drawing view receives the same bitmap, overlay view and radius; the eraser
			// views also take the current brush and mask slider values and a final flag, true for
			// the eraser and false for the blur eraser.
			myDrawView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image, br,
					screenWidth);
			myRectView.setValuesOnCanvas(newRadius, blrmaskBitmp, overlay_image, br,
					screenWidth);
			myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
					clear_seek.getProgress(), mask_seek.getProgress(), true);
			myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
					clear_seek.getProgress(), mask_seek1.getProgress(), false);
			// The cut view starts on the screen-fitted photo in mode 3 with touch clearing off;
			// selecting the cut tool turns touch clearing on.
			myCutBlurView.setImageBitmap(bitmap);
			myCutBlurView.enableTouchClear(false);
			myCutBlurView.setMODE(3);
			myCutBlurView.setRadius(20);
			myCutBlurView.setOffset(0);
			myCutBlurView.invalidate();

			shake = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.shake1);
			txtInside = (TextView) findViewById(R.id.txtInside);
			txtOutside = (TextView) findViewById(R.id.txtOutside);

			// init must run before setSelected, because setSelected walks layArr, which init
			// fills.
			init();
			// Highlights the circle tool to match the initial strSelect value "circle".
			setSelected(R.id.layCircle);
			findViewById(R.id.lay_cutInside).setOnClickListener(this);
			findViewById(R.id.lay_cutOutside).setOnClickListener(this);
		}

	}

	/**
	 * Renders a box blur of bitmap through GPUImage with the project's FilterAdjuster set to 200;
	 * called from doInBackground, so it runs off the UI thread.
	 */
	private Bitmap boxBlur() {
		GPUImage mGPUImage = new GPUImage(EffectsActivity.this);
		GPUImageBoxBlurFilter filter = new GPUImageBoxBlurFilter();
		mGPUImage.setFilter(filter);
		GPUImageFilterTools.FilterAdjuster filter1 = new GPUImageFilterTools.FilterAdjuster(filter);
		filter1.adjust(200);
		mGPUImage.requestRender();
		return mGPUImage.getBitmapWithFilterApplied(bitmap);

	}

	/**
	 * Switches to an already rendered variant without re-rendering: fits it to the screen box,
	 * shows it in overlay_image, passes it to the circle and rectangle views and re-initialises
	 * both eraser views with the current slider values.
	 */
	private void applyBlurVariant(Bitmap bmp) {

		blrmaskBitmp = ImageUtils.resizeBitmap(bmp, (int) screenWidth,
				(int) screenHeight);

		overlay_image.setImageBitmap(blrmaskBitmp);

		myDrawView.updateBlurred(blrmaskBitmp);
		myRectView.updateBlurred(blrmaskBitmp);

		myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
				clear_seek.getProgress(), mask_seek.getProgress(), true);
		myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
				clear_seek1.getProgress(), mask_seek1.getProgress(), true);

	}

	/**
	 * Renders blur variants off the UI thread and installs the selected one into every view when
	 * done; the non-cancelable dialog blocks input for the whole run.
	 */
	private class LongOperation extends AsyncTask<String, Void, Bitmap> {

		Bitmap blurredBitmap;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(EffectsActivity.this);
			progressDialog.setMessage(EffectsActivity.this.getResources()
					.getString(R.string.plzwait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// Only four keys are read; the pixel variant is chosen whenever none of them is "yes".
			String s = prefs.getString("simple", "");
			String l = prefs.getString("line", "");
			String b = prefs.getString("box", "");
			String g = prefs.getString("glass", "");

			// Example: with "glass" set on the first run, the else-if chain reaches the gaussian
			// branch, which renders glassBitmap, then the other four, and clears firstRun; a later
			// run renders only glassBitmap again.
			if (s.equals("yes")) {

				// The fast blur works on the screen-fitted bitmap with the arguments 1 and 60.
				simpleBitmap = ExifUtils.fastblur(bitmap, 1, 60);
				blurredBitmap = simpleBitmap;
				if (firstRun) {
					// The radial blur is centred on the image middle; a 1080 by 1587 bitmap gives
					// centre (540, 793) with integer division.
					lineBitmap = RadialBlur.doRadialBlur(bitmap,
							bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
					glassBitmap = gaussianBlur();
					boxBitmap = boxBlur();
					pixelBitmap = pixelBlur();
					firstRun = false;
				}
			} else if (l.equals("yes")) {
				lineBitmap = RadialBlur.doRadialBlur(bitmap, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2, 0.02f);
				blurredBitmap = lineBitmap;
				if (firstRun) {
					simpleBitmap = ExifUtils.fastblur(bitmap, 1, 60);
					glassBitmap = gaussianBlur();
					boxBitmap = boxBlur();
					pixelBitmap = pixelBlur();
					firstRun = false;
				}
			} else if (g.equals("yes")) {
				glassBitmap = gaussianBlur();
				blurredBitmap = glassBitmap;
				if (firstRun) {
					simpleBitmap = ExifUtils.fastblur(bitmap, 1, 60);
					lineBitmap = RadialBlur.doRadialBlur(bitmap,
							bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
					boxBitmap = boxBlur();
					pixelBitmap = pixelBlur();
					firstRun = false;
				}
			} else if (b.equals("yes")) {
				boxBitmap = boxBlur();
				blurredBitmap = boxBitmap;
				if (firstRun) {
					simpleBitmap = ExifUtils.fastblur(bitmap, 1, 60);
					lineBitmap = RadialBlur.doRadialBlur(bitmap,
							bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
					glassBitmap = gaussianBlur();
					pixelBitmap = pixelBlur();
					firstRun = false;
				}
			} else {
				pixelBitmap = pixelBlur();
				blurredBitmap = pixelBitmap;
				if (firstRun) {
					simpleBitmap = ExifUtils.fastblur(bitmap, 1, 60);
					lineBitmap = RadialBlur.doRadialBlur(bitmap,
							bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
					glassBitmap = gaussianBlur();
					boxBitmap = boxBlur();
					firstRun = false;
				}
			}

			// The other variant fields are assigned directly on the background thread and read by
			// onPostExecute once the task completes.
			return blurredBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			super.onPostExecute(result);

			// The dialog is dismissed first so the UI is usable again while the views are rebuilt.
			progressDialog.dismiss();
			// The result is fitted to the screen box again before it is passed to the drawing
			// views and used to size the container.
			blrmaskBitmp = ImageUtils.resizeBitmap(result,
					(int) screenWidth, (int) screenHeight);
			Log.e("width now 2", blrmaskBitmp.getWidth() + " ,"
					+ blrmaskBitmp.getHeight());

			int h = blrmaskBitmp.getHeight();
			boolean flag = h / 2 > blrmaskBitmp.getHeight() / 2;

			if (flag) {

				completePicture.getLayoutParams().width = blrmaskBitmp
						.getWidth();
				completePicture.getLayoutParams().height = blrmaskBitmp
						.getHeight();
				completePicture.requestLayout();
				completePicture.postInvalidate();
				overlay_image.setImageBitmap(result);
				img11.setImageBitmap(simpleBitmap);
				img22.setImageBitmap(lineBitmap);
				img33.setImageBitmap(glassBitmap);
				img44.setImageBitmap(boxBitmap);
				img55.setImageBitmap(pixelBitmap);

				// taskIdle is set back to true once the task finishes, so a later init call would
				// start the task again.
				taskIdle = true;

				myBlurEraserView.setImageBitmap(result);
				myDrawView.setValuesOnCanvas(newRadius, blrmaskBitmp,
						overlay_image, br, screenWidth);
				myRectView.setValuesOnCanvas(newRadius, blrmaskBitmp,
						overlay_image, br, screenWidth);
				myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
						clear_seek.getProgress(), mask_seek.getProgress(), true);
				myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image,
						br, clear_seek1.getProgress(), mask_seek1.getProgress(),
						false);
				myCutBlurView.setImageBitmap(result);
				myCutBlurView.enableTouchClear(false);
				myCutBlurView.setMODE(3);
				myCutBlurView.setRadius(20);
				myCutBlurView.setOffset(0);
				myCutBlurView.invalidate();

				myDrawView.invalidate();
				myBlurEraserView.invalidate();
				myRectView.invalidate();
				myEraserView.invalidate();
				myCutBlurView.invalidate();
			} else {

				// The container is sized to the fitted blur, replacing the size set by the
				// runnable posted in onCreate, so the drawing views and the saved capture share
				// these dimensions.
				completePicture.getLayoutParams().width = blrmaskBitmp
						.getWidth();
				completePicture.getLayoutParams().height = blrmaskBitmp
						.getHeight();
				completePicture.requestLayout();
				completePicture.postInvalidate();
				// The five thumbnails show every rendered variant, so the style picker previews
				// each blur.
				overlay_image.setImageBitmap(result);
				img11.setImageBitmap(simpleBitmap);
				img22.setImageBitmap(lineBitmap);
				img33.setImageBitmap(glassBitmap);
				img44.setImageBitmap(boxBitmap);
				img55.setImageBitmap(pixelBitmap);

				taskIdle = true;

				// The blur-eraser and cut views take the unfitted result as their image, then
				// every drawing view is re-initialised with the fitted bitmap and redrawn.
				myBlurEraserView.setImageBitmap(result);
				myDrawView.setValuesOnCanvas(newRadius, blrmaskBitmp,
						overlay_image, br, screenWidth);
				myRectView.setValuesOnCanvas(newRadius, blrmaskBitmp,
						overlay_image, br, screenWidth);
				myEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image, br,
						clear_seek.getProgress(), mask_seek.getProgress(), true);
				myBlurEraserView.setValuesOnCanvas(blrmaskBitmp, overlay_image,
						br, clear_seek1.getProgress(), mask_seek1.getProgress(),
						false);
				myCutBlurView.setImageBitmap(result);
				myCutBlurView.enableTouchClear(false);
				myCutBlurView.setMODE(3);
				myCutBlurView.setRadius(20);
				myCutBlurView.setOffset(0);
				myCutBlurView.invalidate();

				myDrawView.invalidate();
				myBlurEraserView.invalidate();
				myRectView.invalidate();
				myEraserView.invalidate();
				myCutBlurView.invalidate();
			}
		}
	}

	/**
	 * Guards init against starting a second LongOperation while one is still running.
	 */
	boolean taskIdle = true;

	/**
	 * Renders pixelation of bitmap through GPUImage with the adjuster set to 10; a new GPUImage
	 * instance is created on each call.
	 */
	private Bitmap pixelBlur() {
		GPUImage mGPUImage = new GPUImage(EffectsActivity.this);
		GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
		mGPUImage.setFilter(filter);
		GPUImageFilterTools.FilterAdjuster filter1 = new GPUImageFilterTools.FilterAdjuster(filter);
		filter1.adjust(10);
		mGPUImage.requestRender();
		return mGPUImage.getBitmapWithFilterApplied(bitmap);
	}

	/**
	 * Renders a gaussian blur of bitmap through GPUImage with the adjuster set to 100; like the
	 * other renderers it runs inside doInBackground.
	 */
	private Bitmap gaussianBlur() {
		GPUImage mGPUImage = new GPUImage(EffectsActivity.this);
		GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
		mGPUImage.setFilter(filter);
		GPUImageFilterTools.FilterAdjuster filter1 = new GPUImageFilterTools.FilterAdjuster(filter);
		filter1.adjust(100);
		mGPUImage.requestRender();
		return mGPUImage.getBitmapWithFilterApplied(bitmap);

	}

	/**
	 * Returns the shorter side of bitmap divided by cornerBlur using integer division, and stores
	 * the side lengths and the result in fields. Example: 1001 by 1001 with cornerBlur 2 gives
	 * 500.
	 */
	@SuppressLint("LongLogTag")
	private float getValueOfFocusRadius() {

		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

			if (bitmapWidth > bitmapHeight) {
				br = (bitmapHeight / cornerBlur);

			} else if (bitmapHeight > bitmapWidth) {
				br = (bitmapWidth / cornerBlur);
			} else if (bitmapHeight == bitmapWidth) {
				br = (bitmapWidth / cornerBlur);

			}
		} else {
			br = (bitmapHeight / cornerBlur);
			Log.e("complete else  <200 , w=" + bitmapWidth, "h=" + bitmapHeight);

		}

		return br;
	}

	/**
	 * Binds the thumbnails, style buttons, tool buttons and undo/redo controls, sets the five
	 * opacity sliders, restores the saved style from preferences and starts LongOperation when no
	 * run is in progress.
	 */
	private void init() {

		layCute = (RelativeLayout) findViewById(R.id.layCute);
		img11 = (ImageView) findViewById(R.id.img11);
		img22 = (ImageView) findViewById(R.id.img22);
		img33 = (ImageView) findViewById(R.id.img33);
		img44 = (ImageView) findViewById(R.id.img44);
		img55 = (ImageView) findViewById(R.id.img55);

		// Index order matters: up_setArr[i] pairs with seek_setArr[i], so the line button shows
		// seek_motion, the simple button seek_gausian and the glass button seek_line.
		up_setArr[0] = findViewById(R.id.imag_blur_line);
		up_setArr[1] = findViewById(R.id.imag_blur_simple);
		up_setArr[2] = findViewById(R.id.imag_blur_glassrine);
		up_setArr[3] = findViewById(R.id.imag_blur_box);
		up_setArr[4] = findViewById(R.id.imag_blur_pixl);

		seek_setArr[0] = findViewById(R.id.seek_motion);
		seek_setArr[1] = findViewById(R.id.seek_gausian);
		seek_setArr[2] = findViewById(R.id.seek_line);
		seek_setArr[3] = findViewById(R.id.seek_box);
		seek_setArr[4] = findViewById(R.id.seek_pixcel);

		findViewById(R.id.layCircle).setOnClickListener(this);
		findViewById(R.id.layRect).setOnClickListener(this);
		findViewById(R.id.layErase).setOnClickListener(this);
		findViewById(R.id.layBlurErase).setOnClickListener(this);
		findViewById(R.id.layBlurType).setOnClickListener(this);
		findViewById(R.id.layCute).setOnClickListener(this);

		layArr[0] = findViewById(R.id.layCircle);
		layArr[1] = findViewById(R.id.layRect);
		layArr[2] = findViewById(R.id.layErase);
		layArr[3] = findViewById(R.id.layBlurErase);
		layArr[4] = findViewById(R.id.layBlurType);
		layArr[5] = findViewById(R.id.layCute);

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);

		undo = (Button) findViewById(R.id.undo);
		redo = (Button) findViewById(R.id.redo);

		undo1 = (Button) findViewById(R.id.undo1);
		redo1 = (Button) findViewById(R.id.redo1);

		undo2 = (Button) findViewById(R.id.undo2);
		redo2 = (Button) findViewById(R.id.redo2);

		txt_undo = (TextView) findViewById(R.id.txt_undo);
		txt_redo = (TextView) findViewById(R.id.txt_redo);

		txt_undo1 = (TextView) findViewById(R.id.txt_undo1);
		txt_redo1 = (TextView) findViewById(R.id.txt_redo1);

		txt_undo2 = (TextView) findViewById(R.id.txt_undo2);
		txt_redo2 = (TextView) findViewById(R.id.txt_redo2);

		// Local references to the same slider views stored in seek_setArr, used to set ranges and
		// listeners.
		SeekBar seek_motion = (SeekBar) findViewById(R.id.seek_motion);
		SeekBar seek_gausian = (SeekBar) findViewById(R.id.seek_gausian);
		SeekBar seek_line = (SeekBar) findViewById(R.id.seek_line);
		SeekBar seek_box = (SeekBar) findViewById(R.id.seek_box);
		SeekBar seek_pixcel = (SeekBar) findViewById(R.id.seek_pixcel);

		// All five opacity sliders start at their maximum of 254, which setOpacity turns into
		// alpha 255.
		seek_motion.setMax(254);
		seek_motion.setProgress(254);

		seek_gausian.setMax(254);
		seek_gausian.setProgress(254);

		seek_line.setMax(254);
		seek_line.setProgress(254);

		seek_box.setMax(254);
		seek_box.setProgress(254);

		seek_pixcel.setMax(254);
		seek_pixcel.setProgress(254);

		seek_motion.setOnSeekBarChangeListener(this);
		seek_gausian.setOnSeekBarChangeListener(this);
		seek_line.setOnSeekBarChangeListener(this);
		seek_box.setOnSeekBarChangeListener(this);
		seek_pixcel.setOnSeekBarChangeListener(this);

		// editor and prefs point at the same preferences file, so values committed through editor
		// are visible to prefs.getString right away.
		editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

		prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

		// When no key holds "yes", gaussian ("glass") is selected and saved, so the first
		// LongOperation run renders the gaussian variant as the visible one.
		if (prefs.getString("line", "").equals("yes")) {
			setSelectedImg(R.id.imag_blur_line);
		} else if (prefs.getString("simple", "").equals("yes")) {
			setSelectedImg(R.id.imag_blur_simple);
		} else if (prefs.getString("glass", "").equals("yes")) {
			setSelectedImg(R.id.imag_blur_glassrine);
		} else if (prefs.getString("box", "").equals("yes")) {
			setSelectedImg(R.id.imag_blur_box);
		} else if (prefs.getString("pixl", "").equals("yes")) {
			setSelectedImg(R.id.imag_blur_pixl);
		} else {
			setSelectedImg(R.id.imag_blur_glassrine);
			editor.putString("glass", "yes");
			editor.commit();

		}

		// The task is only launched while taskIdle is true. execute() returns at once, so taskIdle
		// becomes false here before onPostExecute sets it back to true on the UI thread.
		if (taskIdle) {

			new LongOperation().execute("");
			taskIdle = false;
		}

	}

	/**
	 * Gives the button with the matching id the bg background and all others colorimg; an id not
	 * in layArr resets every button.
	 */
	public void setSelected(int id) {
		for (int i = 0; i < layArr.length; i++) {
			if (layArr[i].getId() == id) {

				layArr[i].setBackgroundResource(R.drawable.bg);

			} else {
				layArr[i].setBackgroundResource(R.drawable.colorimg);
			}
		}
	}

	/**
	 * An id not in up_setArr gives every style button the trans background and hides all five
	 * opacity sliders.
	 */
	public void setSelectedImg(int id) {
		for (int i = 0; i < up_setArr.length; i++) {
			// up_setArr and seek_setArr are paired by index, so the slider shown for a blur type
			// is the one stored at the same index. Both arrays are filled in init before the
			// first call. Reordering either array changes which slider each button shows.
			if (up_setArr[i].getId() == id) {
				up_setArr[i].setBackgroundResource(R.drawable.colorimg);
				seek_setArr[i].setVisibility(View.VISIBLE);
			} else {
				up_setArr[i].setBackgroundResource(R.drawable.trans);
				seek_setArr[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every tool button resets this to "no"; only the blur-type button sets it to "yes" while the
	 * cut tool is active.
	 */
	String strCutModeSet = "no";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;

		// The cut tool discards earlier cut edits, reloads the screen-fitted photo in mode 3 and
		// routes undo/redo counts to the undo2/redo2 controls.
		case R.id.layCute:
			myCutBlurView.clearAllChanges();
			myCutBlurView.setMODE(3);
			myCutBlurView.setImageBitmap(bitmap);
			myCutBlurView.invalidate();
			myCutBlurView
					.setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener() {

						@Override
						public void enableUndo(boolean b, int cuteUndoPaths) {
							if (b) {
								setBGDrawable(txt_undo2, cuteUndoPaths, undo2,
										R.drawable.undo, b);
							} else {
								setBGDrawable(txt_undo2, cuteUndoPaths, undo2,
										R.drawable.undo, b);
							}
						}

						@Override
						public void enableRedo(boolean b, int cuteUndoPaths) {
							if (b) {
								setBGDrawable(txt_redo2, cuteUndoPaths, redo2,
										R.drawable.redo, b);
							} else {
								setBGDrawable(txt_redo2, cuteUndoPaths, redo2,
										R.drawable.redo, b);
							}
						}
					});
			strSelect = "cutePasteErase";
			strCutModeSet = "no";

			overlay_image.setImageBitmap(blrmaskBitmp);
			overlay_image.setVisibility(View.VISIBLE);
			lay_erase.setVisibility(View.GONE);
			lay_erase1.setVisibility(View.GONE);
			lay_blrType.setVisibility(View.GONE);
			lay_cut.setVisibility(View.VISIBLE);
			setSelected(R.id.layCute);

			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.VISIBLE);
			myCutBlurView.enableTouchClear(true);

			Log.e("s5", "" + prefs.getString("cut", ""));

			// The tutorial appears while the "cut" key is empty; ticking its checkbox in
			// tutorialDialog stores "yes" so it stops appearing.
			if (prefs.getString("cut", "").equals("")) {
				tutorialDialog("cut");
			}

			break;

		// Toggles whether the cut applies inside or outside the drawn path; any exception is
		// printed and the click is otherwise ignored.
		case R.id.lay_cutInside:
			try {

				overlay_image.setVisibility(View.VISIBLE);

				myCutBlurView.enableInsideCut(true);

			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.lay_cutOutside:
			try {

				overlay_image.setVisibility(View.VISIBLE);

				myCutBlurView.enableInsideCut(false);

			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// The eraser draws on blrmaskBitmp itself, so overlay_image is hidden while this tool is
		// active; undo/redo counts go to the undo/redo controls.
		case R.id.layErase:

			myEraserView.clearAllChanges();
			myEraserView.invalidate();
			myEraserView
					.setUndoRedoListener(new DrawerEraserView.UndoRedoListener() {

						@Override
						public void enableUndo(boolean b, int eraseUndoPaths) {
							if (b) {
								setBGDrawable(txt_undo, eraseUndoPaths, undo,
										R.drawable.undo, b);
							} else {
								setBGDrawable(txt_undo, eraseUndoPaths, undo,
										R.drawable.undo, b);
							}
						}

						@Override
						public void enableRedo(boolean b, int eraseUndoPaths) {
							if (b) {
								setBGDrawable(txt_redo, eraseUndoPaths, redo,
										R.drawable.redo, b);
							} else {
								setBGDrawable(txt_redo, eraseUndoPaths, redo,
										R.drawable.redo, b);
							}
						}
					});
			myEraserView.setImageBitmap(blrmaskBitmp);
			strSelect = "Erase";
			strCutModeSet = "no";
			overlay_image.setVisibility(View.GONE);
			lay_erase.setVisibility(View.VISIBLE);
			lay_erase1.setVisibility(View.GONE);
			lay_blrType.setVisibility(View.GONE);
			lay_cut.setVisibility(View.GONE);
			setSelected(R.id.layErase);

			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.GONE);

			myEraserView.setVisibility(View.VISIBLE);

			Log.e("s3", "" + prefs.getString("pfocus", ""));

			if (prefs.getString("pfocus", "").equals("")) {
				tutorialDialog("pfocus");
			}

			break;

		// The blur eraser takes the sharp screen-fitted photo and sits above the visible blurred
		// overlay; undo/redo counts go to the undo1/redo1 controls.
		case R.id.layBlurErase:

			myBlurEraserView.clearAllChanges();
			myBlurEraserView.setImageBitmap(bitmap);
			myBlurEraserView.invalidate();
			myBlurEraserView
					.setUndoRedoListener(new DrawerBlurEraserView.UndoRedoListener() {

						@Override
						public void enableUndo(boolean b, int eraseUndoPaths) {
							if (b) {
								setBGDrawable(txt_undo1, eraseUndoPaths, undo1,
										R.drawable.undo, b);
							} else {
								setBGDrawable(txt_undo1, eraseUndoPaths, undo1,
										R.drawable.undo, b);
							}
						}

						@Override
						public void enableRedo(boolean b, int eraseUndoPaths) {
							if (b) {
								setBGDrawable(txt_redo1, eraseUndoPaths, redo1,
										R.drawable.redo, b);
							} else {
								setBGDrawable(txt_redo1, eraseUndoPaths, redo1,
										R.drawable.redo, b);
							}
						}
					});
			strSelect = "BlurErase";
			strCutModeSet = "no";

			overlay_image.setImageBitmap(blrmaskBitmp);
			overlay_image.setVisibility(View.VISIBLE);
			lay_erase.setVisibility(View.GONE);
			lay_erase1.setVisibility(View.VISIBLE);
			lay_blrType.setVisibility(View.GONE);
			lay_cut.setVisibility(View.GONE);
			setSelected(R.id.layBlurErase);

			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.GONE);

			myBlurEraserView.setVisibility(View.VISIBLE);

			Log.e("s4", "" + prefs.getString("pblur", ""));

			if (prefs.getString("pblur", "").equals("")) {
				tutorialDialog("pblur");
			}

			break;

		// Opens the style panel while keeping the view of the current tool, chosen by strSelect,
		// visible underneath.
		case R.id.layBlurType:

			lay_cut.setVisibility(View.GONE);

			if (strSelect.equals("Erase")) {

				overlay_image.setVisibility(View.GONE);
				lay_erase.setVisibility(View.GONE);
				lay_erase1.setVisibility(View.GONE);

				myEraserView.setImageBitmap(blrmaskBitmp);
				myEraserView.setVisibility(View.VISIBLE);

				myDrawView.setVisibility(View.GONE);
				myRectView.setVisibility(View.GONE);
				myBlurEraserView.setVisibility(View.GONE);
				myCutBlurView.setVisibility(View.GONE);

			} else if (strSelect.equals("BlurErase")) {

				overlay_image.setVisibility(View.VISIBLE);
				lay_erase.setVisibility(View.GONE);
				lay_erase1.setVisibility(View.GONE);

				myEraserView.setVisibility(View.GONE);
				myDrawView.setVisibility(View.GONE);
				myRectView.setVisibility(View.GONE);
				myBlurEraserView.setVisibility(View.VISIBLE);
				myCutBlurView.setVisibility(View.GONE);

			} else if (strSelect.equals("circle")) {
				// va is cancelled on both shape views when present, and the three circle paints
				// are then set back to full alpha 255.
				if (myRectView.va != null) {
					myRectView.va.cancel();
				}

				if (myDrawView.va != null) {
					myDrawView.va.cancel();
				}

				myDrawView.setVisibility(View.VISIBLE);
				myDrawView.paint.setAlpha(255);
				myDrawView.solidpaint.setAlpha(255);
				myDrawView.innerPaint.setAlpha(255);
				myDrawView.invalidate();

				overlay_image.setVisibility(View.VISIBLE);
				lay_erase.setVisibility(View.GONE);
				lay_erase1.setVisibility(View.GONE);

				myDrawView.setVisibility(View.VISIBLE);

				myEraserView.setVisibility(View.GONE);
				myBlurEraserView.setVisibility(View.GONE);
				myCutBlurView.setVisibility(View.GONE);
				myRectView.setVisibility(View.GONE);

			} else if (strSelect.equals("Ract")) {

				if (myRectView.va != null) {
					myRectView.va.cancel();
				}

				if (myDrawView.va != null) {
					myDrawView.va.cancel();
				}

				myRectView.paint.setAlpha(255);
				myRectView.solidpaint.setAlpha(255);
				myRectView.innerPaint.setAlpha(255);
				myRectView.invalidate();

				overlay_image.setVisibility(View.VISIBLE);
				lay_erase.setVisibility(View.GONE);
				lay_erase1.setVisibility(View.GONE);

				myRectView.setVisibility(View.VISIBLE);

				myDrawView.setVisibility(View.GONE);
				myEraserView.setVisibility(View.GONE);
				myBlurEraserView.setVisibility(View.GONE);
				myCutBlurView.setVisibility(View.GONE);

			} else if (strSelect.equals("cutePasteErase")) {
				// strCutModeSet "yes" records that mode 0 is already set, so saveImage does not set
				// it again.
				strCutModeSet = "yes";
				myCutBlurView.setMODE(0);
				myCutBlurView.invalidate();

				overlay_image.setVisibility(View.VISIBLE);
				lay_erase.setVisibility(View.GONE);
				lay_erase1.setVisibility(View.GONE);

				myEraserView.setVisibility(View.GONE);
				myDrawView.setVisibility(View.GONE);
				myRectView.setVisibility(View.GONE);
				myBlurEraserView.setVisibility(View.GONE);
				myCutBlurView.setVisibility(View.VISIBLE);

			}

			lay_blrType.setVisibility(View.VISIBLE);
			setSelected(R.id.layBlurType);

			Log.e("s6", "" + prefs.getString("blurtype", ""));

			if (prefs.getString("blurtype", "").equals("")) {
				tutorialDialog("blurtype");
			}

			break;

		// Shows the circle view with its paints at full alpha after cancelling va on both shape
		// views; every panel is closed.
		case R.id.layCircle:

			strSelect = "circle";
			strCutModeSet = "no";

			lay_erase.setVisibility(View.GONE);
			lay_erase1.setVisibility(View.GONE);
			lay_blrType.setVisibility(View.GONE);
			lay_cut.setVisibility(View.GONE);

			overlay_image.setVisibility(View.VISIBLE);
			setSelected(R.id.layCircle);

			myRectView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.GONE);

			if (myRectView.va != null) {
				myRectView.va.cancel();
			}

			if (myDrawView.va != null) {
				myDrawView.va.cancel();
			}

			myDrawView.setVisibility(View.VISIBLE);
			myDrawView.paint.setAlpha(255);
			myDrawView.solidpaint.setAlpha(255);
			myDrawView.innerPaint.setAlpha(255);
			myDrawView.invalidate();

			Log.e("s1", "" + prefs.getString("circle", ""));

			break;

		// Same as the circle tool but shows the rectangle view with full-alpha paints and sets
		// strSelect to "Ract".
		case R.id.layRect:
			strSelect = "Ract";
			strCutModeSet = "no";

			lay_erase.setVisibility(View.GONE);
			lay_erase1.setVisibility(View.GONE);
			lay_blrType.setVisibility(View.GONE);
			lay_cut.setVisibility(View.GONE);
			setSelected(R.id.layRect);

			if (myRectView.va != null) {
				myRectView.va.cancel();
			}

			if (myDrawView.va != null) {
				myDrawView.va.cancel();
			}

			overlay_image.setVisibility(View.VISIBLE);

			myDrawView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.GONE);

			myRectView.setVisibility(View.VISIBLE);
			myRectView.paint.setAlpha(255);
			myRectView.solidpaint.setAlpha(255);
			myRectView.innerPaint.setAlpha(255);
			myRectView.invalidate();

			Log.e("s2", "" + prefs.getString("ract", ""));

			break;

		// With the cut tool active and getPathIs returning true, saving is refused: the
		// inside/outside labels shake and the saveCheck dialog opens instead.
		case R.id.img_Right:

			if (myCutBlurView.getPathIs() && strSelect.equals("cutePasteErase")) {
				txtInside.startAnimation(shake);
				txtOutside.startAnimation(shake);

				tutorialDialog("saveCheck");

			} else {
				saveImage();
			}

			break;

		// The change itself runs on the UI thread through runOnUiThread, while the worker thread
		// keeps the modal dialog up for at least 500 ms before dismissing it.
		case R.id.undo:

			final ProgressDialog pd = ProgressDialog.show(EffectsActivity.this,
					"", getString(R.string.undoing) + "...", true);
			pd.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						EffectsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myEraserView.undoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd.dismiss();
				}
			}).start();

			break;

		// Same pattern as undo, applying redoChange to the eraser view.
		case R.id.redo:

			final ProgressDialog pd1 = ProgressDialog.show(EffectsActivity.this,
					"", getString(R.string.redoing) + "...", true);
			pd1.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						EffectsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myEraserView.redoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd1.dismiss();
				}
			}).start();

			break;

		// Same pattern as undo, applied to the blur-eraser view.
		case R.id.undo1:

			final ProgressDialog pd2 = ProgressDialog.show(EffectsActivity.this,
					"", getString(R.string.undoing) + "...", true);
			pd2.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						EffectsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myBlurEraserView.undoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd2.dismiss();
				}
			}).start();

			break;

		// Same pattern as redo, applied to the blur-eraser view.
		case R.id.redo1:

			final ProgressDialog pd3 = ProgressDialog.show(EffectsActivity.this,
					"", getString(R.string.redoing) + "...", true);
			pd3.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						EffectsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myBlurEraserView.redoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd3.dismiss();
				}
			}).start();

			break;

		// Same pattern as undo, applied to the cut view.
		case R.id.undo2:

			final ProgressDialog pd4 = ProgressDialog.show(EffectsActivity.this,
					"", getString(R.string.undoing) + "...", true);
			pd4.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						EffectsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myCutBlurView.undoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd4.dismiss();
				}
			}).start();

			break;

		// Same pattern as redo, applied to the cut view.
		case R.id.redo2:

			final ProgressDialog pd5 = ProgressDialog.show(EffectsActivity.this,
					"", getString(R.string.redoing) + "...", true);
			pd5.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						EffectsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myCutBlurView.redoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd5.dismiss();
				}
			}).start();

			break;

		case R.id.imag_blur_line:
			setSelectedImg(R.id.imag_blur_line);
			// All five keys are written on every selection, so exactly one holds "yes". Both
			// doInBackground and init rely on this.
			editor.putString("simple", "no");
			editor.putString("line", "yes");
			editor.putString("glass", "no");
			editor.putString("box", "no");
			editor.putString("pixl", "no");
			editor.commit();
			// simpleBitmap to pixelBitmap are filled by the first LongOperation run. Its progress
			// dialog is not cancelable, so these buttons are reached only after that run.
			applyBlurVariant(lineBitmap);
			break;

		// Same pattern as the line button: highlight, save a single "yes" and switch to the
		// precomputed variant.
		case R.id.imag_blur_simple:

			setSelectedImg(R.id.imag_blur_simple);
			editor.putString("simple", "yes");
			editor.putString("line", "no");
			editor.putString("glass", "no");
			editor.putString("box", "no");
			editor.putString("pixl", "no");
			editor.commit();
			applyBlurVariant(simpleBitmap);
			break;

		case R.id.imag_blur_glassrine:
			setSelectedImg(R.id.imag_blur_glassrine);
			editor.putString("simple", "no");
			editor.putString("line", "no");
			editor.putString("glass", "yes");
			editor.putString("box", "no");
			editor.putString("pixl", "no");
			editor.commit();
			applyBlurVariant(glassBitmap);
			break;

		case R.id.imag_blur_box:
			setSelectedImg(R.id.imag_blur_box);
			editor.putString("simple", "no");
			editor.putString("line", "no");
			editor.putString("glass", "no");
			editor.putString("box", "yes");
			editor.putString("pixl", "no");
			editor.commit();
			applyBlurVariant(boxBitmap);
			break;

		case R.id.imag_blur_pixl:
			setSelectedImg(R.id.imag_blur_pixl);
			editor.putString("simple", "no");
			editor.putString("line", "no");
			editor.putString("glass", "no");
			editor.putString("box", "no");
			editor.putString("pixl", "yes");
			editor.commit();
			applyBlurVariant(pixelBitmap);
			break;

		}
	}

	/**
	 * Alpha is min + progress, so the 0 to 254 range maps to 1 to 255; progress 127 gives 128. The
	 * eraser tool sets the alpha on the eraser view and keeps overlay_image hidden; the other
	 * tools set it on overlay_image.
	 */
	private void setOpacity(int progress) {
		if (strSelect.equals("Erase")) {
			overlay_image.setVisibility(View.GONE);
			myEraserView.setAlpha(min + progress);
		} else if (strSelect.equals("BlurErase")) {
			overlay_image.setVisibility(View.VISIBLE);
			overlay_image.setAlpha(min + progress);
		} else if (strSelect.equals("circle")) {
			overlay_image.setVisibility(View.VISIBLE);
			overlay_image.setAlpha(min + progress);
		} else if (strSelect.equals("Ract")) {
			overlay_image.setVisibility(View.VISIBLE);
			overlay_image.setAlpha(min + progress);
		} else if (strSelect.equals("cutePasteErase")) {
			overlay_image.setVisibility(View.VISIBLE);
			overlay_image.setAlpha(min + progress);
		}
	}

	/**
	 * Returns a mutable copy of sourceBitmap drawn through a LightingColorFilter that multiplies
	 * each channel by color, with add value 1.
	 */
	public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, paint);
		return resultBitmap;
	}

	/**
	 * Captures the composed container as a bitmap and writes it on a worker thread, then moves to
	 * HomeActivity once the dialog closes.
	 */
	private void saveImage() {

		// The cut view has to be switched to mode 0 before the capture below. strCutModeSet is
		// "yes" when the blur-type button has already done this, so the switch is not repeated.
		if (strSelect.equals("cutePasteErase") && strCutModeSet.equals("no")) {
			myCutBlurView.setMODE(0);
			myCutBlurView.invalidate();
		}

		// The circle and rectangle views are hidden before the capture so they are left out of the
		// saved image.
		myDrawView.setVisibility(View.GONE);
		myRectView.setVisibility(View.GONE);

		// mBitmap is created from the drawing cache while the cache is enabled, before it is
		// turned off again.
		completePicture.setDrawingCacheEnabled(true);
		mBitmap = Bitmap.createBitmap(completePicture.getDrawingCache());

		completePicture.setDrawingCacheEnabled(false);

		// After the capture, visibility is restored for the active tool, and only that tool's
		// drawing view is shown again.
		if (strSelect.equals("circle")) {
			myDrawView.setVisibility(View.VISIBLE);
			myRectView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.GONE);
		} else if (strSelect.equals("Ract")) {
			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.VISIBLE);
			myEraserView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.GONE);
		} else if (strSelect.equals("Erase")) {
			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.VISIBLE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.GONE);
		} else if (strSelect.equals("BlurErase")) {
			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.VISIBLE);
			myCutBlurView.setVisibility(View.GONE);
		} else if (strSelect.equals("cutePasteErase")) {
			overlay_image.setVisibility(View.VISIBLE);
			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.GONE);
			myEraserView.setVisibility(View.GONE);
			myBlurEraserView.setVisibility(View.GONE);
			myCutBlurView.setVisibility(View.VISIBLE);
		} else {
			myDrawView.setVisibility(View.GONE);
			myRectView.setVisibility(View.GONE);
		}

		final ProgressDialog pb = ProgressDialog.show(this, "",
				EffectsActivity.this.getString(R.string.plzwait), true);
		pb.setCancelable(false);
		// Writing happens off the UI thread; the 1000 ms sleep keeps the dialog up for at least a
		// second before dismissal fires the listener below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					writeImage(mBitmap);

					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pb.dismiss();
			}
		}).start();

		// Navigation happens only when the dialog is dismissed. The background thread sets file
		// inside writeImage before dismissing it, or null when writing failed, which keeps this
		// screen open.
		pb.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				if (file == null) {
					Toast.makeText(getApplicationContext(), R.string.saveFailed,
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				intent.putExtra("image", file.getAbsolutePath());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Writes bitmap as PNG into the fixed folder under external storage, creating the folder when
	 * needed. The file is named by the current time in milliseconds, so saves in different
	 * milliseconds get different names. file is left pointing at the output, or null on failure.
	 */
	private void writeImage(Bitmap bitmap) {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/2131558436");
		dir.mkdirs();
		String fileName = System.currentTimeMillis() + ".png";
		file = new File(sdCard.getAbsolutePath() + "/2131558436/"
				+ fileName);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);

			// PNG is lossless, so the quality argument 100 has no effect. A failed write leaves
			// file null, so saveImage stays on this screen.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				file = null;
			}
			fos.flush();

		} catch (Exception error) {
			error.printStackTrace();
			file = null;
		} finally {
			// The stream is closed in every case; a close failure is printed but does not change
			// file.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Progress 0 from the brush and mask sliders is ignored, so dragging to 0 keeps the previous
	 * size; all five style sliders go through setOpacity.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.clear_seek:

			if (progress != 0) {
				myEraserView.brushSize = progress;
				myEraserView.invalidate();
			}
			break;
		case R.id.clear_seek1:

			if (progress != 0) {
				myBlurEraserView.brushSize = progress;
				myBlurEraserView.invalidate();
			}
			break;
		case R.id.mask_seek:

			if (progress != 0) {
				myEraserView.maskSize = progress;
				myEraserView.invalidate();
			}
			break;
		case R.id.seek_motion:
			setOpacity(progress);
			break;
		case R.id.seek_gausian:
			setOpacity(progress);
			break;
		case R.id.seek_line:
			setOpacity(progress);
			break;
		case R.id.seek_box:
			setOpacity(progress);
			break;
		case R.id.seek_pixcel:
			setOpacity(progress);
			break;
		default:
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.clear_seek:
			break;
		case R.id.mask_seek:
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the UI thread through runOnUiThread. The button gets the bg background, isVisible
	 * sets its enabled state and value is shown as the path count, e.g. 3 becomes "3".
	 */
	public void setBGDrawable(final TextView text, final int value,
			final Button btn, final int bg, final boolean isVisible) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btn.setBackgroundResource(bg);
				btn.setEnabled(isVisible);
				text.setText("" + value);
			}
		});
	}

	/**
	 * Leaves the editor without saving anything.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Shows a non-cancelable dialog whose message and single visible checkbox depend on type;
	 * pressing OK stores "yes" under the key of each ticked checkbox. For "saveCheck" no checkbox
	 * is shown and OK cancels the shake animation.
	 */
	@SuppressWarnings("deprecation")
	public void tutorialDialog(final String type) {
		final Dialog dialog = new Dialog(EffectsActivity.this,
				android.R.style.Theme_DeviceDefault_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.tutorial_dialog);
		dialog.setCancelable(false);

		TextView txt_free = (TextView) dialog.findViewById(R.id.txt_free);
		txt_free.setTypeface(Typeface.DEFAULT);

		final CheckBox ckBox_free = (CheckBox) dialog
				.findViewById(R.id.ckBox_free);
		final CheckBox ckBox_circlr = (CheckBox) dialog
				.findViewById(R.id.ckBox_circlr);
		final CheckBox ckBox_linear = (CheckBox) dialog
				.findViewById(R.id.ckBox_linear);
		final CheckBox ckBox_pfocus = (CheckBox) dialog
				.findViewById(R.id.ckBox_pfocus);
		final CheckBox ckBox_pblur = (CheckBox) dialog
				.findViewById(R.id.ckBox_pblur);
		final CheckBox ckBox_blurtype = (CheckBox) dialog
				.findViewById(R.id.ckBox_blurtype);

		Button ok = (Button) dialog.findViewById(R.id.ok);

		ckBox_free.setTypeface(Typeface.DEFAULT);
		ckBox_circlr.setTypeface(Typeface.DEFAULT);
		ckBox_linear.setTypeface(Typeface.DEFAULT);
		ckBox_pfocus.setTypeface(Typeface.DEFAULT);
		ckBox_pblur.setTypeface(Typeface.DEFAULT);
		ckBox_blurtype.setTypeface(Typeface.DEFAULT);
		ok.setTypeface(Typeface.DEFAULT);

		Log.e("str", "" + type);

		if (type.equals("circle")) {
			txt_free.setText(getResources().getString(R.string.txt_txtDialog2));
			ckBox_free.setVisibility(View.GONE);
			ckBox_circlr.setVisibility(View.VISIBLE);
			ckBox_linear.setVisibility(View.GONE);
			ckBox_pfocus.setVisibility(View.GONE);
			ckBox_pblur.setVisibility(View.GONE);
			ckBox_blurtype.setVisibility(View.GONE);
		} else if (type.equals("ract")) {
			txt_free.setText(getResources().getString(R.string.txt_txtDialog2));
			ckBox_free.setVisibility(View.GONE);
			ckBox_circlr.setVisibility(View.GONE);
			ckBox_linear.setVisibility(View.VISIBLE);
			ckBox_pfocus.setVisibility(View.GONE);
			ckBox_pblur.setVisibility(View.GONE);
			ckBox_blurtype.setVisibility(View.GONE);
		} else if (type.equals("pfocus")) {
			txt_free.setText(getResources().getString(R.string.txt_txtDialog4));
			ckBox_free.setVisibility(View.GONE);
			ckBox_circlr.setVisibility(View.GONE);
			ckBox_linear.setVisibility(View.GONE);
			ckBox_pfocus.setVisibility(View.VISIBLE);
			ckBox_pblur.setVisibility(View.GONE);
			ckBox_blurtype.setVisibility(View.GONE);
		} else if (type.equals("pblur")) {
			txt_free.setText(getResources().getString(R.string.txt_txtDialog5));
			ckBox_free.setVisibility(View.GONE);
			ckBox_circlr.setVisibility(View.GONE);
			ckBox_linear.setVisibility(View.GONE);
			ckBox_pfocus.setVisibility(View.GONE);
			ckBox_pblur.setVisibility(View.VISIBLE);
			ckBox_blurtype.setVisibility(View.GONE);
		} else if (type.equals("cut")) {
			txt_free.setText(getResources().getString(R.string.txt_txtDialog1));
			ckBox_free.setVisibility(View.VISIBLE);
			ckBox_circlr.setVisibility(View.GONE);
			ckBox_linear.setVisibility(View.GONE);
			ckBox_pfocus.setVisibility(View.GONE);
			ckBox_pblur.setVisibility(View.GONE);
			ckBox_blurtype.setVisibility(View.GONE);
		} else if (type.equals("blurtype")) {
			txt_free.setText(getResources().getString(R.string.txt_txtDialog6));
			ckBox_free.setVisibility(View.GONE);
			ckBox_circlr.setVisibility(View.GONE);
			ckBox_linear.setVisibility(View.GONE);
			ckBox_pfocus.setVisibility(View.GONE);
			ckBox_pblur.setVisibility(View.GONE);
			ckBox_blurtype.setVisibility(View.VISIBLE);
		} else if (type.equals("saveCheck")) {
			txt_free.setText(getResources().getString(R.string.txt_txtDialog7));
			ckBox_free.setVisibility(View.GONE);
			ckBox_circlr.setVisibility(View.GONE);
			ckBox_linear.setVisibility(View.GONE);
			ckBox_pfocus.setVisibility(View.GONE);
			ckBox_pblur.setVisibility(View.GONE);
			ckBox_blurtype.setVisibility(View.GONE);
		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("saveCheck")) {
					shake.cancel();
				} else {

					// Checkbox to key mapping: ckBox_free writes "cut", ckBox_circlr "circle",
					// ckBox_linear "ract", and the others write their own names.
					if (ckBox_free.isChecked()) {
						editor.putString("cut", "yes");
						editor.commit();
					}
					if (ckBox_circlr.isChecked()) {
						editor.putString("circle", "yes");
						editor.commit();
					}
					if (ckBox_linear.isChecked()) {
						editor.putString("ract", "yes");
						editor.commit();
					}
					if (ckBox_pfocus.isChecked()) {
						editor.putString("pfocus", "yes");
						editor.commit();
					}
					if (ckBox_pblur.isChecked()) {
						editor.putString("pblur", "yes");
						editor.commit();
					}
					if (ckBox_blurtype.isChecked()) {
						editor.putString("blurtype", "yes");
						editor.commit();
					}
				}

				dialog.dismiss();
			}
		});
		// The window animation is assigned before show so it applies when the dialog opens.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
	}

}
