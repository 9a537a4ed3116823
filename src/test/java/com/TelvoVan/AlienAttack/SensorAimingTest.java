/*
 * Tests aiming by device rotation. On the main menu, gyroscope samples move an OverlayView
 * crosshair, the button under it becomes selected, and the two triggers click or recentre.
 * SensorFusion is then tested on its own through the recorder listener. recorder keeps the last
 * absolute rotation matrix, and pitch() turns it into an angle with SensorManager.getOrientation.
 * The recorder fields are filled only once a test registers it with addGyroListener.
 */
package com.TelvoVan.AlienAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.TelvoVan.AlienAttack.ui.activities.HighscoresActivity;
import com.TelvoVan.AlienAttack.ui.activities.MainMenuActivity;
import com.TelvoVan.AlienAttack.ui.activities.PausedActivity;
import com.telvovan.sensorfusion.GyroListener;
import com.telvovan.sensorfusion.SensorFusion;
import com.telvovan.sensorui.OverlayView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The crosshair on the main menu, moved by SensorFusion, and the fusion itself.
 */
public class SensorAimingTest extends AppTestCase {

	private MainMenuActivity menu;
	/**
	 * Written by recorder on each absolute update; null until the first one.
	 */
	private float[] lastMatrix;
	private boolean lastFromFusion;

	private final GyroListener recorder = new GyroListener() {
		@Override
		public void gyroRotationUpdate(float[] rotationVector) {
		}
		@Override
		public void gyroAbsUpdate(float[] rotationMatrix, boolean fromFusion) {
			lastMatrix = rotationMatrix;
			lastFromFusion = fromFusion;
		}
		@Override
		public void accelUpdate(float[] accel) {
		}
	};

	private void startMenu() {
		menu = start(MainMenuActivity.class);
	}

	private OverlayView crosshair() {
		FrameLayout root = menu.findViewById(R.id.root);
		// The crosshair is the root FrameLayout's last child, drawn on top of the menu.
		return (OverlayView) root.getChildAt(root.getChildCount() - 1);
	}

	private boolean selected(int id) {
		return menu.findViewById(id).isSelected();
	}

	@Test
	public void tiltMovesCrosshairOverAButtonAndSelectsIt() {
		startMenu();
		// A small turn puts the target below the vertical centre of 235, over btnHelp; a larger
		// turn then reaches btnPlay and leaves only it selected.
		turn(-2, 0);
		assertTrue(selected(R.id.btnHelp));
		assertTrue(crosshair().getTargetY() > 235);

		turn(13, 0);
		assertTrue(selected(R.id.btnPlay));
		assertFalse(selected(R.id.btnHelp));
		assertFalse(selected(R.id.btnHighscores));
	}

	@Test
	public void leftTriggerClicksTheSelectedButton() {
		startMenu();
		turn(5, 0);
		assertTrue(selected(R.id.btnHighscores));

		View trigger = menu.findViewById(R.id.btnTriggerLeft);
		// Left trigger down and up clicks the selected button, here opening the leaderboard.
		touch(trigger, MotionEvent.ACTION_DOWN);
		touch(trigger, MotionEvent.ACTION_UP);
		idle();
		assertEquals(HighscoresActivity.class.getName(), nextScreen(menu));
	}

	@Test
	public void rightTriggerRecentresAndTheNextSampleIsNeutral() {
		startMenu();
		turn(11, 0);
		assertTrue(selected(R.id.btnPlay));

		tap(menu, R.id.btnTriggerRight);
		// Right after recentring, the target X reads -1. The next zero sample then sets it to the
		// centre, 160,235, and clears the selection.
		assertEquals(-1, crosshair().getTargetX());

		sendSample(gyroscope, 0, 0, 0);
		idle();
		assertEquals(160, crosshair().getTargetX());
		assertEquals(235, crosshair().getTargetY());
		assertFalse(selected(R.id.btnPlay));
	}

