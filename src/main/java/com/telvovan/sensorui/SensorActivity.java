/*
 * Moves a crosshair overlay from device orientation delivered by SensorFusion, marks registered
 * widgets under it as selected, and routes trigger button touches to the selected widgets and a
 * trigger listener. The gyro listener is attached in onResume and removed in onPause. Each
 * absolute update is turned into pitch and roll in degrees, measured against a centre taken from
 * the first update, scaled into pixels and posted to the overlay on the UI thread. The crosshair
 * and trigger setters only take effect if called before onCreate and setContentView(int, int)
 * respectively, because those steps read the values once.
 */
package com.telvovan.sensorui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.telvovan.sensorfusion.GyroListener;
import com.telvovan.sensorfusion.SensorFusion;
import com.ralmelix.sensorfusion.R;

import java.util.ArrayList;

/**
 * Base class for activities that use data from SensorFusion to move a crosshair.
 */
public class SensorActivity extends Activity implements View.OnTouchListener {
	
	private static final String TAG = SensorActivity.class.getName();
	
	private static final int DEFAULT_CROSSHAIR_RES = R.drawable.crosshair;
	private static final int DEFAULT_LEFT_TRIGGER_RES = R.drawable.trigger_left;
	private static final int DEFAULT_RIGHT_TRIGGER_RES = R.drawable.trigger_right;

	private float centerX;
	private float centerY;
	private int mWidth;
	private int mHeight;
	private OverlayView overlayView;
	private ImageButton triggerLeft;
	private ImageButton triggerRight;
	private ArrayList<SensorWidget> sensorWidgets = new ArrayList<SensorWidget>();
	private float mDensity;
	/**
	 * Half-width of the tilt window. After division by density it becomes the most degrees the
	 * orientation may move from the centre before the centre is dragged along.
	 */
	private float xWindowSize = 20;
	private float yWindowSize = 20;
	private float xFactor;
	private float yFactor;
	private boolean firstMove = true;
	private boolean visibleTriggers = true;
	private Bitmap cursorBitmap;
	private int crosshairResource = DEFAULT_CROSSHAIR_RES;
	private int triggerLeftResource = DEFAULT_LEFT_TRIGGER_RES;
	private int triggerRightResource = DEFAULT_RIGHT_TRIGGER_RES;
	private SensorActivity.OnTriggerClickListener onTriggerClickListener;
	
	/**
	 * Toggles the view's selected state, so selector drawables can show which widget the crosshair
	 * is over.
	 */
	public final SensorWidget.OnSensorSelectionListener defaultSelectionListener = new SensorWidget.OnSensorSelectionListener() {					
		@Override
		public void onSelected(View v) {
			v.setSelected(true);
		}
		@Override
		public void onClearSelection(View v) {
			v.setSelected(false);
		}
	};
	
    private final GyroListener gyroListener = new GyroListener() {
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupDisplayParams();
		// Decoded once here, so setCrosshairResource must be called before this point to have any
		// effect.
		cursorBitmap = BitmapFactory.decodeResource(getResources(), crosshairResource);
	}

	/**
	 * Setup params used to calculate the position of the crosshair. 
	 *
	 */
	private void setupDisplayParams() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();
		mDensity = getResources().getDisplayMetrics().density;
		   
		// Pixels per degree along the axis that pairs with screen height: 800 / 20 / 2 = 20. The y
		// factor uses the width instead, so 480 gives 12.
		xFactor = mHeight/xWindowSize;
		xFactor /= 2.0f;
		
