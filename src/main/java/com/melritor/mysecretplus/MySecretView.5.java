package com.melritor.mysecretplus;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.opengl.GLSurfaceView;
import com.melritor.ms1free.R;
import com.melritor.wipi.Clet;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ShortBuffer;
import java.util.Observer;

public class MySecretView extends GLSurfaceView implements
		GLSurfaceView.Renderer, Observer {

    private Context mContext;
    private Clet mClet;
    private Bitmap m_bmpDisplay;
    private Canvas m_DisplayCanvas;
    private ShortBuffer mScreenBuffer;
    private int m_nDisplayWidth;
    private int m_nDisplayHeight;
    private int[] m_nSzAuthData;
    private Paint mPaint;
    private String m_sAuthContent[];
    private String m_sServerData[];
    private int m_nToday;
    private int m_nScroll_y;
    private int m_nScroll_inertia;

    private void LoadAuthContent() {

        String line;
        try {
            InputStream is = mContext.getResources().openRawResource(
                    R.raw.szauth);
            // The raw resource starts with one byte holding the line count. Each line follows as
            // one length byte and that many EUC-KR bytes, so counts and lengths stay within 0–255.
            int line_count = is.read();
            m_sAuthContent = new String[line_count];
            int i, l;
            // Pre-filled with empty strings so entries after a failed read stay non-null. Any
            // exception is swallowed.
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

    private boolean DownloadBanner(String url_banner) {

        try {
            URL url;
            HttpURLConnection conection;
            int downloadedSize = 0;

            url = new URL(url_banner);
            conection = (HttpURLConnection) url.openConnection();
            int fileSize = conection.getContentLength();

            // Without a positive Content-Length there is nothing to size the buffer from, so the
            // download is refused.
            if (fileSize <= 0)
                return false;

            byte[] buffer = new byte[fileSize];
            InputStream is = conection.getInputStream();
            FileOutputStream fos = mContext.openFileOutput(m_sServerData[6]
                    + ".png", Context.MODE_PRIVATE);
            while ((downloadedSize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, downloadedSize);
            }

            // Recorded only after the whole body was written. A non-numeric id throws
            // NumberFormatException, which the IOException handler does not catch.
            m_nSzAuthData[4] = Integer.parseInt(m_sServerData[6]);

            is.close();
            fos.close();
            conection.disconnect();

        } catch (IOException e) {

        }
        // Also reached after an IOException, so true means only that a positive length was
        // reported.
        return true;
    }

    private void SaveData() {
        int i;
        // Seven big-endian ints, 28 bytes: the m_nSzAuthData entries, then m_nToday. This fits
        // only while m_nSzAuthData has at most six entries. With six, they take bytes 0–23 and
        // m_nToday takes 24–27; unused bytes stay zero.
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
        // If the file could not be opened, fos is null and the resulting exception is caught here,
        // so nothing is written.
        try {
            fos.write(data, 0, 28);
            fos.close();
        } catch (Exception e) {
        }
    }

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

        // Returns false only when the file is missing or empty. A read error zeroes the values but
        // still returns true.
        if (size == 0) {
            int i;
            for (i = 0; i < m_nSzAuthData.length; i++)
                m_nSzAuthData[i] = 0;
            return false;
        } else {
            int i;
            byte[] data = new byte[size];
            try {
                fis.read(data, 0, size);
                int k = 0;
                // Reads in the same order and byte layout that SaveData writes.
                for (i = 0; i < m_nSzAuthData.length; i++) {
                    m_nSzAuthData[i] = bytesToInt(data, k);
                    k += 4;
                }
                m_nToday = bytesToInt(data, k);
                fis.close();
            } catch (Exception e) {
                for (i = 0; i < m_nSzAuthData.length; i++)
                    m_nSzAuthData[i] = 0;
                return true;
            }
        }
        return true;
    }

    /**
     * Big-endian. Each byte is masked with 0xff so a negative byte does not sign-extend; bytes 01
     * 02 03 04 give 0x01020304.
     */
    int bytesToInt(byte[] buf, int start) {
        return ((buf[start] & 0xff) << 24) | ((buf[start + 1] & 0xff) << 16)
                | ((buf[start + 2] & 0xff) << 8) | (buf[start + 3] & 0xff);
    }

    /**
     * Inverse of bytesToInt: 0x01020304 is stored as 01 02 03 04 from start onward.
     */
    void intToBytes(byte[] buf, int start, int hex) {
        buf[start] = (byte) ((hex >>> 24) & 0xff);
        buf[start + 1] = (byte) ((hex >>> 16) & 0xff);
        buf[start + 2] = (byte) ((hex >>> 8) & 0xff);
        buf[start + 3] = (byte) (hex & 0xff);
    }

    /**
     * Returns null when the package manager is unavailable or the target package has no launch
     * intent.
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
                // The URI extra is passed as the bytes of "PRODUCT_VIEW/<prodId>/0".
                intent.putExtra("com.skt.skaf.COL.URI", new String(
                        "PRODUCT_VIEW" + "/" + prodId + "/" + 0).getBytes());
                intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            }
        }
        return intent;
    }

    public void DrawStringA(String str, int x, int y, int size, int type,
            int col, int alpha) {
        // mScreenBuffer holds the frame: it is copied into the bitmap before drawing and back
        // afterwards. Both copies move the buffer position, so each needs a rewind first.
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        // col is 0xRRGGBB, so 0x336699 gives r 51, g 102, b 153.
        int r = (int) (col & 0xFF0000) >> 16;
        int g = (int) (col & 0xFF00) >> 8;
        int b = (int) (col & 0xFF);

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
            // "#RRGGBB#" inside the text switches the colour for the rest of the string and is not
            // drawn. A '#' needs at least seven characters after it, and the markup must be
            // followed by another character, or substring throws.
            if ("#".equals(str.substring(i, i + 1))) {
                if ("#".equals(str.substring(i + 7, i + 8))) {
                    colTmp = Integer.parseInt(str.substring(i + 1, i + 7), 16);
                    r = (int) (colTmp & 0xFF0000) >> 16;
                    g = (int) (colTmp & 0xFF00) >> 8;
                    b = (int) (colTmp & 0xFF);
                    mPaint.setARGB(alpha, r, g, b);
                    i += 8;
                }
            }

            // Characters are drawn one at a time, so the alignment applies to each character.
            // Adding size moves the baseline down so that y is roughly the top of the text.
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
     * Restores the state saved by DrawStringClipStart, which removes its clip.
     */
    public void DrawStringCilpEnd() {
        m_DisplayCanvas.restore();
    }

    int LineNumber_Ret;
    int m_nBUYMODE;
    String m_substr1;
    String m_substr2;
    String m_substr3;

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

        // The wrap is computed only on the first call after m_nBUYMODE changes from 0x42. Later
        // calls redraw the stored lines, measured at the text size in effect then.
        if (m_nBUYMODE != 0x42) {
            m_nBUYMODE = 0x42;

            int i;

            String CheckLen = null;
            // CheckLen is the text with colour markup removed; it is what gets measured and split.
            for (i = 0; i < str.length(); i++) {
                if ("#".equals(str.substring(i, i + 1))) {
                    if ("#".equals(str.substring(i + 7, i + 8))) {
                        i += 8;
                    }
                }
                if (CheckLen == null)
                    CheckLen = (String) (str.substring(i, i + 1));
                else
                    CheckLen += (String) (str.substring(i, i + 1));
            }
            int istart = 0;
            int istop = 0;
            String tmpstr;
            int StrLen;
            LineNumber_Ret = 0;

            while (true) {
                StrLen = (int) Math.ceil(mPaint.measureText(CheckLen));
                if (StrLen > LimitLength) {
                    int len = CheckLen.length() + 1;

                    // Trims characters from the end until the piece fits within 640 px.
                    do {
                        len--;
                        tmpstr = CheckLen.substring(istart, len);

                        StrLen = (int) Math.ceil(mPaint.measureText(tmpstr));
                    } while (StrLen > LimitLength);

                    istop = len;
                    LineNumber_Ret++;

                } else {
                    tmpstr = str.substring(istart);
                    istop = -1;
                    LineNumber_Ret++;
                }

                // Only the first three lines are kept; further lines are still counted in
                // LineNumber_Ret.
                if (LineNumber_Ret == 1) {
                    m_substr1 = tmpstr;
                } else if (LineNumber_Ret == 2) {
                    m_substr2 = tmpstr;
                } else if (LineNumber_Ret == 3) {
                    m_substr3 = tmpstr;
                }

                mPaint.getTextSize();

                if ((istop == CheckLen.length()) || (istop == -1))
                    break;

                istart = istop;
            }
            // One line is drawn per call. It is the first line when m_RewindRight is true,
            // otherwise the last line, and only if that is among the first three.
            if (m_RewindRight) {
                m_RewindCount = 1;
            } else {
                m_RewindCount = LineNumber_Ret;
            }
        }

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

    int m_RewindCount;
    Boolean m_RewindRight;

    public void DrawString(String str, int x, int y, int size, int type,
            int col, int alpha) {
        int r = (int) (col & 0xFF0000) >> 16;
        int g = (int) (col & 0xFF00) >> 8;
        int b = (int) (col & 0xFF);
        // Text containing this marker gets C.KAKAOID appended before drawing.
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
     * DrawStringCilpEnd.
     */
    public void DrawStringClipStart(int x, int y, int i, int j) {
        m_DisplayCanvas.save();
        m_DisplayCanvas.clipRect(x, y, i, j);
    }

    Matrix flip_lr = new Matrix();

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

        // Inertia loses 1 per frame before being applied, so a value of 5 moves the list 4+3+2+1 =
        // 10 px over four frames.
        if (m_nScroll_inertia != 0) {
            if (m_nScroll_inertia > 0) {
                m_nScroll_inertia--;
            } else {
                m_nScroll_inertia++;
            }
            m_nScroll_y += (m_nScroll_inertia);
        }

        // The scroll range is -605 to 0.
        if (m_nScroll_y < -605)
            m_nScroll_y = -605;
        if (m_nScroll_y > 0)
            m_nScroll_y = 0;

        m_DisplayCanvas.save();
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        // The offsets place an 800×480 layout centred on the display.
        DrawImage(
                m_DisplayCanvas,
                mClet.GetBitmap("Information/Information_Introduce_title.png"),
                (m_nDisplayWidth / 2 - 400) + 306,
                (m_nDisplayHeight / 2 - 240) + 29);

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
        // The icon follows the scroll at 2/5 speed: at -605 it sits 242 px lower.
        m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"), (x) + 552, (y) + 112 - (m_nScroll_y / 5 * 2), null);

        mPaint.setColor(Color.rgb(0, 0, 0));
        mPaint.setTextSize(20);
        mPaint.setTextAlign(Align.LEFT);

        // Undone by the restore below, so the clip does not affect later drawing.
        m_DisplayCanvas.clipRect(220, 90, 600, 405);

        y = 25;
        // Must match the 50 entries of ss. Lines are 25 px apart, and scaling the scroll by
        // 950/605 shifts them up to 950 px. That brings the last baseline from 1350 to 400, just
        // inside the clip bottom of 405.
        for (int i = 0; i < 50; i++) {
            m_DisplayCanvas.drawText(ss[i], 225, y + 100 + m_nScroll_y * 950 / 605,
                    mPaint);
            y += (int) (mPaint.getTextSize() + 5);
        }

        m_DisplayCanvas.restore();
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
    }


}
