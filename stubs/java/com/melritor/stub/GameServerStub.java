package com.melritor.stub;

import android.content.Context;
import com.melritor.mysecretplus.AES256Cipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's server (not rebuilt here), on 127.0.0.1 under /mk/. Each request's form
 * field sz holds the request JSON, AES-encrypted and URL-safe Base64 as the app makes it; the
 * answer is JSON with result and msg, encrypted the same way. Users, their option and save slots,
 * zen, gifts and invites are kept in memory. It also serves the server-data page (EUC-KR), the
 * banner image, and takes the event post.
 */
public class GameServerStub {
	public static class User {
		public String userid;
		public String option = "";
		public String[] slots = { "", "", "", "", "", "", "", "", "", "" };
		public String story = "0";
		public int zen = 0;
		public int gifts = 0;
		public HashSet<String> invited = new HashSet<>();
	}

	public final HashMap<String, User> users = new HashMap<>();
	public String serverData;
	public byte[] banner;
	public String event;
	public String eventUrl;
	public String minVersion;
	public final List<Map<String, String>> eventPosts = new ArrayList<>();

	private final Context mContext;
	private final HttpServer mServer;
	private int mNextUser;

	public GameServerStub(Context context) throws Exception {
		mContext = context;
		reset();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/mk/", this::handle);
		mServer.start();
	}

	public String base() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/mk/";
	}

	// a new server: no users, no posts, empty server data
	public synchronized void reset() {
		users.clear();
		eventPosts.clear();
		serverData = "0|-|-|0|-|-|0|-|-";
		event = "0";
		eventUrl = "";
		minVersion = "0";
		mNextUser = 1;
	}

	private static Map<String, String> form(byte[] body) throws Exception {
		Map<String, String> m = new HashMap<>();
		for (String kv : new String(body, "UTF-8").split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] out;
			if (name.endsWith(".html")) {
				out = serverData.getBytes("EUC-KR");
			} else if (name.endsWith(".png") && banner != null) {
				out = banner;
			} else if (name.equals("e.jsp")) {
				synchronized (this) {
					eventPosts.add(form(body));
				}
				out = "OK".getBytes();
			} else if (name.endsWith(".jsp")) {
				String sz = form(body).get("sz").replace("-", "+").replace("_", "/");
				JSONObject req = new JSONObject(AES256Cipher.AES_Decode(mContext, sz));
				JSONObject res;
				synchronized (this) {
					res = answer(name.substring(0, name.length() - 4), req);
				}
				out = AES256Cipher.AES_Encode(mContext, res.toString()).replace("+", "-").replace("/", "_").getBytes();
			} else {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private User byUserid(String userid) {
		for (User u : users.values())
			if (u.userid.equals(userid))
				return u;
		return null;
	}

	private JSONObject answer(String api, JSONObject req) throws Exception {
		JSONObject res = new JSONObject();
		res.put("result", "0");
		res.put("msg", "ok");
		User u = req.has("userid") ? byUserid(req.getString("userid")) : users.get(req.optString("kakaoid"));
		if (api.equals("login")) {
			if (req.getString("ver").compareTo(minVersion) < 0)
				return res.put("result", "2").put("msg", "update");
			if (u == null) {
				u = new User();
				u.userid = "u" + mNextUser++;
				users.put(req.getString("kakaoid"), u);
			}
			res.put("userid", u.userid).put("option", u.option);
			for (int i = 0; i < 10; i++)
				res.put("slot" + (i + 1), u.slots[i]);
			return res.put("count", "" + u.gifts).put("invite", "" + u.invited.size()).put("event", event)
					.put("eventurl", eventUrl).put("zen", "" + u.zen);
		}
		if (u == null)
			return res.put("result", "1").put("msg", "unknown user");
		switch (api) {
		case "save":
			u.slots[Integer.parseInt(req.getString("index")) - 1] = req.getString("savedata");
			u.story = req.getString("story");
			break;
		case "load":
			res.put("savedata", u.slots[Integer.parseInt(req.getString("index")) - 1]);
			break;
		case "saveoption":
			u.option = req.getString("option");
			break;
		case "buyitem":
			if (req.optString("receipt").isEmpty())
				return res.put("result", "1").put("msg", "no receipt");
			if (req.getString("index").equals("14"))
				u.zen += 100;
			res.put("zen", "" + u.zen);
			break;
		case "buyepisode":
			if (u.zen < 100)
				return res.put("result", "1").put("msg", "not enough zen");
			u.zen -= 100;
			res.put("zen", "" + u.zen);
			break;
		case "checkgift":
			res.put("count", "" + u.gifts);
			break;
		case "getgift":
			if (u.gifts == 0)
				return res.put("result", "1").put("msg", "no gift");
			u.gifts--;
			u.zen += 100;
			res.put("itemno", "14").put("count", "100").put("zen", "" + u.zen);
			break;
		case "invite":
			if (!u.invited.add(req.getString("recver")))
				return res.put("result", "1").put("msg", "already invited");
			if (u.invited.size() == 30)
				u.gifts++;
			res.put("count", "" + u.invited.size());
			break;
		case "invitecount":
			res.put("count", "" + u.invited.size());
			break;
		case "invitestatus":
		case "friendstatus": {
			JSONArray in = req.optJSONArray("kakaolst"), out = new JSONArray();
			for (int i = 0; in != null && i < in.length(); i++) {
				String id = in.getJSONObject(i).getString("kakaoid");
				User f = users.get(id);
				out.put(new JSONObject().put("kakaoid", id).put("status", u.invited.contains(id) ? "1" : "0")
						.put("story", f == null ? "0" : f.story));
			}
			res.put("count", "" + u.invited.size()).put("kakaolst", out);
			break;
		}
		case "unregist":
			users.values().remove(u);
			break;
		default:
			return res.put("result", "1").put("msg", "unknown request");
		}
		return res;
	}
}
