/*
 * Runs the app against GameServerStub and AuthServerStub on this machine. It covers sign-in and
 * save restore, saving, purchases, gifts and the episode, events, notices and banners,
 * unregistering, offline use, error answers, SMS registration, and a socket reply longer than one
 * receive buffer.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import com.melritor.mysecretplus.C;
import com.melritor.stub.AuthServerStub;
import com.melritor.stub.BillingStub;
import com.melritor.stub.GameServerStub;
import com.melritor.wipi.Clet;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	private static String b64(String s) {
		// Base64 without line breaks, the form the server keeps slot data in.
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	private File file(Player p, String name) {
		// A file in the app's private files directory, where the save slots are written.
		return p.activity.getFileStreamPath(name);
	}

	private Player signedIn() {
		Player p = new Player().toGame();
		p.title("GOOGLE");
		p.awaitNet();
		return p;
	}

	@Test
	public void googleSignInRestoresTheServersSaves() throws Exception {
		Player p = new Player().toGame();
		GameServerStub.User u = new GameServerStub.User();
		u.userid = "u77";
		// Server slot n is restored to secret<n>.sav, so slots 0 and 9 give secret0.sav and
		// secret9.sav.
		u.slots[0] = b64("SLOT1 DATA");
		u.slots[9] = b64("SLOT10 DATA");
		u.zen = 300;
		Player.server.users.put("player1", u);
		p.title("GOOGLE");
		p.awaitNet();
		assertEquals("player1", C.KAKAOID);
		assertEquals("u77", C.USERID);
		assertEquals("300", C.ZEN);
		assertEquals("SLOT1 DATA", new String(Files.readAllBytes(file(p, "secret0.sav").toPath())));
		assertEquals("SLOT10 DATA", new String(Files.readAllBytes(file(p, "secret9.sav").toPath())));
		assertFalse(file(p, "secret1.sav").exists()); // an empty slot writes nothing
	}

	@Test
	public void saveFromTheTitleReachesTheServerAndTheFile() throws Exception {
		Player p = signedIn();
		p.title("SAVE");
		p.awaitNet();
		byte[] local = Files.readAllBytes(file(p, "secret2.sav").toPath());
		// Slot 2's local file and the server's slot 2 hold the same bytes; saving also stores the
		// story on the server.
		assertEquals(new String(local), new String(Base64.decode(Player.server.users.get("player1").slots[2], 0)));
		assertEquals("1", Player.server.users.get("player1").story);
	}

	@Test
	public void aPurchaseFailsUnpaidAndAPaidOneReachesTheServer() {
		Player p = signedIn();
		p.title("SHOP");
		p.tap(300, 200); // the premium set
		p.tap(318, 389); // yes
		// While billing is unpaid the purchase fails with -1 and the item stays unbought.
		assertEquals("구매 실패 : -1", ShadowToast.getTextOfLatestToast());
		assertEquals(0, p.clet().getItemBuy(0));

		BillingStub.paid = true;
		p.tap(300, 200);
		p.tap(318, 389);
		p.awaitNet();
		assertEquals("구매가 완료되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(1, p.clet().getItemBuy(0));
		p.tap(300, 200); // bought already
		// A third tap on a bought item shows a dialog instead of starting a purchase.
		assertEquals("이미 구입한 아이템입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void giftsAndTheEpisodeChangeTheZen() {
		Player p = signedIn();
		Player.server.users.get("player1").gifts = 1;
		p.title("CHECK GIFT");
		p.awaitNet();
		p.title("GET GIFT");
		p.awaitNet();
		// One gift is worth 100 zen, and the episode costs all of it, leaving "0".
		assertEquals("100", C.ZEN);
		assertEquals(0, Player.server.users.get("player1").gifts);
		p.title("EPISODE");
		p.awaitNet();
		assertEquals("0", C.ZEN);
		assertEquals("구매가 완료되었습니다", ShadowToast.getTextOfLatestToast());
		p.title("EPISODE"); // not enough zen: the server answers 1
		p.awaitNet();
		assertEquals("구매 실패 : -1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEventShowsOnceAndJoinGoesOnToTheGame() {
		Player p = Player.agreed();
		// With an event in the server data, the app shows EVENT after the logo frames. Joining
		// goes back to LOGO and then on to GAME.
		Player.server.serverData = "0|-|-|7|여름 이벤트 안내|-|0|-|-";
		p.frames(72);
		assertEquals("EVENT", p.field("m_AppStatus").toString());
		p.tap(400 + 10 + 46, 240 + 95 + 18); // join
		assertEquals("LOGO", p.field("m_AppStatus").toString());
		p.frames(72);
		assertEquals("GAME", p.field("m_AppStatus").toString());

		// A new run gets the same event data but goes straight to GAME.
		Player again = new Player();
		Player.server.serverData = "0|-|-|7|여름 이벤트 안내|-|0|-|-";
		again.frames(72);
		assertEquals("GAME", again.field("m_AppStatus").toString());
	}

	@Test
	public void theEventStoreButtonPostsTheEvent() {
		Player p = Player.agreed();
		Player.server.serverData = "0|-|-|8|이벤트|-|0|-|-";
		p.frames(72);
		p.tap(400 - 102 + 46, 240 + 95 + 18);
		p.frames(3);
		// The store button posts the event number and the carrier code from StaticClass.CARRIER.
		assertEquals("8", Player.server.eventPosts.get(0).get("eventno"));
		assertEquals("GM", Player.server.eventPosts.get(0).get("carrier"));
	}

	@Test
	public void aNoticeAndABannerShowAndClose() {
		Player p = Player.agreed();
		Player.server.serverData = "5|서버 점검 안내|-|0|-|" + Player.server.base() + "b.png|3|-|-";
		// The server data carries a notice and a banner address. Opening NEWS shows both; tapping
		// the notice opens its popup, and tapping the banner's corner closes the banner.
		p.frames(73);
		p.title("NEWS");
		p.frames(12);
		assertTrue(p.is(650, 50, 0xFDEBD0)); // the notice, regist11
		assertTrue(p.is(300, 50, 0x3366CC)); // the banner
		p.tap(650, 50);
		assertTrue((Boolean) p.field("m_bNoticePopup"));
		assertTrue(p.is(650, 50, 0x2C2C54));
		p.tap(515, 10); // the banner's close corner
		p.frames(11);
		assertTrue(p.is(300, 50, 0x2C2C54));
	}

	@Test
	public void unregisterLogsOutToTheKakaoLogoAndDeletesTheSaves() {
		Player p = signedIn();
		p.title("SAVE");
		p.awaitNet();
		assertTrue(file(p, "secret2.sav").exists());
		p.view.ReqUnregist();
		p.awaitNet();
		assertEquals("KLOGO", p.field("m_AppStatus").toString());
		// Unregistering returns to KLOGO, deletes the local saves, clears C.USERID and removes the
		// user from the server.
		assertFalse(file(p, "secret2.sav").exists());
		assertEquals("", C.USERID);
		assertTrue(Player.server.users.isEmpty());
	}

	@Test
	public void offlineRequestsShowTheToast() {
		Player p = new Player().toGame();
		ConnectivityManager cm = (ConnectivityManager) p.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, IsInternetConn is false, so sign-in shows the toast and sends
		// nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		p.title("GOOGLE");
		assertEquals("네트워크 연결이 필요합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("", C.USERID);
	}

	@Test
	public void netResponseErrorPaths() throws Exception {
		Player.server.minVersion = "9";
		Player p = new Player().toGame();
		// The Player constructor calls server.reset, which undoes the first assignment, so the
		// minimum version is set again after it.
		Player.server.minVersion = "9";
		p.title("GOOGLE");
		p.awaitNet();
		assertEquals("", C.USERID); // result 2: the update alert
		assertEquals("새 버전으로 업데이트가 필요합니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// netResponse is private and is reached by reflection to feed it an answer with no result.
		// The user id must stay empty, and loading must end.
		Method m = p.view.getClass().getDeclaredMethod("netResponse", JSONObject.class);
		m.setAccessible(true);
		p.view.ReqLogin("x", "1.0", "GM");
		m.invoke(p.view, new JSONObject("{\"msg\":\"no result\",\"userid\":\"u9\"}"));
		assertEquals("", C.USERID);
		assertFalse((Boolean) p.field("m_bLoading"));
	}

	@Test
	public void smsRegistrationIsSentAndResentOnceTheServerIsUp() throws Exception {
		Player p = new Player();
		p.frames(72);
		assertEquals("AUTH", p.field("m_AppStatus").toString());
		int before = Player.auth.registrations.size();
		// Two taps send the SMS registration. The message starts with 136, has '1' at byte 42, and
		// has the carrier code at bytes 46 and 47.
		p.tap(331, 448);
		p.tap(331, 448);
		for (int i = 0; i < 100 && Player.auth.registrations.size() == before; i++) Thread.sleep(20);
		byte[] msg = Player.auth.registrations.get(before);
		assertEquals("136", new String(msg, 0, 3));
		assertEquals('1', msg[42]);
		assertEquals("GM", new String(msg, 46, 2));

		Player q = new Player();
		q.frames(72);
		int port = Player.auth.port();
		// With the auth server stopped, sending fails and the view's m_nAuth_sms becomes 2. A new
		// server on the same port then receives the resent message, byte for byte the same as the
		// first.
		Player.auth.stop();
		q.tap(331, 448);
		q.tap(331, 448);
		assertEquals(2, q.view.m_nAuth_sms);
		Player.auth = new AuthServerStub(port);
		q.tap(298 + 46, 300 + 18); // resend
		for (int i = 0; i < 100 && Player.auth.registrations.isEmpty(); i++) Thread.sleep(20);
		assertEquals(1, Player.auth.registrations.size());
		assertArrayEquals(msg, Player.auth.registrations.get(0));
	}

	@Test
	public void aReplyLongerThanTheReceiveBufferArrivesWhole() throws Exception {
		Clet clet = new Player().clet();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					// 1500 bytes is more than the 1024-byte buffer, so the reply cannot arrive in
					// one read.
					s.getOutputStream().write(new byte[1500]);
					Thread.sleep(3000);
				} catch (Exception e) {
				}
			}).start();
			assertEquals(1, clet.ConnectServer("127.0.0.1", server.getLocalPort()));
			// The reply is left unread while all of it arrives, then read in a loop of up to 60
			// calls, 50 ms apart, until the total reaches 1500.
			Thread.sleep(700); // undrained while more arrives
			byte[] buf = new byte[1024];
			int got = 0;
			for (int i = 0; i < 60 && got < 1500; i++, Thread.sleep(50))
				got += clet.RecvMsg(buf);
			assertEquals(1500, got);
			clet.DisconnectServer();
		}
	}
}
