/*
 * Pages through a vertical stack of ad panels with up and down buttons, pairing out and in
 * animations for each direction. A "START_MAIN_ACTIVITY" extra marks a launch from the intro
 * screen, which finishes itself, so back then opens the main menu before this screen finishes. The
 * more button opens MoreAppsActivity in its find-out-more mode.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.TelvoVan.AlienAttack.R;
import com.telvovan.sensorui.SensorActivity;

public class BlasterAdActivity extends SensorActivity implements View.OnClickListener {

	private ViewFlipper adViewFlipper;
	private Animation bottomIn, bottomOut, topIn, topOut;
	/**
	 * Set from the launch intent; IntroActivity's startup launch passes true, while
	 * InstructionsActivity passes nothing and leaves it false.
	 */
	private boolean startMainMenu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startMainMenu = getIntent().getBooleanExtra("START_MAIN_ACTIVITY", false);

		setTriggersVisible(false);

		setContentView(R.layout.blaster_ad_screen, R.id.root);

		initUI();
	}

	private void initUI() {
		initAnimations();

		adViewFlipper = (ViewFlipper)findViewById(R.id.viewFlipperAds);

		addSensorAndTouchListeners(R.id.btnBack, this);

		addSensorAndTouchListeners(R.id.btnUp, this);
		addSensorAndTouchListeners(R.id.btnDown, this);

		addSensorAndTouchListeners(R.id.btnMore, this);
	}

	private void initAnimations() {
		bottomIn = AnimationUtils.loadAnimation(this, R.anim.flipper_bottom_in);
		bottomOut = AnimationUtils.loadAnimation(this, R.anim.flipper_bottom_out);
		topIn = AnimationUtils.loadAnimation(this, R.anim.flipper_top_in);
		topOut = AnimationUtils.loadAnimation(this, R.anim.flipper_top_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			if (startMainMenu)
				startActivity(new Intent(this, MainMenuActivity.class));
			finish();
			break;
		// The FIND_OUT_MORE flag makes MoreAppsActivity load its find-out-more page instead of the
		// app list.
		case R.id.btnMore:
			Intent intent = new Intent(this, MoreAppsActivity.class);
			intent.putExtra("FIND_OUT_MORE", true);
			startActivity(intent);
			break;
		case R.id.btnUp:
			// Up pairs the bottom-out and top-in animations and shows the previous panel; down
			// mirrors this with top-out and bottom-in.
			adViewFlipper.setOutAnimation(bottomOut);
			adViewFlipper.setInAnimation(topIn);

			adViewFlipper.showPrevious();
			break;
		case R.id.btnDown:
			adViewFlipper.setOutAnimation(topOut);
			adViewFlipper.setInAnimation(bottomIn);

			adViewFlipper.showNext();
			break;
		}
	}
}
