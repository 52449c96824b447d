/*
 * Opens the gallery from the title and checks an open cell, a locked cell and its number. It then
 * moves between the three pages and goes back.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Counts the near-white pixels in the box from (x0, y0) up to, but not including, (x1, y1).
	 */
	private int white(Player p, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (p.is(x, y, 0xFFFFFF)) n++;
		return n;
	}

	@Test
	public void pagesSnapAndLockedCellsAreNumbered() {
		Player p = new Player().toGame();
		p.title("GALLERY");
		assertTrue(p.is(355, 172, java.awt.Color.HSBtoRGB(1 / 36f, 0.4f, 0.95f) & 0xFFFFFF)); // CG01 is open
		assertTrue(p.is(462, 197, 0x2C3E50)); // cell 2 is locked
		assertTrue(white(p, 504, 194, 536, 217) > 10); // and numbered 02
		p.tap(539, 437); // page 2
		// Eight frames let the page slide settle before the cursor is read; each page lies 400
		// pixels further left, so page 3 is at -800.
		p.frames(8);
		assertEquals(-400, p.field("m_nCursorX"));
		p.tap(613, 437); // page 3
		p.frames(8);
		assertEquals(-800, p.field("m_nCursorX"));
		p.tap(464, 437); // page 1
		p.frames(8);
		assertEquals(0, p.field("m_nCursorX"));
		p.tap(60, 320); // back
		assertEquals(0, p.field("m_nBUYMODE"));
	}
}
