/*
 * Runs the game screen as a GLSurfaceView that is its own Renderer: onDrawFrame picks a screen by
 * m_AppStatus, paints it on an 800x480 bitmap and passes that bitmap to rm.recreateTexture and
 * rm.drawBitmap. In GAME, mClet.GameLoop fills m_ScreenBuf, the array behind mScreenBuffer. Each
 * public Draw* helper copies that buffer into m_bmpDisplay, draws with m_DisplayCanvas and copies
 * it back, and that order must be kept. Touches are scaled to 800x480 and routed by m_AppStatus
 * and m_nBUYMODE, with mSemaphore keeping them apart from GameLoop. Req* methods set the static
 * m_nState and start a NetworkTask, whose reply netResponse dispatches on it.
 */
package com.melritor.mysecretplus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint.Align;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.melritor.common.StaticClass;
import com.melritor.ms1free.MySecretActivity;
import com.melritor.ms1free.R;
import com.melritor.stub.AdStub;
import com.melritor.stub.KakaoStub;
import com.melritor.wipi.Clet;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {

	/**
	 * Built with this view and its context. StartClet receives m_ScreenBuf, GameLoop runs under
	 * mSemaphore on every GAME frame, touches reach it through handleCletEvent, and nearly every
	 * image here comes from its GetBitmap by asset path.
	 */
	private Clet mClet;
	/**
	 * Each Req* method sets this to true before a request. netResponse sets it back to false, and
	 * so does NetworkTask when the request fails or onPostExecute when it gets a null reply.
	 */
	private boolean m_bLoading = false;
	public MySecretActivity mActivity;
	/**
	 * Chooses both the screen onDrawFrame paints and the handler onTouchEvent calls. The
	 * constructor replaces this INITIALIZE start value with LOGO, so the logo is the first screen
	 * drawn.
	 */
	private AppStatus m_AppStatus = AppStatus.INITIALIZE;
	private ProgressDialog mProgressDlg;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Five ints that SaveData persists with m_nToday in szauth.dat and LoadData reads back. Index
	 * 0 becomes 1 when the auth steps finish. Index 1 holds the notice id last confirmed, 2 the
	 * event id last answered (Initialize compares it to pick the EVENT screen), and 4 the id of
	 * the banner already downloaded.
	 */
	private int[] m_nSzAuthData;
	private String[] m_sAuthContent;
	private String m_sGameID;
	/**
	 * Fields of the '|' separated text fetched by LoadServerData, filled by splitData and null
	 * until that succeeds. Index 0 is the notice id, where "0" means no notice, and 1 is the
	 * notice text. Index 3 is the event id, 4 the event text, 5 the banner URL, and 6 the banner
	 * id that also names its local file.
	 */
	private String[] m_sServerData;
	private Bitmap[] m_bmpAuth;
	private Timer mTimer;
	private ResourceManager rm;
	private String m_sGameCategory = "";
	/**
	 * Frame counter shared by DrawLogo, DrawKakaoLogo and DrawGrade. A screen that finishes resets
	 * it to 0, and so does InitScreen, so the next screen starts its timeline from the beginning.
	 */
	private int m_nLogoFrame;
	/**
	 * Slide-in step of the notice banner, counted up to 6 by DrawNotice at 10 px a step.
	 * szViewNotice and InitScreen set it back to 0.
	 */
	private int m_nNoticeFrame;
	/**
	 * SMS registration state read by handleAuth. SendRegist sets 2 when it cannot connect. Values
	 * 0 and 2 show the resend button, and 3 shows the button that ends the auth steps.
	 */
	public int m_nAuth_sms;
	/**
	 * Auth page index. handleAuth moves it from 0 to 1 to 2, and reaching 2 starts SMS
	 * registration.
	 */
	private int m_nAuth_view;
	/**
	 * Direction of the ad banner in DrawAD: true slides it down into view, false slides it back
	 * up. Taps on the news tab and on the banner's close corner set it.
	 */
	private boolean m_bVisible;
	private boolean m_bViewAD;
	private boolean m_bNoticePopup = false;
	private boolean m_bViewNotice;
	private String[] m_sBannerData;
	/**
	 * Ad banner position in tenths of its height, held within 0..10 by DrawAD.
	 */
	private int m_nBannerFrame;
	private int m_nProgressDeg;
	private long m_lCurTime;
	private long m_lPrevTime;
	private Bitmap m_bmpViewAd;
	private Bitmap m_bmpGrade;
	private Bitmap m_bmpKakaoLogo;
	private Bitmap m_bmpNews;
	/**
	 * The first DrawLogo or DrawKakaoLogo frame sets this to null and dismisses mProgressDlg at
	 * the same moment, so that dismissal happens once.
	 */
	Handler mHandler = new Handler();
	private Bitmap[] m_bmpMelritor = new Bitmap[3];
	private Matrix mMatrix = new Matrix();
	/**
	 * Last touch position in the 800x480 frame, updated on every move, so each move adds only the
	 * distance since the previous event to m_nScroll_x or m_nScroll_y.
	 */
	private int m_nScroll_sx;
	private int m_nScroll_sy;
	/**
	 * Accumulated scroll offsets. DrawInfo and DrawHowto clamp m_nScroll_y to -605..0 and
	 * DrawEvent clamps it to the text height; InitScreen and the shop close button reset it.
	 */
	private int m_nScroll_x;
	private int m_nScroll_y;
	private int m_nScroll_x_tmp;
	private int m_nScroll_y_tmp;
	/**
	 * Velocity taken on the last move, in real screen pixels per 60 ms. DrawInfo and DrawHowto
	 * spend the vertical one a step per frame; the horizontal one drives the menu, melody and
	 * gallery cursors.
	 */
	private int m_nScroll_inertia;
	private int m_nScroll_inertiaX;
	/**
	 * Current touch point scaled to the 800x480 frame. Drawing code reads it to show pressed
	 * buttons, so it keeps the last position after the finger lifts.
	 */
	private int m_nTouchX;
	private int m_nTouchY;
	/**
	 * Start of the current gesture, set on ACTION_DOWN. TouchInRect and ButtonTouched accept a
	 * button only when this point and the current one both lie inside it.
	 */
	private int m_nStartX;
	private int m_nStartY;
	/**
	 * Action of the latest touch. For GAME touches onTouchEvent overwrites it with the 1, 2, 3
	 * codes passed to mClet, and ButtonTouched and DrawBUY see that rewritten value until the next
	 * touch.
	 */
	private int m_nTouchAction;
	private int m_nInviteError = 0;
	public boolean m_bEventJoin;
	private touchState m_touchState;
	/**
	 * Target frame length in milliseconds; onDrawFrame sleeps for whatever part of it the frame
	 * did not use.
	 */
	public static final long FRAME_DELAY = 55;
	/**
	 * Static, so the value is shared by every instance and outlives any single view.
	 * Static and single-valued. The reply is routed by whatever kind was set last, so a second
	 * request sent before the first reply arrives changes how that reply is read.
	 */
	private static int m_nState = 0;
	/**
	 * Shift applied to the notice line length in DrawNotice. A line holds 15 << m_nScreen
	 * characters, so the constructor's 0 gives 15 and 1 would give 30.
	 */
	private int m_nScreen;
	private static final boolean isSecretPlus = false;
	/**
	 * Entries of friends_info shown on the invite tab, rebuilt by nativeKakaoFriends. Setting
	 * "message_blocked" on an entry hides its invite button and makes taps on that row do nothing.
	 */
	private ArrayList<JSONObject> arr_friends = new ArrayList<JSONObject>();
	private String m_sInviteCount = null;
	private VelocityTracker mVelocity;
	/**
	 * Screen density. DrawLogo plays the animated sprite logo above 1.0 and shows a still image
	 * otherwise.
	 */
	private float m_fDensity;
	/**
	 * Starts as the real screen size, but the constructor sets it to 800x480, the fixed frame that
	 * all layout math uses. SwapWidthHeight exchanges the two values.
	 */
	private int m_nDisplayWidth = 0;
	private int m_nDisplayHeight = 0;
	/**
	 * Real surface size, replaced by onSurfaceChanged. onTouchEvent divides by it to map touches
	 * into the 800x480 frame.
	 */
	private int m_nRealW;
	private int m_nRealH;
	/**
	 * RGB_565 mirror of m_ScreenBuf. Each Draw* helper copies the buffer into it, draws with
	 * m_DisplayCanvas and copies the result back. In GAME this is the bitmap handed to rm.
	 */
	private Bitmap m_bmpDisplay;
	/**
	 * Target of m_OffCanvas after the first setBitmap in onDrawFrame, and the bitmap handed to rm
	 * for every screen except GAME.
	 */
	private Bitmap m_bmpSpareDisplay;
	private Canvas m_DisplayCanvas;
	/**
	 * Holds 800*480 shorts, one per RGB_565 pixel, so copyPixelsFromBuffer and copyPixelsToBuffer
	 * move the whole frame. It is allocated with a backing array, and that array is m_ScreenBuf.
	 */
	private ShortBuffer mScreenBuffer;
	/**
	 * The array given to mClet.StartClet. Because it backs mScreenBuffer, whatever is written into
	 * it is what the next copyPixelsFromBuffer shows.
	 */
	private short[] m_ScreenBuf;
	private boolean m_bBigLcd;
	/**
	 * First target of m_OffCanvas. onDrawFrame switches that canvas to m_bmpSpareDisplay on its
	 * first non-GAME frame.
	 */
	private Bitmap m_bmpOffScreen;
	private Canvas m_OffCanvas;
	private Rect m_OffRect;
	/**
	 * Both rects are 0,0,800,480, because the constructor resets the display size before it builds
	 * mDstRect. The GAME frame is therefore copied onto m_OffCanvas without scaling.
	 */
	private Rect mSrcRect;
	private Rect mDstRect;
	/**
	 * A scale of -1 mirrors an axis: flip_lr left to right, flip_ud top to bottom, flip_udlr both.
	 * Passed to Bitmap.createBitmap, they produce the flipped copies used by the popup halves,
	 * DrawAlpha and the day-change flip.
	 */
	Matrix flip_lr = new Matrix();
	Matrix flip_ud = new Matrix();
	Matrix flip_udlr = new Matrix();
	/**
	 * Saturation 0 turns this into a grayscale matrix, which DrawAlpha applies when called with
	 * alpha 300.
	 */
	ColorMatrix gray_scale = new ColorMatrix();
	private String[] PID = { "0900524149", "0900524151", "0900524152", "0900524153",
			"0900524154", "0900524155", "0900524156", "0900524157", "0900524158", "0900524159", "0900524160", "0900524161", "0900524162" };
	/**
	 * Date shown by DrawDayChange, read from mClet when that mode starts. m_nToday instead holds
	 * the day of week saved in szauth.dat.
	 */
	int m_day;
	int m_year;
	int m_month;
	int m_nToday;
	int m_weekday;
	int			m_pageNum = 0;
	int			m_Gallery_x = 0;
	int			m_nCursor=0;
	int m_nItem;
	private static final int FONT_SIZE = 14;
	/**
	 * Thirteen tiles built by initNumImg. Indexes 0..9 are 16x23 digits and 10..12 are 22x29 tiles
	 * from a second strip. DrawGallery uses the digit tiles to number its locked cells.
	 */
	Bitmap[] m_numberImg = new Bitmap[13];
	/**
	 * Sub-screen inside GAME: 0 none, 1 shop, 2 equip, 10 gallery, 20 game menu, 55 item menu, 66
	 * rewind text, 77 melody, 88 day change. Each Draw* method sets its code on its first call, so
	 * its setup runs once per entry. onTouchEvent routes touches by this value; initBuymode and
	 * the back buttons return it to 0.
	 */
	int			m_nBUYMODE=0;
	/**
	 * Bought items as 1-based mClet item indexes, built by paid_item(). DrawEQUIP and handleEquip
	 * draw and hit-test one box per entry, and DrawEQUIP skips entries equal to 0, such as the one
	 * here.
	 */
	int			paid_item[] = {0};
	// ItemShop Image..
	Boolean		m_BuyClick=false;
	/**
	 * Shop entry shown in the purchase popup. It indexes m_itemPath and m_itemName directly, and
	 * item_Info at four strings per entry.
	 */
	int			m_curItem=0;
	int			m_nChangeFrame=0;
	Paint m_changePaint1;
	Paint m_changePaint2;
	/**
	 * Width of the flipping tile in DrawDayChange. It shrinks 2 px a frame from 24 until it drops
	 * below 9, the face changes, and it grows back past 23. The second pair of fields runs the
	 * same cycle for the layer that starts eight frames later.
	 */
	int			number_x=24;
	int			number_x2=24;
	Boolean		number_togle=false;
	Boolean		number_togle2=false;
	Boolean		flip_togle=false;
	Boolean		flip_togle2=false;
	int			m_particle_x[] = {0};
	int			m_particle_y[] = {0};
	String		m_substr1=null;
	String		m_substr2=null;
	String		m_substr3=null;
	/**
	 * Number of wrapped lines found by DrawLongString. Only the first three are stored, in
	 * m_substr1..3, and m_RewindCount picks which one is drawn.
	 */
	int 		LineNumber_Ret=0;
	String		m_RewindString[] = {""};
	Boolean		m_RewindRight = false;
	int			m_RewindCount=0;
	/**
	 * Slot count read from mClet.getItemSlotState when the item menu opens; it sets the left
	 * scroll limit to (slots - 1) * 101.
	 */
	int 		maxItemSlot=0;
	/**
	 * Where a touch on the melody strip went down, so handleMelody steps a slot only when the
	 * press and the release land in the same end zone.
	 */
	int			m_nMelodyStart_x=0;
	int			m_nMelodyStart_y=0;
	int			m_nViewParticle=0;
	/**
	 * Particle arrays. initParticle fills entry 0 only, centred on the given box, with the values
	 * 30, 0 and 10.
	 */
	int		m_nParticleL[] = new int[10];
	int		m_nParticleX[] = new int[10];
	int		m_nParticleY[] = new int[10];
	int		m_nParticleA[] = new int[10];
	int		m_nParticleS[] = new int[10];
	/**
	 * Asset names for the 14 shop entries, parallel to m_itemName, m_itemInfo and item_Info. Entry
	 * 0 is the 100-gem charge, which can be bought again. DrawEQUIP reads entry j + 3 for mClet
	 * item j.
	 */
	String[] m_itemPath = {"ms2free_item06",
			"ItemShop_Pakage",
			"ItemShop_Angelglasses",
			"ItemShop_AngelBell",
			"ItemShop_Chaglasses",
			"ItemShop_Geeglasses",
			"ItemShop_Yeahglasses",
			"ItemShop_Seeglasses",
			"ItemShop_Jungglasses",
			"ItemShop_ChaBell",
			"ItemShop_GeeBell",
			"ItemShop_YeahBell",
			"ItemShop_SeeBell",
			"ItemShop_JungBell"};
	// ItemShop String....
	String[] m_itemName = {"보석 100개 충전",
			"대천사의 프리미엄 세트",
			"대천사의 안경",
			"대천사의 방울",
			"천사의 안경(차영)",
			"천사의 안경(지애)",
			"천사의 안경(예린)",
			"천사의 안경(시연)",
			"천사의 안경(정경)",
			"천사의 방울(차영)",
			"천사의 방울(지애)",
			"천사의 방울(예린)",
			"천사의 방울(시연)",
			"천사의 방울(정경)"};
	/**
	 * Descriptions of two or three lines each, split on "\n" by DrawStringSplit in the shop and
	 * equip boxes.
	 */
	String[] m_itemInfo = {"보석 100개 구매",
			"대천사의 안경과\n대천사의 방울을\n모두 구매",
			"모든 공략 캐릭터\n만남 시\n호감도 표시",
			"모든 공략 캐릭터\n호감 상승 선택지\n결정 시 종소리",
			"차영 만남 시\n차영의 호감도 표시",
			"지애 만남 시\n지애의 호감도 표시",
			"예린 만남 시\n예린의 호감도 표시",
			"시연 만남 시\n시연의 호감도 표시",
			"정경 만남 시\n정경의 호감도 표시",
			"차영의 호감 상승\n선택지 결정 시\n종소리",
			"지애의 호감 상승\n선택지 결정 시\n종소리",
			"예린의 호감 상승\n선택지 결정 시\n종소리",
			"시연의 호감 상승\n선택지 결정 시\n종소리",
			"정경의 호감 상승\n선택지 결정 시\n종소리"};
	/**
	 * Thirteen button asset names, one fewer than the entries in m_itemPath.
	 */
	String[] m_itemPrice = {"btn_10000", "btn_6000", "btn_6000",
			"btn_2000", "btn_2000", "btn_2000",
			"btn_2000", "btn_2000", "btn_2000",
			"btn_2000", "btn_2000", "btn_2000",
			"btn_2000"};
	/**
	 * Four strings per shop entry: name, price, then two description lines for the popup. Entry i
	 * starts at index i * 4, so 14 entries give 56 strings.
	 */
	String item_Info[] = {"보석 100개 충전",
			"1,100원",
			"보석 100개 구매",
			"",
			"대천사의 프리미엄 세트",
			"3,300원",
			"'대천사의 안경' 과  ",
			"'대천사의 방울' 을 모두 구매",
			"대천사의 안경",
			"2,200원",
			"모든 공략 캐릭터를 만날 때마다",
			"캐릭터의 현재 호감도를 보여줌.",
			"대천사의 방울",
			"2,200원",
			"호감도가 상승하는 선택지",
			"결정 시 고유의 종소리 발생.",
			"천사의 안경 (차영)",
			"1,100원",
			"차영을 만날 때마다",
			"차영의 현재 호감도를 보여줌.",
			"천사의 안경 (지애)",
			"1,100원",
			"지애를 만날 때마다",
			"지애의 현재 호감도를 보여줌.",
			"천사의 안경 (예린)",
			"1,100원",
			"예린을 만날 때마다",
			"예린의 현재 호감도를 보여줌.",
			"천사의 안경(시연)",
			"1,100원",
			"시연을 만날 때마다",
			"시연의 현재 호감도를 보여줌.",
			"천사의 안경 (정경)",
			"1,100원",
			"정경을 만날 때마다",
			"정경의 현재 호감도를 보여줌.",
			"천사의 방울 (차영)",
			"1,100원",
			"차영의 호감도가 상승하는 선택지",
			"결정 시 고유의 종소리 발생.",
			"천사의 방울 (지애)",
			"1,100원",
			"지애의 호감도가 상승하는 선택지",
			"결정 시 고유의 종소리 발생.",
			"천사의 방울 (예린)",
			"1,100원",
			"예린의 호감도가 상승하는 선택지",
			"결정 시 고유의 종소리 발생.",
			"천사의 방울 (시연)",
			"1,100원",
			"시연의 호감도가 상승하는 선택지",
			"결정 시 고유의 종소리 발생.",
			"천사의 방울 (정경)",
			"1,100원",
			"정경의 호감도가 상승하는 선택지",
			"결정 시 고유의 종소리 발생."};
	/**
	 * Set by the login reply when the server reports an event the activity has not marked as seen
	 * today. Initialize then opens the event web page.
	 */
	private boolean m_bShowEventPopup;
	// gallery.
	private boolean m_bCursorDrag=false;
	/**
	 * Horizontal cursor of the game menu, item menu, melody strip and gallery, passed to
	 * mClet.setCursorX each frame. m_nCursorY is the top of the 134x56 drag box tested in
	 * handleGamemenu and handleGallery.
	 */
	private int m_nCursorX=0;
	private int m_nCursorY=0;
	/**
	 * m_nSkipDegree is the skip clock needle angle. m_nDragOffsetX keeps the finger's distance
	 * from the cursor so a drag does not make the cursor jump. m_MAX_LEFT and m_MAX_RIGHT are the
	 * limits each Draw* method sets for its mode.
	 */
	int		m_nSkipDegree=0;
	int		m_nDragOffsetX=0;
	int		m_gameCursor=1;
	int		m_MAX_LEFT=0;
	int		m_MAX_RIGHT=0;
	String str[] = {""};
	/**
	 * Left half of the popup background, copied once. Popbg_flip is its mirrored 202x358 top-left
	 * region, and drawing the two at +198 and +400 joins them into one popup.
	 */
	private Bitmap				Popbg = null;
	private Bitmap				Popbg_flip = null;
	/**
	 * Request kinds stored in m_nState. NetworkTask picks the URL by this value, and netResponse
	 * picks how to read the reply.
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
	private SharedPreferences   m_Pref = null;
	/**
	 * Loading spinner angle, advanced 45 degrees a frame modulo 360, so one turn takes eight
	 * frames.
	 */
	private int					m_nRotate = 0;
	/**
	 * Event page URL from the login reply. showEventPopup does nothing while it is null or empty.
	 */
	private String				m_sEventWebUrl = "";
	/**
	 * One-shot sleep set by ThreadSleep. The next onDrawFrame sleeps for it instead of pacing to
	 * FRAME_DELAY, then clears it.
	 */
	int							m_nSleepTime = 0;
	/**
	 * Event screen step. At 0 the buttons show and taps are accepted. The recheck button sets 1,
	 * after which DrawEvent counts up each frame; at 3 it sends the event data again and leaves
	 * for LOGO, ending at 4.
	 */
	private int m_nEvent;
	/**
	 * One permit, so GameLoop, StartClet and the touch routing in onTouchEvent do not overlap.
	 */
	public Semaphore mSemaphore;
	/**
	 * Friend list scroll limit: 75 px per row minus 380 px of visible rows. A negative value means
	 * all rows fit, and HandleKakaoFriend then holds kf_scrollY at 0.
	 */
	private int kf_limit;
	/**
	 * kf_scroll_ready is set when a press lands in a list area, and kf_scroll once the finger has
	 * moved more than 5 px. While kf_scroll is true, the release ends a drag instead of counting
	 * as a tap.
	 */
	private boolean kf_scroll;
	private boolean kf_scroll_ready;
	private int kf_touch_lastX;
	private int kf_touch_lastY;
	/**
	 * kf_scrollX scrolls the shop and equip rows; kf_scrollY scrolls the friend list.
	 */
	private int kf_scrollX;
	private int kf_scrollY = 0;
	private int kf_scrollbar_move;
	/**
	 * While true, the friend list overlay is drawn each GAME frame and takes every touch.
	 */
	private boolean kf_list;
	// Kakao
	private boolean bInvitePopup = false; //초대장 팝업
	/**
	 * Index into arr_friends of the friend named in the invite popup; -1 until a row's invite
	 * button is tapped.
	 */
	private int InviteIdx = 0;
	/**
	 * Set by DrawInit, so the next INITIALIZE frame calls Initialize instead of loading again.
	 */
	private boolean m_bInit = false;
	/**
	 * True from KakaoFriendsList until nativeKakaoFriends; DrawKakaoFriend shows the loading popup
	 * meanwhile.
	 */
	private boolean m_bLoadFriend = false;
	private boolean m_bInviteReward = false;//친구초대 30명 달성 보상 팝업
	/**
	 * True from BuyCashItem until GetCashItem; DrawBUY draws the spinner popup while it is set.
	 */
	private boolean m_bBuying;
	private boolean m_bInviteFail = false;
	private int m_nFriendTab = 0;	//0:친구 목록 1:초대 목록
	private JSONArray appFriendArray = null; // 사용자가 소유한 친구의 배열
	/**
	 * The friends_info list as received; on the invite tab kf_limit is computed from its length.
	 */
	private JSONArray friendArray;
	private int m_nKakaoLoadTime;


	/**
	 * NOTICE, REVIEW and LICENSE have no branch in onDrawFrame or onTouchEvent. In those states
	 * the off-screen canvas is only cleared, and touch routing does nothing.
	 */
	public enum AppStatus {
		INITIALIZE, AUTH, // 인증작업중
		EVENT, NOTICE, KLOGO, LOGO, GRADE, GAME, REVIEW, BUYPLUS, LICENSE
	}


	/**
	 * Last shop touch state. The close button sets DOWN and UP, and the purchase result and the
	 * popup cancel reset it to NONE.
	 */
	enum touchState {
		SZ_TOUCH_DOWN, SZ_TOUCH_UP, SZ_TOUCH_NONE
	}



    /**
     * Sets up the fixed 800x480 frame, its buffers and the flip matrices, then loads the popup
     * background through mClet, so mClet must exist before Popbg is built.
     */
    public MySecretView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registering itself as renderer starts the GL thread that calls onSurfaceCreated,
        // onSurfaceChanged and onDrawFrame. rm exists only after onSurfaceCreated, so TouchInRect
        // and ButtonTouched return false until then.
        setRenderer(this);

        mContext = context;
        m_fDensity = getContext().getResources().getDisplayMetrics().density;
        m_nDisplayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        m_nDisplayHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // Real screen pixels, used to scale touches until onSurfaceChanged replaces them with the
        // surface size.
        m_nRealW = m_nDisplayWidth;
        m_nRealH = m_nDisplayHeight;

        // Frames are built at 800x480 in RGB_565 whatever the screen size, and are scaled only
        // when drawn on the GL surface.
        m_bmpDisplay = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
        m_bmpSpareDisplay = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
        m_DisplayCanvas = new Canvas(m_bmpDisplay);

        // copyPixelsToBuffer fills the new buffer from the blank bitmap so both start out equal.
        // m_ScreenBuf is then the array behind the buffer, not a copy of it.
        mScreenBuffer = ShortBuffer.allocate(800 * 480);
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
        m_ScreenBuf = mScreenBuffer.array();

        m_bBigLcd = true;

        m_bmpOffScreen = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
        m_OffCanvas = new Canvas(m_bmpOffScreen);
        m_OffRect = new Rect();
        m_OffRect.left = 0;
        m_OffRect.top = 0;
        // Uses the real size, because width and height are reset to 800x480 right after this.
        m_OffRect.right = m_nDisplayWidth;
        m_OffRect.bottom = m_nDisplayHeight;

        // rendering works on a fixed 800x480 frame from here on
        m_nDisplayWidth = 800;
        m_nDisplayHeight = 480;



        mSrcRect = new Rect(0, 0, 800, 480);
        // mDstRect equals mSrcRect, because the display size is already 800x480 here.
        mDstRect = new Rect(0, 0, m_nDisplayWidth, m_nDisplayHeight);

        mClet = new Clet(this, context);

        // Starts on the logo; DrawLogo moves to INITIALIZE after 70 frames.
        m_AppStatus = AppStatus.LOGO;

        m_nSzAuthData = new int[5];
        m_sBannerData = new String[2];

        m_nAuth_view = 0;
        m_nAuth_sms = 0;

        m_bEventJoin = false;

        m_nNoticeFrame = 0;
        m_bNoticePopup = false;

        m_nBannerFrame = 0;
        m_bViewAD = false;

        m_bVisible = true;

        m_nScroll_y = 0;
        m_nScreen = 0;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        m_nEvent = 0;


        flip_lr.setScale(-1, 1);
        flip_ud.setScale(1, -1);
        flip_udlr.setScale(-1, -1);
        // Used by DrawAlpha's alpha 300 case to draw in gray.
        gray_scale.setSaturation(0);




        // Single permit shared by onTouchEvent, onDrawFrame, Initialize and goGame.
        mSemaphore = new Semaphore(1);
        setFocusable(true);

        arr_friends = new ArrayList<>();
        kf_scrollX = 0;
        kf_scrollY = 0;
        kf_scrollbar_move = 0;
        kf_list = false;
        bInvitePopup = false;
        // -1 marks that no friend is chosen for the invite popup.
        InviteIdx = -1;

        // Copied from the bitmap mClet returns. Popbg_flip needs the copy to be at least 202x358,
        // since createBitmap throws IllegalArgumentException for a region past the bitmap's edges.
        Popbg = Bitmap.createBitmap(mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png"));
        Popbg_flip = Bitmap.createBitmap(Popbg,0,0,202,358,flip_lr,true);

        // Kept as a string because it is drawn as text; nativeKakaoInvite parses it to add one.
        m_sInviteCount = "0";
        m_bInit = false;
        m_bLoadFriend = false;
        m_bInviteReward = false;
        m_bInviteFail = false;
        m_bBuying = false;
        m_nFriendTab = 0;
        appFriendArray = null;
        friendArray = null;
        m_nKakaoLoadTime = 0;
    }

    /**
     * Must run before anything reaches Initialize, BuyCashItem or the other calls that go through
     * mActivity.
     */
    public void SetActivity(MySecretActivity activity) {
        mActivity = activity;
    }

    /**
     * Starts a purchase. m_nItem remembers the item for the replies, and m_bBuying makes DrawBUY
     * show the spinner. The activity's result returns through GetCurCashItem, which sends
     * ReqBuyItem whose reply ends in GetCashItem, or through GetCashItemFail.
     */
    public void BuyCashItem(int ItemIdx) {
        m_bBuying = true;
        m_nItem = ItemIdx;
        mActivity.BuyCashItem(ItemIdx);
    }

    /**
     * A negative INDEX means failure: it closes the popup and shows a toast with the code. Any
     * other value marks m_nItem, not INDEX, as bought in mClet and saves the options, so INDEX
     * only decides between success and failure.
     */
    public void GetCashItem(int INDEX) {
        m_bBuying = false;
        if (INDEX < 0) {
            m_BuyClick = false;
            m_touchState = touchState.SZ_TOUCH_NONE;
            Toast.makeText(mContext, "구매 실패 : " + INDEX, Toast.LENGTH_LONG).show();
        } else {
            mClet.setItemBuy(m_nItem);
            mClet.setSaveOption();
            m_BuyClick = false;
            m_touchState = touchState.SZ_TOUCH_NONE;
            Toast.makeText(mContext, "구매가 완료되었습니다", Toast.LENGTH_LONG).show();
        }
    }

    public void stopSound() {
        mClet.StopSound();
        mClet.StopMusic();
    }
    public void goLogo(){
        m_AppStatus = AppStatus.LOGO;
    }
    /**
     * Exchanges the logical width and height; hit boxes and layouts computed from them follow the
     * swap.
     */
    public void SwapWidthHeight() {
        int nTemp = m_nDisplayWidth;
        m_nDisplayWidth = m_nDisplayHeight;
        m_nDisplayHeight = nTemp;
    }

	/**
	 * Handles ACTION_DOWN only and returns true in every case. Buttons are 92x36 and placed from
	 * the frame centre. On pages 0 and 1 the left button at (400 - 115, 480 - 50), spanning x
	 * 285..376 and y 430..465, moves to the next page, and reaching page 2 starts SMS
	 * registration.
	 */
	public boolean handleAuth(int x, int y, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			m_nScroll_inertia = 0;
			if (m_nAuth_view == 0 || m_nAuth_view == 1) {
				if (PtInRect(x, y, (m_nDisplayWidth >> 1) - 115, m_nDisplayHeight - 50, 92, 36)) {
					m_nScroll_y = 0;
					m_nAuth_view++;

					if (m_nAuth_view == 2)// SMS
					{
						m_nAuth_sms = 1;
						m_nScroll_y = 0;

						SendRegist(1);
					}
				} else if (PtInRect(x, y, (m_nDisplayWidth >> 1) + 23, m_nDisplayHeight - 50, 92, 36)) {
					// 이전

				}
			} else if (m_nAuth_view == 2) {
				// While registration has not started (0) or could not connect (2), the left button
				// on the centre row sends again. State 3 shows one centred button instead.
				if (m_nAuth_sms == 0 || m_nAuth_sms == 2) {
					if (PtInRect(x, y, (m_nDisplayWidth >> 1) - 102, (m_nDisplayHeight >> 1) + 60, 92, 36)) {
						// 재전송
						m_nAuth_sms = 1;
						m_nScroll_y = 0;
						SendRegist(1);
					} else if (PtInRect(x, y, (m_nDisplayWidth >> 1) + 10, (m_nDisplayHeight >> 1) + 60, 92, 36)) {
						// 이전
					}
				} else if (m_nAuth_sms == 3) {
					// 종료
					if (PtInRect(x, y, (m_nDisplayWidth >> 1) - 46, (m_nDisplayHeight >> 1) + 60, 92, 36)) {
						// Finishing auth is recorded in slot 0 and saved before going to LOGO, so
						// it persists across launches.
						m_nSzAuthData[0] = 1;
						SaveData();
						m_sAuthContent = null;
						m_AppStatus = AppStatus.LOGO;
						InitScreen();
					}
				}
			}
		}

		return true;
	}

	/**
	 * Builds a fixed 49-byte packet: "136" at 0..2, the phone number from 3, "00285287" at 14..21,
	 * the group digit at 42, "100" at 43..45 and "GM" at 46..47, with every other byte 0. A phone
	 * number longer than 11 bytes runs into offset 14 and is overwritten there. One longer than 46
	 * bytes throws ArrayIndexOutOfBoundsException.
	 */
	private void SendRegist(int nGroup) {
		byte[] sndBuf = new byte[49];
		System.arraycopy("136".getBytes(), 0, sndBuf, 0, 3);// str1
		System.arraycopy(mClet.GetPhoneNumber(), 0, sndBuf, 3, mClet.GetPhoneNumber().length);
		System.arraycopy("00285287".getBytes(), 0, sndBuf, 14, 8);// str2

		if (nGroup == 1)
			sndBuf[42] = '1'; // g_number
		else
			sndBuf[42] = '0'; // g_number

		System.arraycopy("100".getBytes(), 0, sndBuf, 43, 3);// str3
		System.arraycopy("GM".getBytes(), 0, sndBuf, 46, 2);// str4

		// A result of 0 or below from ConnectServer counts as failure and sets state 2, which
		// brings back the resend button.
		if (mClet.ConnectServer(C.AUTH_HOST, C.AUTH_PORT) > 0)
			mClet.SendMsg(sndBuf, 49);
		else
			m_nAuth_sms = 2;
	}

	/**
	 * Once m_nEvent is above 0 the event has been answered and taps are ignored. Both buttons
	 * store and save the event id from m_sServerData[3], so Initialize will not show this event
	 * again. The left button also sends the event data and opens the store; the right one returns
	 * to LOGO through ResumeGame. A non-numeric id throws NumberFormatException out of this
	 * method.
	 */
	private boolean handleEvent(int x, int y, MotionEvent event) {
		if (m_nEvent > 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (PtInRect(x, y, (m_nDisplayWidth >> 1) - 102, (m_nDisplayHeight >> 1) + 95, 92, 36)) {
				m_nScroll_y = 0;
				// 재확인
				m_nSzAuthData[2] = Integer.parseInt(m_sServerData[3]);
				SaveData();
				// DrawEvent takes over from step 1: it shows the sending text and leaves for LOGO
				// two frames later.
				m_nEvent = 1;
				SendEventData();
				goAppStore();
			} else if (PtInRect(x, y, (m_nDisplayWidth >> 1) + 10, (m_nDisplayHeight >> 1) + 95, 92, 36)) {
				m_nScroll_y = 0;
				// 참여
				m_nSzAuthData[2] = Integer.parseInt(m_sServerData[3]);
				SaveData();
				// ResumeGame acts only while m_bEventJoin is true, and clears it after switching
				// to LOGO.
				m_bEventJoin = true;
				ResumeGame();
			}
		}
		return true;
	}

	/**
	 * Opens a store page chosen by StaticClass.CARRIER. TS uses the launch intent from
	 * requestCollaboration with a product view. OZ names a store activity with a payload extra. OM
	 * sends ACTION_VIEW with a MIME type and product extras. Any other carrier code does nothing.
	 */
	private void goAppStore() {
		if (StaticClass.CARRIER.equalsIgnoreCase("TS")) {
			Intent intent = requestCollaboration(mContext, "0000285755");// 등록아이디만넣어주면됨
			mContext.startActivity(intent);
		} else if (StaticClass.CARRIER.equalsIgnoreCase("OZ")) {
			Intent intent = new Intent();
			intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("payload", "PID=Q02010033333");
			mContext.startActivity(intent);
		} else if (StaticClass.CARRIER.equalsIgnoreCase("OM")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
			intent.putExtra("CONTENT_TYPE", "APPLICATION");
			intent.putExtra("P_TYPE", "c");
			intent.putExtra("P_ID", "51200006160169"); //상품ID
			intent.putExtra("N_ID", "A001003"); //메뉴ID
			intent.putExtra("CAT_TYPE", "GAME"); //상품의 대카테고리명
			mContext.startActivity(intent);
		}
	}

	public void BuySecretPlus() {
		if (StaticClass.CARRIER.equalsIgnoreCase("GM")) {
			Uri uri = Uri.parse("market://details?id=com.melritor.MySecret.plus");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		} else if (StaticClass.CARRIER.equalsIgnoreCase("TS")) {
			Intent intent = requestCollaboration(mContext, "0000285755");// 등록아이디만넣어주면됨
			mContext.startActivity(intent);
		}
	}

	/**
	 * Returns false when there is no notice: no server data, or notice id "0". A press on the top
	 * strip, as wide as regist11.png and centred, sets m_bNoticePopup. That stops DrawNotice and
	 * lets onTouchEvent accept the confirm button.
	 */
	private boolean handleNotice(int x, int y, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (m_sServerData == null || m_sServerData[0].equalsIgnoreCase("0"))
				return false;

			// 다시보지 않기
			if (PtInRect(x, y, (m_nDisplayWidth >> 1) - (mClet.GetBitmap("regist11.png").getWidth() >> 1), 0, mClet.GetBitmap("regist11.png").getWidth(), mClet.GetBitmap("regist11.png").getHeight())) {
				m_bNoticePopup = true;
			}
		}
		return true;
	}

	/**
	 * Runs on the UI thread and takes mSemaphore so touch work does not overlap GameLoop on the GL
	 * thread. It returns true, so every event is consumed. The breaks inside the switch only leave
	 * the switch, so every case reaches the release at the end.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			mSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		m_nTouchAction = event.getAction();
		// Maps real pixels to the 800x480 frame: on a 1280x720 surface, a touch at (640, 360)
		// becomes (400, 240).
		m_nTouchX = (int) (event.getX() * 800.0f / (float) m_nRealW);
		m_nTouchY = (int) (event.getY() * 480.0f / (float) m_nRealH);

		// One tracker per gesture: it is recycled on ACTION_UP and obtained again by the next
		// event. It is fed raw events, so its velocities are in real screen pixels, not frame
		// units.
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(event);

		// The start point lets TouchInRect and ButtonTouched accept a button only when the press
		// also began on it.
		if (m_nTouchAction == MotionEvent.ACTION_DOWN) {
			Log.d(C.TAG, "ACTION_DOWN ...");
			m_nStartX = m_nTouchX;
			m_nStartY = m_nTouchY;

		}

		// Nothing scrolls while the purchase popup is open.
		if (!m_BuyClick) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_nScroll_y_tmp = 0;
				m_nScroll_sy = m_nTouchY;
				m_nScroll_x_tmp = 0;
				m_nScroll_sx = m_nTouchX;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// In the shop, a drag inside the list area moves m_nScroll_y with the finger. A
				// drag on the strip at x 692..751 moves it the opposite way with negated inertia,
				// like a scrollbar thumb.
				if (m_nBUYMODE == 1) {
					if (PtInRect(m_nTouchX, m_nTouchY, 118, 155, 574, 330)) {
						mVelocity.computeCurrentVelocity(60);
						m_nScroll_y_tmp = (int) mVelocity.getYVelocity();
						m_nScroll_y -= (m_nScroll_sy - m_nTouchY);
						m_nScroll_sy = m_nTouchY;
						m_nScroll_inertia = m_nScroll_y_tmp;
					} else if (PtInRect(m_nTouchX, m_nTouchY, 692, 155, 60, 270)) {
						mVelocity.computeCurrentVelocity(60);
						m_nScroll_y_tmp = (int) mVelocity.getYVelocity();
						m_nScroll_y += (m_nScroll_sy - m_nTouchY);
						m_nScroll_sy = m_nTouchY;
						m_nScroll_inertia = -m_nScroll_y_tmp;
					}
				} else {
					// Other screens track both axes. Each move adds the distance since the last
					// event and keeps the latest velocity as inertia for the Draw* methods to
					// spend.
					mVelocity.computeCurrentVelocity(60);
					m_nScroll_y_tmp = (int) mVelocity.getYVelocity();
					m_nScroll_y -= (m_nScroll_sy - m_nTouchY);
					m_nScroll_sy = m_nTouchY;
					m_nScroll_inertia = m_nScroll_y_tmp;

					m_nScroll_x_tmp = (int) mVelocity.getXVelocity();
					m_nScroll_x -= (m_nScroll_sx - m_nTouchX);
					m_nScroll_sx = m_nTouchX;
					m_nScroll_inertiaX = m_nScroll_x_tmp;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mVelocity != null) {
					mVelocity.recycle();
					mVelocity = null;
				}
			}
		}

		switch (m_AppStatus) {
			case AUTH :
				handleAuth(m_nTouchX, m_nTouchY, event);
				break;
			case EVENT :
				handleEvent(m_nTouchX, m_nTouchY, event);
				break;
			case BUYPLUS :
				handleBuyPlus(m_nTouchX, m_nTouchY, event);
				break;
			case GAME : {
				// The notice is checked first, but the touch still continues to the routing below.
				if (m_bViewNotice) {
					handleNotice(m_nTouchX, m_nTouchY, event);
				}
				// When the friend list overlay is open it takes the touch, and nothing reaches
				// mClet.
				if (kf_list) {
					HandleKakaoFriend(m_nTouchX, m_nTouchY, event);
					break;
				}

				// In the shop, every touch off the close button goes to handleBUY and stops there.
				// The close button's press and release do not break, so after marking the cursor
				// or closing the shop they also pass on to mClet.
				if (m_nBUYMODE == 1 && (!PtInRect(m_nTouchX, m_nTouchY, 706, 9, 86, 86))) {
					handleBUY(m_nTouchX, m_nTouchY, event);
					break;
				} else if ((m_nBUYMODE == 1 || m_nBUYMODE == 2) && PtInRect(m_nTouchX, m_nTouchY, 706, 9, 86, 86) && m_nTouchAction == MotionEvent.ACTION_DOWN) {
					m_touchState = touchState.SZ_TOUCH_DOWN;
					m_nCursor = 55;
				} else if ((m_nBUYMODE == 1 || m_nBUYMODE == 2) && PtInRect(m_nTouchX, m_nTouchY, 706, 9, 86, 86) && m_nTouchAction == MotionEvent.ACTION_UP) {
					// Closing resets the row scroll and the vertical scroll, returns to mode 0 and
					// asks mClet to release its image pool.
					kf_scrollX = 0;
					kf_touch_lastX = 0;
					m_touchState = touchState.SZ_TOUCH_UP;
					m_nScroll_y = 0;
					m_nCursor = 99;
					m_nBUYMODE = 0;
					mClet.ReleaseImgPool();
				} else if (m_nBUYMODE == 2 && (!PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64))) {
					// Equip touches off the back button stop in handleEquip; the back button
					// itself falls through to mClet.
					handleEquip(m_nTouchX, m_nTouchY, event);
					break;
				} else if (m_nBUYMODE == 10 && (!PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64))) {
					// Gallery, game menu, item menu and melody touches are not ended with a break,
					// so they also reach mClet.
					handleGallery(m_nTouchX, m_nTouchY, event);
				} else if (m_nBUYMODE == 10 && PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64) && m_nTouchAction == MotionEvent.ACTION_UP) {
					m_nBUYMODE = 0;
					mClet.ReleaseImgPool();
				} else if (m_nBUYMODE == 20 && (!PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64))) {
					handleGamemenu(m_nTouchX, m_nTouchY, event);
				} else if (m_nBUYMODE == 55) {
					handleItemmenu(m_nTouchX, m_nTouchY, event);
				} else if (m_nBUYMODE == 66) {
					// Mode 66 is the rewind text. This button clears it and leaves the mode
					// without reaching mClet.
					if (PtInRect(m_nTouchX, m_nTouchY, 17, 89, 83, 64) && m_nTouchAction == MotionEvent.ACTION_UP) {
						mClet.handleRewindClear();
						initBuymode();
						break;
					}

					if (PtInRect(m_nTouchX, m_nTouchY, 713, 279, 65, 87) && m_nTouchAction == MotionEvent.ACTION_UP) {
						// The right arrow walks forward through the wrapped lines. Past the last
						// one it calls mClet.handleRewindRight and leaves the mode, and that
						// release still reaches mClet; steps within the text break before mClet.
						if (m_RewindCount < LineNumber_Ret) {
							m_RewindCount++;
							break;
						} else {
							m_RewindRight = true;
							mClet.handleRewindRight();
							initBuymode();
						}
					} else if (PtInRect(m_nTouchX, m_nTouchY, 26, 279, 65, 87) && m_nTouchAction == MotionEvent.ACTION_UP) {
						if (m_RewindCount > 1) {
							m_RewindCount--;
							break;
						} else {
							m_RewindRight = false;
							mClet.handleRewindLeft();
							initBuymode();
						}
					}
				} else if (m_nBUYMODE == 77) {
					handleMelody(m_nTouchX, m_nTouchY, event);
				} else if (m_nTouchAction == MotionEvent.ACTION_DOWN) {
					// With the notice popup up, its centred 92x36 button records the notice id as
					// confirmed and saves it. A non-numeric id throws NumberFormatException here.
					if (m_bNoticePopup && PtInRect(m_nTouchX, m_nTouchY, (m_nDisplayWidth >> 1) - 46, (m_nDisplayHeight >> 1) + 95, 92, 36)) {
						m_bNoticePopup = false;
						m_nSzAuthData[1] = Integer.parseInt(m_sServerData[0]);
						SaveData();
						break;
					}
					// With the ad banner enabled, a press on the news tab slides it down and one
					// on its top-right 30x30 corner slides it up. A press on the shown banner is
					// swallowed so the game does not see it.
					if (m_bViewAD && m_bmpViewAd != null) {
						if (PtInRect(m_nTouchX, m_nTouchY, (m_nDisplayWidth >> 1) - (mClet.GetBitmap("news.png").getWidth() >> 1), 0, mClet.GetBitmap("news.png").getWidth(), 30)) {
							m_bVisible = true;
							break;
						} else if (PtInRect(m_nTouchX, m_nTouchY, (m_nDisplayWidth >> 1) + (m_bmpViewAd.getWidth() >> 1) - 30, 0, 30, 30)) {
							m_bVisible = false;
							break;
						} else if (m_bVisible && PtInRect(m_nTouchX, m_nTouchY, (m_nDisplayWidth >> 1) - (m_bmpViewAd.getWidth() >> 1), 0, m_bmpViewAd.getWidth(), m_bmpViewAd.getHeight())) {
							break;
						}
					}
				}
				// Clet uses 1 = down, 2 = move, 3 = up
				if (m_nTouchAction == MotionEvent.ACTION_DOWN) {
					m_nTouchAction = 1;
				} else if (m_nTouchAction == MotionEvent.ACTION_MOVE) {
					m_nTouchAction = 2;
				} else if (m_nTouchAction == MotionEvent.ACTION_UP) {
					m_nTouchAction = 3;
				}
				// mClet receives, with the rewritten action code, every GAME touch that no branch
				// above ended with a break.
				mClet.handleCletEvent(m_nTouchAction, m_nTouchX, m_nTouchY);

				break;
			}
		}

		mSemaphore.release();
		
		return true;
	} // onTouchEvent

	/**
	 * Packs the current two-digit year, month, day and hour into one decimal number, two digits
	 * each, so later hours give larger values within a century.
	 */
	private int getNowTime() {
		Locale lc = new Locale("Locale.KOREAN", "Locale.KOREA");
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("JST"), lc);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		return (year % 100) * 1000000 + month * 10000 + date * 100 + hour;
	}

	/**
	 * Only records the time; onDrawFrame sleeps once for it, on the GL thread, at the end of the
	 * next frame.
	 */
	public void ThreadSleep(int nSleepTime) {
		m_nSleepTime = nSleepTime;
	}

	/**
	 * Blocks whichever thread calls it; negative times are ignored.
	 */
	public void SetTimer2(int time) {
		if (time < 0)
			return;

		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void PauseSound() {
		mClet.StopSound();
		mClet.PauseMusic();
	}

	public void ResumeSound() {
		mClet.PlayMusic(5);
	}

	/**
	 * Acts only after the event screen's join button has set m_bEventJoin; any other call leaves
	 * the state unchanged.
	 */
	public void ResumeGame() {
		if (m_bEventJoin) {
			m_AppStatus = AppStatus.LOGO;
			InitScreen();
			m_bEventJoin = false;
		}
	}

	/**
	 * Showing restarts the slide-in from the top; hiding leaves the frame counter where it was.
	 */
	public void szViewNotice(boolean bView) {
		if (bView) {
			m_bViewNotice = true;
			m_nNoticeFrame = 0;
		} else {
			m_bViewNotice = false;
		}
	}

	/**
	 * Slides the banner in ten steps of a tenth of its height, with the news tab hanging under it.
	 * For an 80 px banner a step is 8 px, and at frame 5 the banner top is at -40 and the tab at
	 * 40.
	 */
	private void DrawAD(Canvas canvas) {
		if (m_bmpViewAd == null)
			return;

		int move = m_bmpViewAd.getHeight() / 10;

		canvas.drawBitmap(m_bmpViewAd, (m_nDisplayWidth >> 1) - (m_bmpViewAd.getWidth() >> 1), -m_bmpViewAd.getHeight() + m_nBannerFrame * move, null);
		canvas.drawBitmap(m_bmpNews, (m_nDisplayWidth >> 1) - (m_bmpNews.getWidth() >> 1), m_nBannerFrame * move, null);

		if (m_bVisible) {
			m_nBannerFrame++;
			if (m_nBannerFrame > 10) {
				m_nBannerFrame = 10;
			}
		} else {
			m_nBannerFrame--;
			if (m_nBannerFrame < 0) {
				m_nBannerFrame = 0;
			}
		}
	}

	/**
	 * Runs on the GL thread for the first INITIALIZE frame and blocks it with network and file
	 * work. Images are read from assets; an IOException stops loading the rest and is ignored.
	 */
	public void DrawInit(Canvas canvas) {
		AssetManager assetMA = mContext.getAssets();
		m_bmpAuth = new Bitmap[14];
		InputStream istr;
		try {
			istr = assetMA.open("img/news.png");
			m_bmpNews = BitmapFactory.decodeStream(new BufferedInputStream(istr));
			istr.close();
			for (int i = 0; i < m_bmpAuth.length; i++) {
				istr = assetMA.open("img/regist" + i + ".png");
				BufferedInputStream bis = new BufferedInputStream(istr);
				m_bmpAuth[i] = BitmapFactory.decodeStream(bis);
				bis.close();
			}
		} catch (IOException e) {

		}

		Calendar today = Calendar.getInstance();
		// Saved state is read first, because the banner check below compares against
		// m_nSzAuthData[4].
		LoadData();
		// the server data: notice, event and the ad banner, downloaded when its id is new
		LoadServerData();
		if (m_sServerData != null) {
			// The banner is downloaded only when the server's id differs from the recorded one.
			// The decode then reads "<id>.png" from app files and gives null if the file is
			// missing, which DrawAD treats as no banner.
			if (Integer.parseInt(m_sServerData[6]) != m_nSzAuthData[4])
				DownloadBanner(m_sServerData[5]);
			m_bmpViewAd = BitmapFactory.decodeFile(mContext.getFileStreamPath(m_sServerData[6] + ".png").getPath());
		}
		// The day of week is saved only when it changes, so this writes the file at most once a
		// day.
		if (today.get(Calendar.DAY_OF_WEEK) != m_nToday) {
			m_nToday = today.get(Calendar.DAY_OF_WEEK);
			SaveData();
		}
		// Makes the next INITIALIZE frame call Initialize.
		m_bInit = true;
	}

	private void DrawAuth(Canvas canvas) {
		canvas.drawARGB(255, 255, 255, 255);
	}

    /**
     * Initialize enters EVENT only when server data is present, and this method reads fields 3 and
     * 4 from it.
     */
    private void DrawEvent(Canvas canvas) {
        canvas.drawRGB(255, 255, 255);
        canvas.drawBitmap(mClet.GetBitmap("regist8.png"), (m_nDisplayWidth >> 1) - 160, (m_nDisplayHeight >> 1) - 160, null);
        if (m_nEvent == 0) {
            canvas.drawBitmap(mClet.GetBitmap("regist4.png"), (m_nDisplayWidth >> 1) - 102, (m_nDisplayHeight >> 1) + 95, null);
            canvas.drawBitmap(mClet.GetBitmap("regist5.png"), (m_nDisplayWidth >> 1) + 10, (m_nDisplayHeight >> 1) + 95, null);
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(24.0F);
        mPaint.setStrokeWidth(8.0F);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("이벤트 안내", m_nDisplayWidth >> 1, (m_nDisplayHeight >> 1) - 125, mPaint);

        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(20.0F);
        mPaint.setStrokeWidth(0.0F);
        mPaint.setTextAlign(Paint.Align.LEFT);

        canvas.save();

        if (m_nEvent == 0) {
            // GetSplitLine counts newlines, so the text has nLine + 1 lines at 20 px each (18 px
            // of text plus a 2 px gap).
            int nLine = GetSplitLine(m_sServerData[4]);

            // Clamp the scroll so the last line stays inside the 160px text area
            if (m_nScroll_y < -20 * (nLine + 1) + 160) m_nScroll_y = -20 * (nLine + 1) + 160;
            // The 160 px area fits the text when 20 * nLine <= 160, which allows up to 8 newlines.
            // Otherwise a scrollbar is drawn. With 12 newlines the scroll is held at -100 or
            // above, fRate is (260 - 160) / 10 = 10, and the knob drops m_nScroll_y / 10 * 13.3
            // px, 133 px at the limit.
            if (20 * nLine <= 160) {
                m_nScroll_y = 0;
            } else {
                // The division is done in integers before the result becomes a float, so the rate
                // is a whole number of tenths of the overflow.
                float fRate = (20 * (nLine + 1) - 160) / 10;

                canvas.drawBitmap(mClet.GetBitmap("regist2.png"), (m_nDisplayWidth >> 1) + 130, (m_nDisplayHeight >> 1) - 80, null);
                canvas.drawBitmap(mClet.GetBitmap("regist3.png"), (m_nDisplayWidth >> 1) + 130, (m_nDisplayHeight >> 1) - 80 - (int) (m_nScroll_y / fRate * 13.3), null);
            }

            // Clipped to the text box; the save above and the restore at the end undo the clip.
            canvas.clipRect(0, (m_nDisplayHeight >> 1) - 80, m_nDisplayWidth, (m_nDisplayHeight >> 1) + 85);
            DrawStringSplit(canvas, m_sServerData[4], (m_nDisplayWidth >> 1) - 140, ((m_nDisplayHeight >> 1) - 80) + m_nScroll_y, 2, 18.0F);
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("데이터 전송중..", m_nDisplayWidth >> 1, (m_nDisplayHeight >> 1) - 20, mPaint);

            // Step 1 shows "sending" and counts up one per frame. At 3, two frames after the tap,
            // the event data is sent again (a blocking call on the GL thread) and the screen
            // returns to LOGO. Setting 4 keeps the count from reaching 3 again.
            if (++m_nEvent == 3) {
                SendEventData();
                m_AppStatus = AppStatus.LOGO;
                InitScreen();
                m_nEvent = 4;
            }
        }

        canvas.restore();
    }

    private void DrawNotice(Canvas canvas) {
        if (m_sServerData == null) return;
        if (m_sServerData[0].equalsIgnoreCase("0")) return;
        // Once the user has tapped the notice strip, the banner is no longer drawn.
        if (m_bNoticePopup) return;

        Bitmap bmp = mClet.GetBitmap("regist11.png");

        // Slides down 10 px per frame for six frames, ending with the bottom of the image 60 px
        // below the top edge.
        canvas.drawBitmap(bmp, (m_nDisplayWidth >> 1) - (bmp.getWidth() >> 1),
                -bmp.getHeight() + m_nNoticeFrame * 10, null);
        canvas.drawBitmap(mClet.GetBitmap("regist7.png"), 10 + (m_nDisplayWidth - bmp.getWidth()) / 2,
                -bmp.getHeight() + m_nNoticeFrame * 10 + 5, null);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(24);
        mPaint.setStrokeWidth(0);
        mPaint.setTextAlign(Paint.Align.LEFT);

        // Text longer than one line starts 10 px higher. With m_nScreen 0, a 20-character notice
        // wraps into lines of 15 and 5 characters.
        int nOffY = (m_sServerData[1].length() > 15 << m_nScreen) ? 10 : 0;
        mPaint.setTextAlign(Paint.Align.LEFT);
        DrawSubString(canvas, m_sServerData[1], 15 << m_nScreen,
                (m_nDisplayWidth >> 1) - (bmp.getWidth() >> 1) + 70,
                -bmp.getHeight() + m_nNoticeFrame * 10 + 35 - nOffY, mPaint);

        if (++m_nNoticeFrame > 6) m_nNoticeFrame = 6;
    }

    /**
     * Cuts s into chunks of nStrlen characters, one per line, 25 px apart, without regard to
     * words. The loop runs nLen / nStrlen + 1 times, so a 30-character string with nStrlen 15
     * draws 15, 15, then an empty third line.
     */
    private void DrawSubString(Canvas canvas, String s, int nStrlen, int nx, int ny, Paint paint) {
        int nLen = s.length();
        int nStart = 0, nEnd, nYPos = 0;

        for (int i = 0; i < nLen / nStrlen + 1; i++) {
            nEnd = nStart + nStrlen;
            if (nLen <= nEnd) nEnd = nLen;
            canvas.drawText(s.substring(nStart, nEnd), nx, ny + 25 * nYPos++, paint);
            nStart = nEnd;
        }
    }

    /**
     * Draws one line per "\n" piece, each baseline maxHeight below the line's top, with lines
     * maxHeight + nyOffset apart. It leaves mPaint's text size changed, and a trailing "\n"
     * produces an empty last line. A null string draws nothing.
     */
    private void DrawStringSplit(Canvas canvas, String s, int x, int y, int nyOffset, float maxHeight) {
        if (s == null) return;
        mPaint.setTextSize(maxHeight);

        int _nStart = 0, _nLen;
        String subStr;

        while (true) {
            _nLen = s.indexOf("\n", _nStart);
            if (_nLen >= 0)
                subStr = s.substring(_nStart, _nLen);
            else
                subStr = s.substring(_nStart);

            canvas.drawText(subStr, x, y + (int) maxHeight, mPaint);

            y += maxHeight + nyOffset;
            if (_nLen < 0) break;
            _nStart = _nLen + 1;
        }
    }

    /**
     * Counts newlines, not lines: "a\nb" gives 1 and text without a newline gives 0, so callers
     * add one to get the line count.
     */
    private int GetSplitLine(String s) {
        if (s == null) return 0;
        int count = 0, _nStart = 0, _nLen;

        while (true) {
            _nLen = s.indexOf("\n", _nStart);
            if (_nLen >= 0) {
                _nStart = _nLen + 1;
                count++;
            } else break;
        }
        return count;
    }

    /**
     * The first frame drops mHandler and dismisses any progress dialog. The logo stays until the
     * shared counter passes 50. The counter is then reset, so DrawLogo starts at frame 0 and plays
     * its sound.
     */
    private void DrawKakaoLogo(Canvas canvas) {
        if (mHandler != null) {
            mHandler = null;
            if (mProgressDlg != null) {
                mProgressDlg.dismiss();
                mProgressDlg = null;
            }
        }

        canvas.drawRGB(255, 255, 255);
        if (m_bmpKakaoLogo == null) m_bmpKakaoLogo = mClet.GetBitmap("kakaologo.png");
        DrawImage(canvas, m_bmpKakaoLogo, (m_nDisplayWidth >> 1) - (m_bmpKakaoLogo.getWidth() >> 1),
                (m_nDisplayHeight >> 1) - (m_bmpKakaoLogo.getHeight() >> 1));

        if (++m_nLogoFrame > 50) {
            m_bmpKakaoLogo = null;
            m_nLogoFrame = 0;
            m_AppStatus = AppStatus.LOGO;
        }
    }

    /**
     * Timeline in frames: 0 plays the logo sound, 1..39 draw the logo, 40..54 fade out two growing
     * copies, and 70 moves on to INITIALIZE. At 55 ms a frame that is about 3.9 s.
     */
    private void DrawLogo(Canvas canvas) {
        if (mHandler != null) {
            mHandler = null;
            if (mProgressDlg != null) {
                mProgressDlg.dismiss();
                mProgressDlg = null;
            }
        }
        canvas.drawRGB(255, 255, 255);
        if (m_nLogoFrame == 0) {
            mClet.PlayMusic("logosound", 3, 0);
        }

        if (m_nLogoFrame > 0) {
            if (m_bmpMelritor[0] == null) m_bmpMelritor[0] = mClet.GetBitmap("melritor0.png");
            if (m_bmpMelritor[1] == null) m_bmpMelritor[1] = mClet.GetBitmap("melritor1.png");
            if (m_bmpMelritor[2] == null) m_bmpMelritor[2] = mClet.GetBitmap("melritor2.png");

            // On high-density screens the logo is animated from sprite strips. Otherwise melritor2
            // is shown still until frame 40.
            if (m_fDensity > 1) {
                // Frames 1..6 reveal the 222x24 wordmark from its bottom row upward. Frame 3
                // copies source rows 12..23 to y 252 - 12 = 240.
                if (m_nLogoFrame < 7) {
                    DrawImage(canvas, m_bmpMelritor[0], (m_nDisplayWidth - 258) / 2,
                            (m_nDisplayHeight / 2) + 12 - m_nLogoFrame * 4,
                            0, 24 - m_nLogoFrame * 4, 222, m_nLogoFrame * 4);
                } else if (m_nLogoFrame < 40) {
                    DrawImage(canvas, m_bmpMelritor[0], (m_nDisplayWidth - 258) / 2,
                            (m_nDisplayHeight / 2) - 12, 0, 0, 222, 24);
                }

                // Frames 9..17 step through the 112x120 cells of melritor1, cell frame - 9, then
                // hold the cell at x 896 (the ninth) until frame 39.
                if (m_nLogoFrame >= 9 && m_nLogoFrame < 18) {
                    DrawImage(canvas, m_bmpMelritor[1], (m_nDisplayWidth - 258) / 2 + 146,
                            (m_nDisplayHeight / 2) - 59, (m_nLogoFrame - 9) * 112, 0, 112, 120);
                } else if (m_nLogoFrame >= 18 && m_nLogoFrame < 40) {
                    DrawImage(canvas, m_bmpMelritor[1], (m_nDisplayWidth - 258) / 2 + 146,
                            (m_nDisplayHeight / 2) - 59, 896, 0, 112, 120);
                }
            } else {
                if (m_nLogoFrame < 40)
                    DrawImage(canvas, m_bmpMelritor[2], (m_nDisplayWidth - m_bmpMelritor[2].getWidth()) / 2,
                            (m_nDisplayHeight - m_bmpMelritor[2].getHeight()) / 2);
            }

            // Frames 40..49 grow melritor2 from 258x120 by a fifth of that size a frame, at alpha
            // 127 and then 48 from frame 46. Frame 45 draws it at 516x240.
            if (m_nLogoFrame >= 40 && m_nLogoFrame < 50) {
                int nWidth = 258 + (m_nLogoFrame - 40) * 258 / 5;
                int nHeight = 120 + (m_nLogoFrame - 40) * 120 / 5;
                mPaint.setAlpha(m_nLogoFrame < 46 ? 127 : 48);
                DrawImage(canvas, m_bmpMelritor[2], new Rect((m_nDisplayWidth - nWidth) / 2, (m_nDisplayHeight - nHeight) / 2,
                        (m_nDisplayWidth - nWidth) / 2 + nWidth, (m_nDisplayHeight - nHeight) / 2 + nHeight), mPaint);
            }
            // A second copy grows half as fast while its alpha falls 25 a frame, from 255 at frame
            // 45 to 30 at 54. mPaint keeps the last alpha set here.
            if (m_nLogoFrame >= 45 && m_nLogoFrame < 55) {
                int nWidth = 258 + (m_nLogoFrame - 45) * 258 / 10;
                int nHeight = 120 + (m_nLogoFrame - 45) * 120 / 10;
                mPaint.setAlpha(255 - (m_nLogoFrame - 45) * 25);
                DrawImage(canvas, m_bmpMelritor[2], new Rect((m_nDisplayWidth - nWidth) / 2, (m_nDisplayHeight - nHeight) / 2,
                        (m_nDisplayWidth - nWidth) / 2 + nWidth, (m_nDisplayHeight - nHeight) / 2 + nHeight), mPaint);
            }
        }
        // Clears the cached logo bitmaps and resets the counter before the switch.
        if (++m_nLogoFrame >= 70) {
            for (int i = 0; i < 3; i++)
                m_bmpMelritor[i] = null;
            m_nLogoFrame = 0;
            m_AppStatus = AppStatus.INITIALIZE;

            Log.d("MySecret", "Carrier="+ StaticClass.CARRIER);
        }
    }

    /**
     * Shares m_nLogoFrame with the logo screens and never changes m_AppStatus itself.
     */
    private void DrawGrade(Canvas canvas) {
        canvas.drawRGB(255, 255, 255);
        if (m_bmpGrade == null) m_bmpGrade = mClet.GetBitmap("grade.png");
        DrawImage(canvas, m_bmpGrade, (m_nDisplayWidth >> 1) - (m_bmpGrade.getWidth() >> 1),
                (m_nDisplayHeight >> 1) - (m_bmpGrade.getHeight() >> 1));

        if (++m_nLogoFrame >= 35 && m_bmpGrade != null) m_bmpGrade = null;
    }

    /**
     * Images are loaded once and cached in fields. ButtonTouched draws the pressed image while a
     * finger that went down on the button is still on it.
     */
    private void DrawBuyPlus(Canvas canvas) {
        canvas.drawRGB(255, 255, 255);

        if (m_bmpPlusBG == null) m_bmpPlusBG = mClet.GetBitmap("NewGame/buyplusBG.png");
        if (m_bmpPlusBT == null) m_bmpPlusBT = mClet.GetBitmap("NewGame/buyplus.png");
        if (m_bmpPlusBT_click == null) m_bmpPlusBT_click = mClet.GetBitmap("NewGame/buyplus_click.png");
        if (m_bmpPlusClose == null) m_bmpPlusClose = mClet.GetBitmap("NewGame/New-Game_PopUp_xPurple.png");
        if (m_bmpPlusClose_click == null) m_bmpPlusClose_click = mClet.GetBitmap("NewGame/New-Game_PopUp_xRED.png");

        canvas.drawBitmap(m_bmpPlusBG, 0, 0, null);

        if (ButtonTouched(88, 395, 257, 75, m_nTouchX, m_nTouchY))
            canvas.drawBitmap(m_bmpPlusBT_click, 88, 395, null);
        else
            canvas.drawBitmap(m_bmpPlusBT, 88, 395, null);

        if (ButtonTouched(710, 12, 78, 95, m_nTouchX, m_nTouchY))
            canvas.drawBitmap(m_bmpPlusClose_click, 710, 12, null);
        else
            canvas.drawBitmap(m_bmpPlusClose, 710, 12, null);

    }

    /**
     * Acts on release. TouchInRect requires the press to have started on the same button, so
     * sliding off cancels. The close button returns to GAME with fresh scroll and frame counters.
     */
    private void handleBuyPlus(int x, int y, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (TouchInRect(88, 395, 257, 75, m_nTouchX, m_nTouchY))
                BuySecretPlus();
            else if (TouchInRect(710, 12, 78, 95, m_nTouchX, m_nTouchY)) {
                m_AppStatus = AppStatus.GAME;
                InitScreen();
            }
        }
    }

    /**
     * The whole bitmap is scaled into rtDst.
     */
    private void DrawImage(Canvas canvas, Bitmap bmp, Rect rtDst, Paint paint) {
        if (bmp == null) return;
        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        canvas.drawBitmap(bmp, src, rtDst, paint);
    }

    /**
     * Copies an nW x nH cell from (nSrcX, nSrcY) to (nDstX, nDstY) without scaling; the logo uses
     * it to pick frames from sprite strips.
     */
    private void DrawImage(Canvas canvas, Bitmap bmp, int nDstX, int nDstY, int nSrcX, int nSrcY, int nW, int nH) {
        Rect dst = new Rect(nDstX, nDstY, nDstX + nW, nDstY + nH);
        Rect src = new Rect(nSrcX, nSrcY, nSrcX + nW, nSrcY + nH);

        if (bmp == null) {
            Log.d("View", "DrawImage: bmp is null");
            return;
        }
        canvas.drawBitmap(bmp, src, dst, null);
    }

    private void DrawImage(Canvas canvas, Bitmap bmp, int x, int y) {
        if (bmp == null) return;

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Rect dst = new Rect(x, y, x + width, y + height);
        Rect src = new Rect(0, 0, width, height);

        canvas.drawBitmap(bmp, src, dst, null);
    }

    /**
     * Rotates by -nAngle about the bitmap's centre, then moves it so its unrotated top-left sits
     * at (x, y). It resets the shared mMatrix, which DrawBUY and DrawKakaoFriend also use.
     */
    private void DrawImage(Canvas canvas, Bitmap bmp, int x, int y, int nAngle) {
        if (bmp == null) return;

        mMatrix.reset();

        int w2 = bmp.getWidth();
        int h2 = bmp.getHeight();

        mMatrix.postRotate(-nAngle, w2 / 2, h2 / 2);
        mMatrix.postTranslate(x, y);

        canvas.drawBitmap(bmp, mMatrix, null);
    }

    /**
     * Looks up a static int field named sName on R.drawable by reflection and decodes that
     * resource. Any failure, including a missing field, returns null.
     */
    private Bitmap GetResImage(String sName) {
        Bitmap bmp = null;
        int id;

        try {
            Field f = R.drawable.class.getField(sName);
            id = f.getInt(null);
            bmp = BitmapFactory.decodeResource(mContext.getResources(), id);
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * Posts the event answer as a UTF-8 form with gameid, phone, eventno (m_sServerData[3]) and
     * carrier, and reads the body only to consume it. It runs synchronously on the calling thread
     * and returns false when there is no telephony service or any exception occurs.
     */
    private boolean SendEventData() {
        HttpResponse response;
        HttpEntity resEntity;
        HttpClient client;
        HttpPost post;

        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null)
            return false;

        try {
            client = new DefaultHttpClient();
            post = new HttpPost(C.url_EventData);

            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("gameid", "00285287"));
            nameValuePairs.add(new BasicNameValuePair("phone", "1234"));
            nameValuePairs.add(new BasicNameValuePair("eventno", m_sServerData[3]));
            nameValuePairs.add(new BasicNameValuePair("carrier", "GM"));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            response = client.execute(post);
            resEntity = response.getEntity();

            if (resEntity != null) EntityUtils.toString(resEntity);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Fetches the server data synchronously. A status other than HTTP 200, a missing telephony
     * service or an exception returns false and leaves m_sServerData as it was. The body is
     * decoded as EUC-KR and trimmed before splitting.
     */
    private boolean LoadServerData() {
        HttpResponse response;
        HttpEntity resEntity;
        HttpClient client;
        HttpGet get;

        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null)
            return false;
        try {
            client = new DefaultHttpClient();
            get = new HttpGet(C.url_ServerData);
            response = client.execute(get);

            if (response.getStatusLine().getStatusCode() != 200) return false;
            resEntity = response.getEntity();

            if (resEntity != null) splitData(EntityUtils.toString(resEntity, "EUC-KR").trim());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // Splits the '|'-separated server response into up to 9 fields
    private void splitData(String s) {
        // The ninth field takes everything after the eighth '|', further bars included. Missing
        // bars leave later fields null and drop the text after the last bar: "1|hi|x" gives "1"
        // and "hi", and "x" is lost.
        m_sServerData = new String[9];

        int _nStart = 0, _nLen = 0;

        for (int i = 0; i < 9; i++) {
            if (i == 8) _nLen = s.length();
            else _nLen = s.indexOf('|', _nStart);
            if (_nLen < 0) break;
            m_sServerData[i] = s.substring(_nStart, _nLen);
            _nStart = _nLen + 1;
        }
    }

    /**
     * Runs on the GL thread on the second INITIALIZE frame and decides where the app goes. It goes
     * to AUTH if the activity reports no agreement, to EVENT for an event not yet answered, and
     * otherwise to GAME with mClet started.
     */
    private void Initialize() {
        LoadData();

        Log.d("MySecret", "isAgree: " + mActivity.isAgree() + " exec: " + mActivity.getExecCount());
        // Without agreement, the activity is asked for it and mClet is not started on this path.
        if (!mActivity.isAgree()) {
            m_AppStatus = AppStatus.AUTH;
            mActivity.Agree();
            return;
        } else {
            // When isGoogleLogin is false, mClet's login state is reset to 0.
            if (!mActivity.isGoogleLogin())
                mClet.SetKakaoLoginState(0);
        }

        if (m_bShowEventPopup) {
            showEventPopup();
        }

        // a new event of the server data is shown before the game
        if (m_sServerData != null && Integer.parseInt(m_sServerData[3]) != m_nSzAuthData[2]) {
            // A non-numeric event id throws NumberFormatException here.
            m_AppStatus = AppStatus.EVENT;
            return;
        }
        
        m_AppStatus = AppStatus.GAME;

        try {
            mSemaphore.acquire();
            // StartClet runs under mSemaphore so a touch cannot reach mClet while it starts; any
            // exception is ignored.
            mClet.StartClet(m_ScreenBuf, 800, 480, mActivity.getExecCount(), mActivity.isReview() ? 1 : 0);
            mSemaphore.release();
        } catch (Exception e) {
        }
    }

    public void SetKakaoLoginState(int i){
        mClet.SetKakaoLoginState(i);
    }

    /**
     * Starts mClet the same way Initialize does, but skips the agreement and event checks and
     * forces the login state to 0.
     */
    public void goGame() {
        mClet.SetKakaoLoginState(0);
        m_AppStatus = AppStatus.GAME;

        try {
            mSemaphore.acquire();
            mClet.StartClet(m_ScreenBuf,800,480, mActivity.getExecCount(), mActivity.isReview() ? 1 : 0);
            mSemaphore.release();
        } catch (Exception e) {
        }
    }

    /**
     * The raw file holds a line-count byte, then for each line a length byte followed by that many
     * EUC-KR bytes, so a line is at most 255 bytes. Any error, such as the stream ending, is
     * ignored, and lines not read stay "".
     */
    private void LoadAuthContent() {

        String line;
        try {
            InputStream is = mContext.getResources().openRawResource(
                    R.raw.szauth);
            int line_count = is.read();
            m_sAuthContent = new String[line_count];
            int i, l;
            for (i = 0; i < m_sAuthContent.length; i++)
                m_sAuthContent[i] = "";
            for (i = 0; i < line_count; i++) {
                l = is.read();
                byte[] rdata = new byte[l];
                is.read(rdata, 0, l);
                line = new String(rdata, "EUC-KR");
                m_sAuthContent[i] = line;
            }
            is.close();
        } catch (Exception e) {
        }
    }

    /**
     * Needs a positive Content-Length, since the buffer is sized from it. The file "<id>.png" is
     * named by m_sServerData[6]. m_nSzAuthData[4] records that id only after the copy, and reaches
     * szauth.dat at the next SaveData. Only IOException is caught, so a non-numeric id throws
     * NumberFormatException to the caller.
     */
    private boolean DownloadBanner(String url_banner) {

        try {
            URL url;
            HttpURLConnection connection;
            int downloadedSize = 0;

            url = new URL(url_banner);
            connection = (HttpURLConnection) url.openConnection();
            int fileSize = connection.getContentLength();

            if (fileSize <= 0)
                return false;

            byte[] buffer = new byte[fileSize];
            InputStream is = connection.getInputStream();
            FileOutputStream fos = mContext.openFileOutput(m_sServerData[6]
                    + ".png", Context.MODE_PRIVATE);
            while ((downloadedSize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, downloadedSize);
            }

            m_nSzAuthData[4] = Integer.parseInt(m_sServerData[6]);

            is.close();
            fos.close();
            connection.disconnect();

        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Writes 28 bytes: the five ints big-endian at 0..19, m_nToday at 20..23 and zeros at 24..27.
     * If the file cannot be opened, the write fails on null, the catch swallows the error and
     * nothing is saved.
     */
    private void SaveData() {
        int i;
        byte[] data = new byte[28];
        FileOutputStream fos;
        try {
            fos = mContext.openFileOutput("szauth.dat", Context.MODE_PRIVATE);
        } catch (Exception e) {
            fos = null;
        }
        for (i = 0; i < 28; i++)
            data[i] = 0;
        int k = 0;
        for (i = 0; i < m_nSzAuthData.length; i++) {
            intToBytes(data, k, m_nSzAuthData[i]);
            k += 4;
        }
        intToBytes(data, k, m_nToday);
        try {
            fos.write(data, 0, 28);
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false and zeroes the data when the file is missing or empty; otherwise reads it and
     * returns true. A file shorter than 24 bytes throws while being read; the catch zeroes the
     * five ints, keeps m_nToday and still returns true.
     */
    private boolean LoadData() {
        FileInputStream fis;
        int size;
        try {
            fis = mContext.openFileInput("szauth.dat");
            size = fis.available();
        } catch (Exception e) {
            size = 0;
            fis = null;
        }

        if (size == 0) {
            int i;
            for (i = 0; i < m_nSzAuthData.length; i++)
                m_nSzAuthData[i] = 0;
            try { if (fis != null) fis.close(); } catch (IOException e) { }
            return false;
        } else {
            int i;
            byte[] data = new byte[size];
            try {
                fis.read(data, 0, size);
                int k = 0;
                for (i = 0; i < m_nSzAuthData.length; i++) {
                    m_nSzAuthData[i] = bytesToInt(data, k);
                    k += 4;
                }
                m_nToday = bytesToInt(data, k);
                fis.close();
            } catch (Exception e) {
                for (i = 0; i < m_nSzAuthData.length; i++)
                    m_nSzAuthData[i] = 0;
                try { fis.close(); } catch (IOException e2) { }
                return true;
            }
        }
        return true;
    }

    /**
     * Big-endian: bytes 00 00 01 2C give 300.
     */
    int bytesToInt(byte[] buf, int start) {
        return ((buf[start] & 0xff) << 24) | ((buf[start + 1] & 0xff) << 16)
                | ((buf[start + 2] & 0xff) << 8) | (buf[start + 3] & 0xff);
    }

    /**
     * Inverse of bytesToInt. The >>> shifts let negative values round-trip, so -1 becomes FF FF FF
     * FF.
     */
    void intToBytes(byte[] buf, int start, int hex) {
        buf[start] = (byte) ((hex >>> 24) & 0xff);
        buf[start + 1] = (byte) ((hex >>> 16) & 0xff);
        buf[start + 2] = (byte) ((hex >>> 8) & 0xff);
        buf[start + 3] = (byte) (hex & 0xff);
    }

    /**
     * Returns null when the package manager is missing or the store package gives no launch
     * intent. The intent carries "PRODUCT_VIEW/<prodId>/0" as bytes.
     */
    private static Intent requestCollaboration(Context context, String prodId) {
        Intent intent = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040"
                        + ".A000Z00040");
                intent.setAction("COLLAB_ACTION");
                intent.putExtra("com.skt.skaf.COL.URI",
                        ("PRODUCT_VIEW" + "/" + prodId + "/" + 0).getBytes());
                intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            }
        }
        return intent;
    }

    /**
     * Draws one character at a time so colour codes can switch colour mid-string: "a#FF0000#b"
     * draws "a" in col and "b" in red. A '#' must have at least seven characters after it. If the
     * eighth character is not '#', the '#' is drawn as text, and a code right after another is
     * drawn as text too, since each character is checked only once.
     */
    public void DrawStringA(String str, int x, int y, int size, int type,
            int col, int alpha) {
        // The engine buffer is copied into the bitmap before drawing and back afterwards, so the
        // text lands on the current frame and ends up in the buffer.
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        // Splits 0xRRGGBB: 0x3366CC gives r 0x33, g 0x66 and b 0xCC.
        int r = (col & 0xFF0000) >> 16;
        int g = (col & 0xFF00) >> 8;
        int b = col & 0xFF;

        mPaint.setTextSize(size);
        mPaint.setARGB(alpha, r, g, b);
        if (type == 0)
            mPaint.setTextAlign(Align.LEFT);
        else if (type == 1)
            mPaint.setTextAlign(Align.CENTER);
        else
            mPaint.setTextAlign(Align.RIGHT);
        mPaint.setAntiAlias(true);

        int colTmp;

        for (int i = 0; i < str.length();) {
            if ("#".equals(str.substring(i, i + 1))) {
                if ("#".equals(str.substring(i + 7, i + 8))) {
                    colTmp = Integer.parseInt(str.substring(i + 1, i + 7), 16);
                    r = (colTmp & 0xFF0000) >> 16;
                    g = (colTmp & 0xFF00) >> 8;
                    b = colTmp & 0xFF;
                    mPaint.setARGB(alpha, r, g, b);
                    i += 8;
                }
            }

            m_DisplayCanvas.drawText(str.substring(i, i + 1), x, y + size,
                    mPaint);

            // X 죄표를 한글자씩 이동함..
            x += (int) Math.ceil(mPaint.measureText(str.substring(i, i + 1)));

            i += 1;
        }

        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
    }

    /**
     * Must follow DrawStringClipStart; restore pops its save and clip.
     */
    public void DrawStringClipEnd() {
        m_DisplayCanvas.restore();
    }

    /**
     * Shows a long string one wrapped line at a time, at most 640 px wide, with the line chosen by
     * m_RewindCount, which onTouchEvent's arrows move. The text is drawn black at full opacity
     * whatever col and alpha are.
     */
    public void DrawLongString(String str, int x, int y, int size, int type,
            int col, int alpha) {
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        mPaint.setTextSize(size);
        mPaint.setARGB(255, 0, 0, 0);
        if (type == 0)
            mPaint.setTextAlign(Align.LEFT);
        else if (type == 1)
            mPaint.setTextAlign(Align.CENTER);
        else
            mPaint.setTextAlign(Align.RIGHT);
        int LimitLength = 640;

        // The wrap is computed only on the first call after m_nBUYMODE changes from 66. Later
        // calls redraw the stored lines, measured at the text size in effect then.
        if (m_nBUYMODE != 66) {
            m_nBUYMODE = 66;

            int i;

            String CheckLen = null;
            // Removes "#RRGGBB#" colour codes so only visible characters are measured:
            // "#000000#abc" becomes "abc".
            for (i = 0; i < str.length(); i++) {
                if ("#".equals(str.substring(i, i + 1))) {
                    if ("#".equals(str.substring(i + 7, i + 8))) {
                        i += 8;
                    }
                }
                if (CheckLen == null)
                    CheckLen = str.substring(i, i + 1);
                else
                    CheckLen += str.substring(i, i + 1);
            }
            int istart = 0;
            int istop = 0;
            String tmpstr;
            int StrLen;
            LineNumber_Ret = 0;

            // Greedy wrap: when the rest of the text is too wide, the end is pulled back one
            // character at a time until the piece from istart fits in 640 px. Only three lines are
            // kept, but LineNumber_Ret counts all of them.
            while (true) {
                StrLen = (int) Math.ceil(mPaint.measureText(CheckLen));
                if (StrLen > LimitLength) {
                    int len = CheckLen.length() + 1;

                    do {
                        len--;
                        tmpstr = CheckLen.substring(istart, len);

                        StrLen = (int) Math.ceil(mPaint.measureText(tmpstr));
                    } while (StrLen > LimitLength);

                    istop = len;
                    LineNumber_Ret++;

                } else {
                    tmpstr = CheckLen.substring(istart);
                    istop = -1;
                    LineNumber_Ret++;
                }

                if (LineNumber_Ret == 1) {
                    m_substr1 = tmpstr;
                } else if (LineNumber_Ret == 2) {
                    m_substr2 = tmpstr;
                } else if (LineNumber_Ret == 3) {
                    m_substr3 = tmpstr;
                }

                // Stops when a cut lands on the end of the text or the rest fitted.
                if ((istop == CheckLen.length()) || (istop == -1))
                    break;

                istart = istop;
            }
            // Entering from the right starts at the first line, otherwise at the last.
            if (m_RewindRight) {
                m_RewindCount = 1;
            } else {
                m_RewindCount = LineNumber_Ret;
            }
        }

        // Lines past the third are counted but have no string, so counts above 3 draw nothing.
        if (m_RewindCount == 1) {
            m_DisplayCanvas.drawText(m_substr1, x, y + mPaint.getTextSize(),
                    mPaint);
        } else if (m_RewindCount == 2) {
            m_DisplayCanvas.drawText(m_substr2, x, y + mPaint.getTextSize(),
                    mPaint);
        } else if (m_RewindCount == 3) {
            m_DisplayCanvas.drawText(m_substr3, x, y + mPaint.getTextSize(),
                    mPaint);
        }
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
    }

    /**
     * Draws one string with its top at y; the baseline is y + size. Text containing 카카오회원번호 gets
     * C.KAKAOID appended.
     */
    public void DrawString(String str, int x, int y, int size, int type,
            int col, int alpha) {
        int r = (col & 0xFF0000) >> 16;
        int g = (col & 0xFF00) >> 8;
        int b = col & 0xFF;
        if (str.indexOf("카카오회원번호") >= 0) {
            str += C.KAKAOID;
        }
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        mPaint.setTextSize(size);
        mPaint.setARGB(alpha, r, g, b);
        if (type == 0)
            mPaint.setTextAlign(Align.LEFT);
        else if (type == 1) {
            mPaint.setTextAlign(Align.CENTER);
        } else
            mPaint.setTextAlign(Align.RIGHT);
        mPaint.setAntiAlias(true);
        m_DisplayCanvas.drawText(str, x, y + size, mPaint);
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
    }

    /**
     * i and j are the right and bottom edges, not width and height. The save must be paired with
     * DrawStringClipEnd.
     */
    public void DrawStringClipStart(int x, int y, int i, int j) {
        m_DisplayCanvas.save();
        m_DisplayCanvas.clipRect(x, y, i, j);
    }

    /**
     * Draws the information page: title, the two popup halves, a scrollbar and 50 lines of text
     * under the vertical scroll.
     */
    public void DrawInfo() {

        String[] ss = {"1. 마이 시크릿 러브는?", "본 게임은 텍스트 어드벤처와 비주얼", "노블의 혼합 장르인 미소녀 연애물로,",
                "학원 연애 스토리에 시간 여행이라는", "판타지적 요소를 가미한 ", "미스터리 러브 판타지입니다.", "",
                "2. 등장인물", "- 민정우", "이 게임의 주인공으로 미대 졸업반인", "27살 청년. ", "우연히 자신에게 잠재되어 있던 시간",
                "능력을 각성하여 고교시절로 시간 ", "여행을 하게 된다.", "- 채시연", "정우가 힘들고 위급한 상황에 처할 때",
                "마다 홀연히 나타나 그를 도와주는 ", "신비한 소녀.", "- 윤차영", "정우의 오랜 소꿉친구로, 활발한 성격",
                "에 운동도 좋아하는 명랑 소녀.", "- 한지애", "정우의 중학교 동창으로, 긴 생머리에",
                "창백한 피부를 가진 미녀이나 차갑고 ", "냉정한 성격을 가졌다.", "- 서예린", "정우의 고등학교 동창으로, 왼쪽 다리",
                "를 저는 장애가 있지만 늘 밝고 긍정적", "이며 따스한 마음을 지녔다.", "", "3. 용어설명",
                "- 타임 리프(Time Leap)", "시간 능력의 일종으로 자신의 기억 속 ",
                "한 시점으로 돌아갈 수 있는 능력.", "- 타임 트래블(Time Travel)",
                "최고의 시간 능력으로 자신이 경험하", "지 못한 시공간으로도 물리적 이동이",
                "가능한 능력.", "- 타임 레코드(Time Record)", "시간 능력자들이 시간 여행을 할 수 ",
                "있게 해주는 특정 시공간에 대한 고도",
                "로 집중된 기억 또는 시간 감각.", "- 타임 미디엄(Time Medium)",
                "타임 레코드를 가지고 있는 물건.", "특정한 순간을 떠올리게 하는 추억이",
                "깃든 물건 등을 말한다.", "- 타임 패러독스(Time Paradox)",
                "시간 여행의 모순점을 지적하는 이론",
                "으로, 흔히 조상 살해의 예로 설명", "된다."};

        // Inertia drops by one each frame before it is applied, so an inertia of 5 moves 4 + 3 + 2
        // + 1 = 10 px.
        if (m_nScroll_inertia != 0) {
            if (m_nScroll_inertia > 0) {
                m_nScroll_inertia--;
            } else {
                m_nScroll_inertia++;
            }
            m_nScroll_y += (m_nScroll_inertia);
        }

        if (m_nScroll_y < -605)
            m_nScroll_y = -605;
        if (m_nScroll_y > 0)
            m_nScroll_y = 0;

        // This save pairs with the restore at the end, which also removes the text clip.
        m_DisplayCanvas.save();
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        DrawImage(
                m_DisplayCanvas,
                mClet.GetBitmap("Information/Information_Introduce_title.png"),
                (m_nDisplayWidth / 2 - 400) + 306,
                (m_nDisplayHeight / 2 - 240) + 29);

        // The popup halves are rebuilt from the asset every frame, as a copy and its mirror placed
        // side by side.
        Bitmap bitmapBottom = Bitmap.createBitmap(mClet
                .GetBitmap("NewGame/New-Game_PopUp-BG.png"));
        Bitmap bitmapTop = Bitmap.createBitmap(bitmapBottom, 0, 0,
                bitmapBottom.getWidth(), bitmapBottom.getHeight(), flip_lr,
                false);

        DrawImage(m_DisplayCanvas, bitmapBottom,
                (m_nDisplayWidth / 2 - 400) + 198,
                (m_nDisplayHeight / 2 - 240) + 76);
        DrawImage(m_DisplayCanvas, bitmapTop,
                (m_nDisplayWidth / 2 - 400) + 400,
                (m_nDisplayHeight / 2 - 240) + 76);

        DrawImage(m_DisplayCanvas,
                mClet.GetBitmap("Information/Information_dragBar.png"),
                (m_nDisplayWidth / 2 - 400) + 564,
                (m_nDisplayHeight / 2 - 240) + 136);

        int x = (m_nDisplayWidth / 2 - 400);
        int y = (m_nDisplayHeight / 2 - 240);
        // The knob moves 2 px for every 5 px of scroll; at the -605 limit it sits 242 px lower, at
        // y 354.
        m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"), (x) + 552, (y) + 112 - (m_nScroll_y / 5 * 2), null);

        mPaint.setColor(Color.rgb(0, 0, 0));
        mPaint.setTextSize(20);
        mPaint.setTextAlign(Align.LEFT);

        m_DisplayCanvas.clipRect(220, 90, 600, 405);

        y = 25;
        for (int i = 0; i < 50; i++) {
            // Maps the 605 px scroll range onto 950 px of text. At -605 the first line moves to
            // -825 and the last line's baseline lands at 400, just inside the clip that ends at
            // 405. The loop bound must match ss.length, which is 50.
            m_DisplayCanvas.drawText(ss[i], 225, y + 100 + m_nScroll_y * 950 / 605,
                    mPaint);
            y += (int) (mPaint.getTextSize() + 5);
        }

        m_DisplayCanvas.restore();
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
    }

	/**
	 * Same scroll handling and frame as DrawInfo, but it draws only the title, the popup halves
	 * and the scrollbar.
	 */
	public void DrawHowto()
	{
		if (m_nScroll_inertia != 0)
		{
			int y = m_nScroll_y;
			if (m_nScroll_inertia > 0)
				m_nScroll_inertia--;
			else
				m_nScroll_inertia++;

			y += m_nScroll_inertia;
			m_nScroll_y = y;
		}
		if(m_nScroll_y < -605) m_nScroll_y = -605;
		if(m_nScroll_y > 0) m_nScroll_y = 0;

		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		DrawImage(m_DisplayCanvas, mClet.GetBitmap("Information/Information_Method_title.png"), ( m_nDisplayWidth/2-400)+306, (  m_nDisplayHeight/2-240)+29);

		Bitmap bitmap = mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png");
		bitmap = Bitmap.createBitmap(bitmap);
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip_lr, false);
		DrawImage(m_DisplayCanvas, bitmap, ( m_nDisplayWidth/2-400)+198, (  m_nDisplayHeight/2-240)+76);
		DrawImage(m_DisplayCanvas, dstBitmap, ( m_nDisplayWidth/2-400)+400, (  m_nDisplayHeight/2-240)+76);

		DrawImage(m_DisplayCanvas, mClet.GetBitmap("Information/Information_dragBar.png"), ( m_nDisplayWidth/2-400)+564, (  m_nDisplayHeight/2-240)+136);
		m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"), ( m_nDisplayWidth/2-400)+552, (  m_nDisplayHeight/2-240)+112-(m_nScroll_y/5*2), null);


		m_DisplayCanvas.restore();
	    mScreenBuffer.rewind();
	    m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
	}
	
	/**
	 * Draws the company page: title, popup halves, logo and one centred line of text.
	 */
	public void DrawCompany()
	{
		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
		
		DrawImage(m_DisplayCanvas, mClet.GetBitmap("Information/Information_Company_title.png"), ( m_nDisplayWidth/2-400)+306, (  m_nDisplayHeight/2-240)+29);

		Bitmap bitmap = mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png");
		bitmap = Bitmap.createBitmap(bitmap);
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip_lr, false);
		DrawImage(m_DisplayCanvas, bitmap, ( m_nDisplayWidth/2-400)+198, (  m_nDisplayHeight/2-240)+76);
		DrawImage(m_DisplayCanvas, dstBitmap, ( m_nDisplayWidth/2-400)+400, (  m_nDisplayHeight/2-240)+76);

		DrawImage(m_DisplayCanvas, mClet.GetBitmap("Information/Information_Company_logo.png"), ( m_nDisplayWidth/2-400)+325, (  m_nDisplayHeight/2-240)+102);
		mPaint.setColor(Color.rgb(0, 0, 0));
		mPaint.setTextSize(25);
		mPaint.setTextAlign(Paint.Align.CENTER);
		m_DisplayCanvas.drawText("(주)예시컴퍼니", ( m_nDisplayWidth/2-400)+400, (  m_nDisplayHeight/2-240)+260,mPaint);
		
		
		m_DisplayCanvas.restore();
	    mScreenBuffer.rewind();
	    m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
		
	}
	
	/**
	 * x and y are offsets in the 800x480 frame. rotate 1 mirrors left to right, 2 top to bottom
	 * and 3 both. Alpha 300 draws in grayscale, but only when rotate is none of these. An alpha
	 * outside 0..255 keeps mPaint's previous alpha, and any alpha set here stays on mPaint
	 * afterwards.
	 */
	public void DrawAlpha(String FileName, int x, int y, int rotate, int alpha) {

		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
		
		if (!(alpha < 0 || alpha > 255)) {
			mPaint.setAlpha(alpha);
		}
		
		Bitmap bitmap = mClet.GetBitmap(FileName);
		
		if(rotate == 1){
			Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip_lr, false);
			m_DisplayCanvas.drawBitmap(dstBitmap, ( m_nDisplayWidth/2-400)+x, (  m_nDisplayHeight/2-240)+y, mPaint);
		}else if(rotate == 2){
			Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip_ud, false);
			m_DisplayCanvas.drawBitmap(dstBitmap, ( m_nDisplayWidth/2-400)+x, (  m_nDisplayHeight/2-240)+y, mPaint);
		}else if(rotate == 3){
			Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip_udlr, false);
			m_DisplayCanvas.drawBitmap(dstBitmap, ( m_nDisplayWidth/2-400)+x, (  m_nDisplayHeight/2-240)+y, mPaint);
		}else if(alpha == 300){
			// alpha value 300 draws the image in gray scale
			mPaint.setColorFilter(new ColorMatrixColorFilter(gray_scale));
			m_DisplayCanvas.drawBitmap(bitmap, ( m_nDisplayWidth/2-400)+x, (  m_nDisplayHeight/2-240)+y, mPaint);
		}else{
			m_DisplayCanvas.drawBitmap(bitmap, ( m_nDisplayWidth/2-400)+x, (  m_nDisplayHeight/2-240)+y, mPaint);
		}
		m_DisplayCanvas.restore();
		
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
		
	    // The grayscale filter is removed so later draws with mPaint come out in colour.
	    mPaint.setColorFilter(null);

	}	
	
	/**
	 * Codes 1..5 show, in order: payment needed, payment done, clear the prologue first, clear the
	 * theme with the best ending first, and no save file. Any other code shows an empty toast.
	 */
	public void msgBox(int error){
		String str=""; 
		if(error == 1) str="결재 후 이용 가능합니다.";
		else if(error == 2) str="결재 완료";
		else if(error == 3) str="PROLOG를 먼저 클리어 해주세요!";
		else if(error == 4) str="THEME를 먼저 베스트 엔딩으로 클리어 해주세요!";
		else if(error == 5) str="세이브 파일이 없습니다.";
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
		
	}
	/**
	 * Shows a dialog with one OK button, which only closes it.
	 */
	public void msgBox(String str){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("마이 시크릿 러브");
		builder.setMessage(str);
		builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
		builder.show();		
	}
	
	/**
	 * Keeps the game menu cursor on one of five stops 134 px apart. On entry it reads the allowed
	 * range from mClet.getGMenuState; states other than 1..4 keep the previous limits.
	 */
	public void DrawGamemenu(){
		if (m_nBUYMODE != 20) {
			m_nBUYMODE = 20;
			
			if (mClet.getGMenuState() == 1) {
				m_MAX_LEFT = 234;
				m_MAX_RIGHT = 502;
			} else if (mClet.getGMenuState() == 2) {
				m_MAX_LEFT = 234;
				m_MAX_RIGHT = 636;
			} else if (mClet.getGMenuState() == 3) {
				m_MAX_LEFT = 100;
				m_MAX_RIGHT = 502;
			} else if (mClet.getGMenuState() == 4) {
				m_MAX_LEFT = 100;
				m_MAX_RIGHT = 636;
			}
		}

		if (!m_bCursorDrag) {
			// Inertia is added and then halved: 7 moves the cursor by 7, 3 and 1 before it stops.
			if (m_nScroll_inertiaX != 0) {
				m_nCursorX += m_nScroll_inertiaX;
				m_nScroll_inertiaX /= 2;
			}
			
			// snap the cursor to the nearest menu position
			if(m_nScroll_inertiaX == 0){
				// Snaps to the nearest stop: 300 goes to 234 and 301 to 368. Values at or past the
				// ends are left to the clamp below.
				if (m_nCursorX > 100  &&  m_nCursorX < 167) {
					m_nCursorX = 100;
				} else if (m_nCursorX >= 167 && m_nCursorX < 301) {
					m_nCursorX = 234;
				} else if (m_nCursorX >= 301 && m_nCursorX < 435) {
					m_nCursorX = 368;
				} else if (m_nCursorX >= 435 && m_nCursorX < 569) {
					m_nCursorX = 502;
				} else if (m_nCursorX >= 569 && m_nCursorX< 636) {
					m_nCursorX = 636;
				}
			}				

		}
		if (m_nCursorX > m_MAX_RIGHT) {
			m_nCursorX = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		
		if (m_nCursorX < m_MAX_LEFT) {
			m_nCursorX = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_nCursorX);
	}
	
	/**
	 * Scrolls the item menu, whose slots are 101 px apart, between -(maxItemSlot - 1) * 101 and 0.
	 * The slot count is read once on entry. Inertia is halved each frame and dropped once its size
	 * is under 10.
	 */
	public void DrawItemmenu(){
		Log.d("MySecret", "m_nBUYMODE=" + m_nBUYMODE + " maxItemSlot=" + maxItemSlot);
		
		if (m_nBUYMODE != 55) {
			maxItemSlot = mClet.getItemSlotState();
			m_nBUYMODE = 55;
			m_nScroll_inertiaX = 0;
		}
		
		m_MAX_LEFT = -(maxItemSlot-1)*101;
		m_MAX_RIGHT = 0;

		if (!m_bCursorDrag) {
			if (m_nScroll_inertiaX != 0) {
				m_nCursorX += m_nScroll_inertiaX;
				m_nScroll_inertiaX /= 2;
				if (m_nScroll_inertiaX < 10 && m_nScroll_inertiaX > -10 )	m_nScroll_inertiaX=0;	
			}
			
			int slot_x = 0;
			
			// snap the cursor to the nearest slot (slots are 101 px apart)
			if(m_nScroll_inertiaX == 0){
				// Snaps to a multiple of -101: 0..-50 goes to 0, -51..-151 to -101, and so on, so
				// -130 becomes -101.
				if(m_nCursorX <= 0 && m_nCursorX > -51) m_nCursorX = 0;
				slot_x = -51;
				
				for(int i=1;i<maxItemSlot; i++){
					if (m_nCursorX <= slot_x &&  m_nCursorX > slot_x-101) {
						m_nCursorX = slot_x-50;
						break;
					}else slot_x = slot_x-101;
				}
			}
						

		}
		if (m_nCursorX > m_MAX_RIGHT) {
			m_nCursorX = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		
		if (m_nCursorX < m_MAX_LEFT) {
			m_nCursorX = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_nCursorX);
	}
	
	/**
	 * Same slot scrolling as DrawItemmenu over a fixed 20 slots, so the left limit is -19 * 101 =
	 * -1919. Entry resets the cursor to the first slot.
	 */
	public void DrawMelody(){

		if (m_nBUYMODE != 77) {
			m_nCursorX = 0;
			m_nBUYMODE = 77;
		}
		
		m_MAX_LEFT = -1919;
		m_MAX_RIGHT = 0;

		if (!m_bCursorDrag) {
			if (m_nScroll_inertiaX != 0) {
				m_nCursorX += m_nScroll_inertiaX;
				m_nScroll_inertiaX /= 2;
				if (m_nScroll_inertiaX < 10 && m_nScroll_inertiaX > -10 )	m_nScroll_inertiaX=0;	
			}
			
			int slot_x = 0;
			
			if(m_nScroll_inertiaX == 0){
				if(m_nCursorX <= 0 && m_nCursorX > -51) m_nCursorX = 0;
				slot_x = -51;
				
				for(int i=1;i<20; i++){
					if (m_nCursorX <= slot_x &&  m_nCursorX > slot_x-101) {
						m_nCursorX = slot_x-50;
						break;
					}else slot_x = slot_x-101;
				}
			}
						

		}
		if (m_nCursorX > m_MAX_RIGHT) {
			m_nCursorX = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		
		if (m_nCursorX < m_MAX_LEFT) {
			m_nCursorX = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_nCursorX);
	}

	/**
	 * Draws the shop: 14 boxes 196 px apart, scrolled by kf_scrollX, then the scrollbar, with the
	 * purchase popup and the buying spinner on top.
	 */
	public void DrawBUY() {

		if (m_nBUYMODE != 1)
			m_nBUYMODE = 1;

		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("MainMenu/Mainmenu_title.png"),
				(m_nDisplayWidth / 2) - 400 + 30, (m_nDisplayHeight / 2) - 240
						+ 10, null);

		m_DisplayCanvas.drawBitmap(mClet.GetBitmap("ItemShop/subtitle_buy.png"),
				(m_nDisplayWidth / 2) - 400 + 544, (m_nDisplayHeight / 2)
						- 240 + 72, null);
		m_DisplayCanvas.drawBitmap(mClet.GetBitmap("NewGame/NewGame_X.png"),
				(m_nDisplayWidth / 2) - 400 + 706, (m_nDisplayHeight / 2)
						- 240 + 9, null);

		// The clip keeps boxes inside the list area; the restore below lifts it before the
		// scrollbar and popups are drawn.
		m_DisplayCanvas.clipRect((m_nDisplayWidth / 2) - 400 + 6, (m_nDisplayHeight / 2) - 240 + 95,
				(m_nDisplayWidth / 2) - 400 + 794, (m_nDisplayHeight / 2) - 240 + 440);

		mPaint.setStrokeWidth(6f);
		mPaint.setTextAlign(Align.CENTER);

		for (int i = 0; i < 14; i++) {
			// 그려라. itemshop_box.
			m_DisplayCanvas.drawBitmap(
					mClet.GetBitmap("ItemShop/itemshop_box.png"),
					(m_nDisplayWidth / 2) - 400 + 12 + i * 196 - kf_scrollX,
					(m_nDisplayHeight / 2) - 240 + 100, null);
			// 이름 글씨넣고
			mPaint.setColor(Color.WHITE);
			DrawStringSplit(m_DisplayCanvas, m_itemName[i],
					(m_nDisplayWidth / 2) - 400 + 12 + i * 196 - kf_scrollX
							+ 95, (m_nDisplayHeight / 2) - 240 + 148, 2, 15f);
			// / 이미지
			m_DisplayCanvas.drawBitmap(
					mClet.GetBitmap("ItemShop/" + m_itemPath[i] + ".png"),
					(m_nDisplayWidth / 2) - 400 + 40 + i * 196 - kf_scrollX,
					(m_nDisplayHeight / 2) - 240 + 183, null);
			// / 설명.
			mPaint.setColor(Color.BLACK);
			DrawStringSplit(m_DisplayCanvas, m_itemInfo[i],
					(m_nDisplayWidth / 2) - 400 + 12 + i * 196 - kf_scrollX
							+ 95, (m_nDisplayHeight / 2) - 240 + 310, 2, 18f);
			// ////// 버튼.
			m_DisplayCanvas.drawBitmap(
					mClet.GetBitmap("ItemShop/ItemShop_cost.png"),
					(m_nDisplayWidth / 2) - 400 + 30 + i * 196 - kf_scrollX,
					(m_nDisplayHeight / 2) - 240 + 376, null);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(24);
			mPaint.setTextAlign(Align.CENTER);
			// The price text is item_Info[i * 4 + 1].
			m_DisplayCanvas.drawText(item_Info[i * 4 + 1],
					(m_nDisplayWidth / 2) - 400 + 30 + i * 196 - kf_scrollX
							+ 75, (m_nDisplayHeight / 2) - 240 + 376 + 29,
					mPaint);

			// Draws the pressed price button while the finger is down or moving on it.
			if (PtInRect(m_nTouchX, m_nTouchY, (m_nDisplayWidth / 2) - 400 + 30
					+ i * 196 - kf_scrollX, (m_nDisplayHeight / 2) - 240 + 376,
					154, 38)) {
				if (m_nTouchAction == MotionEvent.ACTION_DOWN
						|| m_nTouchAction == MotionEvent.ACTION_MOVE) // 아직 누르는 중......
					m_DisplayCanvas.drawBitmap(
							mClet.GetBitmap("ItemShop/btn_buy_on.png"),
							(m_nDisplayWidth / 2) - 400 + 30 + i * 196
									- kf_scrollX,
							(m_nDisplayHeight / 2) - 240 + 376, null);
			}

		}

		// //// 스크롤바
		m_DisplayCanvas.restore();
		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("ItemShop/scroll_bar.png"),
				(m_nDisplayWidth / 2) - 400 + 38, (m_nDisplayHeight / 2) - 240
						+ 453, null);

		// The knob maps the 0..1764 scroll range onto 700 px, so a scroll of 882 puts it 350 px
		// along.
		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("Information/Information_dragIcon.png"),
				(m_nDisplayWidth / 2) - 400 + 38 + (kf_scrollX * 700 / 1764),
				(m_nDisplayHeight / 2) - 240 + 426, null);

		// itemPopup.
		if (m_BuyClick) {
			// 그려라..
			m_DisplayCanvas.drawBitmap(Popbg, (m_nDisplayWidth / 2) - 400
					+ 198, (m_nDisplayHeight / 2) - 240 + 61, null);
			// The popup shows entry m_curItem: its image, the title at i * 4, description lines at
			// i * 4 + 2 and + 3, and the price at i * 4 + 1.
			m_DisplayCanvas.drawBitmap(Popbg_flip, (m_nDisplayWidth / 2) - 400
					+ 400, (m_nDisplayHeight / 2) - 240 + 61, null);
			// 이미지....
			m_DisplayCanvas.drawBitmap(mClet.GetBitmap("ItemShop/"
					+ m_itemPath[m_curItem] + ".png"), (m_nDisplayWidth / 2)
					- 400 + 220, (m_nDisplayHeight / 2) - 240 + 80, null);

			// 아이템 제목...

			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(22f);

			mPaint.setTextAlign(Align.LEFT);
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4], (m_nDisplayWidth / 2) - 400 + 370f, (m_nDisplayHeight / 2) - 240 + 135f,
					mPaint);

			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(20f);

			mPaint.setTextAlign(Align.CENTER);
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4 + 2], (m_nDisplayWidth / 2) - 400 + 400f, (m_nDisplayHeight / 2) - 240 + 225f,
					mPaint);
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4 + 3], (m_nDisplayWidth / 2) - 400 + 400f, (m_nDisplayHeight / 2) - 240 + 255f,
					mPaint);

			// 텍스트...

			mPaint.setColor(Color.BLUE);
			m_DisplayCanvas.drawText("본 아이템의 구매는", (m_nDisplayWidth / 2) - 400 + 400f, (m_nDisplayHeight / 2) - 240 + 290f, mPaint);
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4 + 1] + " 입니다.",
					(m_nDisplayWidth / 2) - 400 + 400f, (m_nDisplayHeight / 2) - 240 + 320f, mPaint);
			m_DisplayCanvas.drawText("구매하시겠습니까?", (m_nDisplayWidth / 2) - 400 + 400f, (m_nDisplayHeight / 2) - 240 + 350f, mPaint);

			// Buttons are cropped to 90x28 and placed at +273 and +437, y +375, the same boxes
			// handleBUY tests.
			Bitmap img1 = Bitmap.createBitmap(
					mClet.GetBitmap("ItemShop/ItemShop_Popup3.png"), 0, 0, 90,
					28);
			Bitmap img2 = Bitmap.createBitmap(
					mClet.GetBitmap("ItemShop/ItemShop_Popup4.png"), 0, 0, 90,
					28);
			m_DisplayCanvas.drawBitmap(img1, (m_nDisplayWidth / 2) - 400 + 273,
					(m_nDisplayHeight / 2) - 240 + 375, null);
			m_DisplayCanvas.drawBitmap(img2, (m_nDisplayWidth / 2) - 400 + 437,
					(m_nDisplayHeight / 2) - 240 + 375, null);

		}

		// Drawn over everything while a purchase is pending; the spinner turns 45 degrees a frame.
		if (m_bBuying) {
			Bitmap bmpLoading = Bitmap.createBitmap(mClet
					.GetBitmap("loading.png"));

			// back ground 그리기........
			m_DisplayCanvas.drawBitmap(Popbg, (m_nDisplayWidth / 2) - 400
					+ 198, (m_nDisplayHeight / 2) - 240 + 61, null);
			m_DisplayCanvas.drawBitmap(Popbg_flip, (m_nDisplayWidth / 2) - 400
					+ 400, (m_nDisplayHeight / 2) - 240 + 61, null);

			// 그리고, 글씨 써준다.
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(20f);
			mPaint.setStrokeWidth(6f);
			mPaint.setTextAlign(Align.CENTER);

			m_DisplayCanvas.drawText("구매중...", (m_nDisplayWidth / 2),
					(m_nDisplayHeight / 2), mPaint);

			mMatrix.reset();
			mMatrix.postRotate(m_nRotate, 32f, 32f);
			mMatrix.postTranslate((m_nDisplayWidth / 2) - 32, 300f);
			m_DisplayCanvas.drawBitmap(bmpLoading, mMatrix, null);
			// 그림그려라. 돌아라.......
			m_nRotate += 45;
			m_nRotate = m_nRotate % 360;

		}

		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);

	}

	/**
	 * Spins the clock needle about (393.5, 220) by 30 degrees a frame. Values above 350 wrap to 0,
	 * giving twelve positions.
	 */
	public void DrawSKIP() {
		float iPosX = 393.5f;
		float iPosY = 220.0f;

		// 순수하게 시계 님만 그려서
		Bitmap bmpClock = mClet
				.GetBitmap("ItemShop/ItemShop_Get_clockneeddle.png");
		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		int hW = bmpClock.getWidth();
		int hH = bmpClock.getHeight();

		m_DisplayCanvas.rotate(m_nSkipDegree, iPosX, iPosY);
		m_DisplayCanvas.drawBitmap(bmpClock, iPosX - hW / 2, iPosY - hH / 2,
				null);
		m_DisplayCanvas.restore();

		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
		m_nSkipDegree += 30;
		if (m_nSkipDegree > 350)
			m_nSkipDegree = 0;
	}

	/**
	 * Shows one box per bought item from paid_item. mClet item j uses the name, image and text of
	 * shop entry j + 3. Its button reads release when the item is equipped and setting otherwise.
	 */
	public void DrawEQUIP() {

		if (m_nBUYMODE != 2) // 아이템 장착 최초 진입시만 한번!
		{
			Log.d("View", "drawEquip : " + paid_item.length);

			m_nBUYMODE = 2;

		}

		// 이하 HD 디스플레이에 뿌린다

		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("MainMenu/Mainmenu_title.png"),
				(m_nDisplayWidth / 2) - 400 + 30, (m_nDisplayHeight / 2) - 240
						+ 10, null);

		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("ItemShop/subtitle_equip.png"),
				(m_nDisplayWidth / 2) - 400 + 508, (m_nDisplayHeight / 2)
						- 240 + 73, null);
		m_DisplayCanvas.drawBitmap(mClet.GetBitmap("NewGame/NewGame_X.png"),
				(m_nDisplayWidth / 2) - 400 + 706, (m_nDisplayHeight / 2)
						- 240 + 9, null);

		m_DisplayCanvas.clipRect((m_nDisplayWidth / 2) - 400 + 6, (m_nDisplayHeight / 2) - 240 + 95,
				(m_nDisplayWidth / 2) - 400 + 794, (m_nDisplayHeight / 2) - 240 + 440);

		mPaint.setStrokeWidth(6f);
		mPaint.setTextAlign(Align.CENTER);

		// Entries equal to 0 are skipped but still take up their 196 px slot.
		for (int i = 0; i < paid_item.length; i++) {
			if (paid_item[i] != 0) {
				// 마우스 클릭체크는 생략...
				int j = paid_item[i] - 1;

				m_DisplayCanvas.drawBitmap(
						mClet.GetBitmap("ItemShop/itemshop_box.png"),
						(m_nDisplayWidth / 2) - 400 + 12 + i * 196
								- kf_scrollX, (m_nDisplayHeight / 2) - 240
								+ 100, null);

				mPaint.setColor(Color.WHITE);
				DrawStringSplit(m_DisplayCanvas, m_itemName[j + 3],
						(m_nDisplayWidth / 2) - 400 + 12 + i * 196 - kf_scrollX
								+ 95, (m_nDisplayHeight / 2) - 240 + 148, 2, 15f);
				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("ItemShop/"
						+ m_itemPath[j + 3] + ".png"),
						(m_nDisplayWidth / 2) - 400 + 40 + i * 196
								- kf_scrollX, (m_nDisplayHeight / 2) - 240
								+ 183, null);
				// 설명

				mPaint.setColor(Color.BLACK);

				DrawStringSplit(m_DisplayCanvas, m_itemInfo[j + 3],
						(m_nDisplayWidth / 2) - 400 + 12 + i * 196 - kf_scrollX
								+ 95, (m_nDisplayHeight / 2) - 240 + 310, 2, 18f);

				if (mClet.getItemEquip(paid_item[i] - 1) == 1)
					m_DisplayCanvas.drawBitmap(
							mClet.GetBitmap("ItemShop/btn_release.png"),
							(m_nDisplayWidth / 2) - 400 + 30 + i * 196
									- kf_scrollX,
							(m_nDisplayHeight / 2) - 240 + 376, null);
				else
					m_DisplayCanvas.drawBitmap(
							mClet.GetBitmap("ItemShop/btn_setting.png"),
							(m_nDisplayWidth / 2) - 400 + 30 + i * 196
									- kf_scrollX,
							(m_nDisplayHeight / 2) - 240 + 376, null);
			}
		}

		m_DisplayCanvas.restore();
		// / 스크롤....
		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("ItemShop/scroll_bar.png"),
				(m_nDisplayWidth / 2) - 400 + 38, (m_nDisplayHeight / 2) - 240
						+ 453, null);

		// This knob is drawn at a fixed place and does not follow kf_scrollX.
		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("Information/Information_dragIcon.png"),
				(m_nDisplayWidth / 2) - 400 + 40,
				(m_nDisplayHeight / 2) - 240 + 426, null);

		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);

	}

	/**
	 * Draws the gallery: three pages of 3 x 4 cells, each page 400 px wide, scrolled by m_nCursorX
	 * between -800 and 0 and snapped to a page.
	 */
	public void DrawGallery() {
		int i, j, k;

		// Mode 10 is the gallery. The scroll limits are set only on entry; m_nCursorX keeps its last
		// value.
		if (m_nBUYMODE != 10) // 갤러리 최초 진입시만 한번!
		{
			// ///////// 모든 설정값들에 최초 디폴트값을 전달.
			m_nBUYMODE = 10;
			m_MAX_LEFT = -800;
			m_MAX_RIGHT = 0;
		}

		if (m_bCursorDrag == false) // 움직이는가 말것인가. 만 결정한다. 그리는 작업은 제외.
		{
			if (m_nScroll_inertiaX != 0)// 움직이던 것이라면
			{
				// Inertia halves each frame and stops once under 10. From -200 the cursor goes to
				// -200, -300, -350, -375 and -387, then snaps to -400.
				m_nCursorX += m_nScroll_inertiaX;

				m_nScroll_inertiaX = m_nScroll_inertiaX / 2;
				if (m_nScroll_inertiaX < 10 && m_nScroll_inertiaX > -10)
					m_nScroll_inertiaX = 0;
			}

			if (m_nScroll_inertiaX == 0) {
				if (m_bCursorDrag == false) {

					// The snap points are the page offsets 0, -400 and -800.
					if (m_nCursorX > -800 && m_nCursorX < -600) {
						m_nCursorX = -800;
					} else if (m_nCursorX > -600 && m_nCursorX < -200) {
						m_nCursorX = -400;
					} else if (m_nCursorX > -200 && m_nCursorX < 0) {
						m_nCursorX = 0;
					}
				}
			}
		}

		if (m_nCursorX > m_MAX_RIGHT) {
			m_nCursorX = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		if (m_nCursorX < m_MAX_LEFT) {
			m_nCursorX = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_nCursorX);

		// 이하 HD 디스플레이에 뿌린다

		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		// The clip keeps cells inside the 400x245 window.
		m_DisplayCanvas.clipRect((m_nDisplayWidth / 2) - 400 + 347, (m_nDisplayHeight / 2) - 240 + 166,
				(m_nDisplayWidth / 2) - 400 + 747, (m_nDisplayHeight / 2) - 240 + 411);

		for (i = 0; i < 3; i++) // pages
			for (j = 0; j < 3; j++) // rows
				for (k = 0; k < 4; k++) // cols
				{
					m_DisplayCanvas
							.drawBitmap(mClet.GetBitmap("Collection/Collection_gallery_frame.png"),
									(m_nDisplayWidth / 2) - 400
									+ 350 + k * 100 + i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 166 + j * 83,
									null); // 일단은 기본 베이스를....

					// Cell n = i * 12 + j * 4 + k is shown as number n + 1. A locked cell draws
					// its number from digit tiles: the tens digit is picked by page and position,
					// the units digit is (n + 1) % 10. On page 1, position 7 gives n 19, drawn as
					// tens 2 and units 0, that is 20.
					if (mClet.getCgOpen(i * 12 + j * 4 + k) == -1) // 개방되지 않은 이미지라면
					{
						m_DisplayCanvas.drawBitmap(mClet
								.GetBitmap("Collection/Collection_gallery_no.png"),
								(m_nDisplayWidth / 2) - 400 + 350 + k * 100
										+ 9 + i * 400 + m_nCursorX,
								(m_nDisplayHeight / 2) - 240
										+ 166 + 29 + j * 83, null);

						// 갤러리 넘버 넣을것들...램넣기.
						// 번호의 십의 자리: 페이지와 칸 위치로 정한다
						if (i == 0 && j * 4 + k < 9)
							m_DisplayCanvas.drawBitmap(m_numberImg[0],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 0 && j * 4 + k > 8)
							m_DisplayCanvas.drawBitmap(m_numberImg[1],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 1 && j * 4 + k < 7)
							m_DisplayCanvas.drawBitmap(m_numberImg[1],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 1 && j * 4 + k > 6)
							m_DisplayCanvas.drawBitmap(m_numberImg[2],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 2 && j * 4 + k < 5)
							m_DisplayCanvas.drawBitmap(m_numberImg[2],

							(m_nDisplayWidth / 2) - 400 + 350 + k * 100 + 54
									+ i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 2 && j * 4 + k > 4)
							m_DisplayCanvas.drawBitmap(m_numberImg[3],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						m_DisplayCanvas
								.drawBitmap(
										m_numberImg[(i * 12 + j * 4 + k + 1) % 10],
										(m_nDisplayWidth / 2) - 400 + 350 + k
												* 100 + 70 + i * 400 + m_nCursorX,
										(m_nDisplayHeight / 2) - 240 + 166
												+ 28 + j * 83, null);

					} else {
						// 오픈되었으므로. cg/small/CGxx.png 로 교채.....
						if (i * 12 + j * 4 + k < 9)
							m_DisplayCanvas.drawBitmap(mClet
									.GetBitmap("cg/small/CG0"
											+ Integer.toString(i * 12 + j * 4
													+ k + 1) + ".png"),
									(m_nDisplayWidth / 2) - 400 + 352 + k * 100
											+ i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 168 + j * 83,
									null);
						else
							m_DisplayCanvas.drawBitmap(mClet
									.GetBitmap("cg/small/CG"
											+ Integer.toString(i * 12 + j * 4
													+ k + 1) + ".png"),
									(m_nDisplayWidth / 2) - 400 + 352 + k * 100
											+ i * 400 + m_nCursorX,
									(m_nDisplayHeight / 2) - 240 + 168 + j * 83,
									null);
					}
				}

		m_DisplayCanvas.restore();

		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);

	}

    /**
     * Animates the next date digit by digit. From frame 10, every eight frames one more tile flips
     * in at the top with a fading paint, then settles at y 212. From frame 106 on, everything is
     * drawn still.
     */
    public void DrawDayChange() {
        // Entry resets the counters, paints and flip state, and reads the date from mClet.
        if (m_nBUYMODE != 88) {
            m_nBUYMODE = 88;
            m_nChangeFrame = 0;
            number_x = 24;
            number_x2 = 24;
            number_togle = false;
            number_togle2 = false;
            m_changePaint1 = new Paint();
            m_changePaint2 = new Paint();
            m_changePaint1.setAlpha(0);
            m_changePaint2.setAlpha(0);
            m_year = mClet.getNextYear();
            m_month = mClet.getNextMonth();
            m_day = mClet.getNextDay();
            m_weekday = mClet.getNextWeekday();
        }


        Log.d(C.TAG, "m_nChangeFrame=" + m_nChangeFrame);
        // Digit d is the 24x34 cell at x 24 * d of the number strip. Each tile has a mirrored copy
        // shown while it turns, and these crops are rebuilt every frame.
        Bitmap numyear1 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_year / 1000), 0, 24, 34);
        Bitmap numyear1Flip = Bitmap.createBitmap(numyear1, 0, 0, 24, 34, flip_lr, false);
        Bitmap numyear2 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * ((m_year % 1000) / 100), 0, 24, 34);
        Bitmap numyear2Flip = Bitmap.createBitmap(numyear2, 0, 0, 24, 34, flip_lr, false);
        Bitmap numyear3 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * ((m_year % 100) / 10), 0, 24, 34);
        Bitmap numyear3Flip = Bitmap.createBitmap(numyear3, 0, 0, 24, 34, flip_lr, false);
        Bitmap numyear4 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_year % 10), 0, 24, 34);
        Bitmap numyear4Flip = Bitmap.createBitmap(numyear4, 0, 0, 24, 34, flip_lr, false);

        Bitmap nummonth = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_month), 0, 24, 34);
        Bitmap nummonthFlip = Bitmap.createBitmap(nummonth, 0, 0, 24, 34, flip_lr, false);

        // tens digit of the day, only present for two-digit days
        Bitmap numday = null;
        // numday stays null for days 1..9, and every draw of it is guarded by m_day > 9.
        Bitmap numdayFlip = null;

        if (m_day > 9) {
            numday = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_day / 10), 0, 24, 34);
            numdayFlip = Bitmap.createBitmap(numday, 0, 0, 24, 34, flip_lr, false);
        }
        Bitmap numday2 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_day % 10), 0, 24, 34);
        Bitmap numday2Flip = Bitmap.createBitmap(numday2, 0, 0, 24, 34, flip_lr, false);

        // The year, month and day labels are 30x39 cells at x 0, 30 and 60.
        Bitmap textyear = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_YearMonthDay.png"), 0, 0, 30, 39);
        Bitmap textyearFlip = Bitmap.createBitmap(textyear, 0, 0, 30, 39, flip_lr, false);

        Bitmap textmonth = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_YearMonthDay.png"), 30, 0, 30, 39);
        Bitmap textmonthFlip = Bitmap.createBitmap(textmonth, 0, 0, 30, 39, flip_lr, false);

        Bitmap textday = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_YearMonthDay.png"), 60, 0, 30, 39);
        Bitmap textdayFlip = Bitmap.createBitmap(textday, 0, 0, 30, 39, flip_lr, false);

        // Ping-pong: number_x falls by 2 a frame until it drops below 9, the face toggles, and it
        // rises until above 23, so one half turn takes eight frames.
        if (number_x > 23)
            number_togle = false;
        else if (number_x < 9) {
            number_togle = true;
            if (flip_togle)
                flip_togle = false;
            else
                flip_togle = true;
        }
        if (number_x2 > 23)
            number_togle2 = false;
        else if (number_x2 < 9) {
            number_togle2 = true;
            if (flip_togle2)
                flip_togle2 = false;
            else
                flip_togle2 = true;
        }

        // The weekday label is the 80x32 cell at x 80 * m_weekday.
        Bitmap midweek = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_week.png"), 80 * (m_weekday), 0, 80, 32);
        Bitmap midweekFlip = Bitmap.createBitmap(midweek, 0, 0, 80, 32, flip_lr, false);

        int num_y_point1 = 0, num_y_point2 = 0;
        // Alpha rises as (frame - 10) % 16 * 16, from 0 to 240, while the tile drops 3 px a frame;
        // both restart every 16 frames. The second layer runs the same cycle eight frames later.
        if (m_nChangeFrame >= 10) {
            if (!number_togle)
                number_x -= 2;
            else if (number_togle)
                number_x += 2;
            m_changePaint1.setAlpha((m_nChangeFrame - 10) % 16 * 16);
            num_y_point1 = (m_nChangeFrame - 10) % 16 * 3;
        }
        if (m_nChangeFrame >= 18) {
            if (!number_togle2)
                number_x2 -= 2;
            else if (number_togle2)
                number_x2 += 2;
            m_changePaint2.setAlpha((m_nChangeFrame - 18) % 16 * 16);
            num_y_point2 = (m_nChangeFrame - 18) % 16 * 3;
        }

        m_DisplayCanvas.save();
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        // every 8 frames one more element settles; the next ones turn in with a fading paint
        if (m_nChangeFrame >= 10)
            if (m_nChangeFrame < 18) {
                // While a tile flips, its width is number_x, centred on its slot.
                m_DisplayCanvas.drawBitmap(numyear1Flip, new Rect(0, 0, 24, 34),
                        new Rect(226 - number_x / 2, 164 + num_y_point1, 214 + number_x, 198 + num_y_point1), m_changePaint1);
            } else if (m_nChangeFrame < 26) {
                m_DisplayCanvas.drawBitmap(numyear1, new Rect(0, 0, 24, 34),
                        new Rect(226 - number_x / 2, 164 + num_y_point1, 214 + number_x, 198 + num_y_point1), m_changePaint1);
                m_DisplayCanvas.drawBitmap(numyear2Flip, new Rect(0, 0, 24, 34),
                        new Rect(250 - number_x2 / 2, 164 + num_y_point2, 238 + number_x2, 198 + num_y_point2), m_changePaint2);
            } else if (m_nChangeFrame < 34) {
                // Settled tiles are drawn at y 212 with mPaint.
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, new Rect(0, 0, 24, 34),
                        new Rect(250 - number_x2 / 2, 164 + num_y_point2, 238 + number_x2, 198 + num_y_point2), m_changePaint2);
                m_DisplayCanvas.drawBitmap(numyear3Flip, new Rect(0, 0, 24, 34),
                        new Rect(274 - number_x / 2, 164 + num_y_point1, 262 + number_x, 198 + num_y_point1), m_changePaint1);
            } else if (m_nChangeFrame < 42) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, new Rect(0, 0, 24, 34),
                        new Rect(274 - number_x / 2, 164 + num_y_point1, 262 + number_x, 198 + num_y_point1), m_changePaint1);
                m_DisplayCanvas.drawBitmap(numyear4Flip, new Rect(0, 0, 24, 34),
                        new Rect(298 - number_x2 / 2, 164 + num_y_point2, 286 + number_x2, 198 + num_y_point2), m_changePaint2);
            } else if (m_nChangeFrame < 50) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, new Rect(0, 0, 24, 34),
                        new Rect(298 - number_x2 / 2, 164 + num_y_point2, 286 + number_x2, 198 + num_y_point2), m_changePaint2);
                m_DisplayCanvas.drawBitmap(textyearFlip, new Rect(0, 0, 30, 39),
                        new Rect(330 - number_x * 15 / 24, 164 + num_y_point1, 315 + number_x * 30 / 24, 203 + num_y_point1), m_changePaint1);
            } else if (m_nChangeFrame < 58) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, new Rect(0, 0, 30, 39),
                        new Rect(330 - number_x * 15 / 24, 164 + num_y_point1, 315 + number_x * 30 / 24, 203 + num_y_point1), m_changePaint1);
                m_DisplayCanvas.drawBitmap(nummonthFlip, new Rect(0, 0, 24, 34),
                        new Rect(372 - number_x2 / 2, 164 + num_y_point2, 360 + number_x2, 198 + num_y_point2), m_changePaint2);
            } else if (m_nChangeFrame < 66) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, 315F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(nummonth, new Rect(0, 0, 24, 34),
                        new Rect(372 - number_x2 / 2, 164 + num_y_point2, 360 + number_x2, 198 + num_y_point2), m_changePaint2);
                m_DisplayCanvas.drawBitmap(textmonthFlip, new Rect(0, 0, 30, 39),
                        new Rect(404 - number_x * 15 / 24, 164 + num_y_point1, 389 + number_x * 30 / 24, 203 + num_y_point1), m_changePaint1);
            } else if (m_nChangeFrame < 74) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, 315F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(nummonth, 360F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textmonth, new Rect(0, 0, 30, 39),
                        new Rect(404 - number_x * 15 / 24, 164 + num_y_point1, 389 + number_x * 30 / 24, 203 + num_y_point1), m_changePaint1);
                if (m_day > 9) {
                    m_DisplayCanvas.drawBitmap(numdayFlip, new Rect(0, 0, 24, 34),
                            new Rect(446 - number_x2 / 2, 164 + num_y_point2, 434 + number_x2, 198 + num_y_point2), m_changePaint2);
                }
            } else if (m_nChangeFrame < 82) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, 315F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(nummonth, 360F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textmonth, 389F, 212F, mPaint);
                if (m_day > 9) {
                    m_DisplayCanvas.drawBitmap(numday, new Rect(0, 0, 24, 34),
                            new Rect(446 - number_x2 / 2, 164 + num_y_point2, 434 + number_x2, 198 + num_y_point2), m_changePaint2);
                }
                m_DisplayCanvas.drawBitmap(numday2Flip, new Rect(0, 0, 24, 34),
                        new Rect(470 - number_x / 2, 164 + num_y_point1, 458 + number_x, 198 + num_y_point1), m_changePaint1);
            } else if (m_nChangeFrame < 90) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, 315F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(nummonth, 360F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textmonth, 389F, 212F, mPaint);
                if (m_day > 9) {
                    m_DisplayCanvas.drawBitmap(numday, 434F, 212F, mPaint);
                }
                m_DisplayCanvas.drawBitmap(numday2, new Rect(0, 0, 24, 34),
                        new Rect(470 - number_x / 2, 164 + num_y_point1, 458 + number_x, 198 + num_y_point1), m_changePaint1);
                m_DisplayCanvas.drawBitmap(textdayFlip, new Rect(0, 0, 30, 39),
                        new Rect(502 - number_x2 * 15 / 24, 164 + num_y_point2, 487 + number_x2 * 30 / 24, 203 + num_y_point2), m_changePaint2);
            } else if (m_nChangeFrame < 98) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, 315F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(nummonth, 360F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textmonth, 389F, 212F, mPaint);
                if (m_day > 9) {
                    m_DisplayCanvas.drawBitmap(numday, 434F, 212F, mPaint);
                }
                m_DisplayCanvas.drawBitmap(numday2, 458F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textday, new Rect(0, 0, 30, 39),
                        new Rect(502 - number_x2 * 15 / 24, 164 + num_y_point2, 487 + number_x2 * 30 / 24, 203 + num_y_point2), m_changePaint2);
                m_DisplayCanvas.drawBitmap(midweekFlip, new Rect(0, 0, 80, 32),
                        new Rect(599 - number_x * 40 / 24, 164 + num_y_point1, 559 + number_x * 80 / 24, 196 + num_y_point1), m_changePaint1);
            } else if (m_nChangeFrame < 106) {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, 315F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(nummonth, 360F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textmonth, 389F, 212F, mPaint);
                if (m_day > 9) {
                    m_DisplayCanvas.drawBitmap(numday, 434F, 212F, mPaint);
                }
                m_DisplayCanvas.drawBitmap(numday2, 458F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textday, 487F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(midweek, new Rect(0, 0, 80, 32),
                        new Rect(599 - number_x * 40 / 24, 164 + num_y_point1, 559 + number_x * 80 / 24, 196 + num_y_point1), m_changePaint1);
            } else {
                m_DisplayCanvas.drawBitmap(numyear1, 214F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear2, 238F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear3, 262F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(numyear4, 286F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textyear, 315F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(nummonth, 360F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textmonth, 389F, 212F, mPaint);
                if (m_day > 9) {
                    m_DisplayCanvas.drawBitmap(numday, 434F, 212F, mPaint);
                }
                m_DisplayCanvas.drawBitmap(numday2, 458F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(textday, 487F, 212F, mPaint);
                m_DisplayCanvas.drawBitmap(midweek, 559F, 212F, mPaint);
            }
        m_DisplayCanvas.restore();
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
        // The counter keeps growing; the final branch covers every later frame.
        m_nChangeFrame++;
        Log.d(C.TAG, "drawdaychange done=" + m_nChangeFrame);
    }

	/**
	 * Horizontal drag and tap handling for the equip row. Scrolling needs more than four items and
	 * stays between 0 and (count - 4) * 196.
	 */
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
					// Only the horizontal distance counts; more than 5 px turns the press into a
					// drag.
					float lx = (kf_touch_lastX - x) * (kf_touch_lastX - x);
					if (Math.sqrt(lx) > 5) {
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
					// The close button marks the cursor and resets the scroll; leaving the mode
					// itself happens in onTouchEvent.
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
						// For a bought item, equipped or not, both branches make the same
						// equipItem call; an unbought item shows a message instead.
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
	
	/**
	 * With the popup open, only releases on its two buttons count. Otherwise the shop row scrolls
	 * like the equip row, up to 1764 px, and a tap on a box opens the popup.
	 */
	public boolean handleBUY(int x, int y, MotionEvent event) {
		Log.d(C.TAG, "handleBUY start : m_BuyClick=" + m_BuyClick);
		if (m_BuyClick)
		{
			switch (event.getAction()){
			case MotionEvent.ACTION_UP:
				if(PtInRect(x, y, m_nDisplayWidth / 2 - 400 + 273, m_nDisplayHeight / 2 - 240 + 375
						, 90, 28)){
					
					mClet.PlaySound("s24", 5, 0);
					// Shop entry 0 is bought as item 14, and entry k above 0 as item k - 1.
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
						if (Math.sqrt(lx) > 5) {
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
					// Hit boxes are 154x380 columns. Entry 0 always opens the popup; other entries
					// open it only when mClet reports them not bought.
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
	
	/**
	 * A drag starts only on the 134x56 box at the cursor, then follows the finger's x directly. On
	 * release, DrawGamemenu snaps the cursor to a stop.
	 */
	public void handleGamemenu(int x, int y, MotionEvent event){
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			if(PtInRect(x, y, m_nCursorX, m_nCursorY, 134, 56)){
				m_bCursorDrag = true;
			}	
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(m_bCursorDrag == true){
				m_nCursorX = x;
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			m_bCursorDrag = false;
		}
	}
	
	/**
	 * A drag starts anywhere and keeps the finger's offset from the cursor, so the strip moves
	 * with the finger without jumping.
	 */
	public void handleItemmenu(int x, int y, MotionEvent event){
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			m_bCursorDrag = true;
			m_nDragOffsetX = x-m_nCursorX;
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(m_bCursorDrag == true){
				m_nCursorX = x-m_nDragOffsetX;
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			m_bCursorDrag = false;
		}
	}
	
	/**
	 * Only touches on the strip count. Besides dragging, a press and release both in the left zone
	 * step one slot right (+101), and both in the right zone one slot left.
	 */
	public void handleMelody(int x, int y, MotionEvent event){
		
		if(PtInRect(x, y, 63, 93, 682, 85)){
			if (event.getAction()==MotionEvent.ACTION_DOWN){
				m_bCursorDrag = true;
				m_nMelodyStart_x = x;
				m_nMelodyStart_y = y;
				m_nDragOffsetX = x-m_nCursorX;
			}
			if(event.getAction()==MotionEvent.ACTION_MOVE){
				if(m_bCursorDrag == true){
					m_nCursorX = x-m_nDragOffsetX;
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP){
				m_bCursorDrag = false;
				if(PtInRect(x, y, 63, 93, 200, 84)){
					if(PtInRect(m_nMelodyStart_x, m_nMelodyStart_y, 63, 93, 200, 84)){
						m_nCursorX+=101;
					}
				}
				else if(PtInRect(x, y, 545, 93, 200, 84)){
					if(PtInRect(m_nMelodyStart_x, m_nMelodyStart_y, 545, 93, 200, 84)){
						m_nCursorX-=101;
					}
				}
			}
		}
	}
	
	/**
	 * Dragging from the cursor box moves the pages, and the three buttons under the window start
	 * inertia that DrawGallery spends. From page 0, a tap on the button at 508 gives -200, which
	 * glides to -387 and snaps to -400.
	 */
	public void handleGallery(int x, int y, MotionEvent event){
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			if(PtInRect(x, y, m_nCursorX, m_nCursorY, 134, 56)){
				m_bCursorDrag = true;
				m_nDragOffsetX = x-m_nCursorX;
			}
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(m_bCursorDrag == true){
				m_nCursorX = x-m_nDragOffsetX;
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			m_bCursorDrag = false;
			
			// The button at 508 moves one page along, the one at 433 toward page 0, and the one at
			// 582 toward page 2.
			if(PtInRect(x, y, 508, 407, 63, 59)){
				if(m_nCursorX == 0){
					m_nScroll_inertiaX = -200; //- AutoFlip Left direction
				}
				else if(m_nCursorX == -800){
					m_nScroll_inertiaX = 200; //- AutoFlip Right direction
				}
			}
			else if (PtInRect(x, y, 433, 407, 63, 59)){
				if(m_nCursorX == -400){
					m_nScroll_inertiaX = 200; //- AutoFlip Right -> middle
				}
				else if(m_nCursorX == -800){
					m_nScroll_inertiaX = 400; //- AutoFlip  Right -> left
				}
			}
			else if (PtInRect(x, y, 582, 407, 63, 59)){
				// A jump of -400 from page 0 glides through -600, -700, -750, -775 and -787, then
				// snaps to -800.
				if(m_nCursorX == 0){
					m_nScroll_inertiaX = -400; //- AutoFlip left  -> Right 
				}
				else if(m_nCursorX == -400){
					m_nScroll_inertiaX = -200; //- AutoFlip  middle -> Right 
				}
			}
		}
	}

	/**
	 * clear() resets the buffer's position and limit but keeps its data; gc is only a hint.
	 */
	public void ReleaseBmpImage(){
		mScreenBuffer.clear();
		System.gc();
	}
	
	/**
	 * Collects the bought mClet items 0..12 as 1-based indexes in an array of exactly that size:
	 * with items 2 and 5 bought it gives {3, 6}.
	 */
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
	
	/**
	 * Must run before DrawGallery draws locked cells, which read these tiles.
	 */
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
	

	/**
	 * Maps nItem through the carrier's table and sends it with the phone number by HTTP GET; the
	 * reply and any failure are ignored. nItem must fit the table: 15 entries for TS and the
	 * default, 9 for OM and OZ. Otherwise ArrayIndexOutOfBoundsException is thrown before the try.
	 */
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
	
	/**
	 * Only logs.
	 */
	public void onAuthResult(boolean p_bCreateNotice) 
	{
		Log.d("MySecret", "*************" + " onAuthResult***********************!!");
	}
	
	/**
	 * Returns to the logo.
	 */
	public void onReviewResult() 
	{
		m_AppStatus = AppStatus.LOGO;
		Log.d("MySecret", "*************" + " onReviewResult***********************!!");
	}
	/**
	 * Goes to GAME without starting mClet.
	 */
	public void onNoticeResult() 
	{
		Log.d("MySecret", "OnNoticeResult...");
		m_AppStatus = AppStatus.GAME;
	}
	
	/**
	 * Sends the store's receipt and signature to the server for the item BuyCashItem recorded; the
	 * outcome returns to GetCashItem through netResponse.
	 */
	public void GetCurCashItem(String receipt, String signature) {
		Log.d("MySecret", "receipt: " + receipt + " sig: " + signature);
		ReqBuyItem(m_nItem, receipt, signature);
	}
	
	/**
	 * A failed store purchase ends the same way as a failed server check.
	 */
	public void GetCashItemFail() {
		GetCashItem(-1);
	}
	
	/**
	 * Observer callback: any change repaints the view.
	 */
	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	 /**
	  * Sets particle 0 only, centred on the given box, and sets m_nViewParticle to 90. onDrawFrame
	  * calls it on every INITIALIZE frame.
	  */
	 public void initParticle(int x, int y, int w, int h){
	    	m_nViewParticle = 90;
	    	m_nParticleL[0] = 30;
	    	m_nParticleX[0] = (x+w/2);
	    	m_nParticleY[0] = (y+h/2);
	    	m_nParticleA[0] = 0;
	    	m_nParticleS[0] = 10;
	    }
	/**
	 * Draws one frame on the GL thread, then sleeps so frames are about FRAME_DELAY apart.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		m_lPrevTime = m_lCurTime;
		m_lCurTime = System.nanoTime();
		gl.glClearColor(0, 0, 0, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		long lSpareTime;
		
		// Cleared to black first, so a screen that draws nothing shows black.
		m_OffCanvas.drawARGB(255, 0, 0, 0);
		switch (m_AppStatus) {
		case INITIALIZE:
			// The first INITIALIZE frame loads data and server content; the next one calls
			// Initialize, which changes m_AppStatus.
			if (!m_bInit) {
				DrawInit(m_OffCanvas);
			} else
				Initialize();
			DrawAuth(m_OffCanvas);
			
			// Retargets m_OffCanvas to the spare bitmap, which is the one rm receives. After this
			// first switch, every non-GAME screen draws into it directly.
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
			// GameLoop runs under mSemaphore, and the friend overlay is then drawn over its frame.
			// Any exception here is ignored.
			try {
				mSemaphore.acquire();
				mClet.GameLoop();
				mSemaphore.release();
				if (kf_list || m_bLoadFriend)
					DrawKakaoFriend();
			} catch (Exception e) {
			}
			
			// The notice and ad are drawn on the bitmap only and never copied back into
			// m_ScreenBuf. They stay out of the engine's buffer and are redrawn on each fresh
			// copy.
			mScreenBuffer.rewind();
			m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
			if (m_bViewNotice)
				DrawNotice(m_DisplayCanvas);
			if (m_bViewAD)
				DrawAD(m_DisplayCanvas);
			
			// The GAME frame goes to rm straight from m_bmpDisplay.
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
			// Pacing: a frame that took 20 ms sleeps 35 ms more, and one that took over 55 ms does
			// not sleep. A ThreadSleep value replaces this pacing once.
			if (m_nSleepTime > 0) {
				Thread.sleep(m_nSleepTime);
				m_nSleepTime = 0;
			} else {
				// keep each frame at about 55 ms
				lSpareTime = FRAME_DELAY - (System.nanoTime() - m_lCurTime) / 1000000;
				if (lSpareTime > 0)
					Thread.sleep(lSpareTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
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
		// SRC_ALPHA with ZERO scales each drawn pixel by its alpha and ignores whatever was below
		// it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ZERO);
	}

	@Override
	public void onSurfaceCreated(GL10 p_gl, EGLConfig config) {
		m_lCurTime = m_lPrevTime = System.nanoTime();
		Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);
		
		mGl = p_gl;
		// Creates a new ResourceManager in rm for this GL context; onDrawFrame, TouchInRect,
		// ButtonTouched and showEventPopup use it.
		rm = new ResourceManager(mGl, mContext);

		MySecretView.checkGLError(p_gl);
	}
	
	/**
	 * Throws if GL reports an error, giving the code in hex.
	 */
	public static void checkGLError(GL10 p_gl) {
		int error = p_gl.glGetError();
        if (error != GL10.GL_NO_ERROR) {
            throw new RuntimeException("GLError 0x" + Integer.toHexString(error));
        }
	}

	/**
	 * The rectangle comes first in the arguments and the point last. Returns true only when both
	 * the current point and the gesture's start lie in the rectangle, and false before rm exists.
	 */
	public boolean TouchInRect(int x, int y, int w, int h, int px,
			int py) {
		if (this.rm == null)
			return false;
		return this.rm.PointInRect(x, y, w, h, px, py)
				&& this.rm.PointInRect(x, y, w, h, m_nStartX, m_nStartY);
	}

	/**
	 * Like TouchInRect, but true only while the finger is down or moving; used to draw pressed
	 * states.
	 */
	public boolean ButtonTouched(int p_x, int p_y, int p_w, int p_h, int p_px, int p_py) {
		if (this.rm == null)
			return false;
		return this.rm.PointInRect(p_x, p_y, p_w, p_h, p_px, p_py)
				&& this.rm.PointInRect(p_x, p_y, p_w, p_h, m_nStartX,
						m_nStartY)
				&& (m_nTouchAction == MotionEvent.ACTION_DOWN || m_nTouchAction == MotionEvent.ACTION_MOVE);
	}
	
	//BEGIN_________________________ Network Server Communication ___________________________


	public void ReqUnregist(){
		// Each Req* method does the same: mark loading, store its kind in m_nState, build a JSON
		// body and pass it to NetRequest. This one sends C.KAKAOID, and netResponse logs out
		// whatever the reply says.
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
		// Sends the id, the version and ca together with C.PUSHID. A successful reply stores
		// C.USERID and restores the options and ten save slots.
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
		// Sends the slot and story as strings.
		m_bLoading = true;
		m_nState = REQ_SAVE;
		JSONObject reg = new JSONObject();
		try {
			reg.put("userid", C.USERID); 
			reg.put("story", "" + story);
			reg.put("index", "" + slot); 
			reg.put("savedata", data);
		} catch (Exception e) { e.printStackTrace(); }
		NetRequest(reg);
	}

	public void ReqLoad(int slot)
	{
		// The reply is only logged.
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
		// Sent after the store purchase; on result 0, netResponse marks the item bought.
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
		// A successful reply updates C.ZEN and completes the purchase through GetCashItem.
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
		// A successful reply gives mClet the new gift count.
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
		// A successful reply names the item and count that are passed to mClet.recvGift.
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
		// Sends the sender's C.KAKAOID and the receiving friend's id; the reply brings the new
		// invite count.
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
		// The reply is only logged.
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
		// The count shows "0" until the reply arrives.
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
		// Sends the user_id of each invite-tab friend; the reply marks the blocked ones.
		m_bLoading = true;
		m_nState = REQ_INVITE_STATUS;
		m_sInviteCount = "0";
		Log.d("MySecret", "REQ_INVITE_STAUS...");
		
		JSONObject reg = new JSONObject();
		JSONArray kakaoArr = new JSONArray();
		try {
			reg.put("kakaoid", C.KAKAOID);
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
		// Sends the user_id of each app friend. If appFriendArray is null, the loop's exception is
		// caught and the request goes out with kakaoid only.
		m_bLoading = true;
		m_nState = REQ_FRIEND_STATUS;
		
		JSONObject reg = new JSONObject();
		JSONArray kakaoArr = new JSONArray();
		try {
			reg.put("kakaoid", C.KAKAOID);
			for(int i=0; i< appFriendArray.length(); i++){
				JSONObject kakaoIds = new JSONObject();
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
		// The JSON is AES-encoded, made URL-safe and sent as the single form field "sz".
		HttpPost httppost = new HttpPost(url);
		Vector <NameValuePair> nameValuePairs = new Vector <NameValuePair>();
		String sz = base64AESEncode(json);
		nameValuePairs.add(new BasicNameValuePair("sz", sz));
		HttpEntity result = makeEntity(nameValuePairs);
		httppost.setEntity(result);
		Log.d(C.TAG, "url: " + url);
		Log.d(C.TAG, "makeHttpPost - sz : " + json);
		return httppost;
	}
	
	private HttpEntity makeEntity(Vector <NameValuePair> nameValuePairs)
	{
		// Returns null if the entity cannot be built.
		HttpEntity result = null;
		
		try {
			result = new UrlEncodedFormEntity(nameValuePairs);
		} catch (Exception e) { e.printStackTrace(); }
		
		Log.d(C.TAG, "makeEntity - result : " + result);
		return result;
	}
	
	public void NetRequest(JSONObject reg)
	{
		// Without a connection, only a toast is shown; the request is dropped and m_bLoading stays
		// as the caller set it.
		if(MySecretActivity.IsInternetConn() == false){
			Toast.makeText(mContext, "\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The task reads m_nState when its background work starts.
		new NetworkTask().execute(reg);
	}

	private void netResponse(JSONObject result)
	{
		// Called from onPostExecute, so it runs on the UI thread. Every reply needs "result" and
		// "msg". A missing key, like any other exception here, ends handling with m_bLoading false
		// and keeps the changes made before it.
		try { 
			String sResult = result.getString("result"); 
			int rResult = Integer.parseInt(sResult); 
			String sMsg = result.getString("msg");
            
			// Dispatches on the current value of m_nState.
			switch(m_nState)
			{
				case REQ_LOGIN:
				{
					Log.d(C.TAG, result.toString());
					if(rResult == 0){
						C.USERID = result.getString("userid");
						
						// The option goes to secret.cfg and slot n to secret(n - 1).sav, the files
						// deldata removes. SetData skips an empty slot, so its old file stays.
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
						// count and invite go to mClet as the gift and invite counts.
						mClet.setGiftCount(Integer.parseInt(result.getString("count")),
								Integer.parseInt(result.getString("invite")));
						
						Log.d("MySecret", "REQ_LOGIN - result : " + rResult + " C.USERID=" + C.USERID + " gift=" + result.getString("count"));
						
						// EVENT
						m_sEventWebUrl = result.getString("eventurl");
						// The event popup is flagged only for event "1" that the activity has not
						// marked for today; Initialize reads the flag.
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
						// Result 2 asks the activity to show its update alert.
						mActivity.updateAlert();
					}
					else{
						Log.d("Network", "REQ_LOGIN - msg : " + sMsg);
					}
				}
				break;
	
				case REQ_SAVE:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_SAVE - result : " + rResult);
					}
					else{
						Log.d("Network", "REQ_SAVE - msg : " + sMsg);
					}
				}
				break;
	
				case REQ_LOAD:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_LOAD - result : " + rResult);
					}
					else{
						Log.d("Network", "REQ_LOAD - msg : " + sMsg);
					}
				}
				break;
		
				case REQ_BUY_ITEM:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_BUY_ITEM - result : " + rResult);
						// Item 14 is the gem charge, which also updates C.ZEN.
						if(m_nItem == 14)
							C.ZEN = result.getString("zen");
						GetCashItem(m_nItem);
					}
					else{
						GetCashItem(-1);
					}
				}
				break;
				
				case REQ_BUY_EPISODE:
				{
					Log.d(C.TAG, "rResult=" + rResult);
					if(rResult == 0){
						Log.d(C.TAG, "REQ_BUY_EPISODE - result : " + rResult);
						// GetCashItem uses only the sign of this 13; the item it marks as bought
						// is m_nItem.
						m_curItem = 13;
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
						mClet.setGiftCount(count, 0);
						Log.d(C.TAG, "gift: " + count);					
					}
				}
				break;
		
				case REQ_GET_GIFT:
				{
					if(rResult == 0){
						Log.d("MySecret", "REQ_GET_GIFT - result : " + rResult);
						// Sets m_nItem from the reply before passing the gift to mClet.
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
						// Exactly "30" opens the reward popup; other counts do not.
						if(m_sInviteCount.equals("30")){
							m_bInviteReward = true;
						}
						
					}
					else{
						Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT).show();
					}		
				}
				break;
	
				case REQ_SAVE_OPTION:
				{
					if(rResult == 0){
						Log.d("Network", "REQ_SAVE_OPTION - result : " + rResult);
					}
					else{
						Log.d("Network", "REQ_SAVE_OPTION - msg : " + sMsg);
					}
				}
				break;
				
				case REQ_INVITE_COUNT:
				{
					if(rResult == 0){
						m_sInviteCount = result.getString("count");
					}
					else{
						Log.d("MySecret", "REQ_INVITE_COUNT - msg : " + sMsg);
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
							// Status "0" leaves a friend open to invites; any other status marks
							// the friend blocked.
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
						Log.d("MySecret", "REQ_INVITE_COUNT - msg : " + sMsg);
					}
				}
				break;
				
				case REQ_UNREGIST:
					// Logs out whatever the result.
					nativeKakaoLogout(0);
				break;

				case REQ_FRIEND_STATUS:
				{
					if(rResult == 0){
						m_sInviteCount = result.getString("count");
						Log.d("MySecret", "invite count=" + m_sInviteCount);
						JSONArray jarr = result.getJSONArray("kakaolst");
						for(int i=0; i<jarr.length(); i++)
						{
							String kakaoid = jarr.getJSONObject(i).getString("kakaoid");
							String story = jarr.getJSONObject(i).getString("story");
							// Copies each friend's story onto the matching app friend;
							// DrawKakaoFriend turns "0" and "1" into text.
							for(int j=0; j<appFriendArray.length(); j++)
							{
								if(appFriendArray.getJSONObject(j).optString("user_id").equals(kakaoid))
								{
									appFriendArray.getJSONObject(j).put("story", story);
									break;
								}
							}
						}
					}
					else{
						Log.d("MySecret", "REQ_INVITE_COUNT - msg : " + sMsg);
					}
				}
				break;
			}	 
			


		}catch(Exception e) { 
			m_bLoading = false;
			Log.d(C.TAG, "try catch error !!!");
			e.printStackTrace(); 
		}
		m_bLoading = false;
	}
		

	/**
	 * Draws the friend overlay on m_bmpDisplay: tabs and a scrollbar, then either the loading
	 * popup or up to seven rows of the chosen tab, with the invite, reward or error popup on top.
	 */
	public void DrawKakaoFriend() {
		m_DisplayCanvas.save();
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
			// The knob appears only with more than five rows, which also keeps the divisor above
			// 0. With 10 rows the limit is 370, and at the end the knob sits 370 * 300 / 375 = 296
			// px down.
			if(appFriendArray!=null && appFriendArray.length()>5){
				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"),  m_nDisplayWidth/2-800/2+741-12 , m_nDisplayHeight/2-480/2+100+kf_scrollY*300/(75*(appFriendArray.length()-5)), null);
			}
		}else{
			if(arr_friends!=null && arr_friends.size()>5){
				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"),  m_nDisplayWidth/2-800/2+741-12 , m_nDisplayHeight/2-480/2+100+kf_scrollY*300/(75*(arr_friends.size()-5)), null);
			}
		}
		
	
		// While loading: five empty bars, a popup and the spinner.
		if(m_bLoadFriend){
			for(int i=0;i<5;i++)
				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_bar.png"), m_nDisplayWidth/2-800/2+58 , m_nDisplayHeight/2-480/2+87+75*i, null);
			Bitmap bitmap = 	Bitmap.createBitmap(mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png"));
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
		    mMatrix.postRotate(m_nRotate, 32, 32);
			mMatrix.postTranslate(m_nDisplayWidth/2-32, 400-100);
		    m_DisplayCanvas.drawBitmap(bitmap_loading, mMatrix, null);
			m_nRotate+=45;
			m_nRotate%=360;
			// This restore matches the save at the top; the list branch restores at its own end.
			m_DisplayCanvas.restore();

		}
		else{
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.WHITE);
		    mPaint.setTextSize(20);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.LEFT);
		    m_DisplayCanvas.drawText("친구초대 :             명", 530, m_nDisplayHeight/2-185, mPaint);
		    mPaint.setTextSize(20);
		    mPaint.setColor(Color.YELLOW);
		    mPaint.setTextAlign(Paint.Align.CENTER);
		    // The count is drawn separately, centred in the gap left in the label.
		    m_DisplayCanvas.drawText(m_sInviteCount, 630, m_nDisplayHeight/2-185, mPaint);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
		    mPaint.setTextSize(25);
		    mPaint.setStrokeWidth(6);
		    mPaint.setTextAlign(Paint.Align.LEFT);
		    // Clipped so the rows scroll under the tabs.
		    m_DisplayCanvas.clipRect(55, 85, 710, 460);
		    int nCount = 0;
		    if(m_nFriendTab==0){
		    	for(int i=0;i<appFriendArray.length();i++)
		   		{
		    		// Rows are 75 px apart. Rows whose top offset falls outside 0..480 are
		    		// skipped, and at most seven are drawn.
		    		if((75*i+87 -kf_scrollY) <0 || (75*i+87-kf_scrollY) >480 )continue;
		   			try{
		   				JSONObject json_user = appFriendArray.getJSONObject(i);	// 친구의 json 객체.
		   				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_bar.png"), m_nDisplayWidth/2-800/2+58 , m_nDisplayHeight/2-480/2+87+75*i-kf_scrollY , null);
		   				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/story_bg.png"), m_nDisplayWidth/2-800/2+58+400, m_nDisplayHeight/2-480/2+87+13+75*i-kf_scrollY, null);
					    mPaint.setTextAlign(Paint.Align.LEFT);
			            mPaint.setColor(Color.BLACK);
		   				m_DisplayCanvas.drawText(i+1+"", m_nDisplayWidth/2-800/2+75, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				// The profile image URL is passed to mClet.GetBitmap as its key, and
		   				// nothing is drawn while that returns null.
		   				if(json_user.optString("profile_image_url").equals("")==false){				// 프로필 이미지가 있으면, 
		   					if(mClet.GetBitmap(json_user.optString("profile_image_url"))!=null)
		   						m_DisplayCanvas.drawBitmap(mClet.GetBitmap(json_user.optString("profile_image_url")), null, new Rect(m_nDisplayWidth/2-800/2+120, m_nDisplayHeight/2-480/2+91+75*i-kf_scrollY, m_nDisplayWidth/2-800/2+120+58, m_nDisplayHeight/2-480/2+91+58+75*i-kf_scrollY), null);
		   				}
		   				m_DisplayCanvas.drawText("" + json_user.optString("nickname"), m_nDisplayWidth/2-800/2+220, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				mPaint.setTextAlign(Paint.Align.CENTER);
			            mPaint.setColor(Color.WHITE);
		   				// Story "0" shows the prologue text, "1" the theme text, and anything else
		   				// the epilogue text.
		   				if(json_user.optString("story").equals("0"))
		   					m_DisplayCanvas.drawText("프롤로그 공략중", m_nDisplayWidth/2-800/2+58+400+120, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				else if(json_user.optString("story").equals("1"))
		   					m_DisplayCanvas.drawText("테마 공략중", m_nDisplayWidth/2-800/2+58+400+120, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   				else
		   					m_DisplayCanvas.drawText("에필로그 공략중", m_nDisplayWidth/2-800/2+58+400+120, m_nDisplayHeight/2-480/2+87+75*i+45-kf_scrollY, mPaint);
		   			}catch(Exception e){
		   			}
		   			nCount++;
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
			   			
			   			// Blocked friends get no invite button.
			   			if(!json_user.optBoolean("message_blocked")){
			   				m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Invite/invite_on.png"), m_nDisplayWidth/2-800/2+554 , m_nDisplayHeight/2-480/2+97+75*i-kf_scrollY , null);
			   			}
			   			nCount++;
			   			if(nCount==7)break;
			   		}
		    }
			m_DisplayCanvas.restore();

		}

		// Only one popup shows, in the order invite, reward, error.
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
		    // Names arr_friends[InviteIdx], set when the popup was opened.
		    m_DisplayCanvas.drawText(arr_friends.get(InviteIdx).optString("nickname")+"님 에게", m_nDisplayWidth/2, m_nDisplayHeight/2-75, mPaint);
		    m_DisplayCanvas.drawText("카카오톡으로", m_nDisplayWidth/2, m_nDisplayHeight/2-45, mPaint);
		    m_DisplayCanvas.drawText("초대메시지를 보내시겠습니까?", m_nDisplayWidth/2, m_nDisplayHeight/2-15, mPaint);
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
		    DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok.png"), m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
			if(PtInRect(m_nTouchX, m_nTouchY, m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+368, 106, 41))
				DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok_click.png"), m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
		    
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
		    // -32 means the daily invite limit is reached, and -31 that the same receiver can be
		    // invited only once in 30 days. -14, -16, -17 and any other code show that the
		    // receiver blocks invites.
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
			    
		    DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok.png"), m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);
		
			if(PtInRect(m_nTouchX, m_nTouchY, m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+368, 106, 41))
				DrawImage(m_DisplayCanvas, mClet.GetBitmap("ok_click.png"), m_nDisplayWidth/2-106/2, m_nDisplayHeight/2-480/2+348, 0, 0, 106, 41);

		}
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);

	}

	/**
	 * Half-open: (sx, sy, w, h) = (10, 10, 5, 5) contains x and y from 10 to 14 but not 15.
	 */
	private boolean PtInRect(int x, int y, int sx, int sy, int w, int h) {
		if (x >= sx && x < sx + w && y >= sy && y < sy + h) {
			return true;
		}
		return false;
	}
	
	public void KakaoLogin() {
	}

	public void KakaoLogout() {
	}

	public void KakaoLocalUser() {
	}
	public void KakaoUnregister() {
	}

	/**
	 * Returns 1 when a user id is stored, and 0 for null or "".
	 */
	public int isKakaoLocalUser() {
		if (C.USERID == null || C.USERID.equals("")) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Deletes the local save files, clears the user id, stops audio and switches to the KLOGO
	 * screen; flag is not read.
	 */
	public void nativeKakaoLogout(int flag) {
		deldata();
		Log.d("MySecretView","Logout Complete");
		C.USERID = ""; // 로그인 되어있지 않음을 의미
		
		mClet.StopMusic();
		mClet.StopSound();
		m_AppStatus = AppStatus.KLOGO;
	}
	public int isKakaoLogin() {
		return 0;
	}
	
	public void HandleKakaoFriend(int x, int y, MotionEvent motion) {
		if (bInvitePopup) {
			if(motion.getAction()==MotionEvent.ACTION_UP) {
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
				if (PtInRect(m_nTouchX , m_nTouchY, m_nDisplayWidth / 2 - 106 / 2 , m_nDisplayHeight / 2 - 240 + 348, 106, 41)) {
					mClet.PlaySound("s19",5,0);
					ReqGetGift();
					m_bInviteReward = false;
				}
			}
		} else if (m_bInviteFail) {
			if(motion.getAction()==MotionEvent.ACTION_UP) {
				if (PtInRect(m_nTouchX , m_nTouchY, m_nDisplayWidth / 2 - 106 / 2 , m_nDisplayHeight / 2 - 240 + 348, 106, 41)) {
					mClet.PlaySound("s19",5,0);
					m_bInviteFail = false;
				}
			}
		}	else {
			switch(motion.getAction()) {
			case MotionEvent.ACTION_DOWN:
				kf_touch_lastY = y;
				if (PtInRect(x, y, 55,85,655,375)) {
					kf_scroll_ready = true;
				}
				break;

			case MotionEvent.ACTION_MOVE: {
				if (kf_scroll_ready) {
					float dy = kf_touch_lastY - y;
					if (Math.sqrt(dy * dy) > 5.0f) {
						kf_scroll = true;
						kf_scroll_ready = false;
					}
				} else {
					if (kf_scroll) {
						// Dragging up (y falling) raises kf_scrollY. It is then held within
						// 0..kf_limit, and at 0 while the rows fit (a limit below zero).
						kf_scrollY += kf_touch_lastY - y;
						kf_touch_lastY = y;
						if (kf_scrollY < 0 || kf_limit < 0) {
							kf_scrollY = 0;
						} else if (kf_scrollY >= kf_limit) {
							kf_scrollY = kf_limit;
						}
					}
				}
			}
			break;

			case MotionEvent.ACTION_UP:
				Log.d("MySecret","x="+x+" y="+y+" kf_scroll="+kf_scroll);
				if (!kf_scroll) {
					if (PtInRect(x, y, 706, 9, 86, 86)) { // 닫기
						kf_list = false;
						kf_scrollY = 0;
						kf_limit = 0;
						bInvitePopup = false;
					} else if (PtInRect(x, y, 36, 24, 428, 50)) { // 친구탭 누름
						m_nFriendTab = (m_nFriendTab == 0) ? 1 : 0;
						
						if (m_nFriendTab == 0) {
							ReqFriendStatus();
						} else { 
							ReqInviteStatus();
						}
						if (m_nFriendTab == 0) {
							kf_limit = (75 * appFriendArray.length()) - 380;
						} else {
							kf_limit = (75 * friendArray.length()) - 380;
						}
						kf_scrollY = 0;
					} else {
						if (m_nFriendTab == 1) {
							int nSize = arr_friends.size();
							for (int i=0;i<nSize;i++) {
								int dy = 75 * i + 87 - kf_scrollY;
								if (dy < 0 || dy > 480) {
									continue;
								}
								if (PtInRect(x, y,	m_nDisplayWidth / 2 - 400 + 554 , m_nDisplayHeight / 2 - 240 + 97 + 75 * i - kf_scrollY, 129, 48)) {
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
		KakaoStub.requestFriends(new KakaoStub.Listener() {
			public void onResult(JSONObject result) {
				nativeKakaoFriends(result);
			}
		});
	}

	public void nativeKakaoFriends(JSONObject obj) {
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

	public void nativeKakaoInvite(String sid) {
		try {
			int nSize = arr_friends.size();
			for (int i=0;i<nSize;i++) {
				JSONObject json = arr_friends.get(i);
				if (json.optString("user_id").equals(sid)) {
					json.put("message_blocked", true);
					break;
				}
			}
		} catch (Exception e) {}
		m_sInviteCount = "" + (Integer.parseInt(m_sInviteCount) + 1);
		ReqInvite(sid);
	}

	public void nativeKakaoInviteFail(String sUUID, int err_code) {
		try {
			int nSize = arr_friends.size();
			for (int i=0;i<nSize;i++) {
				JSONObject json = arr_friends.get(i);
				if (json.optString("user_id").equals(sUUID)) {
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

	public void KakaoSendMessage(final String sid) {
		KakaoStub.sendMessage(sid, new Runnable() {
			public void run() {
				nativeKakaoInvite(sid);
			}
		});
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
		AESCode = AESCode.replace("+", "-");
		AESCode = AESCode.replace("/", "_");
		return AESCode;
	}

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
		if (data.length == 0) {
			return ;
		}
		try {
			FileOutputStream fileout = mContext.openFileOutput(key, Context.MODE_PRIVATE);
			fileout.write(data, 0, data.length);
			fileout.close();
			
		} catch (IOException e) {
		   e.printStackTrace();
		}
	}

	public void showTnkAd() { AdStub.show(mContext, "Tnk"); }
	public void onBannerResult() {}
	public void onChargeResult() {}

	public void showVungleAd() { AdStub.show(mContext, "Vungle"); }
	
	public void showIgawAd() { AdStub.show(mContext, "IGAW"); }

	public void CheckReview(int param) {
		mActivity.CheckReview(param);
	}
	
	public void szViewAD(boolean on) {
		m_bViewAD = on;
	}

	public void Notice() {
		mActivity.Notice();
	}

	public void SeeAdView(boolean on) {

	}

	public void ExitGame() {
		mActivity.finish();
	}
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	private void InitScreen() {
		// a new screen starts its logo, scroll, inertia and notice from the beginning
		m_nLogoFrame = 0;
		m_nScroll_x = 0;
		m_nScroll_y = 0;
		m_nScroll_inertia = 0;
		m_nScroll_inertiaX = 0;
		m_nNoticeFrame = 0;
	}
	
	public void unlockAchievement(int idx) {
		mActivity.unlockAchievement(idx);
	}
	
	public void showAchievement() {
		mActivity.showAchievement();
	}

	private void deldata() {
		mContext.deleteFile("secret.cfg");
		for (int i=0; i<10; i++) {
			mContext.deleteFile("secret" + i + ".sav");
		}
	}

	public void showEventPopup() {
		if (m_sEventWebUrl == null || m_sEventWebUrl.length() <= 0) {
			return ;
		}
	
    	final int left = getLeft();   
    	final int width = getWidth();
    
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
    				}
    			});

    			wvWeb.setVerticalScrollBarEnabled(false);
    			wvWeb.setHorizontalScrollBarEnabled(false);
    			wvWeb.setOnTouchListener(new OnTouchListener() {
    				@Override
    				public boolean onTouch(View v, MotionEvent event) {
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
    			RelativeLayout layout = new RelativeLayout(mContext);
    			layout.setGravity(Gravity.TOP);
    			ibtnClose.setOnTouchListener(new OnTouchListener() {
    				@Override
    				public boolean onTouch(View v, MotionEvent event) {
    					if (event.getAction() == MotionEvent.ACTION_UP) {
    						dialog.dismiss();
    					}	        		
    					return false;
    				}
    			});

    			layout.addView(wvWeb);

    			layout.addView(ibtnClose,btnClose);
    			dialog.setContentView(layout, lpWebView);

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

			switch (m_nState) {
			case REQ_LOGIN: httpPost = makeHttpPost(C.url_Login, jdata[0].toString()); break;
			case REQ_SAVE: httpPost = makeHttpPost(C.url_Save, jdata[0].toString()); break;
			case REQ_LOAD: httpPost = makeHttpPost(C.url_Load, jdata[0].toString()); break;
			case REQ_BUY_ITEM: httpPost = makeHttpPost(C.url_BuyItem, jdata[0].toString()); break;
			case REQ_GET_GIFT: httpPost = makeHttpPost(C.url_GetGift, jdata[0].toString()); break;	
			case REQ_INVITE: httpPost = makeHttpPost(C.url_Invite, jdata[0].toString()); break;
			case REQ_SAVE_OPTION: httpPost = makeHttpPost(C.url_SaveOption, jdata[0].toString()); break;
			case REQ_INVITE_COUNT: httpPost = makeHttpPost(C.url_InviteCount, jdata[0].toString()); break;
			case REQ_INVITE_STATUS: httpPost = makeHttpPost(C.url_InviteStatus, jdata[0].toString()); break;
			case REQ_UNREGIST: httpPost = makeHttpPost(C.url_Unregist, jdata[0].toString()); break;
			case REQ_FRIEND_STATUS: httpPost = makeHttpPost(C.url_FriendStatus, jdata[0].toString()); break;
			case REQ_BUY_EPISODE: httpPost = makeHttpPost(C.url_BuyEpisode, jdata[0].toString()); break;
			case REQ_CHECK_GIFT: httpPost = makeHttpPost(C.url_CheckGift, jdata[0].toString()); break;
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
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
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
					netResponse(jroot);
				} catch (Exception e) {
					m_bLoading = false;
					e.printStackTrace();
				}
			}
		}
	}
}
