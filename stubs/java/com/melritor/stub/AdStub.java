package com.melritor.stub;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad networks (not rebuilt here): shows a placeholder dialog naming the ad; nothing
 * is paid out.
 */
public class AdStub {
	public static void show(Context context, String network) {
		new AlertDialog.Builder(context).setTitle("AD").setMessage(network + " ad").setPositiveButton("OK", null).show();
	}
}
