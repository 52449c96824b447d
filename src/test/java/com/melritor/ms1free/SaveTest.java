/*
 * Checks the local save file and the option file: a missing save gives its message, and a save
 * loads back. The option reaches the server and is read again when the app starts next.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	@Test
	public void loadOfAMissingSaveShowsItsMessageAndASaveLoadsBack() {
		Player p = new Player().toGame();
		// Before any save, slot file secret2.sav does not exist and reads as null.
		assertNull(p.clet().LoadData("secret2.sav"));
		p.title("LOAD");
		assertEquals("세이브 파일이 없습니다.", ShadowToast.getTextOfLatestToast());
		p.title("SAVE");
		p.title("LOAD");
		byte[] saved = p.clet().LoadData("secret2.sav");
		assertEquals("SLOT3 2013-03-02", new String(saved));
		assertEquals(saved.length, p.clet().GetFileSize("secret2.sav"));
	}

	@Test
	public void theOptionReachesTheServerAndComesBackAtTheNextStart() {
		Player p = new Player().toGame();
		p.title("GOOGLE");
		p.awaitNet();
		p.clet().setItemBuy(5);
		p.clet().setSaveOption();
		p.awaitNet();
		byte[] local = p.clet().LoadData("secret.cfg");
		assertArrayEquals(local, Base64.decode(Player.server.users.get("player1").option, 0));
		// Item flags start at byte 2 of secret.cfg, so item 5 is byte 7.
		assertEquals(1, local[2 + 5]);

		// A new Player keeps the app's files, so the new start reads the stored option: item 5 is
		// bought and item 4 is not.
		Player next = new Player().toGame(); // a new start reads secret.cfg back
		assertEquals(1, next.clet().getItemBuy(5));
		assertEquals(0, next.clet().getItemBuy(4));
	}
}
