/*
 * Lists the highscores read from Preferences once at creation, with a back button and up and down
 * buttons that scroll the list by about a screenful. When no scores are stored it shows a
 * placeholder message in a custom font and hides both scroll buttons, since there is nothing to
 * page through.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.TelvoVan.AlienAttack.Preferences;
import com.TelvoVan.AlienAttack.R;
import com.TelvoVan.AlienAttack.data.Highscore;
import com.TelvoVan.AlienAttack.ui.adapters.HighscoresAdapter;
import com.telvovan.sensorui.SensorActivity;

import java.util.ArrayList;

public class HighscoresActivity extends SensorActivity implements View.OnClickListener {
	private ListView highscoresList;
	private HighscoresAdapter adapter;
	/**
	 * Loaded once in onCreate, so entries stored later only appear after the activity is created
	 * again.
	 */
	private ArrayList<Highscore> players = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTriggersVisible(false);

		setContentView(R.layout.highscores_screen, R.id.root);

		players = Preferences.getHighscores();

		adapter = new HighscoresAdapter(this, players);

		initUI();
	}

	private void initUI() {
		if (players.size() == 0) {
			// The font is loaded from the app assets only in the empty case, where the placeholder
			// is the one view using it.
			Typeface typeface = Typeface.createFromAsset(getAssets(), "21stblack.ttf");
			TextView noHighscores = (TextView)findViewById(R.id.txtNoHighscores);
			noHighscores.setTypeface(typeface);
			noHighscores.setVisibility(View.VISIBLE);
			findViewById(R.id.btnUp).setVisibility(View.GONE);
			findViewById(R.id.btnDown).setVisibility(View.GONE);
		}

		highscoresList = (ListView)findViewById(R.id.listViewHighscores);
		highscoresList.setAdapter(adapter);

		addSensorAndTouchListeners(R.id.btnBack, this);
		addSensorAndTouchListeners(R.id.btnUp, this);
		addSensorAndTouchListeners(R.id.btnDown, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			goToMainMenu();
			break;
		case R.id.btnUp: {
			// Each press moves by up to a screenful. Up brings the row a screenful above the top
			// one to the top, down the row a screenful below the bottom one to the bottom.
			int selection = 2 * highscoresList.getFirstVisiblePosition() - highscoresList.getLastVisiblePosition();
			highscoresList.smoothScrollToPosition(selection);
		}
			break;
		case R.id.btnDown: {
			// E.g. rows 10 to 15 visible give 2*15-10 = 20 for down; up gives 2*10-15 = 5.
			int selection = 2 * highscoresList.getLastVisiblePosition() - highscoresList.getFirstVisiblePosition();
			highscoresList.smoothScrollToPosition(selection);
		}
			break;
		}
	}

	/**
	 * CLEAR_TOP returns to an existing main menu in the task by clearing the screens above it.
	 */
	private void goToMainMenu() {
		Intent intent = new Intent(this, MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}
}
