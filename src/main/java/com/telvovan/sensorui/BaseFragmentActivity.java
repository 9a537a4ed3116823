/*
 * Wraps any content view in a RelativeLayout with a fixed id and uses a container id, by default
 * that wrapper, to host modal fragments. Each loader method adds or replaces a fragment there with
 * its own enter and exit animations and pushes the transaction onto the back stack. Back then pops
 * those entries one at a time, and the activity closes with a slide-down transition only when the
 * stack is empty. SetUpFlip must run after setContentView, because the view lookups need the
 * content, and because setting content resets the container id.
 */
package com.telvovan.sensorui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralmelix.sensorfusion.R;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Fixed id for the wrapper layout. It is the default target container for every modal fragment
	 * transaction.
	 */
	private static final int LAYOUT_ID = 34322;
	protected ViewGroup toAnimate;
	protected ViewGroup toHide;
	boolean flip = false;
	int contentId;
	boolean secondModal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Log.d("HardwareAcceleration", "Hardware acceleration enabled");
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the root layout params from the XML, so the wrapper
		// gives the view its default RelativeLayout params.
		View v = getLayoutInflater().inflate(layoutResID, null);
		SetBaseView(v);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		SetBaseView(view);
	}

	@Override
	public void setContentView(View view) {
		SetBaseView(view);
	}

	private void SetBaseView(View v) {
		RelativeLayout layout = new RelativeLayout(this);
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutparams);
		layout.addView(v);
		layout.setId(LAYOUT_ID);
		// Every content change points contentId back at the wrapper, overwriting any container
		// chosen earlier.
		SetUpModalTransitions(LAYOUT_ID);
		super.setContentView(layout);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	protected void SetUpFlip(int idToAnimate, int idToHide, int idToModalContent) {
		toAnimate = (ViewGroup) findViewById(idToAnimate);
		toHide = (ViewGroup) findViewById(idToHide);
		contentId = idToModalContent;
	}

	public void SetUpModalTransitions(int idToModalContent) {
		contentId = idToModalContent;
	}

	@Override
	public void onBackPressed() {
			FragmentManager fm = getSupportFragmentManager();
			if(flip) flipViews(null);
			// Each back press pops one modal fragment, so a stack of three fragments takes three
			// presses before the activity itself closes.
			if (fm.getBackStackEntryCount() > 0)
			{
				getSupportFragmentManager().popBackStack();
			}
			else
			{
				super.onBackPressed();
				// Called after super.onBackPressed so the transition applies to the closing
				// activity. R.anim.hold keeps the screen underneath still.
				overridePendingTransition(R.anim.hold, R.anim.push_down_out);
			}
	}

	public void flipViews(Fragment newFragment) {
	}

	public void NoAnimationModalFragment(Fragment newFragment, boolean replace) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four-argument form sets enter, exit, pop-enter and pop-exit, so the fragment fades
        // in when added and fades out when popped by back.
        ft.setCustomAnimations(R.anim.alphain, R.anim.hold, R.anim.hold, R.anim.alphaout);
        if (replace) ft.replace(contentId, newFragment);
        else ft.add(contentId, newFragment);
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one, normally the UI thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// toHide comes only from SetUpFlip, so that must have run before this method. The
            	// view is hidden a second later, after the fade-in has had time to cover it.
            	toHide.setVisibility(View.GONE);
            }
        }, 1000);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();      
	}
	
	public void LoadModalAlpha(Fragment newFragment, boolean replace) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.alphain, R.anim.hold, R.anim.hold, R.anim.alphaout);
        if(replace) ft.replace(contentId, newFragment);
        else ft.add(contentId, newFragment);
       
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();   
	}


	public void LoadModalSlideIn(Fragment newFragment, boolean left, boolean replace) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The two-argument form sets only the enter and exit animations, so popping this fragment
		// with back plays no custom slide.
		if(!left) ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		else ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		if(replace) ft.replace(contentId, newFragment);
		else ft.add(contentId, newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();

	}

	public void LoadModalFragmentSlideUp(Fragment newFragment, boolean replace) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Slides the fragment up on entry and pushes it down when popped, which matches the
			// activity's own close transition.
			ft.setCustomAnimations(R.anim.modaluptransition, R.anim.hold, R.anim.hold, R.anim.push_down_out);
			if(replace) ft.replace(contentId, newFragment);
			else ft.add(contentId, newFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
	}
}
