package com.melritor.mysecretplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;

import com.melritor.common.StaticClass;
import com.melritor.ms1free.MySecretActivity;
import com.melritor.ms1free.R;
import com.melritor.wipi.Clet;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {
    Handler mHandler = new Handler();
    public MySecretActivity mActivity;
    public Semaphore mSemaphore;
    private float m_fDensity;
    private short[] m_ScreenBuf;
    private AppStatus m_AppStatus;
    private Clet mClet;
    private Context mContext;
    private Bitmap[] m_bmpMelritor = new Bitmap[3];
    private Bitmap m_bmpGrade;
    private Bitmap m_bmpKakaoLogo;
    private ProgressDialog mProgressDlg;
    private Paint mPaint;
    private Matrix mMatrix = new Matrix();
    private int m_nLogoFrame;
    private int m_nTouchX;
    private int m_nTouchY;
    private Bitmap m_bmpPlusBG;
    private Bitmap m_bmpPlusBT;
    private Bitmap m_bmpPlusBT_click;
    private Bitmap m_bmpPlusClose;
    private Bitmap m_bmpPlusClose_click;
    private String[] m_sServerData;
    private boolean m_bNoticePopup;
    private int m_nNoticeFrame;
    private boolean m_bShowEventPopup;
    private int m_nEvent;
    private int m_nScroll_y;
    private int m_nScreen;
    private int m_nDisplayWidth;

    private int m_nDisplayHeight;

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
            // GetSplitLine counts newlines, so the text has nLine + 1 lines. Each line takes 20px:
            // DrawStringSplit is called with 18 + 2.
            int nLine = GetSplitLine(m_sServerData[4]);

            // Clamp the scroll so the last line stays inside the 160px text area
            if (m_nScroll_y < -20 * (nLine + 1) + 160) m_nScroll_y = -20 * (nLine + 1) + 160;
            if (20 * nLine <= 160) {
                m_nScroll_y = 0;
            } else {
                // 20 * (nLine + 1) - 160 is always a multiple of 20, so this integer division is
                // exact. For example, nLine = 10 gives (220 - 160) / 10 = 6.
                float fRate = (20 * (nLine + 1) - 160) / 10;

                canvas.drawBitmap(mClet.GetBitmap("regist2.png"), (m_nDisplayWidth >> 1) + 130, (m_nDisplayHeight >> 1) - 80, null);
                // At full scroll the thumb offset is always 133px whatever the line count. For
                // example, with nLine = 10, fRate = 6 and the scroll clamped at -60, the offset is
                // 60 / 6 * 13.3 = 133.
                canvas.drawBitmap(mClet.GetBitmap("regist3.png"), (m_nDisplayWidth >> 1) + 130, (m_nDisplayHeight >> 1) - 80 - (int) (m_nScroll_y / fRate * 13.3), null);
            }

            // The clip keeps scrolled text inside the 165px window. The save above and the restore
            // at the end of the method undo it.
            canvas.clipRect(0, (m_nDisplayHeight >> 1) - 80, m_nDisplayWidth, (m_nDisplayHeight >> 1) + 85);
            DrawStringSplit(canvas, m_sServerData[4], (m_nDisplayWidth >> 1) - 140, ((m_nDisplayHeight >> 1) - 80) + m_nScroll_y, 2, 18.0F);
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("데이터 전송중..", m_nDisplayWidth >> 1, (m_nDisplayHeight >> 1) - 20, mPaint);

            // A nonzero m_nEvent counts frames. Starting from 1, the message is drawn twice, then
            // the send runs on this draw call and blocks it until the request ends. Setting 4
            // afterwards keeps the count from reaching 3 again, so the data is sent at most once.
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
        if (m_bNoticePopup) return;

        Bitmap bmp = mClet.GetBitmap("regist11.png");

        // The notice slides down 10px per frame from above the screen. The frame count caps at 6,
        // so it rests with its top at 60 - height.
        canvas.drawBitmap(bmp, (m_nDisplayWidth >> 1) - (bmp.getWidth() >> 1),
                -bmp.getHeight() + m_nNoticeFrame * 10, null);
        canvas.drawBitmap(mClet.GetBitmap("regist7.png"), 10 + (m_nDisplayWidth - bmp.getWidth()) / 2,
                -bmp.getHeight() + m_nNoticeFrame * 10 + 5, null);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(24);
        mPaint.setStrokeWidth(0);
        mPaint.setTextAlign(Paint.Align.LEFT);

        // The shift binds before the comparison, so this means length > (15 << m_nScreen). For
        // example, with m_nScreen = 1 a notice longer than 30 chars wraps and is lifted 10px.
        int nOffY = (m_sServerData[1].length() > 15 << m_nScreen) ? 10 : 0;
        mPaint.setTextAlign(Paint.Align.LEFT);
        DrawSubString(canvas, m_sServerData[1], 15 << m_nScreen,
                (m_nDisplayWidth >> 1) - (bmp.getWidth() >> 1) + 70,
                -bmp.getHeight() + m_nNoticeFrame * 10 + 35 - nOffY, mPaint);

        if (++m_nNoticeFrame > 6) m_nNoticeFrame = 6;
    }

    private void DrawSubString(Canvas canvas, String s, int nStrlen, int nx, int ny, Paint paint) {
        int nLen = s.length();
        int nStart = 0, nEnd, nYPos = 0;

        // The loop runs nLen / nStrlen + 1 times, so a length that is an exact multiple draws a
        // trailing empty line. For example, 30 chars at 15 per line gives 3 lines. nStrlen must be
        // positive.
        for (int i = 0; i < nLen / nStrlen + 1; i++) {
            nEnd = nStart + nStrlen;
            if (nLen <= nEnd) nEnd = nLen;
            canvas.drawText(s.substring(nStart, nEnd), nx, ny + 25 * nYPos++, paint);
            nStart = nEnd;
        }
    }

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

            // The baseline sits maxHeight below the line top. A trailing '\n' produces one more
            // empty line. This also changes mPaint's text size for later drawing.
            canvas.drawText(subStr, x, y + (int) maxHeight, mPaint);

            y += maxHeight + nyOffset;
            if (_nLen < 0) break;
            _nStart = _nLen + 1;
        }
    }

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

    private void DrawKakaoLogo(Canvas canvas) {
        // Clearing mHandler makes the progress dialog be dismissed only on the first logo frame.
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

        // The logo is shown for 51 frames before the game logo.
        if (++m_nLogoFrame > 50) {
            m_bmpKakaoLogo = null;
            m_nLogoFrame = 0;
            m_AppStatus = AppStatus.LOGO;
        }
    }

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
            mClet.PlayMusic("logosound.ogg", 3, 0);
        }

        if (m_nLogoFrame > 0) {
            if (m_bmpMelritor[0] == null) m_bmpMelritor[0] = mClet.GetBitmap("melritor0.png");
            if (m_bmpMelritor[1] == null) m_bmpMelritor[1] = mClet.GetBitmap("melritor1.png");
            if (m_bmpMelritor[2] == null) m_bmpMelritor[2] = mClet.GetBitmap("melritor2.png");

            // On high-density screens the logo is animated from sprite strips. Otherwise melritor2
            // is shown still until frame 40.
            if (m_fDensity > 1) {
                // In frames 1 to 6 the 24px band is revealed upward by 4px per frame.
                if (m_nLogoFrame < 7) {
                    DrawImage(canvas, m_bmpMelritor[0], (m_nDisplayWidth - 258) / 2,
                            (m_nDisplayHeight / 2) + 12 - m_nLogoFrame * 4,
                            0, 24 - m_nLogoFrame * 4, 222, m_nLogoFrame * 4);
                } else if (m_nLogoFrame < 40) {
                    DrawImage(canvas, m_bmpMelritor[0], (m_nDisplayWidth - 258) / 2,
                            (m_nDisplayHeight / 2) - 12, 0, 0, 222, 24);
                }

                // Frames 9 to 17 step through 112px-wide cells, with x from 0 up to 896. From
                // frame 18 the last cell at 896 is held.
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

            // In frames 40 to 49 a faint copy grows from 258 to about 516px wide. Its alpha drops
            // to 48 from frame 46.
            if (m_nLogoFrame >= 40 && m_nLogoFrame < 50) {
                int nWidth = 258 + (m_nLogoFrame - 40) * 258 / 5;
                int nHeight = 120 + (m_nLogoFrame - 40) * 120 / 5;
                mPaint.setAlpha(m_nLogoFrame < 46 ? 127 : 48);
                DrawImage(canvas, m_bmpMelritor[2], new Rect((m_nDisplayWidth - nWidth) / 2, (m_nDisplayHeight - nHeight) / 2,
                        (m_nDisplayWidth - nWidth) / 2 + nWidth, (m_nDisplayHeight - nHeight) / 2 + nHeight), mPaint);
            }
            // In frames 45 to 54 a second copy grows to 1.9x while its alpha falls from 255 to 30.
            if (m_nLogoFrame >= 45 && m_nLogoFrame < 55) {
                int nWidth = 258 + (m_nLogoFrame - 45) * 258 / 10;
                int nHeight = 120 + (m_nLogoFrame - 45) * 120 / 10;
                mPaint.setAlpha(255 - (m_nLogoFrame - 45) * 25);
                DrawImage(canvas, m_bmpMelritor[2], new Rect((m_nDisplayWidth - nWidth) / 2, (m_nDisplayHeight - nHeight) / 2,
                        (m_nDisplayWidth - nWidth) / 2 + nWidth, (m_nDisplayHeight - nHeight) / 2 + nHeight), mPaint);
            }
        }
        // At frame 70 the logo bitmaps are released and initialization starts.
        if (++m_nLogoFrame >= 70) {
            for (int i = 0; i < 3; i++)
                m_bmpMelritor[i] = null;
            m_nLogoFrame = 0;
            m_AppStatus = AppStatus.INITIALIZE;

            Log.d("MySecret", "Carrier="+ StaticClass.CARRIER);
        }
    }

    private void DrawGrade(Canvas canvas) {
        Rect dst = new Rect();
        Rect src = new Rect();

        canvas.drawRGB(255, 255, 255);
        if (m_bmpGrade == null) m_bmpGrade = mClet.GetBitmap("grade.png");
        DrawImage(canvas, m_bmpGrade, (m_nDisplayWidth >> 1) - (m_bmpGrade.getWidth() >> 1),
                (m_nDisplayHeight >> 1) - (m_bmpGrade.getHeight() >> 1));

        if (++m_nLogoFrame >= 35 && m_bmpGrade != null) m_bmpGrade = null;
    }

    private void DrawBuyPlus(Canvas canvas) {
        canvas.drawRGB(255, 255, 255);

        if (m_bmpPlusBG == null) m_bmpPlusBG = mClet.GetBitmap("NewGame/buyplusBG.png");
        if (m_bmpPlusBT == null) m_bmpPlusBT = mClet.GetBitmap("NewGame/buyplus.png");
        if (m_bmpPlusBT_click == null) m_bmpPlusBT_click = mClet.GetBitmap("NewGame/buyplus_click.png");
        if (m_bmpPlusClose == null) m_bmpPlusClose = mClet.GetBitmap("NewGame/New-Game_PopUp_xPurple.png");
        if (m_bmpPlusClose_click == null) m_bmpPlusClose_click = mClet.GetBitmap("NewGame/New-Game_PopUp_xRED.png");

        canvas.drawBitmap(m_bmpPlusBG, 0, 0, null);

        // These hit rectangles must match those in handleBuyPlus.
        if (ButtonTouched(88, 395, 257, 75, m_nTouchX, m_nTouchY))
            canvas.drawBitmap(m_bmpPlusBT_click, 88, 395, null);
        else
            canvas.drawBitmap(m_bmpPlusBT, 88, 395, null);

        if (ButtonTouched(710, 12, 78, 95, m_nTouchX, m_nTouchY))
            canvas.drawBitmap(m_bmpPlusClose_click, 710, 12, null);
        else
            canvas.drawBitmap(m_bmpPlusClose, 710, 12, null);

    }

    private void handleBuyPlus(int nWidth, int nHeight, MotionEvent event) {
        // Only ACTION_UP acts, using the last stored touch point.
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
     * The whole bitmap is scaled into rtSrc, which serves as the destination. Its local Rect is
     * the source.
     */
    private void DrawImage(Canvas canvas, Bitmap bmp, Rect rtSrc, Paint paint) {
        if (bmp == null) return;
        Rect dst = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        canvas.drawBitmap(bmp, dst, rtSrc, paint);
    }

    /**
     * Source and destination are the same size, so a region is copied unscaled.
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

    private void DrawImage(Canvas canvas, Bitmap bmp, int x, int y, int nAngle) {
        if (bmp == null) return;

        mMatrix.reset();

        int w2 = bmp.getWidth();
        int h2 = bmp.getHeight();

        // Android rotates positive degrees clockwise, so a positive nAngle turns counterclockwise
        // about the bitmap centre. The translate comes after, so x,y is where the unrotated
        // top-left would be. The shared mMatrix must be reset first.
        mMatrix.postRotate(-nAngle, w2 / 2, h2 / 2);
        mMatrix.postTranslate(x, y);

        canvas.drawBitmap(bmp, mMatrix, null);
    }

    /**
     * A reflection lookup of R.drawable. Any failure, such as an unknown name, yields null.
     */
    private Bitmap GetResImage(String sName) {
        Bitmap bmp = null;
        int id;

        try {
            Field f = R.drawable.class.getField(sName);
            id = f.getInt(new Integer(0));
            bmp = BitmapFactory.decodeResource(mContext.getResources(), id);
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * The draw loop picks its screen from m_AppStatus.
     */
    public enum AppStatus {
        INITIALIZE, AUTH, EVENT, NOTICE, KLOGO, LOGO, GRADE, GAME, REVIEW, BUYPLUS, LICENSE
    }

    private boolean SendEventData() {
        HttpResponse response;
        HttpEntity resEntity;
        HttpClient client;
        HttpPost post;

        // Without a telephony service no request is made.
        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null)
            return false;

        try {
            client = new DefaultHttpClient();
            post = new HttpPost("http://www.gamemaker.example/mk/e.jsp");

            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("gameid", "00285287"));
            nameValuePairs.add(new BasicNameValuePair("phone", "1234"));
            nameValuePairs.add(new BasicNameValuePair("eventno", m_sServerData[3]));
            nameValuePairs.add(new BasicNameValuePair("carrier", "GM"));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            response = client.execute(post);
            resEntity = response.getEntity();

            // The response body is read and then discarded. Only success or an exception matters.
            if (resEntity != null) EntityUtils.toString(resEntity);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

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
            get = new HttpGet("http://www.gamemaker.example/mk/00285287.html");
            response = client.execute(get);

            // On a non-200 status, or a null entity, m_sServerData is left unchanged.
            if (response.getStatusLine().getStatusCode() != 200) return false;
            resEntity = response.getEntity();

            // The body is decoded as EUC-KR and trimmed before splitting.
            if (resEntity != null) splitData(EntityUtils.toString(resEntity, "EUC-KR").trim());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // Splits the '|'-separated server response into up to 9 fields
    private void splitData(String s) {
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

    private void Initialize() {
        LoadData();

        Log.d("MySecret", "isAgree: " + mActivity.isAgree() + " exec: " + mActivity.getExecCount());
        // Without agreement the status becomes AUTH and the game is not started.
        if (!mActivity.isAgree()) {
            m_AppStatus = AppStatus.AUTH;
            mActivity.Agree();
            return;
        } else {
            if (!mActivity.isGoogleLogin())
                mClet.SetKakaoLoginState(0);
        }

        if (m_bShowEventPopup) {
            showEventPopup();
        }
        
        m_AppStatus = AppStatus.GAME;

        try {
            // StartClet runs while mSemaphore is held, so other holders of mSemaphore wait. The
            // screen buffer is sized for a fixed 800x480.
            mSemaphore.acquire();
            mClet.StartClet(m_ScreenBuf, 800, 480, mActivity.getExecCount(), mActivity.isReview() ? 1 : 0);
            mSemaphore.release();
        } catch (Exception e) {
        }
    }

    public void SetKakaoLoginState(int i){
        mClet.SetKakaoLoginState(i);
    }

    /**
     * This starts the game like Initialize, but always sets the login state to 0.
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
}
