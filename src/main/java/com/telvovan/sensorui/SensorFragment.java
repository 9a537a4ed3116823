/*
 * Moves an on-screen crosshair by device tilt and lets a trigger button act on whichever
 * registered view the crosshair rests over. While the fragment is resumed, each absolute rotation
 * matrix is turned into pitch and roll in degrees, offset from a drifting centre, scaled to pixels
 * and posted to the UI thread. There the overlay gets the new target and every shown widget has
 * its selection re-tested. Left-trigger touches go to the selected widgets and then to the trigger
 * listener at the crosshair position. AddTriggerFunctionality must run before
 * addSensorAndTouchListeners, which looks views up in the view it stores.
 */
package com.telvovan.sensorui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.telvovan.sensorfusion.GyroListener;
import com.telvovan.sensorfusion.SensorFusion;
import com.telvovan.sensorui.SensorWidget.OnSensorSelectionListener;
import com.ralmelix.sensorfusion.R;

import java.util.ArrayList;

public class SensorFragment extends Fragment implements OnTouchListener {

	private static final int DEFAULT_CROSSHAIR_RES = R.drawable.crosshair;
	private static final int DEFAULT_LEFT_TRIGGER_RES = R.drawable.trigger_left;
	private static final int DEFAULT_RIGHT_TRIGGER_RES = R.drawable.trigger_right;
	
	/**
	 * The setters change these only in time if called early: the crosshair before onCreate decodes
	 * it, the triggers before AddTriggerFunctionality reads them.
	 */
	private int crosshairResource = DEFAULT_CROSSHAIR_RES;
	private int triggerLeftResource = DEFAULT_LEFT_TRIGGER_RES;
	private int triggerRightResource = DEFAULT_RIGHT_TRIGGER_RES;

	private int mWidth, mHeight;
	private float mDensity;
	private float centerX,centerY;
	/**
	 * Pixels per degree before density scaling; the x cursor axis is scaled by screen height and
	 * the y axis by width.
	 */
	private float xFactor,yFactor;
	// rotation window in degrees
	private float xWindowSize =  20;
	private float yWindowSize =  20;
	protected View mView;

	private final ArrayList<SensorWidget> sensorWidgets = new ArrayList<SensorWidget>();

	/**
	 * When true, the next orientation update becomes the new centre. It is set again on resume and
	 * on cursor reset.
	 */
	private boolean firstMove = true;
	private boolean visibleTriggers = true; //set the visibility of triggers
	private Bitmap cursorBitmap;
	private OverlayView overlayView;
	private ImageButton triggerLeft;
	private ImageButton triggerRight;
	private OnTriggerClickListener onTriggerClickListener;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity activity = getActivity();
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupDisplayParams();
		cursorBitmap = BitmapFactory.decodeResource(getResources(), 
				crosshairResource);
	}

	@SuppressWarnings("deprecation")
	private void setupDisplayParams(){
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();

		mDensity = getResources().getDisplayMetrics().density;
		// Example: height 1080 and a 20-degree window give 27 px per degree, so a full window of
		// rotation spans the whole height.
		xFactor = mHeight / xWindowSize / 2;
		yFactor = mWidth / yWindowSize / 2;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cursorBitmap.recycle();
		cursorBitmap = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Updates arrive only between resume and pause. Re-centring here puts the cursor at the
		// screen middle for whatever pose the device has on return.
		SensorFusion.getInstance().addGyroListener(gyroListener);
		firstMove = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		SensorFusion.getInstance().removeGyroListener(gyroListener);
	}
	/**
	 * Set the crosshair resource
	 * @param res regular drawable resource id
	 */
	public void setCrosshairResource(int res){
		this.crosshairResource = res;
	}


	/**
	 * Set the left / right trigger image resources
	 * @param res_left trigger image resource for the left side
	 * @param res_right trigger image resource for the right side
	 */
	public void setTriggersResource(int res_left, int res_right){
		this.triggerLeftResource = res_left;
		this.triggerRightResource = res_right;
	}

