package com.melritor.ms1free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.melritor.mysecretplus.MySecretView;
import com.melritor.stub.NoGL10;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Android's part for the app under Robolectric: builds the activity, runs the GL thread's
 * calls on a GL10 that draws nothing, idles the main looper between frames and sends a player's
 * taps. The screen is the last 800x480 bitmap handed to the GL.
 */
public class Player {
	public final ActivityController<MySecretActivity> controller;
	public final MySecretActivity activity;
	public final MySecretView view;
	private final GL10 gl = NoGL10.create();
	public int frame;

	public Player() {
		controller = Robolectric.buildActivity(MySecretActivity.class).setup();
		activity = controller.get();
		view = (MySecretView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, 800, 480);
	}

	// logo, then the agreement accepted, then the game core's title
	public Player toGame() {
		frames(72);
		ok();
		frames(1);
		return this;
	}

	public void resize(int w, int h) {
		view.onSurfaceChanged(gl, w, h);
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			view.onDrawFrame(gl);
			idle();
			frame++;
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
		idle();
	}

	// a tap: down, then up one frame later
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	public void drag(int x0, int y0, int x1, int y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		frames(1);
	}

	// presses a button of the latest dialog
	public boolean dialog(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof AlertDialog) || !d.isShowing())
			return false;
		((AlertDialog) d).getButton(which).performClick();
		idle();
		return true;
	}

	public boolean ok() {
		return dialog(DialogInterface.BUTTON_POSITIVE);
	}

	public Bitmap screen() {
		return ShadowGLUtils.last;
	}

	// the colour at (x, y), to the precision of the RGB565 frame
	public int pixel(int x, int y) {
		return screen().getPixel(x, y) & 0xF8FCF8;
	}

	public static int rgb(int rgb) {
		return rgb & 0xF8FCF8;
	}

	public Object field(String name) {
		try {
			Field f = MySecretView.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(view);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String state() {
		return field("m_AppStatus") + " mode=" + field("m_nBUYMODE") + " toast=" + ShadowToast.getTextOfLatestToast();
	}

	public void save(File png) throws Exception {
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
