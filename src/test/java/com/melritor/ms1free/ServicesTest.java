/*
 * Robolectric tests that press the title screen's service entries through the Player helper and
 * check the result of each: the dialog shown, the URI of the activity started, or the activity's
 * state. Each test builds a fresh Player and brings it to the game with toGame() before pressing
 * an entry by its label.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Reads the message of the newest AlertDialog, so each assertion checks the dialog opened by
	 * the step just before it.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so successive calls see
	 * successive starts; null means nothing was started.
	 */
	private static String started(Player p) {
		Intent i = shadowOf(p.activity).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	@Test
	public void adsShowTheirPlaceholder() {
		Player p = new Player().toGame();
		// Three presses of the same entry give three different placeholders in turn, and each
		// dialog is closed with ok() before the next press.
		p.title("ADS");
		assertEquals("Tnk ad", dialogMessage());
		p.ok();
		p.title("ADS");
		assertEquals("IGAW ad", dialogMessage());
		p.ok();
		p.title("ADS");
		assertEquals("Vungle ad", dialogMessage());
	}

	@Test
	public void achievementsFacebookAndPlus() {
		Player p = new Player().toGame();
		p.title("ACHIEVE"); // not signed in: nothing is unlocked
		assertEquals("none", dialogMessage());
		p.ok();
		p.title("GOOGLE");
		// awaitNet() comes between the sign-in entry and the second ACHIEVE so that the second
		// ACHIEVE sees the signed-in state and its one unlocked achievement.
		p.awaitNet();
		p.title("ACHIEVE");
		assertEquals("unlocked: [2]", dialogMessage());
		p.ok();
		p.title("FACEBOOK");
		assertEquals("https://www.facebook.com/melritor", started(p));
		// The first intent was already consumed by started(), so this call sees only the PLUS
		// start.
		p.title("PLUS");
		assertEquals("market://details?id=com.melritor.MySecret.plus", started(p));
	}

	@Test
	public void reviewYesOpensTheMarketAndRemembersIt() {
		Player p = new Player().toGame();
		p.title("REVIEW");
		// ok() answers yes to the prompt; the app then goes back to its logo and needs 72 frames
		// to reach GAME again.
		p.ok();
		assertEquals("market://details?id=com.melritor.ms1free", started(p));
		assertTrue(p.activity.isReview());
		assertEquals("LOGO", p.field("m_AppStatus").toString());
		p.frames(72);
		assertEquals("GAME", p.field("m_AppStatus").toString());
	}

	@Test
	public void noticeThenTheGame() {
		Player p = new Player().toGame();
		p.title("NOTICE");
		assertEquals("새로운 에피소드가 준비 중입니다.", dialogMessage());
		// Closing the notice leaves the app in GAME.
		p.ok();
		assertEquals("GAME", p.field("m_AppStatus").toString());
	}

	@Test
	public void exitFinishesTheActivity() {
		Player p = new Player().toGame();
		p.title("EXIT");
		assertTrue(p.activity.isFinishing());
	}
}
