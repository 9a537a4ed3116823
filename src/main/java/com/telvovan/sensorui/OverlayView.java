/*
 * Draws a cursor bitmap centred on a target point and keeps the whole bitmap inside the view's
 * bounds. A value of -1 in either coordinate means the target is unset, and the next draw then
 * centres it on the canvas. External callers move the target absolutely or by an offset, and both
 * paths go through one clamping step and trigger a redraw.
 */
package com.telvovan.sensorui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

	private int cx = -1;
	private int cy = -1;
	private float cursorSize;
	private Paint paint;
	Bitmap cursorBitmap;
	
	public OverlayView(Context context, Bitmap cursorBitmap) {
		super(context);
		this.cursorBitmap = cursorBitmap;
		// The clamp margin is half of the larger bitmap side; for example, a 40x60 bitmap gives
		// 30.
		this.cursorSize = Math.max(cursorBitmap.getHeight()/2.0f, cursorBitmap.getWidth()/2.0f);
	}

	public OverlayView(Context context, AttributeSet attrs) {		
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// Measuring with AT_MOST at the parent's sizes makes the default measurement take all of
		// the space offered, so the overlay spans its container.
		super.onMeasure(
			MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
		);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTargetBitmap(canvas);
	}
	
	public int getTargetX(){
		return cx;
	}
	public int getTargetY(){
		return cy;
	}
	
	public void reset(){
		cx = -1;
		cy = -1;
		invalidate();
	}
	
	public void setTargetCoords(int x, int y) {
		setCoords(x, y);
	}
	
	public void adjustTarget(float x, float y) {
		// The float offset is truncated toward zero: cx 100 plus 2.7 gives 102.
		int x1 = (int) (cx + x);
		int y1 = (int) (cy + y);		
		setCoords(x1, y1);
	}
	
	private void setCoords(int x, int y){
		// With a width of 480 and a margin of 30, x is held between 30 and 450, so the bitmap's
		// edge never leaves the view. Small values are checked first.
		if(x < cursorSize){
			x = (int) cursorSize;
		}
		else if(x > getWidth()-cursorSize){
			x = (int) (getWidth()-cursorSize);
		}
		if(y < cursorSize){
			y = (int) cursorSize;
		}
		else if(y > getHeight()-cursorSize){
			y = (int) (getHeight()-cursorSize);
		}
		this.cx = x;
		this.cy = y;
		invalidate();
		
	}
	private void drawTargetBitmap(Canvas canvas) {
		// Only the initial state and reset() leave -1 here, because setCoords clamps to at least
		// cursorSize. The first draw after either one recentres the cursor.
		if(cx == -1 || cy == -1) initCoords(canvas);
		if(paint == null) initPaint();
		// The bitmap is offset by half its size so that (cx, cy) falls on its centre.
		canvas.drawBitmap(cursorBitmap, cx-cursorBitmap.getWidth()/2.0f, cy-cursorBitmap.getHeight()/2.0f, paint);
	}

	private void initCoords(Canvas canvas) {
		cx = canvas.getWidth()/2;
		cy = canvas.getHeight()/2;
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(7);
		paint.setStyle(Paint.Style.STROKE);
	}
	
}
