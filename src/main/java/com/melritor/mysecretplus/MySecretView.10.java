package com.melritor.mysecretplus;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.Toast;
import com.melritor.ms1free.MySecretActivity;
import com.melritor.wipi.Clet;
import java.util.ArrayList;
import java.util.Observer;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GL view that also sends this game's server requests and applies their JSON replies. Each request
 * is tagged only by the shared state field, so keep one request in flight at a time.
 */
public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {
	private Clet mClet;
	private Context mContext;
	private boolean m_bLoading;
	/**
	 * Static and single-valued. The reply is routed by whatever kind was set last, so a second
	 * request sent before the first reply arrives changes how that reply is read.
	 */
	private static int m_nState;
	private static final int REQ_LOGIN 				= 1;	
	private static final int REQ_SAVE 				= 2;
	private static final int REQ_LOAD 				= 3;
	private static final int REQ_BUY_ITEM 			= 4;
	private static final int REQ_GET_GIFT 			= 5;
	private static final int REQ_INVITE 			= 6;
	private static final int REQ_SAVE_OPTION 		= 7;
	private static final int REQ_INVITE_COUNT		= 8;
	private static final int REQ_INVITE_STATUS		= 9;
	private static final int REQ_UNREGIST			= 10;
	private static final int REQ_APPFRIEND_STATUS	= 11;
	private static final int REQ_BUY_EPISODE		= 12;
	private static final int REQ_CHECK_GIFT			= 13;
	int m_nItem;
	int m_curItem;
	public MySecretActivity mActivity;
	private String m_sEventWebUrl;
	private boolean m_bShowEventPopup;
	private ArrayList<JSONObject> arr_friends;	//for ReqInviteStatus
	private String m_sInviteCount;
	private boolean m_bInviteReward;
	private JSONArray appFriendArray;	//for ReqFriendStatus
	
	//BEGIN_________________________ Network Server Communication ___________________________


	public void ReqUnregist(){
		m_bLoading = true;
		m_nState = REQ_UNREGIST;
		Log.d("MySecret", "REQ_UNREGIST...");
		
		JSONObject reg = new JSONObject();
		try {
			reg.put("kakaoid", C.KAKAOID); 
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}
	
	public void ReqLogin(String kakaoid, String ver, String ca)
	{
		m_bLoading = true;
		m_nState = REQ_LOGIN;
		Log.d("MySecret", "REQ_LOGIN...");
		
		JSONObject reg = new JSONObject();
		try {
			reg.put("kakaoid", kakaoid); 
			reg.put("ver", ver);
			reg.put("ca", ca);
			
			reg.put("pushid", C.PUSHID);
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}

	public void ReqSave(int slot, String data, int story)
	{
		m_bLoading = true;
		m_nState = REQ_SAVE;
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
			// Numbers are sent as strings, so a story of 3 is sent as "3".
			reg.put("story", "" + story);
			reg.put("index", "" + slot); 
			reg.put("savedata", data);
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}

	public void ReqLoad(int slot)
	{
		m_bLoading = true;
		m_nState = REQ_LOAD;
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
			reg.put("index", "" + slot); 
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}
	
	public void ReqBuyItem(int item, String token, String sig)
	{
		m_bLoading = true;	
		m_nState = REQ_BUY_ITEM;
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
			reg.put("index", "" + item); 
			reg.put("receipt", token);
			reg.put("signature", sig);
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}
	
	public void ReqBuyEpisode()
	{
		m_bLoading = true;	
		m_nState = REQ_BUY_EPISODE;
		Log.d("MySecret", "REQ_BUY_EPISODE...");
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}
	
	public void ReqCheckGift()
	{
		m_bLoading = true;	
		m_nState = REQ_CHECK_GIFT;
		Log.d("MySecret", "REQ_CHECK_GIFT..");
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}

	public void ReqGetGift()
	{
		m_bLoading = true;	
		m_nState = REQ_GET_GIFT;
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}
	
	public void ReqInvite(String kakaoid)
	{
		m_bLoading = true;	
		m_nState = REQ_INVITE;
		JSONObject reg = new JSONObject();
		try {
			reg.put("kakaoid", C.KAKAOID); 
			reg.put("recver", kakaoid); 
		} catch (Exception e) { e.printStackTrace(); }

		NetRequest(reg);
	}
	
	public void ReqSaveOption(String option)
	{
		m_bLoading = true;
		m_nState = REQ_SAVE_OPTION;
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
			reg.put("option", option);
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}

	public void ReqInviteCount()
	{
		m_bLoading = true;
		m_nState = REQ_INVITE_COUNT;
		// Reset before sending, so a failed or unanswered reply leaves "0".
		m_sInviteCount = "0";
		Log.d("MySecret", "REQ_INVITE_COUNT...");
		
		JSONObject reg = new JSONObject();
		try {
			reg.put("kakaoid", C.KAKAOID);
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}
	
	public void ReqInviteStatus()
	{
		m_bLoading = true;
		m_nState = REQ_INVITE_STATUS;
		m_sInviteCount = "0";
		Log.d("MySecret", "REQ_INVITE_STAUS...");
		
		JSONObject reg = new JSONObject();
		JSONArray kakaoArr = new JSONArray();
		try {
			reg.put("kakaoid", C.KAKAOID);
			// arr_friends must be non-null. An empty list sends an empty kakaolst.
			for(int i=0; i< arr_friends.size(); i++){
				JSONObject kakaoIds = new JSONObject();
				kakaoIds.put("kakaoid", arr_friends.get(i).optString("user_id"));
				kakaoArr.put(kakaoIds);
			}
			reg.put("kakaolst", kakaoArr);
			
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}

	public void ReqFriendStatus()
	{
		m_bLoading = true;
		m_nState = REQ_APPFRIEND_STATUS;
		
		JSONObject reg = new JSONObject();
		JSONArray kakaoArr = new JSONArray();
		try {
			reg.put("kakaoid", C.KAKAOID);
			for(int i=0; i< appFriendArray.length(); i++){
				JSONObject kakaoIds = new JSONObject();
				// optJSONObject gives null for a non-object entry, which throws here. The request
				// is then still sent, but without kakaolst.
				kakaoIds.put("kakaoid", appFriendArray.optJSONObject(i).optString("user_id"));
				kakaoArr.put(kakaoIds);
			}
			reg.put("kakaolst", kakaoArr);
			
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);	
	}	//END_________________________ Network Server Communication ___________________________
	
	
	
	
	
	//BEGIN_________________________ Network HTTP Communication ___________________________
	private HttpPost makeHttpPost(String url, String json)
	{
		HttpPost httppost = new HttpPost(url);
		Vector <NameValuePair> file = new Vector <NameValuePair>();
		// The JSON is encrypted and Base64-encoded, then sent as the single form field "sz".
		String sz = base64AESEncode(json);
		file.add(new BasicNameValuePair("sz", sz));
		HttpEntity result = makeEntity(file);
		httppost.setEntity(result);
		Log.d(C.TAG, "url: " + url);
		Log.d(C.TAG, "makeHttpPost - sz : " + json);
		return httppost;
	}
	
	private HttpEntity makeEntity(Vector <NameValuePair> nameValuePairs)
	{
		HttpEntity result = null;
		
		try {
			// If encoding fails, null is returned and the post goes out with no entity.
			result = new UrlEncodedFormEntity(nameValuePairs);
		} catch (Exception e) { e.printStackTrace(); }
		
		Log.d(C.TAG, "makeEntity - result : " + result);
		return result;
	}
	
	/**
	 * When offline it shows the toast and returns without sending, and m_bLoading stays true
	 * because nothing here clears it.
	 */
	public void NetRequest(JSONObject reg)
	{
		if(MySecretActivity.IsInternetConn() == false){
			Toast.makeText(mContext, "\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
			return;
		}
		new NetworkTask().execute(reg);
	}

	/**
	 * The result and msg fields are required. A missing field or a non-numeric result throws into
	 * the catch, which skips the rest of the case, so steps already applied stay applied.
	 */
	private void netResponse(JSONObject result)
	{
		try { 
			String sResult = result.getString("result"); 
			int rResult = Integer.parseInt(sResult); 
			String nsmg = result.getString("msg");
            
			switch(m_nState)
			{
				case REQ_LOGIN:
				{
					Log.d(C.TAG, result.toString());
					if(rResult == 0){
						C.USERID = result.getString("userid");
						
						// Server slots are one-based and local files zero-based: slot1 goes to
						// secret0.sav and slot10 goes to secret9.sav.
						SetData("secret.cfg", Base64.decode(result.getString("option")));
						SetData("secret0.sav", Base64.decode(result.getString("slot1")));
						SetData("secret1.sav", Base64.decode(result.getString("slot2")));
						SetData("secret2.sav", Base64.decode(result.getString("slot3")));
						SetData("secret3.sav", Base64.decode(result.getString("slot4")));
						SetData("secret4.sav", Base64.decode(result.getString("slot5")));
						SetData("secret5.sav", Base64.decode(result.getString("slot6")));
						SetData("secret6.sav", Base64.decode(result.getString("slot7")));
						SetData("secret7.sav", Base64.decode(result.getString("slot8")));
						SetData("secret8.sav", Base64.decode(result.getString("slot9")));
						SetData("secret9.sav", Base64.decode(result.getString("slot10")));
						mClet.setGiftCount(Integer.parseInt(result.getString("count")),
								Integer.parseInt(result.getString("invite")));
						
						Log.d("MySecret", "REQ_LOGIN - result : " + rResult + " C.USERID=" + C.USERID + " gift=" + result.getString("count"));
						
						// EVENT
						m_sEventWebUrl = result.getString("eventurl");
						// The popup shows only when event is exactly 1 and isToday() returns
						// false.
						if((Integer.parseInt(result.getString("event")) == 1) && mActivity.isToday() == false)
							m_bShowEventPopup = true;
						else
							m_bShowEventPopup = false;
						C.ZEN = result.getString("zen");
						Log.d(C.TAG, "zzz=" + C.ZEN);
						
						// Kakao confirm Login
						mClet.SetKakaoLoginState(2);
					}
					else if(rResult == 2){
						mActivity.updateAlert();
					}
					else{
						Log.d("Network", "REQ_LOGIN - msg : " + nsmg);
					}
				}
				break;
	
				case REQ_SAVE:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_SAVE - result : " + rResult);
					}
					else{
						Log.d("Network", "REQ_SAVE - msg : " + nsmg);
					}
				}
				break;
	
				case REQ_LOAD:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_LOAD - result : " + rResult);
					}
					else{
						Log.d("Network", "REQ_LOAD - msg : " + nsmg);
					}
				}
				break;
		
				case REQ_BUY_ITEM:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_BUY_ITEM - result : " + rResult);
						// ReqBuyItem does not set m_nItem, so it must already hold the purchased
						// item before the reply arrives.
						if(m_nItem == 14)
							C.ZEN = result.getString("zen");
						GetCashItem(m_nItem);
					}
					else{
						// -1 is what GetCashItem receives when the purchase fails.
						GetCashItem(-1);
					}
				}
				break;
				
				case REQ_BUY_EPISODE:
				{
					Log.d(C.TAG, "rResult=" + rResult);
					if(rResult == 0){
						Log.d(C.TAG, "REQ_BUY_EPISODE - result : " + rResult);
						m_curItem = 13;
						// GetCashItem runs before C.ZEN is refreshed on the next line, so it sees
						// the previous value.
						GetCashItem(m_curItem);
						C.ZEN = result.getString("zen");
					}
					else {
						GetCashItem(-1);
					}
				}
				break;
					
				case REQ_CHECK_GIFT:
				{
					if(rResult == 0){
						int count = Integer.parseInt(result.getString("count"));
						// The second count is always 0 here, unlike the login reply, which passes
						// the invite value.
						mClet.setGiftCount(count, 0);
						Log.d(C.TAG, "gift: " + count);					
					}
				}
				break;
		
				case REQ_GET_GIFT:
				{
					if(rResult == 0){
						Log.d("MySecret", "REQ_GET_GIFT - result : " + rResult);
						// This overwrites m_nItem, which the buy-item reply path also reads.
						m_nItem = Integer.parseInt(result.getString("itemno"));
						C.ZEN = result.getString("zen");
						mClet.recvGift(m_nItem, Integer.parseInt(result.getString("count")));
						Log.d("MySecret", "itemno=" + m_nItem + " count=" + Integer.parseInt(result.getString("count")));						
					}
				}
				break;
				
				case REQ_INVITE:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_INVITE - result : " + rResult);
						m_sInviteCount = result.getString("count");
						mClet.setInviteCount(Integer.parseInt(m_sInviteCount));
						// This is a string comparison, so only the exact text "30" sets the flag.
						if(m_sInviteCount.equals("30")){
							m_bInviteReward = true;
						}
						
					}
					else{
						Toast.makeText(mContext, nsmg, Toast.LENGTH_SHORT).show();
					}		
				}
				break;
	
				case REQ_SAVE_OPTION:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_SAVE_OPTION - result : " + rResult);
					}
					else{
						Log.d("Network", "REQ_SAVE_OPTION - msg : " + nsmg);
					}
				}
				break;
				
				case REQ_INVITE_COUNT:
				{
					if(rResult == 0){
						m_sInviteCount = result.getString("count");
					}
					else{
						Log.d("MySecret", "REQ_INVITE_COUNT - msg : " + nsmg);
					}
				}
				break;
				
				case REQ_INVITE_STATUS:
				{
					if(rResult == 0){
						m_sInviteCount = result.getString("count");
						Log.d("MySecret", "invite count=" + m_sInviteCount);
						JSONArray jarr = result.getJSONArray("kakaolst");
						for(int i=0; i<jarr.length(); i++)
						{
							String kakaoid = jarr.getJSONObject(i).getString("kakaoid");
							String status = jarr.getJSONObject(i).getString("status");
							// Status "0" entries are skipped. Any other status marks the first
							// friend whose user_id matches, and later duplicates are left
							// unchanged.
							if(status.equals("0")) continue;
							Log.d("MySecret", "invite block: kakaoid=" + kakaoid + " status=" + status);
							for(int j=0; j<arr_friends.size(); j++)
							{
								if(arr_friends.get(j).optString("user_id").equals(kakaoid))
								{
									arr_friends.get(j).put("message_blocked", true);
									break;
								}
							}
						}
					}
					else{
						Log.d("MySecret", "REQ_INVITE_COUNT - msg : " + nsmg);
					}
				}
				break;
				
				case REQ_UNREGIST:
					// This logs out whatever rResult is.
					nativeKakaoLogout(0);
				break;

				case REQ_APPFRIEND_STATUS:
				{
					if(rResult == 0){
						m_sInviteCount = result.getString("count");
						Log.d("MySecret", "invite count=" + m_sInviteCount);
						JSONArray jarr = result.getJSONArray("kakaolst");
						for(int i=0; i<jarr.length(); i++)
						{
							String kakaoid = jarr.getJSONObject(i).getString("kakaoid");
							String story = jarr.getJSONObject(i).getString("story");
							for(int j=0; j<appFriendArray.length(); j++)
							{
								if(appFriendArray.getJSONObject(j).optString("user_id").equals(kakaoid))
								{
									// The story is copied onto the first friend whose user_id
									// matches. Friends the server leaves out keep no story key.
									appFriendArray.getJSONObject(j).put("story", story);
									break;
								}
							}
						}
					}
					else{
						Log.d("MySecret", "REQ_INVITE_COUNT - msg : " + nsmg);
					}
				}
				break;
			}	 
			


		}catch(Exception e) { 
			// The flag is cleared on both paths, so the UI is released even after a parse failure.
			m_bLoading = false;
			Log.d(C.TAG, "try catch error !!!");
			e.printStackTrace(); 
		}
		m_bLoading = false;
	}
	//END_________________________ Network HTTP Communication ___________________________


}
