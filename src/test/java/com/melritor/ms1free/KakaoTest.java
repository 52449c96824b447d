/*
 * Drives the friends list through a friends file, the two tabs, an invite with its confirm popup,
 * the reward at the 30th invite, and the invite-fail popup. The game server's users are seeded so
 * that counts and stories can be checked.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melritor.stub.GameServerStub;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KakaoTest {
	@SuppressWarnings("unchecked")
	private JSONObject friend(Player p, int i) {
		// The view's arr_friends list, read by reflection; index 0 is f1, the first entry of
		// friends_info.
		return ((ArrayList<JSONObject>) p.field("arr_friends")).get(i);
	}

	@Test
	public void friendsListTabsInvitesAndPopups() throws Exception {
		File f = File.createTempFile("friends", ".json");
		Files.write(f.toPath(), ("{\"app_friends_info\":[{\"user_id\":\"a1\",\"nickname\":\"앱친구1\"},{\"user_id\":\"a2\",\"nickname\":\"앱친구2\"}],"
				+ "\"friends_info\":[{\"user_id\":\"f1\",\"nickname\":\"친구1\",\"supported_device\":true},"
				+ "{\"user_id\":\"f2\",\"nickname\":\"친구2\",\"supported_device\":true}]}").getBytes("UTF-8"));
		// The app reads its friends from the file named by this setting.
		System.setProperty("mysecret.kakao.friends", f.getPath());
		Player p = new Player().toGame();
		p.title("GOOGLE");
		p.awaitNet();
		GameServerStub.User me = Player.server.users.get("player1");
		// With 28 earlier invites, inviting f1 makes 29 and inviting f2 makes 30, the count that
		// earns the reward.
		for (int i = 0; i < 28; i++) me.invited.add("old" + i);
		GameServerStub.User a2 = new GameServerStub.User();
		a2.userid = "u9";
		a2.story = "1";
		// a2 is registered on the server with story 1, so its entry in the app-friends list
		// carries that story.
		Player.server.users.put("a2", a2);

		p.view.KakaoFriendsList();
		p.frames(1); // loading
		p.awaitNet();
		assertTrue((Boolean) p.field("kf_list"));
		assertTrue(p.is(20, 470, 0x5B2C6F)); // the panel
		assertEquals("1", ((org.json.JSONArray) p.field("appFriendArray")).getJSONObject(1).getString("story"));

		p.tap(300, 50); // the tabs: the invite list
		p.awaitNet();
		assertEquals(1, p.field("m_nFriendTab"));
		assertTrue(p.is(600, 120, 0x3366CC)); // f1's invite button
		// Both rows fit on the panel, so dragging up leaves the scroll at 0.
		p.drag(400, 300, 400, 150); // two rows fit: the list stays put
		assertEquals(0, p.field("kf_scrollY"));

		p.tap(600, 120);
		assertTrue((Boolean) p.field("bInvitePopup"));
		p.tap(325, 368); // yes
		p.awaitNet();
		assertTrue(me.invited.contains("f1"));
		assertEquals("29", p.field("m_sInviteCount"));
		// After an invite, the friend is marked as blocked, so a second tap on the same button
		// opens no popup.
		assertTrue(friend(p, 0).optBoolean("message_blocked"));
		p.tap(600, 120); // f1 is blocked now
		assertFalse((Boolean) p.field("bInvitePopup"));

		// Clearing the gifts makes the reward's single gift visible as 1, and taking the reward
		// brings the count back to 0.
		me.gifts = 0;
		p.tap(600, 195); // f2: the 30th
		p.tap(325, 368);
		p.awaitNet();
		assertTrue((Boolean) p.field("m_bInviteReward"));
		assertEquals(1, me.gifts);
		p.tap(400, 368); // take the reward
		p.awaitNet();
		assertFalse((Boolean) p.field("m_bInviteReward"));
		assertEquals(0, me.gifts);

		p.view.nativeKakaoInviteFail("f2", -31);
		p.frames(1);
		assertTrue((Boolean) p.field("m_bInviteFail"));
		p.tap(400, 368);
		assertFalse((Boolean) p.field("m_bInviteFail"));
		p.tap(740, 50); // close
		assertFalse((Boolean) p.field("kf_list"));
	}
}
