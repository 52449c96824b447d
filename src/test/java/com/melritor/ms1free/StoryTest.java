package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	@Test
	public void rewindMovesWithinTheLinesAndTurnsTheTextPastItsEnds() {
		Player p = new Player().toGame();
		p.title("REWIND");
		int lines = (Integer) p.field("LineNumber_Ret");
		assertTrue(lines >= 2);
		assertEquals(lines, p.field("m_RewindCount"));
		for (int i = lines - 1; i >= 1; i--) {
			p.tap(58, 322); // left
			assertEquals(i, p.field("m_RewindCount"));
		}
		p.tap(58, 322); // past the first line: the previous text, from its last line
		assertTrue(((String) p.field("m_substr1")).startsWith("The rewind"));
		assertEquals(p.field("LineNumber_Ret"), p.field("m_RewindCount"));
		p.tap(745, 322); // past the last line: the next text, from its first line
		assertTrue(((String) p.field("m_substr1")).startsWith("오늘도"));
		assertEquals(1, p.field("m_RewindCount"));
		p.tap(58, 121); // clear
		assertEquals(0, p.field("m_nBUYMODE"));
		assertTrue(p.is(20, 100, 0x3366CC)); // the title
	}

	@Test
	public void theDayChangeRestsAfter106FramesThenTheCalendarMovesOn() {
		Player p = new Player().toGame();
		assertEquals(3, p.clet().getNextDay());
		p.title("NEXT DAY"); // one frame of it
		p.frames(104);
		assertFalse(p.is(562, 215, 0x7D3C98)); // the weekday still turns
		p.frames(2);
		assertEquals(107, p.field("m_nChangeFrame")); // the last frame drawn was 106
		assertTrue(p.is(215, 215, 0x1F618D)); // 2013: the year's digits at rest
		assertTrue(p.is(562, 215, 0x7D3C98)); // and the weekday
		assertEquals(p.clet().getNextYear(), p.field("m_year"));
		assertEquals(3, p.field("m_day"));
		p.frames(25);
		assertEquals(4, p.clet().getNextDay());
		assertEquals(1, p.clet().getCgOpen(1));
		assertEquals(-1, p.clet().getCgOpen(2));
		assertEquals(0, p.field("m_nBUYMODE"));
	}

	@Test
	public void theSkipClockTurnsTwelveSteps() {
		Player p = new Player().toGame();
		p.title("SKIP");
		int d = (Integer) p.field("m_nSkipDegree");
		p.frames(1);
		assertEquals((d + 30) % 360, p.field("m_nSkipDegree"));
		p.frames(11);
		assertEquals(d, p.field("m_nSkipDegree"));
	}
}
