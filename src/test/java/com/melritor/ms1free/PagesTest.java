/*
 * Checks that the information and how-to pages scroll only within 0 to -605 and keep the canvas
 * save count balanced. It also checks the company page's logo and the five messages shown in turn.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private void scrollClamped(Player p, String page) {
		p.title(page);
		for (int i = 0; i < 3; i++)
			p.drag(400, 440, 400, 40);
		p.frames(1);
		assertEquals(-605, p.field("m_nScroll_y"));
		for (int i = 0; i < 3; i++)
			p.drag(400, 40, 400, 440);
		p.frames(1);
		assertEquals(0, p.field("m_nScroll_y"));
		// A save count of 1 means each frame restored every canvas save it made.
		assertEquals(1, ((Canvas) p.field("m_DisplayCanvas")).getSaveCount()); // each frame restores what it saves
		p.tap(740, 50);
	}

	@Test
	public void informationAndHowToScrollWithinTheirRange() {
		Player p = new Player().toGame();
		scrollClamped(p, "INFO");
		scrollClamped(p, "HOW TO");
		p.title("COMPANY");
		assertTrue(p.is(330, 107, 0x8E44AD)); // its logo
	}

	@Test
	public void messageBoxesOneToFive() {
		Player p = new Player().toGame();
		String[] texts = { "결재 후 이용 가능합니다.", "결재 완료", "PROLOG를 먼저 클리어 해주세요!",
				"THEME를 먼저 베스트 엔딩으로 클리어 해주세요!", "세이브 파일이 없습니다." };
		// Each tap on MESSAGE shows the next message, in this order.
		for (String t : texts) {
			p.title("MESSAGE");
			assertEquals(t, ShadowToast.getTextOfLatestToast());
		}
	}
}
