package com.telvovan.sensorui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Wraps a view that the crosshair can select. The pressed flag keeps forwarded DOWN and UP events
 * in pairs.
 */
public class SensorWidget {
	
	private View view;
	private OnTouchListener onTouchListener;
	private OnSensorSelectionListener onSelectionListener;
	private boolean selected = false;
	private boolean pressed = false;
	
	public SensorWidget(View v, OnTouchListener touchListener, OnSensorSelectionListener selectionListener){
		this.view = v;
		this.onTouchListener = touchListener;		
		this.onSelectionListener = selectionListener;
	}
	
	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isSelected(){
		return selected;
	}
	
	public void setSelection(boolean selected){
		// The listener fires only when the selection actually changes.
		if (this.selected != selected){
			this.selected = selected;
			if (onSelectionListener != null){
				if (this.selected){
					onSelectionListener.onSelected(view);
				}else{
					onSelectionListener.onClearSelection(view);
				}
			}
			// Losing selection while pressed sends a synthetic CANCEL, with or without a
			// listener, so the touch handler does not stay pressed.
			if (!this.selected && pressed){
				MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 3);
				onTouch(e);
			}
		}		
	}
	
	public void onTouch(MotionEvent e){
		switch (e.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A repeated DOWN and an UP without a DOWN are dropped. CANCEL is always forwarded.
			if (!pressed){
				pressed = true;
			}  else {
				return;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressed){
				pressed = false;				
			} else {
				return;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		
		if (onTouchListener != null){
			onTouchListener.onTouch(view, e);
		}		
	}
	
	public boolean checkSelection(int x, int y){	
		
		Rect r = new Rect();		
		
		// Hit test uses screen coordinates with inclusive edges, matching the overlay's cursor
		// coordinates. A view with no visible part is never hit.
		return view.getGlobalVisibleRect(r) && x >= r.left && x <= r.right &&
				y >= r.top && y <= r.bottom;
	}
	
	public View getView() {
		return view;
	}
	
	public static interface OnSensorSelectionListener {
		void onSelected(View view);
		void onClearSelection(View view);
	}

}
