package com.melritor.ms1free;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps a copy of the last bitmap handed to the GL: what the player would see. */
@Implements(GLUtils.class)
public class ShadowGLUtils {
	public static Bitmap last;

	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		if (bitmap.getWidth() == 800 && bitmap.getHeight() == 480)
			last = bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}
}
