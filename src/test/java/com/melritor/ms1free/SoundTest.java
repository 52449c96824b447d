/*
 * Tests the Clet sound layer: a MediaPlayer for the logo and for looping music, a SoundPool for
 * effects, and the vibrator. Clet's private fields are read by reflection, and the SOUND screen's
 * buttons are tapped.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import com.melritor.wipi.Clet;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Before
	public void mediaPlays() {
		// Every data source gets a 1000 ms MediaInfo with no preparation delay, since the shadow
		// MediaPlayer rejects a source that has no info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * getDeclaredField finds only fields declared on Clet itself, not inherited ones.
	 */
	private static Object clet(Player p, String name) throws Exception {
		Field f = Clet.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(p.clet());
	}

	/**
	 * Maps button indexes 0 to 7 to tap points. Seven buttons sit 90 px apart at y 225, and the
	 * eighth sits at (80, 305). The test comments name 1 a looped effect, 2 stop, 3 music, 4
	 * pause, 5 resume, 6 stop music and 7 vibrate.
	 */
	private void sound(Player p, int button) {
		int[][] at = { { 80, 225 }, { 170, 225 }, { 260, 225 }, { 350, 225 }, { 440, 225 }, { 530, 225 }, { 620, 225 }, { 80, 305 } };
		p.tap(at[button][0], at[button][1]);
	}

	@Test
	public void theLogoPlaysItsSound() throws Exception {
		Player p = new Player();
		// One logo frame is enough to start a MediaPlayer that does not loop.
		p.frames(1);
		MediaPlayer mp = (MediaPlayer) clet(p, "mMediaPlayer");
		assertNotNull(mp);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		assertFalse(mp.isLooping());
	}

	@Test
	public void soundEffectsLoadOnTheFirstCallAndPlayOnTheNext() throws Exception {
		Player p = new Player().toGame();
		SoundPool pool = (SoundPool) clet(p, "mSoundPool");
		// The first call only loads the effect, so nothing has played until the second call.
		p.clet().PlaySound("logosound", 5, 0);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.logosound));
		p.clet().PlaySound("logosound", 5, 0);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.logosound));

		p.title("SOUND");
		sound(p, 1); // a looped effect keeps its stream
		assertTrue((Integer) clet(p, "m_nStreamId") != 0);
		// Factor 0 stops the looped stream and sets m_nStreamId back to 0.
		p.clet().PlaySound("s3", 0, 0); // factor 0 stops it
		assertEquals(0, clet(p, "m_nStreamId"));
		sound(p, 1);
		sound(p, 2); // stop
		assertEquals(0, clet(p, "m_nStreamId"));
	}

	@Test
	public void musicPausesResumesAndStops() throws Exception {
		Player p = new Player().toGame();
		p.title("SOUND");
		sound(p, 3); // music
		MediaPlayer mp = (MediaPlayer) clet(p, "mMediaPlayer");
		assertTrue(mp.isLooping());
		assertEquals("s4", clet(p, "m_sLoopSound"));
		sound(p, 4); // pause
		// Pause releases the player, whose shadow state becomes END, and sets the field to null.
		// Resume creates a new player.
		assertNull(clet(p, "mMediaPlayer"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState()); // released
		sound(p, 5); // resume
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) clet(p, "mMediaPlayer")).getState());
		// Pausing and resuming the activity drops and recreates the player in the same way.
		p.controller.pause();
		assertNull(clet(p, "mMediaPlayer"));
		p.controller.resume();
		assertNotNull(clet(p, "mMediaPlayer"));
		sound(p, 6); // stop forgets the track
		assertNull(clet(p, "m_sLoopSound"));
		// Once stop has cleared m_sLoopSound, resume has no track and leaves mMediaPlayer null.
		sound(p, 5);
		assertNull(clet(p, "mMediaPlayer"));
	}

	@Test
	public void vibrate() {
		Player p = new Player().toGame();
		p.title("SOUND");
		sound(p, 7);
		Vibrator v = (Vibrator) p.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(v).getMilliseconds());
	}
}
