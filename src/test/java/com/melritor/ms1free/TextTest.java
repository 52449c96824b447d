/*
 * Tests MySecretView's text and image drawing directly on its display bitmap, reading private
 * fields by reflection. inkRight finds where drawn ink ends, so widths, clipping, wrapping and
 * markup can be compared.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.melritor.mysecretplus.C;
import com.melritor.mysecretplus.MySecretView;
import com.melritor.wipi.Clet;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
	/**
	 * JUnit makes a new instance for each test, so every test draws on a fresh view from a new
	 * Player.
	 */
	private final MySecretView view = new Player().view;

	private Object field(String name) throws Exception {
		Field f = MySecretView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	private Bitmap display() throws Exception {
		return (Bitmap) field("m_bmpDisplay");
	}

	// the rightmost x in the box that is not black (the empty frame), or -1
	private int inkRight(int x0, int y0, int x1, int y1) throws Exception {
		// Scans columns from x1-1 down to x0 and returns the first column with any pixel whose
		// colour is not black; alpha is masked off. The bounds x1 and y1 are exclusive.
		Bitmap b = display();
		for (int x = x1 - 1; x >= x0; x--)
			for (int y = y0; y < y1; y++)
				if ((b.getPixel(x, y) & 0xFFFFFF) != 0)
					return x;
		return -1;
	}

	@Test
	public void drawStringAddsTheKakaoNumberToItsMarker() throws Exception {
		Clet clet = (Clet) field("mClet");
		// Clet.DrawString takes bytes, so the marker is given in EUC-KR.
		byte[] marker = "카카오회원번호: ".getBytes("EUC-KR");
		C.KAKAOID = "";
		clet.DrawString(marker, 10, 10, 24, 0, 0xFFFFFF, 255, 1);
		int plain = inkRight(0, 0, 800, 50);
		// With ten digits set, the same marker draws more than 60 px further right than with an
		// empty KAKAOID.
		C.KAKAOID = "1234567890";
		clet.DrawString(marker, 10, 60, 24, 0, 0xFFFFFF, 255, 1);
		assertTrue(inkRight(0, 50, 800, 100) > plain + 60);
	}

	@Test
	public void drawStringAColourMarkupIsNotDrawn() throws Exception {
		// The "#FF0000#" prefix sets the colour and is not drawn. The width matches plain "MM"
		// within 3 px, and every inked pixel in the box has red at least equal to green, so the
		// green colour argument is not used.
		view.DrawStringA("#FF0000#MM", 10, 10, 30, 0, 0x00FF00, 255);
		int right = inkRight(0, 0, 800, 50);
		view.DrawString("MM", 10, 60, 30, 0, 0x00FF00, 255);
		assertTrue(Math.abs(right - inkRight(0, 50, 800, 100)) <= 3);
		for (int y = 5; y < 45; y++)
			for (int x = 10; x <= right; x++) {
				int p = display().getPixel(x, y);
				assertTrue((p & 0xFFFFFF) == 0 || Color.red(p) >= Color.green(p)); // red, not the first colour
			}
	}

	@Test
	public void drawLongStringWrapsWithin640AndShowsTheRewindLine() throws Exception {
		String text = "The rewind shows the story again one line at a time: left and right move through the lines, and past either end the core turns.";
		// At size 26 the text wraps so that the first line measures at most 640 px, and the pieces
		// joined together give back the whole text; m_substr3 is joined only when there are more
		// than two lines.
		view.DrawLongString(text, 80, 200, 26, 0, 0, 255);
		int lines = (Integer) field("LineNumber_Ret");
		assertTrue(lines >= 2);
		android.graphics.Paint paint = new android.graphics.Paint();
		paint.setTextSize(26);
		assertTrue(paint.measureText((String) field("m_substr1")) <= 640);
		assertEquals(text, field("m_substr1") + "" + field("m_substr2") + (lines > 2 ? field("m_substr3") : ""));
		assertEquals(lines, field("m_RewindCount")); // the last line
		Field right = MySecretView.class.getDeclaredField("m_RewindRight");
		right.setAccessible(true);
		right.set(view, true);
		view.initBuymode();
		view.DrawLongString(text, 80, 200, 26, 0, 0, 255);
		assertEquals(1, field("m_RewindCount"));
		view.initBuymode();
		// Even when the text fits on one line, the markup is stripped from m_substr1.
		view.DrawLongString("#FF0000#short", 80, 200, 26, 0, 0, 255); // one line: its markup goes too
		assertEquals("short", field("m_substr1"));
	}

	@Test
	public void clipStartAndEnd() throws Exception {
		String s = "A TEXT MUCH WIDER THAN ITS CLIP";
		// Inside the clip, ink stops before x 120. After DrawStringClipEnd, the same string drawn
		// again reaches past x 200.
		view.DrawStringClipStart(10, 0, 120, 50);
		view.DrawString(s, 10, 5, 24, 0, 0xFFFFFF, 255);
		view.DrawStringClipEnd();
		assertTrue(inkRight(0, 0, 800, 50) < 120);
		view.DrawString(s, 10, 55, 24, 0, 0xFFFFFF, 255);
		assertTrue(inkRight(0, 50, 800, 100) > 200);
	}

	@Test
	public void drawAlphaFlipsAndGreys() throws Exception {
		// The flags 0 to 3 draw ok.png plain, mirrored left to right, upside down, and both. For
		// example, plain (x, y) matches (105 - x, 100 + y) for flag 1 and (x, 240 - y) for flag 2.
		view.DrawAlpha("ok.png", 0, 0, 0, 255);
		view.DrawAlpha("ok.png", 0, 100, 1, 255);
		view.DrawAlpha("ok.png", 0, 200, 2, 255);
		view.DrawAlpha("ok.png", 0, 300, 3, 255);
		Bitmap b = display();
		for (int x = 0; x < 106; x += 5)
			for (int y = 0; y < 41; y += 3) {
				int p = b.getPixel(x, y);
				assertEquals(p, b.getPixel(105 - x, 100 + y));
				assertEquals(p, b.getPixel(x, 240 - y));
				assertEquals(p, b.getPixel(105 - x, 340 - y));
			}
		// Drawn with an alpha of 300, the image comes out grey: red and blue are within 12 of each
		// other and red is above 60.
		view.DrawAlpha("ItemShop/ItemShop_Pakage.png", 300, 0, 0, 300);
		int p = b.getPixel(305, 5);
		assertTrue(Math.abs(Color.red(p) - Color.blue(p)) < 12 && Color.red(p) > 60); // grey, not orange
	}
}
