/*
 * Checks how three scrolling menus snap after a drag or a tap and stay within their ends.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void theGameMenuCursorSnapsToItsStopsWithinItsBounds() {
		Player p = new Player().toGame();
		p.title("G-MENU");
		// This menu's cursor moves between 234 and 502 in steps of 134.
		assertEquals(234, p.field("m_nCursorX")); // state 1: 234..502
		p.drag(250, 20, 420, 20);
		p.frames(1);
		// The drag adds 170, giving 404; the nearest stop is 368, 36 away, rather than 502.
		assertEquals(368, p.field("m_nCursorX"));
		assertTrue(p.is(372, 5, 0xCC3333)); // the core draws its cursor there
		// A drag past the end clamps the cursor at 502.
		p.drag(380, 20, 760, 20);
		p.frames(1);
		assertEquals(502, p.field("m_nCursorX"));
	}

	@Test
	public void theItemMenuSnapsToItsSlots() {
		Player p = new Player().toGame();
		for (int i = 3; i < 7; i++)
			p.clet().setItemBuy(i);
		p.title("I-MENU");
		p.drag(400, 240, 270, 240);
		p.frames(1);
		// The drag moves -130, and the nearest slot is -101, the second.
		assertEquals(-101, p.field("m_nCursorX"));
		assertTrue(p.is(310, 210, 0xCC3333)); // slot 2 in the middle
		p.drag(600, 240, 10, 240);
		p.frames(1);
		// The last of the four slots is at -3 * 101 = -303, however far the drag goes.
		assertEquals(-303, p.field("m_nCursorX")); // four slots
	}

	@Test
	public void theMelodyStepsBySlot() {
		Player p = new Player().toGame();
		p.title("MELODY");
		p.tap(700, 130);
		assertEquals(-101, p.field("m_nCursorX"));
		assertTrue(p.is(310, 100, 0xCC3333)); // M2 in the middle
		// The first tap steps back to 0, and the second cannot go past the first slot.
		p.tap(100, 130);
		p.tap(100, 130);
		assertEquals(0, p.field("m_nCursorX"));
		// a quick drag, released before the next frame, snaps once let go
		p.touch(MotionEvent.ACTION_DOWN, 400, 130);
		p.touch(MotionEvent.ACTION_MOVE, 330, 130);
		p.touch(MotionEvent.ACTION_UP, 330, 130);
		p.frames(1);
		assertEquals(-101, p.field("m_nCursorX"));
	}
}