		yFactor = mWidth/yWindowSize;
		yFactor /= 2.0f;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay draws this same bitmap, so it is released only when the activity is
		// destroyed.
		cursorBitmap.recycle();
		cursorBitmap = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SensorFusion.getInstance().addGyroListener(gyroListener);
		// The next orientation update becomes the new centre, so the crosshair restarts in the
		// middle after a pause.
		firstMove=true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SensorFusion.getInstance().removeGyroListener(gyroListener);
	}
	
	/**
	 * Use to set the crosshair to be something other than the default to suit the look/feel of the current activity.
	 */
	public void setCrosshairResource(int res){
		crosshairResource = res;
	}
	
	/**
	 * Use to set the triggers resources other than the default.
	 */
	public void setTriggersResource(int res_left, int res_right){
		triggerLeftResource = res_left;
		triggerRightResource = res_right;
	}
	
	/**
	 * rootLayoutId must name a FrameLayout in the inflated layout. The trigger look and visibility
	 * are read here, so their setters must come first.
	 */
	public void setContentView(int layoutResID, int rootLayoutId){
		setContentView(layoutResID);
		FrameLayout root = (FrameLayout) findViewById(rootLayoutId);
		overlayView = new OverlayView(this, cursorBitmap);
		View triggers = LayoutInflater.from(this).inflate(R.layout.triggers, null);		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		triggers.setLayoutParams(lp);
		triggerLeft = (ImageButton) triggers.findViewById(R.id.btnTriggerLeft);
		triggerLeft.setOnTouchListener(this);
		triggerRight = (ImageButton) triggers.findViewById(R.id.btnTriggerRight);
		triggerRight.setOnTouchListener(this);

		if(visibleTriggers){
			triggerLeft.setImageResource(triggerLeftResource);
			triggerRight.setImageResource(triggerRightResource);
		} else {
			// Hidden triggers take no touches either.
			triggers.setVisibility(View.GONE);
		}
		
		root.addView(triggers);
		// Added last, the overlay is drawn above the triggers and the content, and it fills the
		// root because FrameLayout's default params match the parent.
		root.addView(overlayView);
	}
	
	
	public void setTriggersVisible(boolean visible){
		this.visibleTriggers = visible;
	}
	
	public void setOnTriggerClickListener(OnTriggerClickListener onTriggerClickListener) {
		this.onTriggerClickListener = onTriggerClickListener;
	}
	
	/**
	 * Converts the rotation matrix into crosshair coordinates on screen.
	 */
	private void calculateMovement(float rotationMatrix[]){
		float orientation[] = new float[3];
		// getOrientation fills azimuth, pitch and roll in radians. Only pitch (index 1) and roll
		// (index 2) move the crosshair.
		SensorManager.getOrientation(rotationMatrix, orientation);
		orientation[0] = (float) Math.toDegrees(orientation[0]);
		orientation[1] = (float) Math.toDegrees(orientation[1]);
		orientation[2] = (float) Math.toDegrees(orientation[2]);
		
        // The first update after a resume or a reset becomes the reference, so the crosshair
        // starts at the screen centre.
        if(firstMove){
        	firstMove = false;
	        centerX = orientation[1];
	        centerY = orientation[2];
        }
		
		float diffY = orientation[2] - centerY;		
		float shiftY = ( yFactor * diffY) * mDensity;
		
		// Roll is measured against the screen width. With width 480, factor 12, density 1.5 and 2
		// degrees of roll: 240 - 36 = 204.
		final int y = Math.round((mWidth/2)-shiftY);
		
		float diffX = orientation[1] - centerX;		
		float shiftX = ( xFactor * diffX) * mDensity;
		
		// Pitch is measured against the height. With height 800, factor 20, density 1.5 and 2
		// degrees of pitch: 400 + 60 = 460.
		final int x = Math.round((mHeight/2)+shiftX);
  
		// Drag the center along when the orientation leaves the window
		if(getCenterDiffY(orientation[2]) > yWindowSize/mDensity ){
			// Keeps the orientation exactly one window away from the centre. With density 1.5 the
			// window is 13.33 degrees, so a roll of 20 from a centre of 0 moves the centre to
			// 6.67. This frame was already computed from the old centre.
			if(orientation[2] > centerY)centerY = orientation[2] - yWindowSize/mDensity;
			else centerY = orientation[2] + yWindowSize/mDensity;
		}
		if(getCenterDiffX(orientation[1]) > xWindowSize/mDensity ){
			if(orientation[1] > centerX)centerX = orientation[1] - xWindowSize/mDensity;
			else centerX = orientation[1] + xWindowSize/mDensity;
		}
		
		// View changes must happen on the UI thread, so both the overlay move and the widget
		// checks are posted there.
		runOnUiThread(new Runnable() {						
			@Override
			public void run() {
				// The roll-derived value is passed as the horizontal coordinate and the
				// pitch-derived value as the vertical one.
				overlayView.setTargetCoords(y, x);								
				checkSensorWidgets();
			}
		});
	}
	
	private float getCenterDiffX(float orientationX){		
		return orientationX > centerX ? orientationX-centerX : centerX-orientationX;		
	}
	
	private float getCenterDiffY(float orientationY){		
		return orientationY > centerY ? orientationY-centerY : centerY-orientationY;		
	}

	private void checkSensorWidgets(){
		int x = overlayView.getTargetX();
		int y = overlayView.getTargetY();
		for(SensorWidget w: sensorWidgets){
			// Hidden widgets are skipped and keep whatever selection state they last had.
			if(w.getView().isShown()){
				w.setSelection(w.checkSelection(x, y));
			}
		}
	}
	
	/**
	 * Returns a new list on each call, empty when no shown widget is selected.
	 */
	public ArrayList<SensorWidget> getSelectedWidget(){
		ArrayList<SensorWidget> selectedWidgets = new ArrayList<SensorWidget>();
		for(SensorWidget w: sensorWidgets){
			if(w.isSelected() && w.getView().isShown()){
				selectedWidgets.add(w);
			}
		}
		
		return selectedWidgets;
	}
	
	public void addSensorListener(View v, View.OnTouchListener onTouchListener, SensorWidget.OnSensorSelectionListener onSelectionListener){
		SensorWidget w = new SensorWidget(v, onTouchListener, onSelectionListener);
		sensorWidgets.add(w);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// getAction is not masked, so these cases match only single-pointer down and up events.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:{
			// The left trigger acts on both press and release. Any other view with this listener,
			// in practice the right trigger, recentres the crosshair.
			if(v == triggerLeft){
				handleWidgetTouch(event);
				onTriggerClick(event);
			}
			else{
				resetCursor();
			}
			break;
		}
		default:
			break;
		}
		
		// Returning false lets the ImageButton's own touch handling run, so it still shows its
		// pressed state and receives the release.
		return false;
	}
	
	private void resetCursor(){
		firstMove = true;
		overlayView.reset();
	}

	private void handleWidgetTouch(MotionEvent event){
		ArrayList<SensorWidget> selectedWidgets = getSelectedWidget();
		if(selectedWidgets.size() == 0){
			return;
		}
		for(SensorWidget w: selectedWidgets){
			w.onTouch(event);
		}
	}

	private void onTriggerClick(MotionEvent event){
		if(onTriggerClickListener != null){
			int x = overlayView.getTargetX();
			int y = overlayView.getTargetY();
			// setLocation changes the shared event in place, which is why the widgets receive it
			// first, with its original coordinates.
			event.setLocation(x, y);
			onTriggerClickListener.onTriggerClick(event);
		}
	}
	
	public void addSensorAndTouchListeners(int viewId, View.OnClickListener onClickListener ){
		addSensorAndTouchListeners(viewId, onClickListener, defaultSelectionListener);
	}
		
	public void addSensorAndTouchListeners(int viewId, View.OnClickListener onClickListener , SensorWidget.OnSensorSelectionListener onSelectionListener ){
		View view = findViewById(viewId);
		// The view must already be in the content, so call this after setContentView. The same
		// handler is the view's touch listener and is also passed to the widget.
		AnimatedTouchHandler touchHandler = new AnimatedTouchHandler(this, view, onClickListener);		
		view.setOnTouchListener(touchHandler);
			
		addSensorListener(view, touchHandler, onSelectionListener);
	}
	 
	 public interface OnTriggerClickListener{
		void onTriggerClick(MotionEvent event);
	}
}
