package com.melritor.mysecretplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.Log;
import com.melritor.wipi.Clet;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Observer;
import org.json.JSONArray;
import org.json.JSONObject;

 public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer,Observer {
	 private Matrix mMatrix = new Matrix();
	 Matrix flip_lr = new Matrix();//반전
	 private boolean m_bInviteReward = false;//친구초대 30명 달성 보상 팝업
	 private JSONArray appFriendArray = null; // 사용자가 소유한 친구의 배열
	 private boolean m_bLoadFriend = false; 

	 private boolean m_bInviteFail = false;
	 private boolean bInvitePopup = false; //초대장 팝업

	 /**
	  * Pixel offset of the list. At 0 the first row is at the top.
	  */
	 private int kf_scrollY = 0;
	 private int m_nRotate = 0;				// 친구가져오기 팝업 회전용

	 private String m_sInviteCount = null;
	 
	 /**
	  * Selects which list is drawn: 0 uses appFriendArray and 1 uses arr_friends.
	  */
	 private int m_nFriendTab = 0;	//0:친구 목록 1:초대 목록

	 private int m_nInviteError = 0;
	 private int InviteIdx = 0;
	 private ArrayList<JSONObject> arr_friends;	// K 유저가 소유한 모든 친구들의 배열
		

	/**
	 * Draws the friend and invite panel over the current frame. The panel is 800x480, centred on
	 * screen, so every x starts at m_nDisplayWidth/2-400; a 1280-wide screen gives 240. The pixels
	 * pass from mScreenBuffer into m_bmpDisplay, are drawn on, then go back.
	 */
	public void DrawKakaoFriend() {
		m_DisplayCanvas.save();
		// The buffer's position must be at zero before copying, because the copy reads from the
		// current position. Without it, the previous frame's copy back leaves the position at the
		// end.
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
		m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_bg.png"), m_nDisplayWidth/2-800/2, m_nDisplayHeight/2-480/2, null);

		if(m_nFriendTab==0){
			m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/friend_top.png"), m_nDisplayWidth/2-800/2+36 , m_nDisplayHeight/2-480/2+24, null);
			m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_top_off.png"), m_nDisplayWidth/2-800/2+36+214 , m_nDisplayHeight/2-480/2+24, null);
		}else{
			m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/friend_top_off.png"), m_nDisplayWidth/2-800/2+36 , m_nDisplayHeight/2-480/2+24, null);
			m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_top.png"), m_nDisplayWidth/2-800/2+36+214 , m_nDisplayHeight/2-480/2+24, null);
		}

		m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_scrollbar.png"), m_nDisplayWidth/2-800/2+741 , m_nDisplayHeight/2-480/2+118, null);
		if(m_nFriendTab==0){
			if(appFriendArray!=null && appFriendArray.length()>5){
				// Five 75 px rows are visible, so the scroll range is 75*(n-5) and the thumb
				// travels 0..300 px. With 9 friends and kf_scrollY 150, it sits 150*300/300 = 150
				// px down. The >5 check keeps the divisor positive.
				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"),  m_nDisplayWidth/2-800/2+741-12 , m_nDisplayHeight/2-480/2+100+kf_scrollY*300/(75*(appFriendArray.length()-5)), null);
			}
		}else{
			if(arr_friends!=null && arr_friends.size()>5){
				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"),  m_nDisplayWidth/2-800/2+741-12 , m_nDisplayHeight/2-480/2+100+kf_scrollY*300/(75*(arr_friends.size()-5)), null);
			}
		}
		
	
		if(m_bLoadFriend){
			for(int i=0;i<5;i++)
				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_bar.png"), m_nDisplayWidth/2-800/2+58 , m_nDisplayHeight/2-480/2+87+75*i, null);
			Bitmap bitmap = 	Bitmap.createBitmap(mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png"));
			// Mirrors the 202x358 left part of the popup background. It is drawn at +400, which is
			// 198+202, so the two halves join into one symmetric box.
			Bitmap bitmap_flip = 	Bitmap.createBitmap(bitmap, 0,0, 202,358,flip_lr,true);
			Bitmap bitmap_loading = 	Bitmap.createBitmap(mClet.GetBitmap("loading.png"));
			m_DisplayCanvas.drawBitmap(bitmap, m_nDisplayWidth/2-800/2+198, m_nDisplayHeight/2-480/2+61, null);
			m_DisplayCanvas.drawBitmap(bitmap_flip, m_nDisplayWidth/2-800/2+400, m_nDisplayHeight/2-480/2+61, null);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
		    mPaint.setTextSize(20);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.CENTER);
		    m_DisplayCanvas.drawText("친구 목록을 불러 오고 있습니다.", m_nDisplayWidth/2, m_nDisplayHeight/2, mPaint);
			mMatrix.reset();
		    // Turns the spinner 45 degrees more each frame around (32,32). The x translation then
		    // centres it horizontally.
		    mMatrix.postRotate(m_nRotate, 32, 32);
			mMatrix.postTranslate(m_nDisplayWidth/2-32, 400-100);
		    m_DisplayCanvas.drawBitmap(bitmap_loading, mMatrix, null);
			m_nRotate+=45;
			// Keeps the angle within 0..315.
			m_nRotate%=360;

		}
		else{
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.WHITE);
		    mPaint.setTextSize(20);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.LEFT);
		    // The blank spaces leave room for m_sInviteCount, which is drawn centred at x=630 on
		    // the same line.
		    m_DisplayCanvas.drawText("친구초대 :             명", 530, m_nDisplayHeight/2-185, mPaint);
		    mPaint.setTextSize(20);
		    mPaint.setColor(Color.YELLOW);
		    mPaint.setTextAlign(Paint.Align.CENTER);
		    m_DisplayCanvas.drawText(m_sInviteCount, 630, m_nDisplayHeight/2-185, mPaint);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
		    mPaint.setTextSize(25);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.LEFT);
		    // This clip is in absolute screen coordinates, not panel ones. The restore at the end
		    // of this branch removes it before any popup is drawn.
		    m_DisplayCanvas.clipRect(55, 85, 710, 460);
		    int nCount = 0;
		    if(m_nFriendTab==0){
		    	for(int i=0;i<appFriendArray.length();i++)
		   		{
		    		// Skips rows whose top, in panel coordinates, lies above 0 or below 480.
		    		// Skipped rows do not count toward the 7-row limit.
		    		if((75*i+87 -kf_scrollY) <0 || (75*i+87-kf_scrollY) >480 )continue;
		   			// A bad entry abandons only the rest of its row. The row still counts toward
		   			// nCount below.
		   			try{
		   				JSONObject json_user = appFriendArray.getJSONObject(i);	// 친구의 json 객체.
		   				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_bar.png"), m_nDisplayWidth/2-800/2+58 , m_nDisplayHeight/2-480/2+87+75*i-kf_scrollY , null);
		   				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/story_bg.png"), m_nDisplayWidth/2-800/2+58+400, m_nDisplayHeight/2-480/2+87+13+75*i-kf_scrollY, null);
					    mPaint.setTextAlign(Paint.Align.LEFT);
			            mPaint.setColor(Color.BLACK);
		   				m_DisplayCanvas.drawText(i+1+"", m_nDisplayWidth/2-800/2+75, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				// The image URL is also the key passed to GetBitmap. The image is drawn
		   				// only when that call returns a bitmap, scaled into a 58x58 box.
		   				if(json_user.optString("profile_image_url").equals("")==false){				// 프로필 이미지가 있으면, 
		   					if(mClet.GetBitmap(json_user.optString("profile_image_url"))!=null)
		   						m_DisplayCanvas.drawBitmap(mClet.GetBitmap(json_user.optString("profile_image_url")), null, new Rect(m_nDisplayWidth/2-800/2+120, m_nDisplayHeight/2-480/2+91+75*i-kf_scrollY, m_nDisplayWidth/2-800/2+120+58, m_nDisplayHeight/2-480/2+91+58+75*i-kf_scrollY), null);
		   				}
		   				m_DisplayCanvas.drawText("" + json_user.optString("nickname"), m_nDisplayWidth/2-800/2+220, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				mPaint.setTextAlign(Paint.Align.CENTER);
			            mPaint.setColor(Color.WHITE);
		   				// Only "0" and "1" have their own text. Anything else, including a missing
		   				// "story" (optString gives ""), shows the epilogue text.
		   				if(json_user.optString("story").equals("0"))
		   					m_DisplayCanvas.drawText("프롤로그 공략중", m_nDisplayWidth/2-800/2+58+400+120, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				else if(json_user.optString("story").equals("1"))
		   					m_DisplayCanvas.drawText("테마 공략중", m_nDisplayWidth/2-800/2+58+400+120, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				else
		   					m_DisplayCanvas.drawText("에필로그 공략중", m_nDisplayWidth/2-800/2+58+400+120, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   			}catch(Exception e){
		   			}
		   			nCount++;
		   			// At most 7 rows are drawn per frame.
		   			if(nCount==7)break;
		   		}
		    }else{
					for(int i=0;i<arr_friends.size();i++)
			   		{
						 if((75*i+87 -kf_scrollY) <0 || (75*i+87-kf_scrollY) >480 )continue;
				    	JSONObject json_user = arr_friends.get(i);	// 친구의 json 객체.

				    	m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_bar.png"), m_nDisplayWidth/2-800/2+58 , m_nDisplayHeight/2-480/2+87+75*i-kf_scrollY , null);
			   			m_DisplayCanvas.drawText(i+1+"", m_nDisplayWidth/2-800/2+75, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
			   			if(json_user.optString("profile_image_url").equals("")==false){				// 프로필 이미지가 있으면, 
			   				if(mClet.GetBitmap(json_user.optString("profile_image_url"))!=null)
			   					m_DisplayCanvas.drawBitmap(mClet.GetBitmap(json_user.optString("profile_image_url")), null, new Rect(m_nDisplayWidth/2-800/2+120, m_nDisplayHeight/2-480/2+91+75*i-kf_scrollY, m_nDisplayWidth/2-800/2+120+58, m_nDisplayHeight/2-480/2+91+58+75*i-kf_scrollY), null);
			   			}
			   			m_DisplayCanvas.drawText("" + json_user.optString("nickname"), m_nDisplayWidth/2-800/2+220, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
			   			
			   			// optBoolean defaults to false, so a friend without "message_blocked"
			   			// still gets the invite button.
			   			if(!json_user.optBoolean("message_blocked")){
			   				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_on.png"), m_nDisplayWidth/2-800/2+554 , m_nDisplayHeight/2-480/2+97+75*i-kf_scrollY , null);
			   			}
			   			nCount++;
			   			if(nCount==7)break;
			   		}
		    }
			m_DisplayCanvas.restore();

		}

		// Only one popup is drawn per frame. The invite confirmation comes first, then the reward
		// notice, then the failure notice.
		if (bInvitePopup) {
			Bitmap bitmap = 	Bitmap.createBitmap(mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png"));
			Bitmap bitmap_flip = 	Bitmap.createBitmap(bitmap, 0,0, 202,358,flip_lr,true);

			m_DisplayCanvas.drawBitmap(bitmap, m_nDisplayWidth/2-800/2+198, m_nDisplayHeight/2-480/2+61, null);
			m_DisplayCanvas.drawBitmap(bitmap_flip, m_nDisplayWidth/2-800/2+400, m_nDisplayHeight/2-480/2+61, null);

			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
		    mPaint.setTextSize(25);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.CENTER);
		    // InviteIdx must index arr_friends while this popup is open.
		    m_DisplayCanvas.drawText(arr_friends.get(InviteIdx).optString("nickname")+"님 에게", m_nDisplayWidth/2, m_nDisplayHeight/2-75, mPaint);
		    m_DisplayCanvas.drawText("카카오톡으로", m_nDisplayWidth/2, m_nDisplayHeight/2-45, mPaint);
		    m_DisplayCanvas.drawText("초대메시지를 보내시겠습니까?", m_nDisplayWidth/2, m_nDisplayHeight/2-15, mPaint);
		    // The frame at source x 106 is drawn first. While the touch point is inside the button
		    // rectangle, the frame at x 0 is drawn over it.
		    DrawImage(m_DisplayCanvas, mClet.GetBitmap("NewGame/New-Game_PopUp_yes.png"), m_nDisplayWidth/2-800/2+272, m_nDisplayHeight/2-480/2+348, 106, 0, 106, 41);
			if(PtInRect(m_nTouchX, m_nTouchY, m_nDisplayWidth/2-800/2+272, m_nDisplayHeight/2-480/2+368, 106, 41))
				DrawImage(m_DisplayCanvas, mClet.GetBitmap("NewGame/New-Game_PopUp_yes.png"), m_nDisplayWidth/2-800/2+272, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
			DrawImage(m_DisplayCanvas, mClet.GetBitmap("NewGame/New-Game_PopUp_no.png"), m_nDisplayWidth/2-800/2+422, m_nDisplayHeight/2-480/2+348, 106, 0, 106, 41);
			if(PtInRect(m_nTouchX, m_nTouchY, m_nDisplayWidth/2-800/2+422, m_nDisplayHeight/2-480/2+368, 106, 41))
				DrawImage(m_DisplayCanvas, mClet.GetBitmap("NewGame/New-Game_PopUp_no.png"), m_nDisplayWidth/2-800/2+422, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
		}
		else if (m_bInviteReward){
			Bitmap bitmap = 	Bitmap.createBitmap(mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png"));
			Bitmap bitmap_flip = 	Bitmap.createBitmap(bitmap, 0,0, 202,358,flip_lr,true);

			m_DisplayCanvas.drawBitmap(bitmap, m_nDisplayWidth/2-800/2+198, m_nDisplayHeight/2-480/2+61, null);
			m_DisplayCanvas.drawBitmap(bitmap_flip, m_nDisplayWidth/2-800/2+400, m_nDisplayHeight/2-480/2+61, null);

			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
		    mPaint.setTextSize(25);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.CENTER);

		    m_DisplayCanvas.drawText("친구초대 30명을 달성하여", m_nDisplayWidth/2, m_nDisplayHeight/2-75, mPaint);
		    m_DisplayCanvas.drawText("에피소드 오픈권이 지급되", m_nDisplayWidth/2, m_nDisplayHeight/2-45, mPaint);
		    m_DisplayCanvas.drawText("었습니다.", m_nDisplayWidth/2, m_nDisplayHeight/2-15, mPaint);
		    m_DisplayCanvas.drawText("지금 선물받기 메뉴에서", m_nDisplayWidth/2, m_nDisplayHeight/2+15, mPaint);
		    m_DisplayCanvas.drawText("수령 하시겠습니까?", m_nDisplayWidth/2, m_nDisplayHeight/2+45, mPaint);
		    DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok.png"), 347, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
			if(PtInRect(m_nTouchX, m_nTouchY, m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+368, 106, 41))
				DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok_click.png"), 347, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
		    
		}
		else if (m_bInviteFail){
			Bitmap bitmap = 	Bitmap.createBitmap(mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png"));
			Bitmap bitmap_flip = 	Bitmap.createBitmap(bitmap, 0,0, 202,358,flip_lr,true);

			m_DisplayCanvas.drawBitmap(bitmap, m_nDisplayWidth/2-800/2+198, m_nDisplayHeight/2-480/2+61, null);
			m_DisplayCanvas.drawBitmap(bitmap_flip, m_nDisplayWidth/2-800/2+400, m_nDisplayHeight/2-480/2+61, null);

			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
		    mPaint.setTextSize(25);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.CENTER);

		    Log.d("MySecret", "m_nInviteError="+m_nInviteError);
		    // -32 shows the daily sending limit and -31 the once-per-30-days-per-recipient rule.
		    // -14, -16, -17 and every other code show the blocked-recipient text.
		    switch(m_nInviteError){
		    case -32:

			    m_DisplayCanvas.drawText("1일 초대메시지 발송한도를", m_nDisplayWidth/2, m_nDisplayHeight/2-75, mPaint);
			    m_DisplayCanvas.drawText("초과했습니다. ", m_nDisplayWidth/2, m_nDisplayHeight/2-45, mPaint);
			    break;
		    case -31:

			    m_DisplayCanvas.drawText("초대메시지는 같은 수신자에게는", m_nDisplayWidth/2, m_nDisplayHeight/2-75, mPaint);
			    m_DisplayCanvas.drawText("30일에 1번만 보낼 수 있습니다.", m_nDisplayWidth/2, m_nDisplayHeight/2-45, mPaint);
		    	break;
		    case -14:
		    case -17:
		    case -16:
		    	
			    m_DisplayCanvas.drawText("초대메시지 수신을 차단한", m_nDisplayWidth/2, m_nDisplayHeight/2-75, mPaint);
			    m_DisplayCanvas.drawText("유저입니다.", m_nDisplayWidth/2, m_nDisplayHeight/2-45, mPaint);
		    	break;
		    default:

			    m_DisplayCanvas.drawText("초대메시지 수신을 차단한", m_nDisplayWidth/2, m_nDisplayHeight/2-75, mPaint);
			    m_DisplayCanvas.drawText("유저입니다. ", m_nDisplayWidth/2, m_nDisplayHeight/2-45, mPaint);
		    	break;
		    }
			    
		    DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok.png"), 347, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
		
			if(PtInRect(m_nTouchX, m_nTouchY, m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+368, 106, 41))
				DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok_click.png"), 347, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);

		}
		mScreenBuffer.rewind();
		// Writes the composed frame back into mScreenBuffer. The rewind before it makes the copy
		// start at the first pixel.
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);

	}


	private Bitmap m_bmpDisplay;

	private Canvas m_DisplayCanvas;

	private ShortBuffer mScreenBuffer;

	private Clet mClet;
	private int m_nDisplayWidth; // device width

	private int m_nDisplayHeight; // device height

	private Paint mPaint;

	private int m_nTouchX;

	private int m_nTouchY;

}
