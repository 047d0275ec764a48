/*
 * Robolectric tests of the blur editor opened from Home with a picked photo. The main test checks
 * the five preview thumbnails, the simple blur's overlay, the eraser's undo, redo and soft edge,
 * how the cut tool holds back the tick, and saving under external storage. Two more tests show
 * that a save blocked by a file in the folder's place keeps the editor open, and that a file that
 * is not an image closes it with a toast. AsyncTasks run inline; work the screen puts on its own
 * threads is awaited by polling with waitFor, which idles the main looper between checks.
 */
package com.bribera.photoeditor.blureffects;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.HomeActivityTest;
import com.bribera.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {
	HomeActivity home;
	EffectsActivity editor;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Runs the main looper until done holds, for the work the screen hands to its own threads. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checking first costs no sleep when the result is already in; 100 tries of 50 ms give up
		// after about five seconds.
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 100 && !ok; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
			ok = done.getAsBoolean();
		}
		assertTrue(ok);
	}

	private void touch(View view, float... xy) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is DOWN, the last is UP and any between are MOVE; the six values at
			// the eraser give DOWN at (5, 20), MOVE to (55, 20) and UP at (55, 20).
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Down time and event time are both now, and meta state is 0.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
		}
	}

	private String text(int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	/** Answers the tutorial on screen, ticking its box or not; returns its text. */
	private String answerTutorial(int box, boolean tick) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((CheckBox) dialog.findViewById(box)).setChecked(tick);
		// The text is read before OK is clicked.
		String shown = ((TextView) dialog.findViewById(R.id.txt_free)).getText().toString();
		dialog.findViewById(R.id.ok).performClick();
		return shown;
	}

	@Test
	public void blurToolsWorkAndTheResultIsSaved() throws Exception {
		// Sharp black and white stripes, 4 px wide.
		Bitmap stripes = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				// (x / 4) % 2 makes columns 0 to 3 black, 4 to 7 white, and so on.
				stripes.setPixel(x, y, (x / 4) % 2 == 0 ? 0xff000000 : 0xffffffff);
			}
		}
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stripes.png");
		FileOutputStream out = new FileOutputStream(photo);
		stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		editor = Robolectric.buildActivity(EffectsActivity.class, HomeActivityTest.pick(home, R.id.btn_Blur, photo)).setup().get();
		shadowOf(getMainLooper()).idle();
		// After the idle each of the five blur previews must already hold an image.
		for (int id : new int[]{R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55}) {
			assertNotNull(((ImageView) editor.findViewById(id)).getDrawable());
		}

		editor.findViewById(R.id.imag_blur_simple).performClick();
		Bitmap overlay = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.overlay_image)).getDrawable()).getBitmap();
		// Red between 30 and 225 shows black and white stripes were mixed, not left at 0 or 255.
		int red = (overlay.getPixel(5, 5) >> 16) & 0xff;
		assertTrue("blurred stripes turn grey, got " + red, red > 30 && red < 225);
		// The focus circle keeps a sharp core: the blur is clear out to half its radius.
		DrawerCircleView circle = (DrawerCircleView) editor.findViewById(R.id.drawView);
		// The unsigned shift leaves the alpha byte; 0 at 0.45 of the radius right of the focus
		// means the overlay is clear there, so the sharp photo shows through.
		assertEquals(0, overlay.getPixel((int) (circle.focusX + circle.radius * 0.45f), (int) circle.focusY) >>> 24);

		// Erase: a stroke is one undo step; undo and redo walk it; its tutorial goes once ticked.
		editor.findViewById(R.id.layErase).performClick();
		// The box is ticked here so that this tutorial must not come back when Erase is chosen
		// again below.
		assertEquals(editor.getString(R.string.txt_txtDialog4), answerTutorial(R.id.ckBox_pfocus, true));
		shadowOf(getMainLooper()).idle();
		DrawerEraserView eraser = (DrawerEraserView) editor.findViewById(R.id.drawEraserView);
		touch(eraser, 5, 20, 55, 20, 55, 20);
		// The whole stroke, DOWN through UP, counts as one undo step.
		assertEquals("1", text(R.id.txt_undo));
		// The stroke clears its centre line as fully as the tap that starts it.
		float s = eraser.bitmapScale();
		// bitmapScale turns view coordinates into mask coordinates; the row offset is y times the
		// mask width, and tap is the mask value where the stroke began.
		int row = Math.round(20 * s) * eraser.base.getWidth(), tap = eraser.mask[row + Math.round(5 * s)];
		for (int x = Math.round(5 * s); x <= 55 * s; x++) {
			// Each mask value along the line may exceed the starting one by at most 5, so a tap of
			// 0 allows values up to 5.
			assertTrue("mask at " + x + " is " + eraser.mask[row + x], eraser.mask[row + x] <= tap + 5);
		}
		// The mask slider sets the brush's soft edge.
		((SeekBar) editor.findViewById(R.id.mask_seek)).setProgress(5);
		assertEquals(5, eraser.maskSize);
		assertTrue(editor.findViewById(R.id.undo).isEnabled());
		editor.findViewById(R.id.undo).performClick();
		// Undo finishes off the main thread, so the counters are polled rather than read at once.
		waitFor(() -> text(R.id.txt_undo).equals("0") && text(R.id.txt_redo).equals("1"));
		editor.findViewById(R.id.redo).performClick();
		waitFor(() -> text(R.id.txt_undo).equals("1") && text(R.id.txt_redo).equals("0"));
		Dialog last = ShadowDialog.getLatestDialog();
		editor.findViewById(R.id.layCircle).performClick();
		editor.findViewById(R.id.layErase).performClick();
		// Leaving Erase and coming back must show no new tutorial, or only one already closed.
		assertTrue(ShadowDialog.getLatestDialog() == last || !ShadowDialog.getLatestDialog().isShowing());

		// Cut: a drawn shape holds the tick back until Inside is chosen.
		editor.findViewById(R.id.layCute).performClick();
		// This box is left unticked, unlike the eraser's.
		assertEquals(editor.getString(R.string.txt_txtDialog1), answerTutorial(R.id.ckBox_free, false));
		shadowOf(getMainLooper()).idle();
		DrawerCutBlurView cut = (DrawerCutBlurView) editor.findViewById(R.id.myCutBlurView);
		// Four corners draw a closed square 100 px on a side.
		touch(cut, 50, 50, 150, 50, 150, 150, 50, 150);
		assertTrue(cut.getPathIs());
		editor.findViewById(R.id.img_Right).performClick();
		assertEquals(editor.getString(R.string.txt_txtDialog7), answerTutorial(R.id.ckBox_free, false));
		// The tick shows a tutorial instead of saving, and no activity starts.
		assertNull(shadowOf(editor).getNextStartedActivity());
		editor.findViewById(R.id.lay_cutInside).performClick();
		// Inside applies the shape, clears the path and adds one step to the cut tool's undo
		// count.
		assertFalse(cut.getPathIs());
		assertEquals("1", text(R.id.txt_undo2));
		// With the blur types shown the cut view draws no shape, so the tick saves at once.
		editor.findViewById(R.id.layBlurType).performClick();
		answerTutorial(R.id.ckBox_blurtype, false);
		touch(cut, 50, 50, 150, 50, 150, 150, 50, 150);
		assertFalse(cut.getPathIs());

		editor.findViewById(R.id.img_Right).performClick();
		// A one-element array lets the lambda store the intent it polls for.
		Intent[] back = new Intent[1];
		waitFor(() -> (back[0] = shadowOf(editor).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), back[0].getComponent().getClassName());
		File saved = new File(back[0].getStringExtra("image"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "2131558436"), saved.getParentFile());
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
	}

	@Test
	public void aSaveThatCannotBeWrittenStaysOnTheEditor() throws Exception {
		File photo = HomeActivityTest.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "red.png"), 60, 40, 0xffff0000);
		editor = Robolectric.buildActivity(EffectsActivity.class, HomeActivityTest.pick(home, R.id.btn_Blur, photo)).setup().get();
		shadowOf(getMainLooper()).idle();
		// A file stands where the save folder should be, so the PNG cannot be written.
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "2131558436")).close();
		editor.findViewById(R.id.img_Right).performClick();
		// The failure comes back from the save's own thread, so the toast is polled for.
		waitFor(() -> editor.getString(R.string.saveFailed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void aFileThatIsNotAnImageEndsInTheToast() throws Exception {
		// Robolectric's bitmap decoder makes up a bitmap for any file unless told not to.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
		FileOutputStream out = new FileOutputStream(text);
		out.write("not an image".getBytes());
		out.close();
		editor = Robolectric.buildActivity(EffectsActivity.class, HomeActivityTest.pick(home, R.id.btn_Blur, text)).setup().get();
		// The editor rejects the file during setup, showing the toast and finishing without any
		// click.
		assertEquals(editor.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}
}
