/*
 * Tests startup: the logo frames, the agreement, entry into GAME, scaling of touches from a larger
 * surface, and the reset of scroll state when a new screen starts.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import com.melritor.mysecretplus.ResourceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void logoThenAgreementThenGame() {
		Player p = new Player();
		// The logo is still showing after 30 frames. After 72 in all, the app has moved on to
		// AUTH.
		p.frames(30);
		assertEquals("LOGO", p.field("m_AppStatus").toString());
		p.frames(42);
		assertEquals("AUTH", p.field("m_AppStatus").toString());
		// ok() accepts the agreement, which leads straight into GAME.
		assertTrue(p.ok());
		assertEquals("GAME", p.field("m_AppStatus").toString());
		p.frames(1);
		assertTrue(p.is(20, 100, 0x3366CC)); // the title's first button
		// the frame is uploaded into a texture of its own, not the default texture 0
		ResourceManager rm = (ResourceManager) p.field("rm");
		assertTrue(rm.GetTexture((Bitmap) p.field("m_bmpDisplay")).id[0] != 0);
		// a second start skips the agreement
		Player q = new Player();
		q.frames(72);
		assertEquals("GAME", q.field("m_AppStatus").toString());
		assertEquals(2, q.activity.getExecCount());
	}

	@Test
	public void gameFrameGetsTouchesScaledTo800x480() {
		Player p = new Player().toGame();
		// With a 1600x960 surface, touches are halved, so (120, 240) lands at (60, 120) in the
		// 800x480 frame.
		p.resize(1600, 960);
		p.touch(MotionEvent.ACTION_DOWN, 120, 240);
		p.frames(1);
		assertTrue(p.is(20, 100, 0xCC3333)); // SHOP pressed
		p.touch(MotionEvent.ACTION_UP, 120, 240);
		p.frames(1);
		assertEquals(1, p.field("m_nBUYMODE"));
		// (1500, 100) becomes (750, 50) after scaling.
		p.tap(1500, 100); // the close spot
		assertEquals(0, p.field("m_nBUYMODE"));
		assertTrue(p.is(20, 100, 0x3366CC));
	}

	@Test
	public void aNewScreenStartsItsScrollAfresh() {
		Player p = Player.agreed();
		Player.server.serverData = "0|-|-|3|이벤트|-|0|-|-";
		p.frames(72);
		// A 100-pixel drag to the left sets m_nScroll_x to -100.
		p.drag(400, 200, 300, 200);
		assertEquals(-100, p.field("m_nScroll_x"));
		// Leaving this screen sets the scroll, its inertia and the logo frame back to 0.
		p.touch(MotionEvent.ACTION_DOWN, 456, 353); // join: the game starts from its logo again
		assertEquals(0, p.field("m_nScroll_x"));
		assertEquals(0, p.field("m_nScroll_inertia"));
		assertEquals(0, p.field("m_nLogoFrame"));
	}
}