/**
 * add the trigger functionality to the custom view having two images for left and right button click
 * @param v custom view without the trigger. necessary parameters (height & width) should be set.
 * @param rootLayoutId root view id to which trigger should be added
 */
	public void AddTriggerFunctionality(View v, int rootLayoutId){
		// The root must be a FrameLayout inside v. The overlay is added last, so it is drawn above
		// the triggers.
		FrameLayout root = (FrameLayout)v.findViewById(rootLayoutId);
		overlayView = new OverlayView(getActivity(), cursorBitmap);
	
		View triggers = LayoutInflater.from(getActivity()).inflate(R.layout.triggers, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		triggers.setLayoutParams(lp);
		triggerLeft = (ImageButton)triggers.findViewById(R.id.btnTriggerLeft);
		triggerLeft.setOnTouchListener(this);
		triggerRight = (ImageButton)triggers.findViewById(R.id.btnTriggerRight);
		triggerRight.setOnTouchListener(this);

		// The visibility flag is read only here, so setTriggersVisible has no effect once this has
		// run.
		if(visibleTriggers ){
			triggerLeft.setImageResource(triggerLeftResource);
			triggerRight.setImageResource(triggerRightResource);
		} else {
			// Hidden triggers take no touches either.
			triggers.setVisibility(View.GONE);
		}
		root.addView(triggers);
		root.addView(overlayView);

		mView = v;
	}
	
	/**
	 * set the trigger visibility
	 * @param set true for configuring with view that support trigger keys and false for reconfigure to disable trigger keys
	 */
	public void setTriggersVisible(boolean set)
	{
		this.visibleTriggers= set;
	}

	public void setOnTriggerClickListener(OnTriggerClickListener onTriggerClickListener) {
		this.onTriggerClickListener = onTriggerClickListener;
	}

	/**
	 * Only absolute updates move the cursor; rotation-vector and accelerometer updates are
	 * ignored.
	 */
	private final GyroListener gyroListener = new GyroListener(){

		@Override
		public void gyroRotationUpdate(float[] rotationVector) {
				
		}

		@Override
		public void gyroAbsUpdate(float[] rotationMatrix, boolean fromFusion) {
			calculateMovement(rotationMatrix);
		}

		@Override
		public void accelUpdate(float[] accel) {			
		}
	};

	private void calculateMovement(float[] rmatrix) {
		float orientation[] = new float[3];

		final int x;
		final int y;
		// Fills azimuth, pitch and roll in radians. Azimuth is converted but never used.
		SensorManager.getOrientation(rmatrix, orientation);


		orientation[0] = (float) Math.toDegrees(orientation[0]);
		orientation[1] = (float) Math.toDegrees(orientation[1]);
		orientation[2] = (float) Math.toDegrees(orientation[2]);


		if (firstMove){
			centerX = orientation[1];
			centerY = orientation[2];
			firstMove = false;
		}

		// Example: width 1920 gives yFactor 48. With roll 5 degrees past the centre and density 2,
		// yChange is 480 and y is 960 - 480 = 480.
		float yChange = (orientation[2] - centerY) * yFactor * mDensity;
		y = Math.round(mWidth / 2 - yChange);

		float xChange = (orientation[1] - centerX) * xFactor * mDensity;
		x = Math.round(mHeight / 2 + xChange);

		// The centre is dragged so it never trails the current angle by more than yWindowSize /
		// mDensity degrees. At that limit the offset is exactly half the screen, so the cursor
		// stops at the edge. The shift is applied after y is computed and shows from the next
		// update on. Example: limit 10, centre 0, roll 14: centre becomes 4.
		if (getCenterDiffY(orientation[2]) > yWindowSize / mDensity){
			if (orientation[2] > centerY){
				centerY = orientation[2] - yWindowSize / mDensity ;
			} else {
				centerY = orientation[2] + yWindowSize / mDensity;
			}
		}

		if (getCenterDiffX(orientation[1]) > xWindowSize / mDensity){
			if (orientation[1] > centerX){
				centerX = orientation[1] - xWindowSize / mDensity;
			} else {
				centerX = orientation[1] + xWindowSize / mDensity;
			}
		}

		// Overlay and widget views are touched only inside runOnUiThread.
		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				overlayView.setTargetCoords(y, x);
				checkSensorWidgets();					
			}

		});

	}

	/**
	 * Absolute distance from the centre in degrees.
	 */
	private float getCenterDiffX(float orientationX){
		return orientationX > centerX ? orientationX - centerX : centerX - orientationX;
	}

	private float getCenterDiffY(float orientationY){
		return orientationY > centerY ? orientationY - centerY : centerY - orientationY;
	}

	private void checkSensorWidgets() {

		int x = overlayView.getTargetX();
		int y = overlayView.getTargetY();

		// Hidden widgets are skipped, so they keep their last selection state instead of being
		// cleared.
		for (SensorWidget m : sensorWidgets){
			if (m.getView().isShown()){
				m.setSelection(m.checkSelection(x, y));
			}
		}
	}

	/**
	 * Returns a new list each call; it is empty when nothing is selected and shown.
	 */
	public ArrayList<SensorWidget> getSelectedWidget() {
		ArrayList<SensorWidget> selWidgets = new ArrayList<SensorWidget>();
		for (SensorWidget m : sensorWidgets){
			if (m.isSelected() && m.getView().isShown()){
				selWidgets.add(m);
			}
		}
		return selWidgets;
	}

	public void addSensorListener(View v, OnTouchListener listener, OnSensorSelectionListener selectionListener){

		SensorWidget m = new SensorWidget(v, listener, selectionListener);
		sensorWidgets.add(m);
	}

	public static interface OnTriggerClickListener {
		public void onTriggerClick(MotionEvent e);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		
		// Only DOWN and UP are handled. Returning false leaves the buttons' own touch handling
		// running.
		switch (e.getAction()){
		case MotionEvent.ACTION_DOWN:				
		case MotionEvent.ACTION_UP:
			if (v == triggerLeft){
				handleWidgetTouch(e);
				// Runs after handleWidgetTouch because it moves the event to the crosshair
				// position in place; widgets receive the original coordinates.
				onTriggerClick(e);
			}else{
				// Any view other than the left trigger, in practice the right trigger, re-centres
				// the cursor on both press and release.
				resetCursor();
			}
			break;		
		}
		return false;
	}
	
	private void resetCursor() {
		// Makes the next orientation update the new centre.
		firstMove = true;
		overlayView.reset();
	}

	private void handleWidgetTouch(MotionEvent e) {
		ArrayList<SensorWidget> widgets = getSelectedWidget();
		if (widgets.size() != 0){
			for (SensorWidget m : widgets){
				m.onTouch(e);
			}
		}
	}

	private void onTriggerClick(MotionEvent e) {
		if (onTriggerClickListener != null){
			// Changes the event in place, so the trigger button's own handling after onTouch also
			// sees the crosshair location.
			e.setLocation(overlayView.getTargetX(), overlayView.getTargetY());
			onTriggerClickListener.onTriggerClick(e);			
		}		
	}

	/**
	 * Mirrors crosshair selection into the view's selected state, which selector drawables can
	 * show.
	 */
	public final OnSensorSelectionListener defaultSelectionListener = new OnSensorSelectionListener() {
		
		@Override
		public void onSelected(View view) {
			view.setSelected(true);				
		}
		
		@Override
		public void onClearSelection(View view) {
			view.setSelected(false);			
		}
	};
	public void addSensorAndTouchListeners(int widgetId, OnClickListener clickListener ){
		addSensorAndTouchListeners(widgetId, clickListener, defaultSelectionListener);
	}
	
	public void addSensorAndTouchListeners(int widgetId, OnClickListener clickListener, OnSensorSelectionListener selectionListener){
		// mView is set by AddTriggerFunctionality, and widgetId must name a view inside it.
		View btn = mView.findViewById(widgetId);
		// One handler receives both real finger touches and the trigger events forwarded through
		// SensorWidget.
		AnimatedTouchHandler touchHandler = new AnimatedTouchHandler(getActivity(), btn, clickListener);
		btn.setOnTouchListener(touchHandler);
		addSensorListener(btn, touchHandler, selectionListener);
		
	}
}
