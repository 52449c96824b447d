package com.melritor.mysecretplus;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.Log;
import com.melritor.wipi.Clet;
import java.nio.ShortBuffer;
import java.util.Observer;

public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {
    Paint m_changePaint1;
    Paint m_changePaint2;
    Matrix flip_lr = new Matrix();
    Boolean flip_togle;
    Boolean flip_togle2;
    Boolean number_togle;
    Boolean number_togle2;

    int m_day;
    int m_month;
    int m_year;
    private Paint mPaint;
    int m_nBUYMODE;

    int m_nChangeFrame;
    int number_x;
    int number_x2;
    private Canvas m_DisplayCanvas;
    private Bitmap m_bmpDisplay;
    private ShortBuffer mScreenBuffer;
    private Clet mClet;
    int m_weekday;

    /**
     * Draws one frame of the date-change animation and advances m_nChangeFrame, so it is meant to
     * run once per frame. Only the first call after m_nBUYMODE differs from 88 resets the state
     * and reads the next date from mClet; later calls keep both. Frames 0 to 9 only redraw the
     * buffer unchanged, and from frame 106 on the whole date stays still.
     */
    public void DrawDayChange() {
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
            m_year = mClet.getNextYear() + 5;
            m_month = mClet.getNextMonth();
            m_day = mClet.getNextDay();
            m_weekday = mClet.getNextWeekday();
        }


        Log.d(C.TAG, "m_nChangeFrame=" + m_nChangeFrame);
        // The digit sheet holds 24x34 cells side by side, one per digit. For m_year 2031 the four
        // crops start at x 48, 0, 72 and 24.
        Bitmap numyear1 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_year / 1000), 0, 24, 34);
        Bitmap numyear1Flip = Bitmap.createBitmap(numyear1, 0, 0, 24, 34, flip_lr, false);
        Bitmap numyear2 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * ((m_year % 1000) / 100), 0, 24, 34);
        Bitmap numyear2Flip = Bitmap.createBitmap(numyear2, 0, 0, 24, 34, flip_lr, false);
        Bitmap numyear3 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * ((m_year % 100) / 10), 0, 24, 34);
        Bitmap numyear3Flip = Bitmap.createBitmap(numyear3, 0, 0, 24, 34, flip_lr, false);
        Bitmap numyear4 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_year % 10), 0, 24, 34);
        Bitmap numyear4Flip = Bitmap.createBitmap(numyear4, 0, 0, 24, 34, flip_lr, false);

        // m_month is used directly as one cell index and is not split into digits.
        Bitmap nummonth = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_month), 0, 24, 34);
        Bitmap nummonthFlip = Bitmap.createBitmap(nummonth, 0, 0, 24, 34, flip_lr, false);

        // tens digit of the day, only present for two-digit days
        Bitmap numday = null;
        Bitmap numdayFlip = null;

        // numday and numdayFlip stay null for one-digit days. Every draw of them below sits under
        // the same m_day > 9 test, and that test has to stay.
        if (m_day > 9) {
            numday = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_day / 10), 0, 24, 34);
            numdayFlip = Bitmap.createBitmap(numday, 0, 0, 24, 34, flip_lr, false);
        }
        Bitmap numday2 = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_number.png"), 24 * (m_day % 10), 0, 24, 34);
        Bitmap numday2Flip = Bitmap.createBitmap(numday2, 0, 0, 24, 34, flip_lr, false);

        // The label sheet has three 30x39 cells at x 0, 30 and 60. They are drawn after the year,
        // the month and the day.
        Bitmap textyear = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_YearMonthDay.png"), 0, 0, 30, 39);
        Bitmap textyearFlip = Bitmap.createBitmap(textyear, 0, 0, 30, 39, flip_lr, false);

        Bitmap textmonth = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_YearMonthDay.png"), 30, 0, 30, 39);
        Bitmap textmonthFlip = Bitmap.createBitmap(textmonth, 0, 0, 30, 39, flip_lr, false);

        Bitmap textday = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_YearMonthDay.png"), 60, 0, 30, 39);
        Bitmap textdayFlip = Bitmap.createBitmap(textday, 0, 0, 30, 39, flip_lr, false);

        // The bounds are checked before the step further down. From 24 the value goes 22, 20 … 8,
        // then turns and goes 10 … 24. Each time it turns at the low end, the flip toggle changes.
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

        // Weekday cells are 80x32, one cell per m_weekday value.
        Bitmap midweek = Bitmap.createBitmap(mClet.GetBitmap("timepassing/timepassing_week.png"), 80 * (m_weekday), 0, 80, 32);
        Bitmap midweekFlip = Bitmap.createBitmap(midweek, 0, 0, 80, 32, flip_lr, false);

        int num_y_point1 = 0, num_y_point2 = 0;
        // number_x and number_x2 bounce between 8 and 24 in steps of 2, so each half of a turn
        // lasts 8 frames. number_x starts at frame 10 and number_x2 at frame 18, so while one
        // element widens back, the next one narrows.
        if (m_nChangeFrame >= 10) {
            if (!number_togle)
                number_x -= 2;
            else if (number_togle)
                number_x += 2;
            // Alpha and drop restart every 16 frames, which is one full turn. Alpha goes from 0 to
            // 240, and the y offset from 0 to 45, sliding the piece down from 164 toward the
            // resting row at 212.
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
        // copyPixelsFromBuffer reads from the buffer's current position and advances it. The
        // position is therefore reset before reading here, and again before writing back at the
        // end.
        mScreenBuffer.rewind();
        m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
        // every 8 frames one more element settles; the next ones turn in with a fading paint
        if (m_nChangeFrame >= 10)
            if (m_nChangeFrame < 18) {
                // The destination width is 1.5 * number_x - 12. That is 24 at number_x 24 (214 to
                // 238) and 0 at number_x 8, so the piece narrows to an edge and widens again. The
                // bitmap transformed by flip_lr is shown while it narrows, and the plain one while
                // it widens.
                m_DisplayCanvas.drawBitmap(numyear1Flip, new Rect(0, 0, 24, 34),
                        new Rect(226 - number_x / 2, 164 + num_y_point1, 214 + number_x, 198 + num_y_point1), m_changePaint1);
            } else if (m_nChangeFrame < 26) {
                m_DisplayCanvas.drawBitmap(numyear1, new Rect(0, 0, 24, 34),
                        new Rect(226 - number_x / 2, 164 + num_y_point1, 214 + number_x, 198 + num_y_point1), m_changePaint1);
                m_DisplayCanvas.drawBitmap(numyear2Flip, new Rect(0, 0, 24, 34),
                        new Rect(250 - number_x2 / 2, 164 + num_y_point2, 238 + number_x2, 198 + num_y_point2), m_changePaint2);
            } else if (m_nChangeFrame < 34) {
                // Once its turn ends, an element is drawn at full size at its resting spot with
                // mPaint. The year digits rest at 214, 238, 262 and 286, the year label at 315,
                // the month at 360 and its label at 389, the day digits at 434 and 458, the day
                // label at 487 and the weekday at 559.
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
                // Labels are 30 wide, so the same squash is scaled by 30/24. At number_x 24 this
                // spans 315 to 345; at 8 it spans 325 to 325.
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
        // m_nChangeFrame has no upper bound here; every frame from 106 on falls into the last
        // branch.
        m_nChangeFrame++;
        Log.d(C.TAG, "drawdaychange done=" + m_nChangeFrame);
    }
}
