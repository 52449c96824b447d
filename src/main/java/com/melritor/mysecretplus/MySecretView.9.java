package com.melritor.mysecretplus;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.melritor.common.StaticClass;
import com.melritor.wipi.Clet;
import java.nio.ShortBuffer;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {

	public enum AppStatus {
		INITIALIZE,
		AUTH,
		EVENT,
		NOTICE,
		KLOGO,
		LOGO,
		GRADE,
		GAME,
		REVIEW,
		BUYPLUS,
		LICENSE,
	}

	enum touchState {
		SZ_TOUCH_DOWN,
		SZ_TOUCH_UP,
		SZ_TOUCH_NONE,
	}
	
	private boolean m_bInit = false;
	private GL10 mGl;
	private ResourceManager rm;
	private Context mContext;
	private int m_nDisplayWidth = 0;
	private int m_nDisplayHeight = 0;
	
	Bitmap[] m_numberImg = new Bitmap[13];
	
	private int m_nRealW;
	private int m_nRealH;
	private Bitmap m_bmpDisplay;
	private Bitmap m_bmpSpareDisplay;
	private ShortBuffer mScreenBuffer;
	private Canvas m_OffCanvas;
	private Rect mSrcRect;
	private Rect mDstRect;
	private Clet mClet;
	private AppStatus m_AppStatus;
	private touchState m_touchState;
	private long m_lPrevTime;
	private long m_lCurTime;
	private int m_nStartX;
	private int m_nStartY;
	private int m_nTouchAction;
	public Semaphore mSemaphore;
	private int	kf_scrollX; 
	private int m_nScroll_inertiaX;
	private int	kf_touch_lastX;
	private boolean kf_scroll;
	private boolean kf_scroll_ready;
	private int kf_limit;
	int m_nBUYMODE;
	int[] paid_item;
	int m_nCursor ;
	int m_nItem;
	Boolean m_BuyClick;
	int m_curItem;
	int m_nGalleryStart_x;
	int m_nGalleryStart_y;
	private boolean m_test_Move;
	private int m_test_x;
	private int m_test_y;
	int m_temp_x;
	int m_nViewParticle;
	int[] m_nParticleL;
	int[] m_nParticleX;
	int[] m_nParticleY;
	int[] m_nParticleA;
	int[] m_nParticleS;
	int m_nSleepTime;

	public boolean handleEquip(int x, int y, MotionEvent event){
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			kf_touch_lastX = x;
			if (PtInRect(x, y, 6, 95, 788, 345)) {
				kf_scroll_ready = true; // 스크롤 발판준비
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 스크롤중?
			if(paid_item.length > 4)
			{
				if (kf_scroll_ready) {
					float lx = (kf_touch_lastX - x) * (kf_touch_lastX - x);
					if ((float) Math.sqrt(lx) > 5) {
						kf_scroll = true; // 스크롤 시작
						kf_scroll_ready = false;
					}
				}
				else if (kf_scroll) {
					// 스크롤 좌표 계산.
					kf_scrollX = kf_scrollX + (kf_touch_lastX - x);
					kf_touch_lastX = x;
					if (kf_scrollX < 0)
						kf_scrollX = 0;
					else if (kf_scrollX >=  (paid_item.length - 4) * 196) {
						kf_scrollX = (paid_item.length - 4) * 196;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// 스크롤 종료?
			if (kf_scroll) {
				kf_scroll = false;
				kf_scroll_ready = false;
			} else {
				// 스크롤 종료가 아니면 선택 아이템 확인
				if(PtInRect(x, y, m_nDisplayWidth / 2 - 400 + 706, m_nDisplayHeight / 2 - 240 + 9
						, 86, 86)){
					m_nCursor = 55;
					kf_scrollX = 0;
					kf_limit = 0;
					break;
				}
				for(int i = 0 ; i < paid_item.length; i++){
					if(PtInRect(x, y, m_nDisplayWidth / 2 - 400 + 30 + i * 196 - kf_scrollX ,m_nDisplayHeight / 2 - 240 + 376
							, 154, 38)){
						mClet.PlaySound("s24", 5, 0);
						Log.d("equip", "idx : " + i + ", buy : " + mClet.getItemBuy(paid_item[i]-1)  + ", equip : " + mClet.getItemBuy(paid_item[i]-1));
						if(mClet.getItemBuy(paid_item[i]-1)== 1 && mClet.getItemEquip(paid_item[i]-1)== 1){
							mClet.equipItem(paid_item[i]-1);
							break;
						}
						else if(mClet.getItemBuy(paid_item[i]-1)== 1 && mClet.getItemEquip(paid_item[i]-1)==  0){
							mClet.equipItem(paid_item[i]-1);
							break;
						}
						else {
							msgBox("구매되지 않은 아이템입니다");
							break;
						}
					}
				}
			}
			break;
		}
		
		return true;
	}
	
	public boolean handleBUY(int x, int y, MotionEvent event) {
		Log.d(C.TAG, "handleBUY start : m_BuyClick=" + m_BuyClick);
		if (m_BuyClick)
		{
			switch (event.getAction()){
			case MotionEvent.ACTION_UP:
				if(PtInRect(x, y, m_nDisplayWidth / 2 - 400 + 273, m_nDisplayHeight / 2 - 240 + 375
						, 90, 28)){
					
					mClet.PlaySound("s24", 5, 0);
					if(m_curItem == 0){
						BuyCashItem(14);
					}
					else{
						BuyCashItem(m_curItem -1);	
					}	
				}
				else if(PtInRect(x, y, m_nDisplayWidth / 2 - 400 + 437, m_nDisplayHeight / 2 - 240 + 375
						, 90, 28)){	
					m_BuyClick = false;
					m_touchState = touchState.SZ_TOUCH_NONE;
					mClet.PlaySound("s24", 5, 0);
				}
			}				
		}
		else
		{
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				kf_touch_lastX = x;
				if (PtInRect(x, y, 6, 95, 788, 345)) {
					kf_scroll_ready = true; // 스크롤 발판준비
				}
				break;
			case MotionEvent.ACTION_MOVE:
				{
					// 스크롤중?
					if (kf_scroll_ready) {
						float lx = (kf_touch_lastX - x) * (kf_touch_lastX - x);
						if ((float) Math.sqrt(lx) > 5) {
							kf_scroll = true; // 스크롤 시작
							kf_scroll_ready = false;
						}
					}
					else if (kf_scroll) {
						// 스크롤 좌표 계산.
						kf_scrollX = kf_scrollX + (kf_touch_lastX - x);
						kf_touch_lastX = x;
						if (kf_scrollX < 0)
							kf_scrollX = 0;
						else if (kf_scrollX >= 1764) {
							kf_scrollX = 1764;
						}
					}	
				}
				break;
			case MotionEvent.ACTION_UP:
				// 스크롤 종료?
				if (kf_scroll) {
					kf_scroll = false;
					kf_scroll_ready = false;
				} else {
					// 스크롤 종료가 아니면 선택 아이템 확인
					if(PtInRect(x, y, m_nDisplayWidth / 2 - 400 + 706, m_nDisplayHeight / 2 - 240 + 9
							, 86, 86)){
						m_nCursor = 55;
						kf_scrollX = 0;
						kf_limit = 0;
						break;
					}
					for(int i = 0 ; i < 13 ; i++){
						if(PtInRect(x, y, m_nDisplayWidth / 2 - 400 + 30 + i*196 - kf_scrollX,
								m_nDisplayHeight / 2 - 240 + 76
								, 154, 380)){
							Log.d("MySecret", "아이템 구매 - no : " + (i + 1));
							m_nCursor = i;
							mClet.PlaySound("s24", 5, 0);
							if(m_nCursor == 0){
								m_curItem = m_nCursor;
								m_nCursor = 99;
								m_BuyClick = true;
							}
							else if(mClet.getItemBuy(m_nCursor -1) == 1){
								msgBox("이미 구입한 아이템입니다.");
							}
							else {
								m_curItem = m_nCursor;
								m_nCursor = 99;
								m_BuyClick = true;
							}
							break;
						}
					}
				}
				break;
			}
		}
		return true;
	}
	
	public void handleGamemenu(int x, int y, MotionEvent event){
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			if(PtInRect(x, y, m_test_x, m_test_y, 134, 56)){
				m_test_Move = true;
			}	
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(m_test_Move == true){
				m_test_x = x;
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			m_test_Move = false;
		}
	}
	
	public void handleItemmenu(int x, int y, MotionEvent event){
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			m_test_Move = true;
			m_temp_x = x-m_test_x;
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(m_test_Move == true){
				m_test_x = x-m_temp_x;
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			m_test_Move = false;
		}
	}
	
	public void handleMelody(int x, int y, MotionEvent event){
		
		if(PtInRect(x, y, 63, 93, 682, 85)){
			if (event.getAction()==MotionEvent.ACTION_DOWN){
				m_test_Move = true;
				m_nGalleryStart_x = x;
				m_nGalleryStart_y = y;
				m_temp_x = x-m_test_x;
			}
			if(event.getAction()==MotionEvent.ACTION_MOVE){
				if(m_test_Move == true){
					m_test_x = x-m_temp_x;
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP){
				m_test_Move = false;
				if(PtInRect(x, y, 63, 93, 200, 84)){
					if(PtInRect(m_nGalleryStart_x, m_nGalleryStart_y, 63, 93, 200, 84)){
						m_test_x+=101;
					}
				}
				else if(PtInRect(x, y, 545, 93, 200, 84)){
					if(PtInRect(m_nGalleryStart_x, m_nGalleryStart_y, 545, 93, 200, 84)){
						m_test_x-=101;
					}
				}
			}
		}
	}
	
	public void handleGallery(int x, int y, MotionEvent event){
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			if(PtInRect(x, y, m_test_x, m_test_y, 134, 56)){
				m_test_Move = true;
				m_temp_x = x-m_test_x;
			}
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(m_test_Move == true){
				m_test_x = x-m_temp_x;
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			m_test_Move = false;
			
			if(PtInRect(x, y, 508, 407, 63, 59)){
				if(m_test_x == 0){
					m_nScroll_inertiaX = -200; //- AutoFlip Left direction
				}
				else if(m_test_x == -800){
					m_nScroll_inertiaX = 200; //- AutoFlip Right direction
				}
			}
			else if (PtInRect(x, y, 433, 407, 63, 59)){
				if(m_test_x == -400){
					m_nScroll_inertiaX = 200; //- AutoFlip Right -> middle
				}
				else if(m_test_x == -800){
					m_nScroll_inertiaX = 400; //- AutoFlip  Right -> left
				}
			}
			else if (PtInRect(x, y, 582, 407, 63, 59)){
				if(m_test_x == 0){
					m_nScroll_inertiaX = -400; //- AutoFlip left  -> Right 
				}
				else if(m_test_x == -400){
					m_nScroll_inertiaX = -200; //- AutoFlip  middle -> Right 
				}
			}
		}
	}

	public void ReleaseBmpImage(){
		mScreenBuffer.clear();
		System.gc();
	}
	
	public void paid_item(){
		int[] temp_item = new int [13];
		int count = 0;
		for(int i = 0 ; i < 13; i ++){
			if(mClet.getItemBuy(i) == 1){
				temp_item[count] = i+1;
				count++;
			}
		}
		paid_item = new int[count];
		for(int i = 0 ; i <count; i ++){
			paid_item[i] = temp_item[i];
		}
	}
	
	public void initNumImg(){
		Bitmap temp1 = mClet.GetBitmap("Collection/Collection_gallery_number.png");
		Bitmap temp2 = mClet.GetBitmap("Collection/Collection_gallery_123.png");
		for(int i = 0 ; i < 10; i++){
			m_numberImg[i] = Bitmap.createBitmap(temp1, i*16, 0, 16, 23, null, false);
		}
		for(int i = 0 ; i < 3; i++){
			m_numberImg[i + 10] = Bitmap.createBitmap(temp2, i*22, 0, 22, 29, null, false);
		}
	}
	

	public void initBuymode(){
		m_nBUYMODE = 0;
	}	
	

	void sendPay(int nItem)
	{
		int itemNo = 0;
		int[] TSITEM = {
				3987,3988,3989,3990
				,3991,3992,3993,3994
				,3995,3996,3997,3998
				,3999,3986,3985};
		int[] OMITEM = {
				4190,4191,4192,4193
				,3884,3885,3886,3887
				,3888};
		int[] OZITEM = {
				4194,4195,4196,4197
				,3889,3890,3891,3892
				,3893};
		int[] GMITEM = {
				4032,4033,4034,4035
				,4036,4037,4038,4039
				,4040,4041,4042,4043
				,4044,4031,4030};
		
		if (StaticClass.CARRIER.equals("TS"))
			itemNo = TSITEM[nItem];
		else if(StaticClass.CARRIER.equals("OM"))
			itemNo = OMITEM[nItem];
		else if(StaticClass.CARRIER.equals("OZ"))
			itemNo = OZITEM[nItem];
		else
			itemNo = GMITEM[nItem];
		

		try
		{
			String phoneNo = new String(mClet.GetPhoneNumber());
			HttpClient http = new DefaultHttpClient();
			String sendUrl = "http://www.shop.example/android/pay.jsp?id=" + itemNo + "&no=" + phoneNo;
			HttpGet get = new HttpGet(sendUrl);
			http.execute(get).getEntity();
		}
		catch (Exception e2)
		{
			
		}            
        
	}
	
	public void onAuthResult(boolean p_bCreateNotice) 
	{
		Log.d("MySecret", "*************" + " onAuthResult***********************!!");
	}
	
	public void onReviewResult() 
	{
		m_AppStatus = AppStatus.LOGO;
		Log.d("MySecret", "*************" + " onReviewResult***********************!!");
	}
	public void onNoticeResult() 
	{
		Log.d("MySecret", "OnNoticeResult...");
		m_AppStatus = AppStatus.GAME;
	}
	
	public void GetCurCashItem(String receipt, String signature) {
		Log.d("MySecret", "receipt: " + receipt + " sig: " + signature);
		ReqBuyItem(m_nItem, receipt, signature);
	}
	
	public void GetCashItemFail() {
		GetCashItem(-1);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	 public void initParticle(int x, int y, int w, int h){
	    	m_nViewParticle = 90;
	    	m_nParticleL[0] = 30;
	    	m_nParticleX[0] = (x+w/2);
	    	m_nParticleY[0] = (y+h/2);
	    	m_nParticleA[0] = 0;
	    	m_nParticleS[0] = 10;
	    }
	@Override
	public void onDrawFrame(GL10 gl) {
		m_lPrevTime = m_lCurTime;
		m_lCurTime = System.nanoTime();
		gl.glClearColor(0, 0, 0, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		long lSpareTime;
		
		m_OffCanvas.drawARGB(255, 0, 0, 0);
		switch (m_AppStatus) {
		case INITIALIZE:
			if (!m_bInit) {
				DrawInit(m_OffCanvas);
			} else
				Initialize();
			DrawAuth(m_OffCanvas);
			
			m_OffCanvas.setBitmap(m_bmpSpareDisplay);
			rm.recreateTexture(m_bmpSpareDisplay);
			rm.drawBitmap(null, m_bmpSpareDisplay, 0, 0, 0);
			
			initParticle(200, 200, 100, 100);
			break;
		case AUTH:
			DrawAuth(m_OffCanvas);
			m_OffCanvas.setBitmap(m_bmpSpareDisplay);
			rm.recreateTexture(m_bmpSpareDisplay);
			rm.drawBitmap(null, m_bmpSpareDisplay, 0, 0, 0);
			break;
		case EVENT:
			DrawEvent(m_OffCanvas);
			m_OffCanvas.setBitmap(m_bmpSpareDisplay);
			rm.recreateTexture(m_bmpSpareDisplay);
			rm.drawBitmap(null, m_bmpSpareDisplay, 0, 0, 0);
			break;
		case KLOGO:
			DrawKakaoLogo(m_OffCanvas);
			m_OffCanvas.setBitmap(m_bmpSpareDisplay);
			rm.recreateTexture(m_bmpSpareDisplay);
			rm.drawBitmap(null, m_bmpSpareDisplay, 0, 0, 0);
			break;
		case LOGO:
			DrawLogo(m_OffCanvas);
			
			m_OffCanvas.setBitmap(m_bmpSpareDisplay);
			rm.recreateTexture(m_bmpSpareDisplay);
			rm.drawBitmap(null, m_bmpSpareDisplay, 0, 0, 0);
			break;
		case GRADE:
			DrawGrade(m_OffCanvas);
			
			m_OffCanvas.setBitmap(m_bmpSpareDisplay);
			rm.recreateTexture(m_bmpSpareDisplay);
			rm.drawBitmap(null, m_bmpSpareDisplay, 0, 0, 0);
			break;
		case GAME:
			try {
				mSemaphore.acquire();
				mClet.GameLoop();
				mSemaphore.release();
			} catch (Exception e) {
			}
			
			mScreenBuffer.rewind();
			m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
			
			m_OffCanvas.drawBitmap(m_bmpDisplay, mSrcRect, mDstRect,
					null);
			
			rm.recreateTexture(m_bmpDisplay);
			rm.drawBitmap(null, m_bmpDisplay, 0, 0, 0);
			break;
		case BUYPLUS:
			DrawBuyPlus(m_OffCanvas);
			
			m_OffCanvas.setBitmap(m_bmpSpareDisplay);
			rm.recreateTexture(m_bmpSpareDisplay);
			rm.drawBitmap(null, m_bmpSpareDisplay, 0, 0, 0);
			break;
		default:
			break;
		}

		try {
			if (m_nSleepTime > 0) {
				Thread.sleep(m_nSleepTime);
				m_nSleepTime = 0;
			} else {
				// keep each frame at about 55 ms
				lSpareTime = 55 - (System.nanoTime() - m_lCurTime) / 1000000;
				if (lSpareTime > 0)
					Thread.sleep(lSpareTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        
		m_nRealW = w;
		m_nRealH = h;
		
		gl.glViewport(0, 0, m_nRealW, m_nRealH);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glOrthof(0, 800, 480, 0, -1, 1);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ZERO);
	}

	@Override
	public void onSurfaceCreated(GL10 p_gl, EGLConfig config) {
		m_lCurTime = m_lPrevTime = System.nanoTime();
		Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);
		
		mGl = p_gl;
		rm = new ResourceManager(mGl, mContext);

		MySecretView.checkGLError(p_gl);
	}
	
	public static void checkGLError(GL10 p_gl) {
		int error = p_gl.glGetError();
        if (error != GL10.GL_NO_ERROR) {
            throw new RuntimeException("GLError 0x" + Integer.toHexString(error));
        }
	}

	public boolean TouchInRect(int x, int y, int nLeft, int nTop, int nRight,
			int nBottom) {
		if (this.rm == null)
			return false;
		return this.rm.PointInRect(x, y, nLeft, nTop, nRight, nBottom)
				&& this.rm.PointInRect(x, y, nLeft, nTop, m_nStartX, m_nStartY);
	}

	public boolean ButtonTouched(int p_x, int p_y, int p_left, int p_top, int p_right, int p_bottom) {
		if (this.rm == null)
			return false;
		return this.rm.PointInRect(p_x, p_y, p_left, p_top, p_right, p_bottom)
				&& this.rm.PointInRect(p_x, p_y, p_left, p_top, m_nStartX,
						m_nStartY)
				&& (m_nTouchAction == MotionEvent.ACTION_DOWN || m_nTouchAction == MotionEvent.ACTION_MOVE);
	}
}
