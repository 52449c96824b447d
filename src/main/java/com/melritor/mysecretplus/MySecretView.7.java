package com.melritor.mysecretplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import com.melritor.wipi.Clet;
import java.nio.ShortBuffer;
import java.util.Observer;

/**
 * Renders the item shop, equipment and gallery screens into an 800x480 layout centred on the
 * display; every x is offset by width/2 - 400 and every y by height/2 - 240.
 */
public class MySecretView extends GLSurfaceView implements GLSurfaceView.Renderer, Observer {
	private ShortBuffer mScreenBuffer;
	private Bitmap m_bmpDisplay;
	private Canvas m_DisplayCanvas;
	private int m_nDisplayWidth;
	private int m_nDisplayHeight;
	private Clet mClet;
	private Paint mPaint;

	private Matrix mMatrix = new Matrix();

	private Bitmap Popbg;
	private Bitmap Popbg_flip;

	private int m_nScroll_inertiaX;

	Bitmap[] m_numberImg = new Bitmap[12 + 1];
	private int kf_scrollX;

	int m_nBUYMODE;
	int paid_item[];
	private int m_nRotate;

	// ItemShop Image..
	Boolean m_BuyClick;

	// ItemShop String....
	String[] m_itemName;
	String[] m_itemPath;
	String[] m_itemInfo;
	String item_Info[];
	int m_curItem;
	private boolean m_bBuying;

	int m_nSkipDegree;

	// gallery.
	private boolean m_test_Move; // 갤러리가 움직이는가?

	private int m_test_x;
	int m_MAX_LEFT; // 갤러리가 움직일수 있는 한계치 계산용.
	int m_MAX_RIGHT; // 이것만큼 움직일수 있다.
	private int m_nTouchX;
	private int m_nTouchY;
	private int m_nTouchAction;

	public void DrawBUY() {

		if (m_nBUYMODE != 1)
			m_nBUYMODE = 1;

		m_DisplayCanvas.save();
		// copyPixelsFromBuffer reads from the buffer's current position, so it is rewound first;
		// the matching rewind before copyPixelsToBuffer at the end is needed for the same reason.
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

		// The clip keeps scrolled item boxes inside the shop panel and is undone by the restore
		// before the scroll bar.
		m_DisplayCanvas.clipRect(6, 95, 794, 440);

		mPaint.setStrokeWidth(6f);
		mPaint.setTextAlign(Align.CENTER);

		// Always draws 14 item slots 196 px apart, so m_itemName, m_itemPath and m_itemInfo need
		// at least 14 entries and item_Info at least 56.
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
			// item_Info holds four strings per item: index*4 is the title, +1 the price text, +2
			// and +3 two description lines.
			m_DisplayCanvas.drawText(item_Info[i * 4 + 1],
					(m_nDisplayWidth / 2) - 400 + 30 + i * 196 - kf_scrollX
							+ 75, (m_nDisplayHeight / 2) - 240 + 376 + 29,
					mPaint);

			// The 154x38 hit box matches the cost button; the pressed image shows only while the
			// touch is still down or moving.
			if (PtInRect(m_nTouchX, m_nTouchY, (m_nDisplayWidth / 2) - 400 + 30
					+ i * 196 - kf_scrollX, (m_nDisplayHeight / 2) - 240 + 376,
					154, 38)) {
				if (m_nTouchAction == MotionEvent.ACTION_DOWN
						|| m_nTouchAction == MotionEvent.ACTION_MOVE) // 아직
																		// 누르는
																		// 중......
					m_DisplayCanvas.drawBitmap(
							mClet.GetBitmap("ItemShop/btn_buy_on.png"),
							(m_nDisplayWidth / 2) - 400 + 30 + i * 196
									- kf_scrollX,
							(m_nDisplayHeight / 2) - 240 + 376, null);
			}

		}

