package com.melritor.ms1free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.melritor.mysecretplus.C;
import com.melritor.mysecretplus.MySecretView;
import com.melritor.stub.AuthServerStub;
import com.melritor.stub.BillingStub;
import com.melritor.stub.GameServerStub;
import com.melritor.stub.NoGL10;
import com.melritor.stub.SignInStub;
import com.melritor.wipi.Clet;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Android's part for the app under Robolectric: builds the activity, runs the GL thread's
 * calls on a GL10 that draws nothing, idles the main looper between frames and sends a player's
 * taps. The screen is the last 800x480 bitmap handed to the GL. The stand-in game server and SMS
 * auth server run on this machine for the whole run, and the settings point the app at them.
 */
public class Player {
	public static final GameServerStub server;
	public static AuthServerStub auth;

	static {
		try {
			server = new GameServerStub(RuntimeEnvironment.getApplication());
			auth = new AuthServerStub(0);
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("img/NewGame/buyplus.png")) {
				server.banner = in.readAllBytes();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("mysecret.server", server.base());
		System.setProperty("mysecret.auth", "127.0.0.1");
		System.setProperty("mysecret.authport", "" + auth.port());
	}

	// the title's buttons, in the core stand-in's order
	public static final List<String> TITLE = Arrays.asList("SHOP", "EQUIP", "GALLERY", "G-MENU", "I-MENU",
			"MELODY", "REWIND", "NEXT DAY", "SKIP", "INFO", "HOW TO", "COMPANY", "TEXT", "IMAGE", "SOUND",
			"MESSAGE", "SAVE", "LOAD", "CHECK GIFT", "GET GIFT", "EPISODE", "GOOGLE", "ACHIEVE", "FACEBOOK",
			"REVIEW", "NOTICE", "NEWS", "ADS", "PLUS", "EXIT");

	public final ActivityController<MySecretActivity> controller;
	public final MySecretActivity activity;
	public final MySecretView view;
	private final GL10 gl = NoGL10.create();
	public int frame;

	public Player() {
		// a new process: no player signed in, billing unpaid, nothing from the server yet
		C.USERID = "";
		C.KAKAOID = "";
		C.ZEN = "0";
		BillingStub.paid = false;
		server.reset();
		try {
			Field f = SignInStub.class.getDeclaredField("sPlayerId");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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

	// the terms were agreed to on an earlier run
	public static Player agreed() {
		RuntimeEnvironment.getApplication().getSharedPreferences("mysecret", 0).edit().putBoolean("agree", true).commit();
		return new Player();
	}

	public void title(String button) {
		int i = TITLE.indexOf(button);
		tap(8 + (i % 7) * 113 + 52, 96 + (i / 7) * 62 + 26);
	}

	// waits for the server's answer to the request in flight
	public void awaitNet() {
		try {
			for (int i = 0; i < 500 && (Boolean) field("m_bLoading"); i++) {
				Thread.sleep(10);
				idle();
			}
		} catch (InterruptedException e) {
		}
		frames(1);
	}

	public Clet clet() {
		return (Clet) field("mClet");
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

	// whether the screen shows about this colour at (x, y): the frame is RGB565
	public boolean is(int x, int y, int rgb) {
		int c = screen().getPixel(x, y);
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs(((c >> shift) & 0xFF) - ((rgb >> shift) & 0xFF)) > 12)
				return false;
		return true;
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
