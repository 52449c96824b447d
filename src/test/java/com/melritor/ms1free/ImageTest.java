package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;

import com.melritor.wipi.Clet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	private static int rgb(byte[] rgba, int pixel) {
		return ((rgba[pixel * 4] & 0xFF) << 16) | ((rgba[pixel * 4 + 1] & 0xFF) << 8) | (rgba[pixel * 4 + 2] & 0xFF);
	}

	@Test
	public void loadResGivesEveryImageOfTheTable() {
		Clet clet = new Player().clet();
		assertEquals(2, clet.LoadRes("imgtable.bin"));
		byte[] first = clet.GetImageBuffer("imgtable.bin1"), second = clet.GetImageBuffer("imgtable.bin2");
		assertEquals(32 * 32 * 4, first.length);
		assertEquals(0xE74C3C, rgb(first, 0));
		assertEquals(0x27AE60, rgb(second, 32 * 32 - 1));
	}
}
