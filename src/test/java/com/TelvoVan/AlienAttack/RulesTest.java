/*
 * Checks the rules beneath the screens without driving any activity: Highscore ordering, equality
 * and JSON round trip, Preferences keeping the best thirty and reloading them, and
 * ToggleButtonsGroup keeping one button checked. The storage test empties Preferences' static
 * cache by reflection so that a reload must come from what was written.
 */
package com.TelvoVan.AlienAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.TelvoVan.AlienAttack.data.Highscore;
import com.TelvoVan.AlienAttack.ui.utils.ToggleButtonsGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules that the screens rest on: highscore order and storage, and the toggle button groups.
 */
public class RulesTest extends AppTestCase {

	@Test
	public void highscoresSortByScoreDescendingThenByName() {
		List<Highscore> scores = new ArrayList<Highscore>();
		scores.add(new Highscore("Bob", 50));
		scores.add(new Highscore("Amy", 50));
		scores.add(new Highscore("Cid", 700));
		// 700 sorts first; the two 50s tie on score and fall back to name order, Amy before Bob.
		Collections.sort(scores);
		assertEquals("Cid", scores.get(0).getName());
		assertEquals("Amy", scores.get(1).getName());
		assertEquals("Bob", scores.get(2).getName());
		// Equal name and score compare as 0, in line with the equals used elsewhere.
		assertEquals(0, new Highscore("Amy", 50).compareTo(new Highscore("Amy", 50)));
	}

	@Test
	public void aHighscoreSurvivesItsJsonRoundTrip() throws Exception {
		Highscore decoded = new Highscore();
		// 123456789012 is beyond int range, so the round trip proves the score stays a long
		// through encode and decode.
		decoded.decode(new Highscore("Zed", 123456789012L).encode());
		assertEquals(new Highscore("Zed", 123456789012L), decoded);
	}

	@Test
	public void preferencesKeepThirtyBestAndReloadThemFromStorage() {
		for (int score = 1; score <= 30; score++)
			Preferences.addHighscore(new Highscore("P" + score, score));
		// Scores 1 to 30 fill the list exactly. Adding 100 puts Best first and drops the 1, so the
		// 30th entry becomes 2.
		Preferences.addHighscore(new Highscore("Best", 100));
		assertEquals(30, Preferences.getHighscores().size());
		assertEquals("Best", Preferences.getHighscores().get(0).getName());
		assertEquals(2, Preferences.getHighscores().get(29).getScore());
		// A score below all thirty is not kept, and no better entry makes room for it.
		Preferences.addHighscore(new Highscore("Worst", 1));
		assertEquals(30, Preferences.getHighscores().size());
		assertEquals(2, Preferences.getHighscores().get(29).getScore());

		// A new process: the cache is empty and the list comes back from the stored JSON.
		ReflectionHelpers.setStaticField(Preferences.class, "highscores", new ArrayList<Highscore>());
		// Both the list and its loaded flag are reset, so the thirty entries initialize brings
		// back can come only from storage.
		ReflectionHelpers.setStaticField(Preferences.class, "highscores_loaded", false);
		Preferences.initialize(RuntimeEnvironment.getApplication());
		assertEquals(30, Preferences.getHighscores().size());
		assertEquals(new Highscore("Best", 100), Preferences.getHighscores().get(0));
	}

	@Test
	public void aToggleGroupKeepsExactlyOneButtonChecked() {
		ToggleButton first = new ToggleButton(RuntimeEnvironment.getApplication());
		ToggleButton second = new ToggleButton(RuntimeEnvironment.getApplication());
		// Ids 1 and 2 are what the listener writes into "heard", e.g. "2+".
		first.setId(1);
		second.setId(2);
		// first is checked before it joins the group, so the group starts with one checked button.
		first.setChecked(true);
		ToggleButtonsGroup group = new ToggleButtonsGroup();
		group.addButton(first);
		group.addButton(second);
		final List<String> heard = new ArrayList<String>();
		group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				heard.add(button.getId() + (isChecked ? "+" : "-"));
			}
		});

		// Checking second unchecks first, makes second the selection and reports "2+".
		second.setChecked(true);
		assertFalse(first.isChecked());
		assertEquals(second, group.getSelectedButton());
		assertTrue(heard.contains("2+"));

		// Unchecking the selected button is undone, so the group never ends up with none checked.
		second.setChecked(false);
		assertTrue(second.isChecked());
		assertEquals(second, group.getSelectedButton());
	}
}
