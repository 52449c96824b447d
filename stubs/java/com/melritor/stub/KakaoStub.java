package com.melritor.stub;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's friends and messages (not rebuilt here). The friends come from the
 * JSON file that the setting mysecret.kakao.friends names ({"app_friends_info": [...],
 * "friends_info": [...]}); without it both lists are empty. A message is always sent. Answers
 * arrive later on the main thread, as the SDK's do.
 */
public class KakaoStub {
	public interface Listener {
		void onResult(JSONObject result);
	}

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void requestFriends(final Listener listener) {
		JSONObject result;
		try {
			String name = System.getProperty("mysecret.kakao.friends");
			result = new JSONObject(name == null ? "{}" : new String(Files.readAllBytes(new File(name).toPath()), "UTF-8"));
			if (!result.has("app_friends_info")) result.put("app_friends_info", new JSONArray());
			if (!result.has("friends_info")) result.put("friends_info", new JSONArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		final JSONObject answer = result;
		sHandler.post(new Runnable() {
			public void run() {
				listener.onResult(answer);
			}
		});
	}

	public static void sendMessage(final String userId, final Runnable onSent) {
		sHandler.post(onSent);
	}
}
