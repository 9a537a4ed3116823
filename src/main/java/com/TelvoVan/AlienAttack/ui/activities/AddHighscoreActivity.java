/*
 * Shows an on-screen keyboard for typing a player name to pair with the score passed in the
 * launching intent. It then stores the entry locally and, when the score beats or ties the first
 * stored one, submits it online before moving to the highscores screen. Keys of both the letter
 * and the number keyboard route through the single onClick, which appends a key's label to the
 * name field unless its id is a control key. Every exit goes through goToLeaderboard, which drops
 * the progress dialog and finishes this screen.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TelvoVan.AlienAttack.AlienAttackApplication;
import com.TelvoVan.AlienAttack.Preferences;
import com.TelvoVan.AlienAttack.R;
import com.TelvoVan.AlienAttack.data.Highscore;
import com.telvovan.sensorui.SensorActivity;

import java.util.List;

import leaderboard.OnlineLeaderboard;

public class AddHighscoreActivity extends SensorActivity implements View.OnClickListener {

	private static final String TAG = AddHighscoreActivity.class.getName();
	private static final int PROGRESS_DIALOG = 1;
	/**
	 * Shift state; each shift press flips it and relabels the letter keys to match.
	 */
	private boolean lowerCase = false;
	/**
	 * Score to record, read from the launch intent in onCreate.
	 */
	private long highscore;
	private EditText textName;
	private LinearLayout keyboard, keyboardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_highscore_screen, R.id.root);

		initUI();

		// A missing extra yields -1, so there is nothing to record and the screen goes straight to
		// the leaderboard.
		highscore = getIntent().getIntExtra(Highscore.PARAMETER_KEY, -1);
		if (highscore == -1)
			goToLeaderboard();
	}
	
	private void initUI() {
		keyboard = (LinearLayout)findViewById(R.id.keyboard);
		keyboardNum = (LinearLayout)findViewById(R.id.keyboard_num);
		
		initKeyboardButtons(R.id.keyboard);
		initKeyboardButtons(R.id.keyboard_num);

		addSensorAndTouchListeners(R.id.btnBack, this);

		textName = (EditText)findViewById(R.id.editTextName);
	}

	/**
	 * Expects the keyboard layout to be rows of LinearLayouts that hold only Buttons; any other
	 * child would fail the casts.
	 */
	private void initKeyboardButtons(int keyboardViewId) {
		LinearLayout keyboard = (LinearLayout)findViewById(keyboardViewId);
		for (int row = 0; row < keyboard.getChildCount(); row++) {
			LinearLayout keys = (LinearLayout)keyboard.getChildAt(row);

			for (int pos = 0; pos < keys.getChildCount(); pos++) {
				Button key = (Button)keys.getChildAt(pos);
				addSensorAndTouchListeners(key.getId(), this);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.uiDialogSubmittingScore));
			// Cancelling the dialog stops waiting for the submission and leaves for the
			// leaderboard; the local entry is already saved by then.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					goToLeaderboard();
				}
			});
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			goToLeaderboard();
			break;
		case R.id.buttonDel:
		case R.id.buttonDelNum: {
			// Sends a delete key press so the EditText removes the character before the cursor, as
			// a hardware backspace would.
			textName.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}
			break;
		case R.id.buttonShift: {
			lowerCase = !lowerCase;
			switchCase(lowerCase);
		}
			break;
		case R.id.buttonNum:
		case R.id.buttonNumNum:
			// Either toggle id hides the visible keyboard and shows the other.
			if (keyboard.getVisibility() == View.VISIBLE) {
				keyboard.setVisibility(View.GONE);
				keyboardNum.setVisibility(View.VISIBLE);
			} else {
				keyboardNum.setVisibility(View.GONE);
				keyboard.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.buttonSpace:
		case R.id.buttonSpaceNum: {
			textName.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		}
			break;
		case R.id.buttonEnter:
		case R.id.buttonEnterNum: {
			// Surrounding whitespace is dropped, so a name of only spaces counts as empty and
			// shows a message instead of saving.
			String name = textName.getText().toString().trim();
			if (name.length() == 0)
				Toast.makeText(this, R.string.uiMessageNoName, Toast.LENGTH_SHORT).show();
			else {
				Highscore score = new Highscore(name, highscore);
				// The record check runs against the stored list as it was before this entry is
				// added on the next line.
				boolean isRecord = isNewRecord(highscore);
				Preferences.addHighscore(score);

				if (isRecord)
					submitScore(name, highscore);
				else
					goToLeaderboard();
			}
		}
			break;
		// Any other id is treated as a character key: its current label, in whatever case shift
		// left it, is appended to the name.
		default: {
			Button key = (Button)v;
			textName.append(key.getText());
		}
			break;
		}
	}

	/**
	 * Removing the dialog first keeps a shown progress dialog from staying attached to the
	 * finishing activity; CLEAR_TOP clears any activities above an existing HighscoresActivity in
	 * the task.
	 */
	private void goToLeaderboard() {
		removeDialog(PROGRESS_DIALOG);

		Intent intent = new Intent(this, HighscoresActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}

	/**
	 * Only the letter keyboard is relabelled; the number keyboard is left alone, and the four
	 * control keys are skipped so their labels keep their case.
	 */
	private void switchCase(boolean toLower) {
		LinearLayout keyboard = (LinearLayout)findViewById(R.id.keyboard);
		for (int row = 0; row < keyboard.getChildCount(); row++) {
			LinearLayout keys = (LinearLayout)keyboard.getChildAt(row);
			for (int pos = 0; pos < keys.getChildCount(); pos++) {
				View v = keys.getChildAt(pos);
				switch (v.getId()) {
				case R.id.buttonDel:
				case R.id.buttonShift:
				case R.id.buttonEnter:
				case R.id.buttonSpace:
					continue;
				default:
					switchButtonCase(toLower, (Button)v);
					break;
				}
			}
		}
	}

	private void switchButtonCase(boolean toLower, Button key) {
		String text = key.getText().toString();
		if (toLower)
			text = text.toLowerCase();
		else
			text = text.toUpperCase();
		key.setText(text);
	}

	/**
	 * True when nothing is stored or the score is at least the first stored entry's; e.g. a stored
	 * first score of 500 and a new 500 counts as a record.
	 */
	private boolean isNewRecord(long highscore) {
		List<Highscore> highscores = Preferences.getHighscores();

		return highscores.size() == 0 || highscore >= highscores.get(0).getScore();
	}
	
	/**
	 * Shows the progress dialog, then leaves for the leaderboard when the callback reports success
	 * or failure; failure also shows a short error message.
	 */
	private void submitScore(String player, long score) {
		showDialog(PROGRESS_DIALOG);
		OnlineLeaderboard.submitScore(AlienAttackApplication.androidLeaderboardId, player, score,
				new OnlineLeaderboard.SubmitCallback() {
					@Override
					public void onSuccess() {
						goToLeaderboard();
					}

					@Override
					public void onFailure(String reason) {
						Toast.makeText(AddHighscoreActivity.this, R.string.uiMessageOFError, Toast.LENGTH_SHORT).show();
						goToLeaderboard();
					}
				});
	}
}
