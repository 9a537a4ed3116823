/*
 * Pause menu with four sensor-and-touch buttons: resume only finishes this screen, exit clears
 * back to the main menu, calibrate asks the shared SensorFusion instance to recalibrate, and
 * instructions opens the help pages on top.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TelvoVan.AlienAttack.R;
import com.telvovan.sensorfusion.SensorFusion;
import com.telvovan.sensorui.SensorActivity;

public class PausedActivity extends SensorActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pause_screen, R.id.root);

		initUI();
	}

	private void initUI() {
		addSensorAndTouchListeners(R.id.btnResume, this);
		addSensorAndTouchListeners(R.id.btnExit, this);
		addSensorAndTouchListeners(R.id.btnCalibrate, this);
		addSensorAndTouchListeners(R.id.btnInstructions, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnResume:
			finish();
			break;
		case R.id.btnExit: {
			Intent intent = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP removes every activity above an existing main menu in the task, so back
			// from the menu does not return to the screens that were above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finish();
		}
			break;
		case R.id.btnCalibrate:
			// Calibration runs in place, and the pause screen stays open afterwards.
			SensorFusion.getInstance().calibrate();
			break;
		case R.id.btnInstructions:
			startActivity(new Intent(this, InstructionsActivity.class));
			break;
		}
	}
}
