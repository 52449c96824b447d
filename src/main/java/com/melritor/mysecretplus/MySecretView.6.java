package com.melritor.mysecretplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.Toast;
import com.melritor.wipi.Clet;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.Observer;

public class MySecretView extends GLSurfaceView implements
GLSurfaceView.Renderer, Observer
{
	Matrix flip_lr = new Matrix();
	Matrix flip_ud = new Matrix();
	Matrix flip_udlr = new Matrix();
	ColorMatrix gray_scale = new ColorMatrix();

	private Context mContext;
	private Clet mClet;
	private int m_nDisplayWidth;
	private int m_nDisplayHeight;

	private Bitmap m_bmpDisplay;
	private Canvas m_DisplayCanvas;
	private Paint mPaint;
	private ShortBuffer mScreenBuffer;
	private int m_nScroll_y;

	private int m_nScroll_inertia;

	public void DrawHowto()
	{
		// Inertia shrinks by 1 per frame toward 0, so a value of 5 adds 4+3+2+1 = 10 more pixels.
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
		// Clamping after inertia keeps a fling inside the scroll range [-605, 0].
		if(m_nScroll_y < -605) m_nScroll_y = -605;
		if(m_nScroll_y > 0) m_nScroll_y = 0;

		m_DisplayCanvas.save();
		((Buffer) mScreenBuffer).rewind();
		// mScreenBuffer holds the frame between calls: each Draw method loads it into
		// m_bmpDisplay, draws on top, then writes it back. Rewinding before each copy matters
		// because the copy starts at the buffer position, which the previous copy leaves at the
		// end.
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);

		// (width/2-400, height/2-240) centres an 800x480 layout on the display; on 1280x720 the
		// layout origin is (240, 120).
		DrawImage(m_DisplayCanvas, mClet.GetBitmap("Information/Information_Method_title.png"), ( m_nDisplayWidth/2-400)+306, (  m_nDisplayHeight/2-240)+29);

		Bitmap bitmap = mClet.GetBitmap("NewGame/New-Game_PopUp-BG.png");
		bitmap = Bitmap.createBitmap(bitmap);
		// The popup background is drawn as is at +198 and mirrored at +400, so the two halves meet
		// at the layout's centre x.
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip_lr, false);
		DrawImage(m_DisplayCanvas, bitmap, ( m_nDisplayWidth/2-400)+198, (  m_nDisplayHeight/2-240)+76);
		DrawImage(m_DisplayCanvas, dstBitmap, ( m_nDisplayWidth/2-400)+400, (  m_nDisplayHeight/2-240)+76);

		DrawImage(m_DisplayCanvas, mClet.GetBitmap("Information/Information_dragBar.png"), ( m_nDisplayWidth/2-400)+564, (  m_nDisplayHeight/2-240)+136);
		// The icon moves down 2 px per 5 px scrolled, 242 px at the -605 limit. The division
		// truncates first, so a scroll of -7 gives 2.
		m_DisplayCanvas.drawBitmap(mClet.GetBitmap("Information/Information_dragIcon.png"), ( m_nDisplayWidth/2-400)+552, (  m_nDisplayHeight/2-240)+112-(m_nScroll_y/5*2), null);


	    ((Buffer) mScreenBuffer).rewind();
	    m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
	}
	
	public void DrawCompany()
	{
		m_DisplayCanvas.save();
		((Buffer) mScreenBuffer).rewind();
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
		m_DisplayCanvas.drawText("(주)예시컴퍼니", 400,  260,mPaint);
		
		
	    ((Buffer) mScreenBuffer).rewind();
	    m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
		
	}
	
	public void DrawAlpha(String FileName, int x, int y, int rotate, int alpha) {

		m_DisplayCanvas.save();
		((Buffer) mScreenBuffer).rewind();
		m_bmpDisplay.copyPixelsFromBuffer(mScreenBuffer);
		
		// Alpha outside 0 to 255 keeps mPaint's earlier alpha, and the alpha set here stays on
		// mPaint after the draw.
		if (!(alpha < 0 || alpha > 255)) {
			mPaint.setAlpha(alpha);
		}
		
		Bitmap bitmap = mClet.GetBitmap(FileName);
		
		// rotate 1 mirrors left-right, 2 up-down and 3 both. Grayscale applies only when rotate is
		// none of these and alpha is 300.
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
		
		((Buffer) mScreenBuffer).rewind();
		m_bmpDisplay.copyPixelsToBuffer(mScreenBuffer);
		
	    // Clearing the filter keeps grayscale off later draws that share mPaint.
	    mPaint.setColorFilter(null);

	}	
	
	public void msgBox(int error){
		String str=""; 
		// Codes other than 1 to 5 show a toast with an empty string.
		if(error == 1) str="결재 후 이용 가능합니다.";
		else if(error == 2) str="결재 완료";
		else if(error == 3) str="PROLOG를 먼저 클리어 해주세요!";
		else if(error == 4) str="THEME를 먼저 베스트 엔딩으로 클리어 해주세요!";
		else if(error == 5) str="세이브 파일이 없습니다.";
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
		
	}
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
	
	int m_nBUYMODE;
	
	public void DrawGamemenu(){
		// Bounds are set once on entering mode 20. A GMenuState other than 1 to 4 keeps the
		// previous bounds.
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

		if (!m_test_Move) {
			if (m_nScroll_inertiaX != 0) {
				m_test_x += m_nScroll_inertiaX;
				m_nScroll_inertiaX /= 2;
			}
			
			// snap the cursor to the nearest menu position
			if(m_nScroll_inertiaX == 0){
				// Stops are 134 px apart, from 100 to 636, and each threshold is a midpoint, such
				// as 167 between 100 and 234.
				if (m_test_x > 100  &&  m_test_x < 167) {
					m_test_x = 100;
				} else if (m_test_x >= 167 && m_test_x < 301) {
					m_test_x = 234;
				} else if (m_test_x >= 301 && m_test_x < 435) {
					m_test_x = 368;
				} else if (m_test_x >= 435 && m_test_x < 569) {
					m_test_x = 502;
				} else if (m_test_x >= 569 && m_test_x< 636) {
					m_test_x = 636;
				}
			}				

		}
		// Clamping also zeroes inertia so the cursor can snap on the next frame.
		if (m_test_x > m_MAX_RIGHT) {
			m_test_x = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		
		if (m_test_x < m_MAX_LEFT) {
			m_test_x = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_test_x);
	}
	
	private int m_test_x;
	private boolean m_test_Move;	
	int m_MAX_LEFT, m_MAX_RIGHT; 
	int maxItemSlot;
	
	private int m_nScroll_inertiaX;
	
	public void DrawItemmenu(){
		Log.d("MySecret", "m_nBUYMODE=" + m_nBUYMODE + " maxItemSlot=" + maxItemSlot);
		
		// The slot count is read only on entering mode 55. Inertia is cleared so a fling from
		// another menu does not carry over.
		if (m_nBUYMODE != 55) {
			maxItemSlot = mClet.getItemSlotState();
			m_nBUYMODE = 55;
			m_nScroll_inertiaX = 0;
		}
		
		// With 4 slots the left bound is -303, so x stops at 0, -101, -202 and -303.
		m_MAX_LEFT = (0) - ((maxItemSlot-1)*101);
		m_MAX_RIGHT = 0;

		if (!m_test_Move) {
			if (m_nScroll_inertiaX != 0) {
				m_test_x += m_nScroll_inertiaX;
				m_nScroll_inertiaX /= 2;
				// A fling of 40 moves by 40, 20 and 10, then drops to 5 and stops.
				if (m_nScroll_inertiaX < 10 && m_nScroll_inertiaX > -10 )	m_nScroll_inertiaX=0;	
			}
			
			int slot_x = 0;
			
			// snap the cursor to the nearest slot (slots are 101 px apart)
			if(m_nScroll_inertiaX == 0){
				if(m_test_x <= 0 && m_test_x > 0-51) m_test_x = 0;
				slot_x = 0-51;
				
				for(int i=1;i<maxItemSlot; i++){
					// Each window (slot_x-101, slot_x] snaps to its middle: (-152, -51] goes to
					// -101, (-253, -152] to -202.
					if (m_test_x <= slot_x &&  m_test_x > slot_x-101) {
						m_test_x = slot_x-50;
						break;
					}else slot_x = slot_x-101;
				}
			}
						

		}
		if (m_test_x > m_MAX_RIGHT) {
			m_test_x = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		
		if (m_test_x < m_MAX_LEFT) {
			m_test_x = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_test_x);
	}
	
	public void DrawMelody(){

		if (m_nBUYMODE != 77) {
			m_test_x = 0;
			m_nBUYMODE = 77;
		}
		
		// -1919 is 19 * 101, giving 20 positions from 0, which matches the loop bound of 20.
		m_MAX_LEFT = -1919;
		m_MAX_RIGHT = 0;

		// Unlike the other menus, inertia and snapping here run only while m_test_Move is true.
		if (m_test_Move) {
			if (m_nScroll_inertiaX != 0) {
				m_test_x += m_nScroll_inertiaX;
				m_nScroll_inertiaX /= 2;
				if (m_nScroll_inertiaX < 10 && m_nScroll_inertiaX > -10 )	m_nScroll_inertiaX=0;	
			}
			
			int slot_x = 0;
			
			if(m_nScroll_inertiaX == 0){
				if(m_test_x <= 0 && m_test_x > 0-51) m_test_x = 0;
				slot_x = 0-51;
				
				for(int i=1;i<20; i++){
					if (m_test_x <= slot_x &&  m_test_x > slot_x-101) {
						m_test_x = slot_x-50;
						break;
					}else slot_x = slot_x-101;
				}
			}
						

		}
		if (m_test_x > m_MAX_RIGHT) {
			m_test_x = m_MAX_RIGHT;
			m_nScroll_inertiaX = 0;
		}
		
		if (m_test_x < m_MAX_LEFT) {
			m_test_x = m_MAX_LEFT;
			m_nScroll_inertiaX = 0;
		}

		mClet.setCursorX(m_test_x);
	}
}