		// //// 스크롤바
		m_DisplayCanvas.restore();
		// Drawn after restore because the bar sits at y offset 453, below the clip's bottom edge
		// at 440.
		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("ItemShop/scroll_bar.png"),
				(m_nDisplayWidth / 2) - 400 + 38, (m_nDisplayHeight / 2) - 240
						+ 453, null);

		// Maps kf_scrollX from 0..1764 onto a 0..700 px thumb offset; for 882 the thumb moves 350
		// px. The multiply comes before the divide so integer division keeps the precision.
		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("Information/Information_dragIcon.png"),
				(m_nDisplayWidth / 2) - 400 + 38 + (kf_scrollX * 700 / 1764),
				(m_nDisplayHeight / 2) - 240 + 426, null);

		// itemPopup.
		if (m_BuyClick) {
			// 그려라..
			m_DisplayCanvas.drawBitmap(Popbg, (m_nDisplayWidth / 2) - 400
					+ 198, (m_nDisplayHeight / 2) - 240 + 61, null);
			// The popup background is two halves; the right half starts at the layout's centre x
			// of 400.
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
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4], 370f, 135f,
					mPaint);

			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(20f);

			mPaint.setTextAlign(Align.CENTER);
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4 + 2], 400f, 225f,
					mPaint);
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4 + 3], 400f, 255f,
					mPaint);

			// 텍스트...

			mPaint.setColor(Color.BLUE);
			m_DisplayCanvas.drawText("본 아이템의 구매는", 400f, 290f, mPaint);
			m_DisplayCanvas.drawText(item_Info[m_curItem * 4 + 1] + " 입니다.",
					400f, 320f, mPaint);
			m_DisplayCanvas.drawText("구매하시겠습니까?", 400f, 350f, mPaint);

			// Only the top-left 90x28 region of each popup button image is drawn.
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

		// Drawn after the purchase popup so the in-progress overlay covers it.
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
			// The loading image turns about (32, 32) and is then moved so that x lines up with the
			// display centre minus 32.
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

	public void DrawSKIP() {
		Matrix mat = new Matrix();

		float iPosX = (float) (393.5);
		float iPosY = (float) (220.0);

		mat.setRotate(m_nSkipDegree, 5.5f, 22.0f);

		// 순수하게 시계 님만 그려서
		Bitmap bmpClock = mClet
				.GetBitmap("ItemShop/ItemShop_Get_clockneeddle.png");
		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		int hW = bmpClock.getWidth();
		int hH = bmpClock.getHeight();

		// The rotation about the needle's centre is confined between save and restore so it does
		// not carry into later drawing.
		m_DisplayCanvas.rotate(m_nSkipDegree, iPosX, iPosY);
		m_DisplayCanvas.drawBitmap(bmpClock, iPosX - hW / 2, iPosY - hH / 2,
				null);
		m_DisplayCanvas.restore();

		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
		// Steps 0, 30, ... 330, and the next step of 360 is over 350 and resets to 0, giving 12
		// positions.
		m_nSkipDegree += 30;
		if (m_nSkipDegree > 350)
			m_nSkipDegree = 0;
	}

	public void DrawEQUIP() {

		// Mode 2 marks the equipment screen, so this block runs only on the first frame after
		// switching from another mode.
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

		m_DisplayCanvas.clipRect(6, 95, 794, 440);

		mPaint.setStrokeWidth(6f);
		mPaint.setTextAlign(Align.CENTER);

		for (int i = 0; i < paid_item.length; i++) {
			// A zero entry is an empty slot and draws nothing, but slot position i is still used,
			// leaving a gap.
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

				// A value of 1 from getItemEquip shows the release button; any other value shows
				// the setting button.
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

		// Unlike the buy screen, the drag icon stays at a fixed offset of 40 and does not follow
		// kf_scrollX.
		m_DisplayCanvas.drawBitmap(
				mClet.GetBitmap("Information/Information_dragIcon.png"),
				(m_nDisplayWidth / 2) - 400 + 40,
				(m_nDisplayHeight / 2) - 240 + 426, null);

		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);

	}

	public void DrawGallery() {
		int i, j, k;

		// Mode 10 is the gallery. The scroll limits are set only on entry; m_test_x keeps its last
		// value.
		if (m_nBUYMODE != 10) // 갤러리 최초 진입시만 한번!
		{
			// ///////// 모든 설정값들에 최초 디폴트값을 전달.
			m_nBUYMODE = 10;
			m_MAX_LEFT = -800;
			m_MAX_RIGHT = 000;
		}

		if (m_test_Move == false) // 움직이는가 말것인가. 만 결정한다. 그리는 작업은 제외.
		{
			if (m_nScroll_inertiaX != 0)// 움직이던 것이라면
			{
				// Inertia halves every frame and stops below 10 in magnitude. For a start of 40, x
				// moves 40, 20 and then 10, for 70 px in total.
				m_test_x += m_nScroll_inertiaX;

				m_nScroll_inertiaX = m_nScroll_inertiaX / 2;
				if (m_nScroll_inertiaX < 10 && m_nScroll_inertiaX > -10)
					m_nScroll_inertiaX = 0;
			}

			if (m_nScroll_inertiaX == 0) {
				if (m_test_Move == false) {

					// Once stopped, the offset snaps to a page of 400 px at -800, -400 or 0.
					if (m_test_x > -800 && m_test_x < -600) {
						m_test_x = -800;
					} else if (m_test_x > -600 && m_test_x < -200) {
						m_test_x = -400;
					} else if (m_test_x > -200 && m_test_x < 0) {
						m_test_x = 0;
					}
				}
			}
		}

		// Clamping to [m_MAX_LEFT, m_MAX_RIGHT] also kills inertia, so a fling ends at the edge.
		if (m_test_x > m_MAX_RIGHT) {
			m_test_x = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		if (m_test_x < m_MAX_LEFT) {
			m_test_x = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_test_x);

		// 이하 HD 디스플레이에 뿌린다

		m_DisplayCanvas.save();
		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		m_DisplayCanvas.clipRect(347, 166, 747, 411);

		// 3 pages x 3 rows x 4 columns gives 36 cells; cell index is i*12 + j*4 + k and pages sit
		// 400 px apart.
		for (i = 0; i < 3; i++) // pages
			for (j = 0; j < 3; j++) // rows
				for (k = 0; k < 4; k++) // cols
				{
					m_DisplayCanvas
							.drawBitmap(mClet.GetBitmap("Collection/Collection_gallery_frame.png"),
									(m_nDisplayWidth / 2) - 400
									+ 350 + k * 100 + i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 166 + j * 83,
									null); // 일단은 기본 베이스를....

					// -1 from getCgOpen marks a locked image, shown with a placeholder and its
					// two-digit number.
					if (mClet.getCgOpen(i * 12 + j * 4 + k) == -1) // 개방되지 않은 이미지라면
					{
						m_DisplayCanvas.drawBitmap(mClet
								.GetBitmap("Collection/Collection_gallery_no.png"),
								(m_nDisplayWidth / 2) - 400 + 350 + k * 100
										+ 9 + i * 400 + m_test_x,
								(m_nDisplayHeight / 2) - 240
										+ 166 + 29 + j * 83, null);

						// 갤러리 넘버 넣을것들...램넣기.
						// 번호의 십의 자리: 페이지와 칸 위치로 정한다
						if (i == 0 && j * 4 + k < 9)
							m_DisplayCanvas.drawBitmap(m_numberImg[0],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 0 && j * 4 + k > 8)
							m_DisplayCanvas.drawBitmap(m_numberImg[1],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 1 && j * 4 + k < 7)
							m_DisplayCanvas.drawBitmap(m_numberImg[1],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 1 && j * 4 + k > 6)
							m_DisplayCanvas.drawBitmap(m_numberImg[2],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 2 && j * 4 + k < 5)
							m_DisplayCanvas.drawBitmap(m_numberImg[2],

							(m_nDisplayWidth / 2) - 400 + 350 + k * 100 + 54
									+ i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						else if (i == 2 && j * 4 + k > 4)
							m_DisplayCanvas.drawBitmap(m_numberImg[3],
									(m_nDisplayWidth / 2) - 400 + 350 + k * 100
											+ 54 + i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 166 + 28 + j
											* 83, null);
						// Ones digit; for page 1, row 1, column 2, n is 19, so "1" and "9" are
						// drawn.
						m_DisplayCanvas
								.drawBitmap(
										m_numberImg[(i * 12 + j * 4 + k + 1) % 10],
										(m_nDisplayWidth / 2) - 400 + 350 + k
												* 100 + 70 + i * 400 + m_test_x,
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
											+ i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 168 + j * 83,
									null);
						else
							m_DisplayCanvas.drawBitmap(mClet
									.GetBitmap("cg/small/CG"
											+ Integer.toString(i * 12 + j * 4
													+ k + 1) + ".png"),
									(m_nDisplayWidth / 2) - 400 + 352 + k * 100
											+ i * 400 + m_test_x,
									(m_nDisplayHeight / 2) - 240 + 168 + j * 83,
									null);
					}
				}

		m_DisplayCanvas.restore();

		mScreenBuffer.rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);

	}

}
