package com.melritor.mysecretplus;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.Toast;
import com.melritor.ms1free.MySecretActivity;
import com.melritor.wipi.Clet;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Observer;
import java.util.concurrent.Semaphore;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {
    public MySecretActivity mActivity;

    int			m_nItem;

    public enum AppStatus {
        INITIALIZE, AUTH, EVENT, NOTICE, KLOGO, LOGO, GRADE, GAME, REVIEW, BUYPLUS, LICENSE
    };

    enum touchState {
        SZ_TOUCH_DOWN, SZ_TOUCH_UP, SZ_TOUCH_NONE
    };
    private touchState m_touchState;



    Matrix	flip_lr = new Matrix();
    Matrix	flip_ud = new Matrix();
    Matrix	flip_udlr = new Matrix();
    ColorMatrix gray_scale = new ColorMatrix();



    int			m_pageNum = 0;
    int			m_Gallery_x = 0;
    int			m_nCursor=0;
    int			m_nBUYMODE=0;
    int			paid_item[] = {0};
    Boolean		m_BuyClick=false;
    int			m_curItem=0;

    int			m_nChangeFrame=0;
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
    int 		LineNumber_Ret=0;
    String		m_RewindString[] = {""};
    Boolean		m_RewindRight = false;
    int			m_RewindCount=0;
    int 		maxItemSlot=0;
    int			m_nGalleryStart_x=0;
    int			m_nGalleryStart_y=0;
    int			m_nViewParticle=0;


    int		m_nParticleL[] = new int[10];
    int		m_nParticleX[] = new int[10];
    int		m_nParticleY[] = new int[10];
    int		m_nParticleA[] = new int[10];
    int		m_nParticleS[] = new int[10];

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

    String[] m_itemPrice = {"btn_10000", "btn_6000", "btn_6000",
            "btn_2000", "btn_2000", "btn_2000",
            "btn_2000", "btn_2000", "btn_2000",
            "btn_2000", "btn_2000", "btn_2000",
            "btn_2000"};

    /**
     * Four entries per item: name, price, then two description lines. Item n starts at index n *
     * 4, so item 2 starts at 8, and 14 items give 56 entries.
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

    int		m_nSkipDegree=0;
    private boolean m_test_Move=false;
    private int m_test_x=0;
    private int m_test_y=0;
    int		m_temp_x=0;

    int		m_gameCursor=1;
    int		m_MAX_LEFT=0;
    int		m_MAX_RIGHT=0;
    String str[] = {""};


    private boolean			m_bLoading = false;

    private Bitmap				Popbg = null;
    private Bitmap				Popbg_flip = null;
    private SharedPreferences   m_Pref = null;
    private int					m_nRotate = 0;
    private String				m_sEventWebUrl = "";
    int							m_nSleepTime = 0;
    private Context				mContext;
    private float				m_fDensity;
    private int					m_nDisplayWidth;
    private int					m_nDisplayHeight;
    private int					m_nRealW;
    private int					m_nRealH;


    public MySecretView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setRenderer(this);

        mContext = context;
        m_fDensity = getContext().getResources().getDisplayMetrics().density;
        m_nDisplayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        m_nDisplayHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // Keep the device's real size, because m_nDisplayWidth and m_nDisplayHeight are
        // overwritten with the fixed frame size later in this constructor.
        m_nRealW = m_nDisplayWidth;
        m_nRealH = m_nDisplayHeight;

        m_bmpDisplay = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
        m_bmpSpareDisplay = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
        m_DisplayCanvas = new Canvas(m_bmpDisplay);

        // One short per RGB_565 pixel: 800 * 480 = 384,000 shorts, or 768,000 bytes. That is
        // exactly what copyPixelsToBuffer needs, so the buffer must grow if the bitmap does.
        mScreenBuffer = ShortBuffer.allocate(800 * 480);
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
        // array() returns the buffer's backing array, so m_ScreenBuf and mScreenBuffer share the
        // same pixels.
        m_ScreenBuf = mScreenBuffer.array();

        m_bBigLcd = true;

        m_bmpOffScreen = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
        m_OffCanvas = new Canvas(m_bmpOffScreen);
        // The destination rect takes the device's real pixel size, so it must be filled before the
        // width and height fields are reset to 800x480 below.
        m_OffRect = new Rect();
        m_OffRect.left = 0;
        m_OffRect.top = 0;
        m_OffRect.right = m_nDisplayWidth;
        m_OffRect.bottom = m_nDisplayHeight;

        // rendering works on a fixed 800x480 frame from here on
        m_nDisplayWidth = 800;
        m_nDisplayHeight = 480;



        mSrcRect = new Rect(0, 0, 800, 480);
        // Built after the override, so it equals mSrcRect (0, 0, 800, 480), not the device size.
        mDstRect = new Rect(0, 0, m_nDisplayWidth, m_nDisplayHeight);

        mClet = new Clet(this, context);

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


        // A negative scale mirrors around the origin, so drawing with these matrices also needs a
        // translate to bring the image back on screen.
        flip_lr.setScale(-1, 1);
        flip_ud.setScale(1, -1);
        flip_udlr.setScale(-1, -1);
        gray_scale.setSaturation(0);




        // One permit, so the semaphore lets only one holder in at a time.
        mSemaphore = new Semaphore(1);
        setFocusable(true);

        arr_friends = new ArrayList<>();
        kf_scrollX = 0;
        kf_scrollY = 0;
        kf_scrollbar_move = 0;
        kf_list = false;
        bInvitePopup = false;
        // Starts at -1, below any valid list index.
        InviteIdx = -1;

        Popbg = Bitmap.createBitmap(mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png"));
        // Mirrored copy of the top-left 202x358 region of the popup background. createBitmap
        // throws if the loaded image is smaller than that.
        Popbg_flip = Bitmap.createBitmap(Popbg,0,0,202,358,flip_lr,true);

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





    private ShortBuffer mScreenBuffer;

    private Bitmap 				m_bmpDisplay;
    private Bitmap 				m_bmpSpareDisplay;
    private Canvas 				m_DisplayCanvas;
    private short[]				m_ScreenBuf;
    private boolean				m_bBigLcd;
    private Bitmap 				m_bmpOffScreen;
    private Canvas 				m_OffCanvas;
    private Rect				m_OffRect;
    private Rect				mSrcRect;
    private Rect				mDstRect;
    private Clet				mClet;
    private AppStatus			m_AppStatus;
    private int					m_nSzAuthData[];
    private String				m_sBannerData[];
    private int 			    m_nAuth_view;
    public int 			    m_nAuth_sms;
    public boolean				m_bEventJoin;


    private int					m_nNoticeFrame;
    private boolean				m_bNoticePopup;
    private int					m_nBannerFrame;
    private boolean				m_bViewAD;
    private boolean				m_bVisible;
    private int					m_nScroll_y;
    private int					m_nScreen;
    private Paint				mPaint;
    private int					m_nEvent;
    public Semaphore			mSemaphore;

    private ArrayList<JSONObject>	arr_friends;
    private int					kf_scrollX;
    private int					kf_scrollY;
    private int					kf_scrollbar_move;
    private boolean				kf_list;
    private boolean				bInvitePopup;
    private int					InviteIdx;
    private String				m_sInviteCount;
    private boolean				m_bInit;
    private boolean				m_bLoadFriend;
    private boolean				m_bInviteReward;
    private boolean				m_bInviteFail;
    private boolean				m_bBuying;
    private int					m_nFriendTab;
    private JSONArray			appFriendArray;
    private JSONArray			friendArray;
    private int					m_nKakaoLoadTime;

    public void SetActivity(MySecretActivity activity) {
        mActivity = activity;
    }

    /**
     * Requires SetActivity first. m_nItem is stored before delegating because GetCashItem grants
     * m_nItem, not its own argument.
     */
    public void BuyCashItem(int ItemIdx) {
        m_bBuying = true;
        m_nItem = ItemIdx;
        mActivity.BuyCashItem(ItemIdx);
    }

    /**
     * A negative INDEX means failure. Any other value grants the item stored by BuyCashItem. Both
     * paths clear the click and touch state so the next touch starts fresh.
     */
    public void GetCashItem(int INDEX) {
        m_bBuying = false;
        if (INDEX < 0) {
            m_BuyClick = false;
            m_touchState = touchState.SZ_TOUCH_NONE;
            Toast.makeText(mContext, "구매 실패 : " + INDEX, Toast.LENGTH_LONG).show();
        } else {
            // The option is saved right after the item is marked, so the purchase persists.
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
    /**
     * Sets only the status. No other state is reset.
     */
    public void goLogo(){
        m_AppStatus = AppStatus.LOGO;
    }
    /**
     * Swaps the logical frame size. Calling it twice restores the original. mSrcRect and mDstRect
     * are left as they are.
     */
    public void SwapWidthHeight() {
        int nTemp = m_nDisplayWidth;
        m_nDisplayWidth = m_nDisplayHeight;
        m_nDisplayHeight = nTemp;
    }
}
