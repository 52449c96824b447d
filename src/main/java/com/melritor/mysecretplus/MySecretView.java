package com.melritor.mysecretplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import com.melritor.ms1free.MySecretActivity;
import com.melritor.wipi.Clet;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Observer;
import java.util.Timer;
import java.util.concurrent.Semaphore;
import javax.microedition.khronos.opengles.GL10;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being a GLSurfaceView, this class acts as its own GLSurfaceView.Renderer and as a
 * java.util.Observer, so it also receives update() callbacks from whatever Observable it is
 * registered with.
 */
public class MySecretView extends GLSurfaceView implements Renderer, Observer {

	private Clet mClet;

	private boolean m_bLoading = false;

	public enum AppStatus {
		INITIALIZE, AUTH, // 인증작업중
		EVENT, NOTICE, KLOGO, LOGO, GRADE, GAME, REVIEW, BUYPLUS, LICENSE
	}

	public MySecretActivity mActivity;

	private AppStatus m_AppStatus;

	private ProgressDialog mProgressDlg;

	private SurfaceHolder mSurfaceHolder;

	private int[] m_nSzAuthData;
	private String[] m_sAuthContent;
	private String m_sGameID;
	private String[] m_sServerData;
	private Bitmap[] m_bmpAuth;
	private Timer mTimer;

	private ResourceManager rm;

	private String m_sGameCategory = "";

	private int m_nLogoFrame;

	private int m_nNoticeFrame;
	public int m_nAuth_sms;
	private int m_nAuth_view;
	/**
	 * The initializer applies only to m_bNoticePopup, but all three start false because boolean
	 * fields default to false.
	 */
	private boolean m_bVisible, m_bViewAD, m_bNoticePopup = false;
	private boolean m_bViewNotice;

	private String[] m_sBannerData;
	private int m_nBannerFrame;
	private int m_nProgressDeg;

	private long m_lCurTime;
	private long m_lPrevTime;

	private Bitmap m_bmpViewAd, m_bmpGrade, m_bmpKakaoLogo, m_bmpNews;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view, so
	 * posted work runs on that thread.
	 */
	Handler mHandler = new Handler();
	private Bitmap[] m_bmpMelritor = new Bitmap[3];
	private Matrix mMatrix = new Matrix();

	private int m_nScroll_sx;
	private int m_nScroll_sy;
	private int m_nScroll_x;
	private int m_nScroll_y;

	private int m_nScroll_x_tmp;
	private int m_nScroll_y_tmp;

	private int m_nScroll_inertia;
	private int m_nScroll_inertiaX;
	private int m_nTouchX;
	private int m_nTouchY;
	private int m_nStartX;
	private int m_nStartY;
	private int m_nTouchAction;
	private int m_nInviteError;

	public boolean m_bEventJoin;

	enum touchState {
		SZ_TOUCH_DOWN, SZ_TOUCH_UP, SZ_TOUCH_NONE
	}

	private touchState m_touchState;

	public static final long FRAME_DELAY = 55;

	/**
	 * Static, so the value is shared by every instance and outlives any single view.
	 */
	private static int m_nState = 0;

	private int m_nScreen;

	/**
	 * A static final constant, so nothing can switch this on at runtime.
	 */
	private static final boolean isSecretPlus = false;

	private ArrayList<JSONObject> arr_friends;

	private String m_sInviteCount;

	private VelocityTracker mVelocity;

	private float m_fDensity;
	private int m_nDisplayWidth;
	private int m_nDisplayHeight;
	private int m_nRealW;
	private int m_nRealH;
	private Bitmap m_bmpDisplay;
	private Bitmap m_bmpSpareDisplay;
	private Canvas m_DisplayCanvas;
	private ShortBuffer mScreenBuffer;
	private short[] m_ScreenBuf;
	private boolean m_bBigLcd;
	private Bitmap m_bmpOffScreen;
	private Canvas m_OffCanvas;
	private Rect m_OffRect;
	private Rect mSrcRect;
	private Rect mDstRect;

	Matrix flip_lr = new Matrix();
	Matrix flip_ud = new Matrix();
	Matrix flip_udlr = new Matrix();

	ColorMatrix gray_scale = new ColorMatrix();

