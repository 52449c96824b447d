package com.melritor.stub;

import android.app.AlertDialog;
import android.content.Context;
import java.util.TreeSet;

/**
 * Stand-in for Google sign-in and achievements (not rebuilt here). Signing in always succeeds as
 * the local player whose id the setting mysecret.player gives; unlocked achievements are kept in
 * memory and listed in a plain dialog.
 */
public class SignInStub {
	private static String sPlayerId = null;
	private static final TreeSet<Integer> sUnlocked = new TreeSet<>();

	public static String signIn() {
		sPlayerId = System.getProperty("mysecret.player", "player1");
		return sPlayerId;
	}

	public static boolean isSignedIn() {
		return sPlayerId != null;
	}

	public static void unlock(int idx) {
		if (isSignedIn())
			sUnlocked.add(idx);
	}

	public static void showAchievements(Context context) {
		new AlertDialog.Builder(context).setTitle("Achievements")
				.setMessage(sUnlocked.isEmpty() ? "none" : "unlocked: " + sUnlocked)
				.setPositiveButton("OK", null).show();
	}
}
