package com.melritor.ms1free;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: mvn -q test -Dtest=Play -Dframes=N -Dtaps="F:X,Y F:ok F:no ..."
 * Runs the app for N frames; at frame F it taps (X,Y) on the 800x480 screen or presses the
 * positive (ok) or negative (no) button of the dialog on screen, or opens the Kakao friends list
 * (kakao; the friends come from the JSON file that -Dmysecret.kakao.friends names). Writes target/play/NNNN.png at
 * every tap and every -Dshot frames (default 25), and the app's state to target/play/log.txt.
 * -Dagreed=true starts as a player who agreed to the terms on an earlier run.
 * -Dserverdata sets the server-data page of the stand-in game server ({banner}: the banner's address).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		int frames = Integer.getInteger("frames", 150);
		int shot = Integer.getInteger("shot", 25);
		String[] taps = System.getProperty("taps", "").trim().split("\\s+");
		File dir = new File("target/play");
		dir.mkdirs();
		for (File f : dir.listFiles()) f.delete();
		Player p = Boolean.getBoolean("agreed") ? Player.agreed() : new Player();
		Player.server.serverData = System.getProperty("serverdata", Player.server.serverData).replace("{banner}", Player.server.base() + "banner.png");
		try (PrintWriter log = new PrintWriter(new FileWriter(new File(dir, "log.txt")))) {
			while (p.frame < frames) {
				for (String t : taps) {
					if (t.isEmpty() || Integer.parseInt(t.split(":")[0]) != p.frame) continue;
					String what = t.split(":")[1];
					p.save(new File(dir, String.format("%04d.png", p.frame)));
					if (what.equals("ok")) p.ok();
					else if (what.equals("no")) p.dialog(android.content.DialogInterface.BUTTON_NEGATIVE);
					else if (what.equals("kakao")) p.view.KakaoFriendsList();
					else p.tap(Integer.parseInt(what.split(",")[0]), Integer.parseInt(what.split(",")[1]));
					String line = "frame " + p.frame + " " + what + ": " + p.state();
					log.println(line);
					System.out.println(line);
				}
				p.frames(1);
				if (p.frame % shot == 0 || p.frame == frames) {
					p.save(new File(dir, String.format("%04d.png", p.frame)));
					android.app.Dialog d = ShadowDialog.getLatestDialog();
					String line = "frame " + p.frame + ": " + p.state() + (d != null && d.isShowing()
							? " dialog=" + Shadows.shadowOf((android.app.AlertDialog) d).getMessage() : "");
					log.println(line);
					System.out.println(line);
				}
			}
		}
	}
}