	@Test
	public void aWidgetWithoutSelectionListenerIsCancelledWhenTheCrosshairLeavesItPressed() {
		startMenu();
		final ArrayList<Integer> actions = new ArrayList<Integer>();
		// The null third argument gives btnPlay no selection listener. Its touch listener records
		// the trigger's DOWN, and then a CANCEL, not an UP, once the crosshair moves to btnHelp.
		menu.addSensorListener(menu.findViewById(R.id.btnPlay), new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				actions.add(event.getAction());
				return true;
			}
		}, null);
		turn(11, 0);
		touch(menu.findViewById(R.id.btnTriggerLeft), MotionEvent.ACTION_DOWN);
		turn(-13, 0);
		assertTrue(selected(R.id.btnHelp));
		assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), actions);
	}

	private float pitch() {
		float[] orientation = new float[3];
		SensorManager.getOrientation(lastMatrix, orientation);
		// Index 1 of getOrientation's output is the pitch in radians.
		return orientation[1];
	}

	@Test
	public void gyroscopeAloneGivesTheIntegratedRotation() {
		SensorFusion.getInstance().addGyroListener(recorder);
		sendSample(gyroscope, 0, 0, 0);
		// Twenty samples at 1 rad/s give 0.2 rad, so each sample spans 0.01 s. With no
		// accelerometer or magnetometer data, the result is not marked as fused.
		for (int i = 0; i < 20; i++)
			sendSample(gyroscope, 1f, 0, 0);
		// 0.2 rad about x is a pitch of -0.2 in getOrientation's terms.
		assertEquals(-0.2f, pitch(), 0.001f);
		assertFalse(lastFromFusion);
	}

	@Test
	public void thePauseScreensCalibrateStartsTheRotationAfresh() {
		PausedActivity paused = start(PausedActivity.class);
		SensorFusion.getInstance().addGyroListener(recorder);
		turn(10, 0);
		// turn(10, 0) reads back as a pitch of -10° in radians. After Calibrate, one zero sample
		// brings it back to 0.
		assertEquals(-Math.toRadians(10), pitch(), 0.001f);
		tap(paused, R.id.btnCalibrate);
		sendSample(gyroscope, 0, 0, 0);
		assertEquals(0f, pitch(), 0.001f);
	}

	@Test
	public void accelerometerAndMagnetometerCorrectGyroscopeDrift() {
		SensorFusion.getInstance().addGyroListener(recorder);
		// Still, tilted 0.3 rad: gravity and a northern field as the phone measures them.
		float g = 9.81f;
		sendSample(accelerometer, 0, g * (float) Math.sin(0.3), g * (float) Math.cos(0.3));
		sendSample(magnetometer, 0, 22, -40);
		float[] r = new float[9], expected = new float[3];
		// The expected angles come from SensorManager itself, using the same gravity and field
		// vectors.
		SensorManager.getRotationMatrix(r, null, new float[] { 0, g * (float) Math.sin(0.3), g * (float) Math.cos(0.3) },
				new float[] { 0, 22, -40 });
		SensorManager.getOrientation(r, expected);

		// A gyroscope with a bias of 0.1 rad/s would drift 0.5 rad over these 5 s.
		for (int i = 0; i < 500; i++)
			sendSample(gyroscope, 0.1f, 0, 0);
		// With both reference sensors, the output is marked as fused, and pitch stays within 0.06
		// of the reference instead of drifting by 0.5.
		assertTrue(lastFromFusion);
		assertEquals(expected[1], pitch(), 0.06f);
	}

	@Test
	public void aListenerRemovedDuringDeliveryDoesNotStopTheOthers() {
		final SensorFusion fusion = SensorFusion.getInstance();
		fusion.addGyroListener(new GyroListener() {
			@Override
			public void gyroRotationUpdate(float[] rotationVector) {
			}
			@Override
			public void gyroAbsUpdate(float[] rotationMatrix, boolean fromFusion) {
				// Removing itself during delivery must not keep the recorder, added after it, from
				// getting the matrix.
				fusion.removeGyroListener(this);
			}
			@Override
			public void accelUpdate(float[] accel) {
			}
		});
		fusion.addGyroListener(recorder);
		sendSample(gyroscope, 0, 0, 0);
		assertTrue(lastMatrix != null);
	}
}
