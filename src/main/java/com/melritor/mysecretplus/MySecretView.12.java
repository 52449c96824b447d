package com.melritor.mysecretplus;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.melritor.ms1free.MySecretActivity;
import com.melritor.wipi.Clet;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Observer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {
	public enum AppStatus { INITIALIZE, AUTH, EVENT, NOTICE, KLOGO, LOGO, GRADE, GAME, REVIEW, BUYPLUS, LICENSE};	
	private AppStatus m_AppStatus = AppStatus.INITIALIZE;
	
	public MySecretActivity	mActivity;

	private Context		mContext;

	private boolean m_bLoading, m_bLoadFriend;

	/**
	 * The rectangle is half-open. With sx=55 and w=655, x=55 is inside but x=710 is not.
	 */
	private boolean PtInRect(int x, int y, int sx, int sy, int w, int h) {
		if (x >= sx && x < sx + w && y >= sy && y < sy + h) {
			return true;
		}
		return false;
	}
	// Kakao

	private boolean bInvitePopup; 
	
	public void KakaoLogin() {
	}

	public void KakaoLogout() {
	}

	public void KakaoLocalUser() {
	}
	public void KakaoUnregister() {
	}

	public int isKakaoLocalUser() {
		if (C.USERID == null || C.USERID.equals("")) {
			return 0;
		} else {
			return 1;
		}
	}

	public void nativeKakaoLogout(int flag) {
		deldata();
		Log.d("MySecretView","Logout Complete");
		// isKakaoLocalUser treats both null and "" as logged out.
		C.USERID = ""; // 로그인 되어있지 않음을 의미
		
		mClet.StopMusic();
		mClet.StopSound();
		m_AppStatus = AppStatus.KLOGO;
	}
	public int isKakaoLogin() {
		return 0;
	}
	private JSONArray appFriendArray;
	private JSONArray friendArray;
	private ArrayList<JSONObject> arr_friends = new ArrayList<JSONObject>();
	private int kf_touch_lastY, kf_scrollY, kf_limit;
	private boolean kf_list, kf_scroll_ready, kf_scroll;
	private boolean m_bInviteFail, m_bInviteReward;
	private int m_nInviteError;
	private int m_nFriendTab; // 0:앱친구, 1:카톡친구
	private int InviteIdx;
	private static int m_nState;
	
	public void HandleKakaoFriend(int x, int y, MotionEvent motion) {
		int cx, cy;
		if (bInvitePopup) {
			if(motion.getAction()==MotionEvent.ACTION_UP) {
				// While a popup is open, it takes every touch, so the list below never scrolls or
				// takes taps. Only one popup is handled per event, in this order: invite, reward,
				// fail.
				if (PtInRect(m_nTouchX , m_nTouchY, m_nDisplayWidth / 2 - 400 + 272 , m_nDisplayHeight / 2 - 240 + 348, 106, 41)) {
					mClet.PlaySound("s19",5,0);
					KakaoSendMessage(arr_friends.get(InviteIdx).optString("user_id"));
					bInvitePopup = false;
				}
				else if (PtInRect(m_nTouchX , m_nTouchY, m_nDisplayWidth / 2 - 400 + 422 , m_nDisplayHeight / 2 - 240 + 348, 106, 41)) {
					bInvitePopup = false;
					mClet.PlaySound("s19",5,0);
				}
			}
		} else if (m_bInviteReward) {
			if(motion.getAction()==MotionEvent.ACTION_UP) {
				if (PtInRect(m_nTouchX , m_nTouchY, 347 , m_nDisplayHeight / 2 - 240 + 348, 106, 41)) {
					mClet.PlaySound("s19",5,0);
					ReqGetGift();
					m_bInviteReward = false;
				}
			}
		} else if (m_bInviteFail) {
			if(motion.getAction()==MotionEvent.ACTION_UP) {
				if (PtInRect(m_nTouchX , m_nTouchY, 347 , m_nDisplayHeight / 2 - 240 + 348, 106, 41)) {
					mClet.PlaySound("s19",5,0);
					m_bInviteFail = false;
				}
			}
		}	else {
			switch(motion.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cx = x;
				cy = y;
				kf_touch_lastY = cy;
				if (PtInRect(cx, cy, 55,85,655,375)) {
					kf_scroll_ready = true;
				}
				break;

			case MotionEvent.ACTION_MOVE: {
				cy = y;
				if (kf_scroll_ready) {
					float dy = kf_touch_lastY - cy;
					// This is the absolute vertical move. A drag must pass 5 pixels before it
					// counts as a scroll, so small jitter still counts as a tap.
					if ((float)Math.sqrt(dy * dy) > 5.0f) {
						kf_scroll = true;
						kf_scroll_ready = false;
					}
				} else {
					if (kf_scroll) {
						// Dragging up (cy falling) raises kf_scrollY. It is then held within
						// 0..kf_limit.
						kf_scrollY += kf_touch_lastY - cy;
						kf_touch_lastY = cy;
						if (kf_scrollY < 0) {
							kf_scrollY = 0;
						} else if (kf_scrollY >= kf_limit) {
							kf_scrollY = kf_limit;
						}
					}
				}
			}
			break;

			case MotionEvent.ACTION_UP:
				cx = x;
				cy = y;
				Log.d("MySecret","x="+cx+" y="+cy+" kf_scroll="+kf_scroll);
				// A touch that became a scroll never counts as a tap on release. The release only
				// clears the scroll flags.
				if (!kf_scroll) {
					if (PtInRect(cx, cy, 706, 9, 86, 86)) { // 닫기
						kf_list = false;
						kf_scrollY = 0;
						kf_limit = 0;
						bInvitePopup = false;
					} else if (PtInRect(cx, cy, 36, 24, 428, 50)) { // 친구탭 누름
						// The request for the new tab goes out before the limit is worked out
						// again. The limit uses whatever arrays are loaded at the time of the tap.
						m_nFriendTab = (m_nFriendTab == 0) ? 1 : 0;
						
						if (m_nFriendTab == 0) {
							ReqFriendStatus();
						} else { 
							ReqInviteStatus();
						}
						if (m_nFriendTab == 0) {
							// Each row is 75 pixels and 380 pixels are visible. For 10 rows the
							// limit is 75*10-380 = 370. With five rows or fewer it is zero or
							// below.
							kf_limit = (75 * appFriendArray.length()) - 380;
						} else {
							kf_limit = (75 * friendArray.length()) - 380;
						}
						kf_scrollY = 0;
					} else {
						// Only rows on tab 1 can be invited. Rows flagged message_blocked ignore
						// the tap.
						if (m_nFriendTab == 1) {
							int nSize = arr_friends.size();
							for (int i=0;i<nSize;i++) {
								int dy = 75 * i + 87 - kf_scrollY;
								// Rows whose top falls outside 0..480 after scrolling are off
								// screen and skipped.
								if (dy < 0 || dy > 480) {
									continue;
								}
								// The invite button in row i sits 97+75*i pixels below the top of
								// the 800x480 area, moved up by the scroll.
								if (PtInRect(cx, cy,	m_nDisplayWidth / 2 - 400 + 554 , m_nDisplayHeight / 2 - 240 + 97 + 75 * i - kf_scrollY, 129, 48)) {
									if (!arr_friends.get(i).optBoolean("message_blocked")) {
										bInvitePopup = true;
										InviteIdx = i;
										mClet.PlaySound("s24",5,0);
										break;
									}
								}
							}
						}
					}
				} else {
					kf_scroll = false;
					kf_scroll_ready = false;
				}
				break;
			}
		}
	}
	public void KakaoFriendsList() {
		m_bLoadFriend = true;
	}

	public void nativeKakaoFriends(JSONObject obj) {
		// Both arrays must be present in the reply. Only friends_info entries fill arr_friends,
		// which backs the invite list.
		appFriendArray = obj.optJSONArray("app_friends_info");
		friendArray = obj.optJSONArray("friends_info");
		arr_friends.clear();
		m_bLoadFriend = false;
		if (appFriendArray.length() == 0 && friendArray.length() == 0) {
			kf_list = true;
			kf_scrollY = 0;
			kf_limit = (75 * friendArray.length()) - 380;
			bInvitePopup = false;
			return;
		} else {
			kf_list = true;
			kf_scrollY = 0;
			if (m_nFriendTab == 0) {
				kf_limit = (75 * appFriendArray.length()) - 380;
			} else {
				kf_limit = (75 * friendArray.length()) - 380;
			}
			bInvitePopup = false;
			for (int i=0;i<appFriendArray.length();i++) {
				JSONObject obj2 = appFriendArray.optJSONObject(i);
				try {
					obj2.put("story", "0");
				} catch (Exception e) {}
			}

			for (int i=0;i<friendArray.length();i++) {
				JSONObject obj2 = friendArray.optJSONObject(i);
				if (obj2 != null) {
					try {
						// A friend without supported_device set to true is marked blocked, so no
						// invite can be sent. If the key is missing, getBoolean throws and the
						// friend is still added unblocked.
						if (!obj2.getBoolean("supported_device")) {
							obj2.put("message_blocked", true);
						}	
					} catch (Exception e) {}
					arr_friends.add(obj2);
				}
			}

			ReqFriendStatus();
		}
	}

	private int m_nTouchX;
	private int m_nTouchY;

	public void nativeKakaoInvite(String sid) {
		try {
			int nSize = arr_friends.size();
			for (int i=0;i<nSize;i++) {
				// The invited friend is marked blocked, so the invite button works only once per
				// friend.
				JSONObject json = arr_friends.get(i);
				if (json.optString("user_id").equals(sid)) {
					json.put("message_blocked", true);
					break;
				}
			}
		} catch (Exception e) {}
		// m_sInviteCount must hold a decimal integer. Otherwise parseInt throws here and ReqInvite
		// is never called.
		m_sInviteCount = "" + (Integer.parseInt(m_sInviteCount) + 1);
		ReqInvite(sid);
	}

	public void nativeKakaoInviteFail(String sUUID, int err_code) {
		try {
			int nSize = arr_friends.size();
			for (int i=0;i<nSize;i++) {
				JSONObject json = arr_friends.get(i);
				if (json.optString("user_id").equals(sUUID)) {
					// A failed invite also blocks that friend. The error is kept for the fail
					// popup, which the next touch closes.
					json.put("message_blocked", true);
					break;
				}
			}
		} catch (Exception e) {}
		m_nInviteError = err_code;
		m_bInviteFail = true;
				
		Log.d("MySecret","set m_nInviteError="+m_nInviteError);
	}

	public int showInvitePopup() {
		if (bInvitePopup) {
			return 1;
		} else {
			return 0;
		}
	}

	public void KakaoSendMessage(String sid) {
	}	
	public int isGoogleLogin() {
		if (mActivity.isGoogleLogin()) {
			return 1;
		}
		return 0;
	}
	public void GoogleLogin() {
		mActivity.GoogleLogin();
	}
	public String base64AESEncode(String sString) {
		String AESCode = null;
		// AES 암호화.
		try{
			AESCode = AES256Cipher.AES_Encode(getContext(), sString);
		} catch (Exception e){
			e.printStackTrace();
		}
		// This maps standard Base64 to the URL-safe alphabet. base64AESDecode reverses it before
		// decrypting.
		AESCode = AESCode.replace("+", "-");
		AESCode = AESCode.replace("/", "_");
		return AESCode;
	}

	/**
	 * This returns null if decryption throws.
	 */
	public String base64AESDecode(String sString) {
		String sDecData = sString;
		sDecData = sDecData.replace("-", "+");
		sDecData = sDecData.replace("_", "/");
		String decode = null;
		try{
			decode = AES256Cipher.AES_Decode(getContext(), sDecData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decode;
	}
	public void SetData(String key, byte[] data){
		// Empty data writes nothing, so any file already stored under key stays as it was.
		if (data.length == 0) {
			return ;
		}
		try {
			// MODE_PRIVATE replaces the whole earlier content of the file.
			FileOutputStream fileout = mContext.openFileOutput(key, Context.MODE_PRIVATE);
			fileout.write(data, 0, data.length);
			fileout.close();
			
		} catch (IOException e) {
		   e.printStackTrace();
		}
	}

	public void showTnkAd() {}
	public void onBannerResult() {}
	public void onChargeResult() {}

	public void showVungleAd() {}
	
	public void showIgawAd() {}

	public void CheckReview(int param) {
		mActivity.CheckReview(param);
	}
	
	public void szViewAD(boolean on) {

	}

	public void Notice() {
		mActivity.Notice();
	}

	public void SeeAdView(boolean on) {

	}

	private ResourceManager rm;

	public void ExitGame() {
	
	}
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	enum touchState {
		SZ_TOUCH_DOWN,
		SZ_TOUCH_UP,
		SZ_TOUCH_NONE,
	};
	private void InitScreen() {
	}
	
	private int m_nDisplayWidth, m_nDisplayHeight;
	private Clet mClet;
	
	public void unlockAchievement(int idx) {
		mActivity.unlockAchievement(idx);
	}
	
	public void showAchievement() {
		mActivity.showAchievement();
	}

	private void deldata() {
		mContext.deleteFile("secret.cfg");
		// This removes save slots 0 through 9 along with the config file.
		for (int i=0; i<10; i++) {
			mContext.deleteFile("secret" + i + ".sav");
		}
	}

	public void showEventPopup() {
		if (m_sEventWebUrl == null || m_sEventWebUrl.length() <= 0) {
			return ;
		}
	
		final View view = this;
    	// Position and size are read here, before the post. The close button is placed from them
    	// 81 pixels in from the right edge.
    	final int left = view.getLeft();   
    	final int width = view.getWidth();
    
    	// The dialog and WebView are built on the main thread, because this method may be called
    	// from another thread.
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
    		@Override
    		public void run() {
    			final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    		
    			WebView wvWeb = new WebView(mContext);
    			wvWeb.getSettings().setBuiltInZoomControls(true);
    			wvWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
    			wvWeb.getSettings().setJavaScriptEnabled(true);
    			wvWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
    			wvWeb.getSettings().setSupportMultipleWindows(false);
    			wvWeb.setBackgroundColor(0x00000000);
    			wvWeb.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

    			wvWeb.loadUrl(m_sEventWebUrl);

    			wvWeb.setWebViewClient(new WebViewClient() {
    				@Override
    				public boolean shouldOverrideUrlLoading(WebView view, String url) {
    					// Every branch returns true, so the WebView never navigates by itself.
    					// Ordinary links are loaded through loadUrl.
    					if (url.startsWith("vnd.youtube")) {
    						mActivity.startActivity(new Intent(Intent.ACTION_VIEW ,Uri.parse(url)));
    						return true;
    					} else if (url.startsWith("melritor://")) {
    						mActivity.setToday();    						
    						dialog.dismiss();
    					} else if (url.startsWith("market://")) {
    						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    						dialog.dismiss();
    					} else if (url.startsWith("tstore://")) {
    						Intent i = new Intent();
    						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    						i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
    						i.setAction("COLLAB_ACTION");
    						String sku = "PRODUCT_VIEW/"+url.substring(url.indexOf("tstore://")+"tstore://".length())+"/0";
    						i.putExtra("com.skt.skaf.COL.URI", sku.getBytes());
    						i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
    						mActivity.startActivity(i);
    					} else {
    						view.loadUrl(url);    					
    					}
    					return true;
    				};
    			});

    			wvWeb.setVerticalScrollBarEnabled(false);
    			wvWeb.setHorizontalScrollBarEnabled(false);
    			wvWeb.setOnTouchListener(new OnTouchListener() {
    				@Override
    				public boolean onTouch(View v, MotionEvent event) {
    					// Drag moves are consumed, so the page cannot be scrolled by dragging.
    					if (event.getAction() == MotionEvent.ACTION_MOVE) {
    						return true; // we consumed the event
    					}
    					return false;
    				}
    			});

    			// 투명버튼 
    			ImageButton ibtnClose = new ImageButton(mContext);
    			ibtnClose.setBackgroundColor(0x00000000);
    			ibtnClose.setImageBitmap(rm.GetBitmap("img/x.png"));   
    			RelativeLayout.LayoutParams btnClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
    			btnClose.leftMargin = left + width - 81;  
    			btnClose.topMargin = 0;  
    			ibtnClose.setLayoutParams(btnClose);

    			RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    			lpWebView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    			RelativeLayout linea = new RelativeLayout(mContext);
    			linea.setGravity(Gravity.TOP|Gravity.TOP);
    			ibtnClose.setOnTouchListener(new OnTouchListener() {
    				@Override
    				public boolean onTouch(View v, MotionEvent event) {
    					if (event.getAction() == MotionEvent.ACTION_UP) {
    						dialog.dismiss();
    					}	        		
    					return false;
    				}
    			});

    			linea.addView(wvWeb);

    			linea.addView(ibtnClose,btnClose);
    			dialog.setContentView(linea, lpWebView);

    			dialog.setTitle("Feedback");
    			dialog.show();        		
    		}
    	});	
	}

	public void ShowFacebook(){
		mActivity.ShowFacebook();
	}

	public String getVersion() {
		return mActivity.getVersion();
	}

	
	// network
	public class NetworkTask extends AsyncTask<JSONObject, Void, JSONObject> {
		

		@Override
		protected JSONObject doInBackground(JSONObject... jdata) {
			HttpPost httpPost=null;
			String jstr;

			// m_nState is static and picks the endpoint. It must be set before execute. Any other
			// value leaves httpPost null, the execute call throws, and the task yields null.
			switch (m_nState) {
			case 1: httpPost = makeHttpPost(C.url_Login, jdata[0].toString()); break;
			case 2: httpPost = makeHttpPost(C.url_Save, jdata[0].toString()); break;
			case 3: httpPost = makeHttpPost(C.url_Load, jdata[0].toString()); break;
			case 4: httpPost = makeHttpPost(C.url_BuyItem, jdata[0].toString()); break;
			case 5: httpPost = makeHttpPost(C.url_GetGift, jdata[0].toString()); break;	
			case 6: httpPost = makeHttpPost(C.url_Invite, jdata[0].toString()); break;
			case 7: httpPost = makeHttpPost(C.url_SaveOption, jdata[0].toString()); break;
			case 8: httpPost = makeHttpPost(C.url_InviteCount, jdata[0].toString()); break;
			case 9: httpPost = makeHttpPost(C.url_InviteStatus, jdata[0].toString()); break;
			case 10: httpPost = makeHttpPost(C.url_Unregist, jdata[0].toString()); break;
			case 11: httpPost = makeHttpPost(C.url_FriendStatus, jdata[0].toString()); break;
			case 12: httpPost = makeHttpPost(C.url_BuyEpisode, jdata[0].toString()); break;
			case 13: httpPost = makeHttpPost(C.url_CheckGift, jdata[0].toString()); break;
			default: break;
			}

			try {
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpPost);
				HttpEntity entity = response.getEntity();

				if( entity != null ) {
					InputStream is = entity.getContent();

					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					// Lines are joined without separators, so the body is treated as one encrypted
					// Base64 string holding JSON.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					jstr = sb.toString();

					Log.d(C.TAG, "jstr : " + jstr);
					Log.d(C.TAG, "jstr - decode : " + base64AESDecode(jstr));

					JSONObject json = new JSONObject(base64AESDecode(jstr));

					return json;
				} else {
					m_bLoading = false;
					Log.d("network", "에러");
					return null;
				}
			} catch (Exception e) {
				// Every failure path clears m_bLoading, so the loading state never outlives a
				// failed request.
				m_bLoading = false;
				Log.d("network", "익셉션");
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject jroot) {
			if (jroot == null) {
				m_bLoading = false;
			} else {
				try {
					// This runs on the UI thread. An exception from netResponse also clears
					// m_bLoading.
					netResponse(jroot);
				} catch (Exception e) {
					m_bLoading = false;
					e.printStackTrace();
				}
			}
		}
	}
	
	private String m_sInviteCount;
	private String m_sEventWebUrl;
}
