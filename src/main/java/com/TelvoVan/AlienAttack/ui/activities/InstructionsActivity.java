/*
 * Shows the game instructions as a vertical sequence of pages in a ViewFlipper, stepped with up
 * and down buttons using the same slide animations as the ad screen. Back only finishes, returning
 * to whichever screen started it, such as the main menu or the pause screen. The gun button opens
 * the blaster ad screen on top.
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

public class InstructionsActivity extends SensorActivity implements View.OnClickListener {

	private ViewFlipper instructionsViewFlipper;
	private Animation bottomIn, bottomOut, topIn, topOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTriggersVisible(false);

		setContentView(R.layout.instructions_screen, R.id.root);

		initUI();
	}

	private void initUI() {
		initAnimations();

		instructionsViewFlipper = (ViewFlipper)findViewById(R.id.viewFlipperInstructions);

		addSensorAndTouchListeners(R.id.btnBack, this);

		addSensorAndTouchListeners(R.id.btnUp, this);
		addSensorAndTouchListeners(R.id.btnDown, this);

		addSensorAndTouchListeners(R.id.btnGun, this);
	}

	/**
	 * The four animations are loaded once and reused on every page change, swapped in as out/in
	 * pairs for each direction.
	 */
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
			finish();
			break;
		case R.id.btnUp:
			instructionsViewFlipper.setOutAnimation(bottomOut);
			instructionsViewFlipper.setInAnimation(topIn);

			// ViewFlipper wraps around, so up on the first page shows the last one and down on the
			// last shows the first.
			instructionsViewFlipper.showPrevious();
			break;
		case R.id.btnDown:
			instructionsViewFlipper.setOutAnimation(topOut);
			instructionsViewFlipper.setInAnimation(bottomIn);

			instructionsViewFlipper.showNext();
			break;
		case R.id.btnGun:
			// No START_MAIN_ACTIVITY extra is passed, so backing out of the ad returns here
			// instead of opening the main menu.
			startActivity(new Intent(this, BlasterAdActivity.class));
			break;
		}
	}
}
