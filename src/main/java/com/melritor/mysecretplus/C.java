package com.melritor.mysecretplus;

/**
 * Shared values of the game: the log tag, the player's ids, the zen, and the server addresses.
 * The game server's base comes from the setting mysecret.server, the SMS auth host and port from
 * mysecret.auth and mysecret.authport.
 */
public class C {
	public static final String TAG = "MySecret";

	public static String USERID = "";
	public static String KAKAOID = "";
	public static String PUSHID = "";
	public static String ZEN = "0";

	public static final String SERVER = System.getProperty("mysecret.server", "http://www.gamemaker.example/mk/");
	public static final String AUTH_HOST = System.getProperty("mysecret.auth", "203.0.113.10");
	public static final int AUTH_PORT = Integer.getInteger("mysecret.authport", 5600);

	public static final String url_ServerData = SERVER + "00285287.html";
	public static final String url_EventData = SERVER + "e.jsp";

	public static final String url_Login = SERVER + "login.jsp";
	public static final String url_Save = SERVER + "save.jsp";
	public static final String url_Load = SERVER + "load.jsp";
	public static final String url_BuyItem = SERVER + "buyitem.jsp";
	public static final String url_GetGift = SERVER + "getgift.jsp";
	public static final String url_Invite = SERVER + "invite.jsp";
	public static final String url_SaveOption = SERVER + "saveoption.jsp";
	public static final String url_InviteCount = SERVER + "invitecount.jsp";
	public static final String url_InviteStatus = SERVER + "invitestatus.jsp";
	public static final String url_Unregist = SERVER + "unregist.jsp";
	public static final String url_FriendStatus = SERVER + "friendstatus.jsp";
	public static final String url_BuyEpisode = SERVER + "buyepisode.jsp";
	public static final String url_CheckGift = SERVER + "checkgift.jsp";
}