	/**
	 * Thirteen entries, indexed 0 to 12. They are kept as strings so the leading zero is
	 * preserved.
	 */
	private String[] PID = { "0900524149", "0900524151", "0900524152", "0900524153",
			"0900524154", "0900524155", "0900524156", "0900524157", "0900524158", "0900524159", "0900524160", "0900524161", "0900524162" };
	int m_day;
	int m_year;
	int m_month;
	int m_nToday;
	int m_weekday;

	int m_pageNum;
	int m_Gallery_x;
	int m_nCursor;
	int m_nItem;
	private static final int FONT_SIZE = 14;

	Bitmap[] m_numberImg = new Bitmap[13];

	int m_nBUYMODE;

	int[] paid_item;

	/**
	 * Boxed Boolean fields start as null, not false, so unboxing one before it is assigned throws
	 * NullPointerException. The same applies to the toggle and rewind flags below.
	 */
	Boolean m_BuyClick;

	int m_curItem;

	int m_nChangeFrame;
	Paint m_changePaint1;
	Paint m_changePaint2;
	int number_x;
	int number_x2;
	Boolean number_togle;
	Boolean number_togle2;

	Boolean flip_togle;
	Boolean flip_togle2;

	int m_particle_x[];
	int m_particle_y[];

	String m_substr1;
	String m_substr2;
	String m_substr3;
	int LineNumber_Ret;
	String m_RewindString[];
	Boolean m_RewindRight;
	int m_RewindCount;

	int maxItemSlot;
	int m_nGalleryStart_x;
	int m_nGalleryStart_y;

	int m_nViewParticle;
	int m_nParticleL[];
	int m_nParticleX[];
	int m_nParticleY[];
	int m_nParticleA[];
	int m_nParticleS[];

	String m_itemPath[];
	String m_itemName[];
	String m_itemInfo[];
	String m_itemPrice[];
	String item_Info[];

	private boolean m_bShowEventPopup;
	private boolean m_test_Move;
	private int m_test_x;
	private int m_test_y;

	int m_nSkipDegree;

	int m_temp_x;
	int m_gameCursor;
	int m_MAX_LEFT;
	int m_MAX_RIGHT;

	String str[];

	private Bitmap Popbg;
	private Bitmap Popbg_flip;

	/**
	 * Request codes run from 1 to 13 and must stay distinct so each reply can be matched to its
	 * request.
	 */
	private static final int REQ_LOGIN = 1;
	private static final int REQ_SAVE = 2;
	private static final int REQ_LOAD = 3;
	private static final int REQ_BUY_ITEM = 4;
	private static final int REQ_GET_GIFT = 5;
	private static final int REQ_INVITE = 6;
	private static final int REQ_SAVE_OPTION = 7;
	private static final int REQ_INVITE_COUNT = 8;
	private static final int REQ_INVITE_STATUS = 9;
	private static final int REQ_UNREGIST = 10;
	private static final int REQ_FRIEND_STATUS = 11;
	private static final int REQ_BUY_EPISODE = 12;
	private static final int REQ_CHECK_GIFT = 13;
	private Paint mPaint;
	private GL10 mGl;
	private Bitmap m_bmpPlusBG;
	private Bitmap m_bmpPlusBT;
	private Bitmap m_bmpPlusBT_click;
	private Bitmap m_bmpPlusClose;
	private Bitmap m_bmpPlusClose_click;
	private Context mContext;
	private SharedPreferences m_Pref;
	private int m_nRotate;
	private String m_sEventWebUrl;
	int m_nSleepTime;
	private int m_nEvent;
	/**
	 * Public and left null here; it must be assigned before it is acquired or released.
	 */
	public Semaphore mSemaphore;

	private int kf_limit;
	private boolean kf_scroll;
	private boolean kf_scroll_ready;
	private int kf_touch_lastX;
	private int kf_touch_lastY;
	private int kf_scrollX;
	private int kf_scrollY;
	private int kf_scrollbar_move;
	private boolean kf_list;

	private boolean bInvitePopup;
	private int InviteIdx;
	private boolean m_bInit;
	private boolean m_bLoadFriend;
	private boolean m_bInviteReward;
	private boolean m_bBuying;
	private boolean m_bInviteFail;
	private int m_nFriendTab;
	private JSONArray appFriendArray;
	private JSONArray friendArray;
	private int m_nKakaoLoadTime;
}
