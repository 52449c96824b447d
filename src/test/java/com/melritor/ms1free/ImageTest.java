/*
 * Checks the image calls of the Clet held by MySecretView: loading a resource table, loading
 * single images, decoding PNG bytes and releasing the image pool.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melritor.wipi.Clet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	/**
	 * Reads the RGB of one pixel from an RGBA buffer: pixel n starts at byte n * 4, and the first
	 * three bytes become 0xRRGGBB.
	 */
	private static int rgb(byte[] rgba, int pixel) {
		return ((rgba[pixel * 4] & 0xFF) << 16) | ((rgba[pixel * 4 + 1] & 0xFF) << 8) | (rgba[pixel * 4 + 2] & 0xFF);
	}

	@Test
	public void loadResGivesEveryImageOfTheTable() {
		Clet clet = new Player().clet();
		// LoadRes returns how many images the table held; each one is then named by the table name
		// plus a 1-based index.
		assertEquals(2, clet.LoadRes("imgtable.bin"));
		byte[] first = clet.GetImageBuffer("imgtable.bin1"), second = clet.GetImageBuffer("imgtable.bin2");
		assertEquals(32 * 32 * 4, first.length);
		assertEquals(0xE74C3C, rgb(first, 0));
		assertEquals(0x27AE60, rgb(second, 32 * 32 - 1));
	}

	@Test
	public void imageBuffersAndSizes() throws Exception {
		Clet clet = new Player().clet();
		assertEquals(0, clet.GetBmpWidth("x.png")); // not loaded yet
		clet.InitImage("x.png");
		assertEquals(81, clet.GetBmpWidth("x.png"));
		assertEquals(81, clet.GetBmpHeight("x.png"));
		byte[] rgba = clet.GetImageBuffer("x.png");
		// A second call returns the same cached array, not a new copy.
		assertSame(rgba, clet.GetImageBuffer("x.png"));
		assertEquals(81 * 81 * 4, rgba.length);
		assertEquals(0xCC3333, rgb(rgba, 0));
		assertEquals((byte) 0xFF, rgba[3]);

		byte[] png = RuntimeEnvironment.getApplication().getAssets().open("img/ok.png").readAllBytes();
		byte[] img = clet.GrpCreateImage(png);
		// The result has a header: the width is in bytes 0 and 1 and the height in bytes 4 and 5,
		// both low byte first, and the pixels start at byte 8. A 106x41 image is therefore 8 + 106
		// * 41 * 4 = 17392 bytes.
		assertEquals(106, (img[0] & 0xFF) | (img[1] & 0xFF) << 8);
		assertEquals(41, (img[4] & 0xFF) | (img[5] & 0xFF) << 8);
		assertEquals(8 + 106 * 41 * 4, img.length);
		assertEquals(0x3366CC, ((img[8] & 0xFF) << 16) | ((img[9] & 0xFF) << 8) | (img[10] & 0xFF));
		// Bytes that are not an image give null.
		assertNull(clet.GrpCreateImage(new byte[] { 1, 2, 3 }));

		assertEquals(235, clet.GetResourceSize("imgtable.bin"));
		assertEquals(235, clet.GetResource("imgtable.bin").length);
		clet.ReleaseImgPool();
		// After ReleaseImgPool the image counts as not loaded again, so its width reads 0.
		assertEquals(0, clet.GetBmpWidth("x.png"));
	}
}
