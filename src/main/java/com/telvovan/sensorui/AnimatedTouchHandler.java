/*
 * Scales a view while it is pressed and reports a click only once the release animation has
 * finished. A touch down plays the scale-up animation. A release plays the scale-down animation
 * with this handler as its listener, so onAnimationEnd calls the click listener. A cancel or
 * outside touch plays the same scale-down animation with its listener cleared, so no click is
 * sent. Both animations are loaded once in the constructor.
 */
package com.telvovan.sensorui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralmelix.sensorfusion.R;

public class AnimatedTouchHandler implements View.OnTouchListener, Animation.AnimationListener {
	
	private View view;
	private View.OnClickListener onClickListener;
	private Animation scaleUp;
	private Animation scaleDown;
	private int scaleUpAnimationId = R.anim.button_scale_up;
	private int scaleDownAnimationId = R.anim.button_scale_down;
	
	public AnimatedTouchHandler(Context context, View v, View.OnClickListener onClickListener, int scaleUpAnimation, int scaleDownAnimation){
		this.view = v;
		this.onClickListener = onClickListener;
		// Both -1 and 0 keep the default resource, which is why the shorter constructor passes 0
		// to get the standard button animations.
		if(scaleUpAnimation != -1 && scaleUpAnimation != 0 ) scaleUpAnimationId = scaleUpAnimation;
		if(scaleDownAnimation != -1 && scaleDownAnimation != 0 ) scaleDownAnimationId = scaleDownAnimation;
		
		scaleUp = loadButtonScaleUpAnimation(context);
		scaleDown = loadButtonScaleDownAnimation(context);
	}
	
	public AnimatedTouchHandler(Context context, View v, View.OnClickListener onClickListener){
		this(context, v, onClickListener, 0, 0);
	}
	
	private Animation loadButtonScaleUpAnimation(Context context) {
		return AnimationUtils.loadAnimation(context, scaleUpAnimationId);
	}
	
	private Animation loadButtonScaleDownAnimation(Context context) {
		return AnimationUtils.loadAnimation(context, scaleDownAnimationId);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			view.startAnimation(scaleUp);
			result = true;
			break;
		case MotionEvent.ACTION_UP:{
			// The listener has to be set again on every release because a cancel clears it on the
			// same shared Animation object.
			scaleDown.setAnimationListener(this);
			view.startAnimation(scaleDown);
			result = true;
			break;
			}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			scaleDown.setAnimationListener(null);
			view.startAnimation(scaleDown);
			result = true;
			break;					
		}
		// Returning true on ACTION_DOWN is what makes the view keep sending the rest of the
		// gesture here; any other action returns false.
		return result;
	}
	
	@Override
	public void onAnimationEnd(Animation anim) {
		// With a null click listener the press only animates.
		if(onClickListener != null) onClickListener.onClick(view);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
	
}
