package com.melritor.mysecretplus;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.melritor.common.StaticClass;
import com.melritor.wipi.Clet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observer;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {

	private Context mContext;

	private AppStatus m_AppStatus;
	private int m_nTouchAction;
	private int m_nTouchX, m_nTouchY;
	private int m_nDisplayWidth, m_nDisplayHeight;
	private int m_nRealW, m_nRealH;
	public Semaphore mSemaphore;
	private int[] m_nSzAuthData;
	private String[] m_sServerData;
	private int m_nNoticeFrame;

	private boolean m_bVisible;
	private Bitmap m_bmpNews, m_bmpViewAd;
	private int m_nBannerFrame;
	private Bitmap[] m_bmpAuth;
	private boolean m_bInit;
	int LineNumber_Ret;
	int m_nCursor;
	int m_nBUYMODE;
	Boolean m_RewindRight;
	int m_RewindCount;
	int m_nSleepTime;
	Boolean m_BuyClick;
	private Clet mClet;
	private boolean m_bNoticePopup;
	private String[] m_sAuthContent;
	private int m_nAuth_view;
	public int m_nAuth_sms;
	private boolean m_bViewAD;
	private int m_nToday;
	public boolean m_bEventJoin;
	private boolean m_bViewNotice;
	private int m_nEvent;

	public enum AppStatus {
		INITIALIZE, AUTH, EVENT, NOTICE, KLOGO, LOGO, GRADE, GAME, REVIEW, BUYPLUS, LICENSE,
	}

	public boolean handleAuth(int x, int y, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			m_nScroll_inertia = 0;
			// Views 0 and 1 are pages of the auth screen. Advancing to 2 sends the SMS
			// registration right away.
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
				// m_nAuth_sms: 1 is sent, 2 is send failed, 3 is done. Resend is offered only in
				// state 0 or 2.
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
						// Setting slot 0 and saving records that auth is complete before moving to
						// LOGO.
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

	private void SendRegist(int nGroup) {
		// The 49-byte layout: bytes 0-2, then the phone number from byte 3, bytes 14-21, the group
		// flag at 42, bytes 43-45 and 46-47. Gaps and byte 48 stay zero. The phone number must be
		// at most 11 bytes or it runs into byte 14.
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

		// A failed connect sets state 2, which handleAuth treats as "resend allowed".
		if (mClet.ConnectServer("203.0.113.10", 5600) > 0)
			mClet.SendMsg(sndBuf, 49);
		else
			m_nAuth_sms = 2;
	}

	private boolean handleEvent(int x, int y, MotionEvent event) {
		// After the store has been opened once, further touches on this screen are ignored.
		if (m_nEvent > 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (PtInRect(x, y, (m_nDisplayWidth >> 1) - 102, (m_nDisplayHeight >> 1) + 95, 92, 36)) {
				m_nScroll_y = 0;
				// 재확인
				m_nSzAuthData[2] = Integer.parseInt(m_sServerData[3]);
				SaveData();
				m_nEvent = 1;
				SendEventData();
				goAppStore();
			} else if (PtInRect(x, y, (m_nDisplayWidth >> 1) + 10, (m_nDisplayHeight >> 1) + 95, 92, 36)) {
				m_nScroll_y = 0;
				// 참여
				m_nSzAuthData[2] = Integer.parseInt(m_sServerData[3]);
				SaveData();
				m_bEventJoin = true;
				ResumeGame();
			}
		}
		return true;
	}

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

	private boolean handleNotice(int x, int y, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returns false when there is no server data or the notice id is "0". In that case no
			// notice is active.
			if (m_sServerData == null || m_sServerData[0].equalsIgnoreCase("0"))
				return false;

			// 다시보지 않기
			if (PtInRect(x, y, (m_nDisplayWidth >> 1) - (mClet.GetBitmap("regist11.png").getWidth() >> 1), 0, mClet.GetBitmap("regist11.png").getWidth(), mClet.GetBitmap("regist11.png").getHeight())) {
				m_bNoticePopup = true;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// If acquire is interrupted, the code still runs and still releases at the end. Every
			// break below only leaves the switch, so release is always reached.
			mSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		m_nTouchAction = event.getAction();
		// Touches are scaled to a fixed 800x480 layout, so every hit rectangle below is in those
		// units. With a real width of 1600, a touch at x=400 becomes x=200.
		m_nTouchX = (int) (event.getX() * 800.0f / (float) m_nRealW);
		m_nTouchY = (int) (event.getY() * 480.0f / (float) m_nRealH);

		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(event);

		if (m_nTouchAction == MotionEvent.ACTION_DOWN) {
			Log.d(C.TAG, "ACTION_DOWN ...");
			m_nStartX = m_nTouchX;
			m_nStartY = m_nTouchY;

		}

		if (!m_BuyClick) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_nScroll_y_tmp = 0;
				m_nScroll_sy = m_nTouchY;
				m_nScroll_x_tmp = 0;
				m_nScroll_sx = m_nTouchX;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (m_nBUYMODE == 1) {
					if (PtInRect(m_nTouchX, m_nTouchY, 118, 155, 574, 330)) {
						// Velocity is per 60 ms in raw screen pixels, not in the 800x480 units
						// used for the scroll offsets.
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
				// The tracker is freed on UP and obtained again lazily on the next event.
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
				if (kf_list) {
					HandleKakaoFriend(m_nTouchX, m_nTouchY, event);
				}

				// The close button at (706,9) is excluded so it reaches the branches below instead
				// of handleBUY.
				if (m_nBUYMODE == 1 && (!PtInRect(m_nTouchX, m_nTouchY, 706, 9, 86, 86))) {
					handleBUY(m_nTouchX, m_nTouchY, event);
					break;
				} else if ((m_nBUYMODE == 1 || m_nBUYMODE == 2) && PtInRect(m_nTouchX, m_nTouchY, 706, 9, 86, 86) && m_nTouchAction == MotionEvent.ACTION_DOWN) {
					m_touchState = touchState.SZ_TOUCH_DOWN;
					m_nCursor = 55;
				} else if ((m_nBUYMODE == 1 || m_nBUYMODE == 2) && PtInRect(m_nTouchX, m_nTouchY, 706, 9, 86, 86) && m_nTouchAction == MotionEvent.ACTION_UP) {
					kf_scrollX = 0;
					kf_touch_lastX = 0;
					m_touchState = touchState.SZ_TOUCH_UP;
					m_nScroll_y = 0;
					m_nCursor = 99;
					m_nBUYMODE = 0;
					mClet.ReleaseImgPool();
				} else if (m_nBUYMODE == 2 && (!PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64))) {
					handleEquip(m_nTouchX, m_nTouchY, event);
					break;
				} else if (m_nBUYMODE == 10 && (!PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64))) {
					handleGallery(m_nTouchX, m_nTouchY, event);
				} else if (m_nBUYMODE == 10 && PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64) && m_nTouchAction == MotionEvent.ACTION_UP) {
					m_nBUYMODE = 0;
					mClet.ReleaseImgPool();
				} else if (m_nBUYMODE == 20 && (!PtInRect(m_nTouchX, m_nTouchY, 22, 288, 83, 64))) {
					handleGamemenu(m_nTouchX, m_nTouchY, event);
				} else if (m_nBUYMODE == 55) {
					handleItemmenu(m_nTouchX, m_nTouchY, event);
				} else if (m_nBUYMODE == 66) {
					if (PtInRect(m_nTouchX, m_nTouchY, 17, 89, 83, 64) && m_nTouchAction == MotionEvent.ACTION_UP) {
						mClet.handleRewindClear();
						initBuymode();
						break;
					}

					if (PtInRect(m_nTouchX, m_nTouchY, 713, 279, 65, 87) && m_nTouchAction == MotionEvent.ACTION_UP) {
						// m_RewindCount stays in 1..LineNumber_Ret. Stepping past either end
						// triggers the Clet rewind and leaves this mode.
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
					if (m_bNoticePopup && PtInRect(m_nTouchX, m_nTouchY, (m_nDisplayWidth >> 1) - 46, (m_nDisplayHeight >> 1) + 95, 92, 36)) {
						m_bNoticePopup = false;
						// Storing the server notice id marks that notice as seen. A non-numeric
						// value throws NumberFormatException.
						m_nSzAuthData[1] = Integer.parseInt(m_sServerData[0]);
						SaveData();
						break;
					}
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
				mClet.handleCletEvent(m_nTouchAction, m_nTouchX, m_nTouchY);

				break;
			}
		}

		mSemaphore.release();
		
		return true;
	} // onTouchEvent

	enum touchState {
		SZ_TOUCH_DOWN, SZ_TOUCH_UP, SZ_TOUCH_NONE,
	}

	private VelocityTracker mVelocity;
	private int m_nStartX, m_nStartY, m_nScroll_x, m_nScroll_y, m_nScroll_sx, m_nScroll_sy, m_nScroll_inertia, m_nScroll_x_tmp, m_nScroll_y_tmp, m_nScroll_inertiaX;
	private int kf_touch_lastX, kf_scrollX;
	private boolean kf_list;
	private touchState m_touchState;

	private int getNowTime() {
		Locale lc = new Locale("Locale.KOREAN", "Locale.KOREA");
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("JST"), lc);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// Packs the time as YYMMDDHH in decimal. The largest value, 99123123, still fits in an
		// int.
		return (year % 100) * 1000000 + month * 10000 + date * 100 + hour;
	}

	public void ThreadSleep(int nSleepTime) {
		// Only stores the value; this method does not sleep.
		m_nSleepTime = nSleepTime;
	}

	public void SetTimer2(int time) {
		// A negative time is ignored. Any other value blocks the calling thread.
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

	public void ResumeGame() {
		// Does nothing unless the event was joined. The flag is cleared so a second call does not
		// reset the screen again.
		if (m_bEventJoin) {
			m_AppStatus = AppStatus.LOGO;
			InitScreen();
			m_bEventJoin = false;
		}
	}

	public void szViewNotice(boolean bView) {
		if (bView) {
			m_bViewNotice = true;
			m_nNoticeFrame = 0;
		} else {
			m_bViewNotice = false;
		}
	}

	private void DrawAD(Canvas canvas) {
		if (m_bmpViewAd == null)
			return;

		// The banner slides in 10 steps and m_nBannerFrame is kept in 0..10. With a height of 200,
		// move is 20, and frame 5 draws the ad at y=-100 and the news tab at y=100.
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

	public void DrawInit(Canvas canvas) {
		AssetManager assetMA = mContext.getAssets();
		m_bmpAuth = new Bitmap[14];
		InputStream istr;
		try {
			istr = assetMA.open("img/news.png");
			m_bmpNews = BitmapFactory.decodeStream(new BufferedInputStream(istr));
			// An IOException stops the loop, leaving the remaining entries null.
			for (int i = 0; i < m_bmpAuth.length; i++) {
				istr = assetMA.open("img/regist" + i + ".png");
				BufferedInputStream bis = new BufferedInputStream(istr);
				m_bmpAuth[i] = BitmapFactory.decodeStream(bis);
			}
		} catch (IOException e) {

		}

		Calendar today = Calendar.getInstance();
		LoadData();
		// Saves only when the weekday differs from the stored one, so the write happens at most
		// once per day change.
		if (today.get(Calendar.DAY_OF_WEEK) != m_nToday) {
			m_nToday = today.get(Calendar.DAY_OF_WEEK);
			SaveData();
		}
		m_bInit = true;
	}

	private void DrawAuth(Canvas canvas) {
		canvas.drawARGB(255, 255, 255, 255);
	}

}
