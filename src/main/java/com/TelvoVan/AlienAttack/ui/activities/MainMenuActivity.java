/*
 * Main menu hub: it registers six buttons for sensor and touch input, plays a fly-in animation on
 * the button group once on creation, and opens the matching screen for each button. Each target
 * starts on top of the menu without finishing it, so those screens come back here by finishing or
 * through CLEAR_TOP navigation.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.TelvoVan.AlienAttack.R;
import com.TelvoVan.AlienAttack.osgViewer;
import com.telvovan.sensorui.SensorActivity;

public class MainMenuActivity extends SensorActivity implements View.OnClickListener {
	private static final String TAG = MainMenuActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_menu, R.id.root);

		initUI();

		startFlyInAnimation();
	}

	private void initUI() {
		addSensorAndTouchListeners(R.id.btnSettings, this);
		addSensorAndTouchListeners(R.id.btnHelp, this);
		addSensorAndTouchListeners(R.id.btnPlay, this);
		addSensorAndTouchListeners(R.id.btnHighscores, this);
		addSensorAndTouchListeners(R.id.btnProducts, this);
		addSensorAndTouchListeners(R.id.btnMoreApps, this);
	}

	private void startFlyInAnimation() {
		// The animation runs on the container, so all buttons move together as one group.
		Animation buttonFlyInAnimation = AnimationUtils.loadAnimation(this, R.anim.button_fly_in);
		findViewById(R.id.menu_buttons).startAnimation(buttonFlyInAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnProducts:
			startActivity(new Intent(this, ProductsActivity.class));
			break;
		case R.id.btnMoreApps:
			startActivity(new Intent(this, MoreAppsActivity.class));
			break;
		case R.id.btnSettings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.btnHelp:
			startActivity(new Intent(this, InstructionsActivity.class));
			break;
		case R.id.btnPlay:
			// Play starts the game activity osgViewer, with the menu left beneath it in the stack.
			startActivity(new Intent(this, osgViewer.class));
			break;
		case R.id.btnHighscores:
			startActivity(new Intent(this, HighscoresActivity.class));
			break;
		}
	}
}
