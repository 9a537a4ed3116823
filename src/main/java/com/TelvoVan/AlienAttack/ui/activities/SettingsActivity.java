/*
 * Lets the player change three game settings: volume, through a seek bar and left and right step
 * buttons; enemy range, through three toggle buttons; and background style, through two toggle
 * buttons. onCreate loads the stored values from Preferences, and initUI shows them in the widgets
 * and wires the listeners. onClick then routes every button by its view id. Nothing is written
 * while the screen is open. Only the back button reads the seek bar and the checked toggle of each
 * group, saves them to Preferences, passes them to the native library and finishes the activity.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.TelvoVan.AlienAttack.Preferences;
import com.TelvoVan.AlienAttack.R;
import com.TelvoVan.AlienAttack.osgNativeLib;
import com.TelvoVan.AlienAttack.ui.utils.ToggleButtonsGroup;
import com.telvovan.sensorui.AnimatedTouchHandler;
import com.telvovan.sensorui.SensorActivity;
import com.telvovan.sensorui.SensorWidget;

public class SettingsActivity extends SensorActivity implements View.OnClickListener {
    private static final String TAG = SettingsActivity.class.getName();

    /**
     * Volume as a fraction from 0 to 1; the seek bar holds it scaled by 100, so 0.5 appears as
     * progress 50.
     */
    private float gameVolume;
    /**
     * Holds one of the Preferences.ENEMY_RANGE values; on save it is replaced by the tag of the
     * checked toggle in groupEnemyRange.
     */
    private int gameEnemyRange;
    /**
     * Makes the three range toggles mutually exclusive and keeps one of them checked.
     */
    private final ToggleButtonsGroup groupEnemyRange = new ToggleButtonsGroup();

    private ToggleButton buttonEnemyRange90;
    private ToggleButton buttonEnemyRange180;
    private ToggleButton buttonEnemyRange360;
    private int gameBackground;
    private final ToggleButtonsGroup groupBackground = new ToggleButtonsGroup();

    private ToggleButton buttonBackgroundAR;
    private ToggleButton buttonBackgroundSF;
    private SeekBar seekBarVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen, R.id.root);

        gameVolume = Preferences.getVolume();
        gameEnemyRange = Preferences.getEnemyRange();
        gameBackground = Preferences.getGameBackground();

        // initUI reads the three values loaded above, so they must be set before it runs.
        initUI();
    }



    private void initUI() {

        // Volume
        seekBarVolume = (SeekBar) findViewById(R.id.seekBarVolume);

        // The bar is placed from the stored volume before any button can change it.
        updateVolumePosition();

        // The back button and the two volume buttons report to this activity's onClick.
        addSensorAndTouchListeners(R.id.btnBack, this);
        addSensorAndTouchListeners(R.id.btnVolumeLeft, this);
        addSensorAndTouchListeners(R.id.btnVolumeRight, this);



        // Enemy Range: 2 = 90, 1 = 180, 0 = 360 degrees
        buttonEnemyRange90 = (ToggleButton) findViewById(R.id.toggleButton90);
        buttonEnemyRange180 = (ToggleButton) findViewById(R.id.toggleButton180);
        buttonEnemyRange360 = (ToggleButton) findViewById(R.id.toggleButton360);
        // Each toggle carries its Preferences value as its tag, and savePreferences stores the tag
        // of the checked button, so the tag decides what is saved.
        buttonEnemyRange90.setTag(Preferences.ENEMY_RANGE_90);
        buttonEnemyRange180.setTag(Preferences.ENEMY_RANGE_180);
        buttonEnemyRange360.setTag(Preferences.ENEMY_RANGE_360);

        // Background Style: 0 = AR, 1 = SF
        buttonBackgroundAR = (ToggleButton) findViewById(R.id.toggleButtonAR);
        buttonBackgroundSF = (ToggleButton) findViewById(R.id.toggleButtonSF);
        buttonBackgroundAR.setTag(Preferences.BACKGROUND_AUGMENTED_REALITY);
        buttonBackgroundSF.setTag(Preferences.BACKGROUND_STARFIELD);

        // Set Enemy Range checked button
        switch (gameEnemyRange) {
            case Preferences.ENEMY_RANGE_360:
                buttonEnemyRange360.setChecked(true);
                break;
            case Preferences.ENEMY_RANGE_180:
                buttonEnemyRange180.setChecked(true);
                break;
            case Preferences.ENEMY_RANGE_90:
                buttonEnemyRange90.setChecked(true);
                break;

            default:
                buttonEnemyRange90.setChecked(true);
                break;
        }

        // Set Background Style
        switch (gameBackground) {
            case Preferences.BACKGROUND_AUGMENTED_REALITY:
                buttonBackgroundAR.setChecked(true);
                break;
            case Preferences.BACKGROUND_STARFIELD:
                buttonBackgroundSF.setChecked(true);
                break;

            default:
                buttonBackgroundAR.setChecked(true);
                break;
        }

        // The buttons are checked before they join the groups, so those first setChecked calls
        // trigger no group logic. From here on, checking one button unchecks the others in its
        // group.
        groupEnemyRange.addButton(buttonEnemyRange90);
        groupEnemyRange.addButton(buttonEnemyRange180);
        groupEnemyRange.addButton(buttonEnemyRange360);

        groupBackground.addButton(buttonBackgroundAR);
        groupBackground.addButton(buttonBackgroundSF);

        // The toggles get sensor selection through the local overload, which wraps each one in an
        // AnimatedTouchHandler.
        addSensorListener(buttonEnemyRange90, defaultSelectionListener);
        addSensorListener(buttonEnemyRange180, defaultSelectionListener);
        addSensorListener(buttonEnemyRange360, defaultSelectionListener);

        addSensorListener(buttonBackgroundAR, defaultSelectionListener);
        addSensorListener(buttonBackgroundSF, defaultSelectionListener);

    }

    /**
     * Converts the 0–1 volume to seek bar progress. The int cast truncates, so 0.999 becomes 99,
     * not 100.
     */
    private void updateVolumePosition() {
        seekBarVolume.setProgress((int) (gameVolume * 100));
    }

    /**
     * Builds an AnimatedTouchHandler from this activity and the view, then registers it through
     * the inherited three-argument addSensorListener.
     */
    private void addSensorListener(View view, SensorWidget.OnSensorSelectionListener selectionListener) {
        addSensorListener(view, new AnimatedTouchHandler(this, view, this), selectionListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The bar may have been dragged, so the volume is read back from its progress
                // before saving, for example 73 becomes 0.73.
                gameVolume = (float) seekBarVolume.getProgress() / 100;
                savePreferences();
                finish();
                break;
            case R.id.btnVolumeLeft:
                decreaseVolume();
                break;
            case R.id.btnVolumeRight:
                increaseVolume();
                break;
            case R.id.toggleButton90:
                updateToggleButtonRange(v, Preferences.ENEMY_RANGE_90);
                break;
            case R.id.toggleButton180:
                updateToggleButtonRange(v, Preferences.ENEMY_RANGE_180);
                break;
            case R.id.toggleButton360:
                updateToggleButtonRange(v, Preferences.ENEMY_RANGE_360);
                break;
            case R.id.toggleButtonAR:
                updateToggleButtonBackground(v, Preferences.BACKGROUND_AUGMENTED_REALITY);
                break;
            case R.id.toggleButtonSF:
                updateToggleButtonBackground(v, Preferences.BACKGROUND_STARFIELD);
                break;

            default:
                break;
        }
    }

    /**
     * Range and background come from the checked buttons' tags. Each group re-checks a button
     * whenever none would be left checked, and initUI checks one per group, so getSelectedButton
     * returns a button here.
     */
    private void savePreferences() {
        gameEnemyRange = (Integer) groupEnemyRange.getSelectedButton().getTag();
        gameBackground = (Integer) groupBackground.getSelectedButton().getTag();

        Preferences.setVolume(gameVolume);
        Preferences.setEnemyRange(gameEnemyRange);
        Preferences.setGameBackground(gameBackground);

        // The native side receives the same volume, background choice and range that were just
        // stored.
        osgNativeLib.setVolumeSetting(gameVolume);
        // The augmented-reality background is the only one sent as true.
        osgNativeLib.setUsingARBackGround(gameBackground == Preferences.BACKGROUND_AUGMENTED_REALITY);
        osgNativeLib.setEnemyRange(gameEnemyRange);
    }

    private void updateToggleButtonBackground(View v, int value) {
        // Checking the view makes its group uncheck the other background button; savePreferences
        // later re-reads the value from the tag.
        gameBackground = value;
        ((ToggleButton) v).setChecked(true);
    }

    private void updateToggleButtonRange(View v, int value) {
        gameEnemyRange = value;
        ((ToggleButton) v).setChecked(true);
    }

    private void increaseVolume() {
        // Each press moves volume by 0.1 from the bar's position, which may have been dragged,
        // and is 10 steps on the seek bar. The bound is checked before the step.
        gameVolume = (float) seekBarVolume.getProgress() / 100;
        // For example, progress 40 gives 0.4, which steps to 0.5 and is shown as 50.
        if (gameVolume < 1) {
            gameVolume += 0.1f;
            updateVolumePosition();
        }
    }

    private void decreaseVolume() {
        gameVolume = (float) seekBarVolume.getProgress() / 100;
        // At progress 0 nothing changes. Otherwise the volume drops by 0.1, so progress 30 becomes
        // about 0.2 and is shown as 20.
        if (gameVolume > 0) {
            gameVolume -= 0.1f;
            updateVolumePosition();
        }
    }
}
