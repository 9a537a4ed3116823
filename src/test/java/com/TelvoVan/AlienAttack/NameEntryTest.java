/*
 * Drives the post-game name entry screen through Robolectric. Each test builds
 * AddHighscoreActivity with a score extra and taps its on-screen keys. It then checks what the
 * screen leaves behind: Preferences, OnlineLeaderboard's recorded submissions, toasts and dialogs,
 * and the next activity started. Only the test that lets the intro video finish first sees a
 * submission accepted. The record test that skips the intro gets the error toast and no
 * submission.
 */
package com.TelvoVan.AlienAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.TelvoVan.AlienAttack.data.Highscore;
import com.TelvoVan.AlienAttack.ui.activities.AddHighscoreActivity;
import com.TelvoVan.AlienAttack.ui.activities.HighscoresActivity;
import com.TelvoVan.AlienAttack.ui.activities.IntroActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import leaderboard.OnlineLeaderboard;

/**
 * Name entry after a game, its keyboards, and the online leaderboard's stand-in.
 */
public class NameEntryTest extends AppTestCase {

	/**
	 * Passes the score under Highscore.PARAMETER_KEY, the same key PlayTest finds on the intent
	 * the game sends at its end.
	 */
	private static AddHighscoreActivity enter(int score) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHighscoreActivity.class);
		intent.putExtra(Highscore.PARAMETER_KEY, score);
		return start(AddHighscoreActivity.class, intent);
	}

	/**
	 * Reads the name field as typed so far; each letter key appends to it and Del removes from its
	 * end.
	 */
	private static String name(Activity a) {
		return ((EditText) a.findViewById(R.id.editTextName)).getText().toString();
	}

	/**
	 * Taps the keys strictly in order, so buttonA, buttonB, buttonEnter types "AB" and then
	 * submits it.
	 */
	private static void type(Activity a, int... keys) {
		for (int key : keys)
			tap(a, key);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Calls the intro video's completion listener directly, with a null player, because
	 * Robolectric never plays the video to its end.
	 */
	private static void runIntro() {
		IntroActivity intro = start(IntroActivity.class);
		shadowOf((VideoView) intro.findViewById(R.id.videoViewIntro)).getOnCompletionListener().onCompletion(null);
	}

	@Test
	public void aRecordAfterTheIntroIsSubmittedAndTheLeaderboardListsItFirst() {
		// Without this step the submission fails, as the next test shows.
		runIntro();
		// A stored 100 makes the 500 below a new record.
		Preferences.addHighscore(new Highscore("Old", 100));
		AddHighscoreActivity entry = enter(500);
		type(entry, R.id.buttonA, R.id.buttonB, R.id.buttonEnter);

		// The progress dialog is still the latest one Robolectric saw, even though the screen has
		// already moved on.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertEquals(text(R.string.uiDialogSubmittingScore), shadowOf((ProgressDialog) dialog).getMessage().toString());
		// goToLeaderboard removed it (Robolectric's removeDialog forgets it without dismissing it).
		assertNull(shadowOf(entry).getDialogById(1));

		// Name "AB" and score 500 reach the leaderboard under the id that AlienAttackApplication
		// holds.
		OnlineLeaderboard.Submission submitted = OnlineLeaderboard.getSubmissions().get(0);
		assertEquals(AlienAttackApplication.androidLeaderboardId, submitted.leaderboardId);
		assertEquals("AB", submitted.player);
		assertEquals(500, submitted.score);

		// The next intent is only recorded, not run, so the leaderboard is built from it by hand
		// below.
		Intent next = nextStarted(entry);
		assertEquals(HighscoresActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(entry.isFinishing());
		HighscoresActivity board = start(HighscoresActivity.class, next);
		ListView list = board.findViewById(R.id.listViewHighscores);
		// Row 0 must be the new entry, because 500 sorts above Old's 100.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("AB", ((TextView) first.findViewById(R.id.textPlayer)).getText().toString());
		assertEquals("500", ((TextView) first.findViewById(R.id.textScore)).getText().toString());
	}

	@Test
	public void aRecordWithoutTheServiceShowsTheErrorThenTheLeaderboard() {
		AddHighscoreActivity entry = enter(500);
		type(entry, R.id.buttonC, R.id.buttonEnter);

		// No runIntro here, so the submission is refused and its failure shows the error toast
		// before the leaderboard opens.
		assertEquals(text(R.string.uiMessageOFError), ShadowToast.getTextOfLatestToast());
		assertEquals(HighscoresActivity.class.getName(), nextScreen(entry));
		assertTrue(OnlineLeaderboard.getSubmissions().isEmpty());
		// The failed submission still leaves the score stored locally under the typed name.
		assertEquals(new Highscore("C", 500), Preferences.getHighscores().get(0));
	}

	@Test
	public void aScoreThatIsNoRecordGoesStraightToTheLeaderboard() {
		runIntro();
		Preferences.addHighscore(new Highscore("Top", 1000));
		// 10 is below the stored 1000, so no dialog opens and nothing is submitted, yet the local
		// list still grows to two entries.
		AddHighscoreActivity entry = enter(10);
		type(entry, R.id.buttonC, R.id.buttonEnter);

		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(HighscoresActivity.class.getName(), nextScreen(entry));
		assertTrue(OnlineLeaderboard.getSubmissions().isEmpty());
		assertEquals(2, Preferences.getHighscores().size());
	}

	@Test
	public void theKeyboardsTypeShiftSwitchAndEdit() {
		AddHighscoreActivity entry = enter(10);
		// One Shift tap turns the letter labels to lower case ("q"), while Del keeps its label.
		type(entry, R.id.buttonShift);
		assertEquals("q", ((Button) entry.findViewById(R.id.buttonQ)).getText().toString());
		assertEquals("Del", ((Button) entry.findViewById(R.id.buttonDel)).getText().toString());
		// "q" in lower case, Shift back to upper for "W", then space and dot give "qW .".
		type(entry, R.id.buttonQ, R.id.buttonShift, R.id.buttonW, R.id.buttonSpace, R.id.buttonDot);
		assertEquals("qW .", name(entry));

		// Num hides the letter keyboard and shows the number one.
		type(entry, R.id.buttonNum);
		assertEquals(View.GONE, entry.findViewById(R.id.keyboard).getVisibility());
		assertEquals(View.VISIBLE, entry.findViewById(R.id.keyboard_num).getVisibility());
		// 7 is typed, and two deletions remove "7" and "."; then 1 is typed and NumNum switches
		// back to letters, leaving "qW 1".
		type(entry, R.id.button7, R.id.buttonDelNum, R.id.buttonDelNum, R.id.button1, R.id.buttonNumNum);
		assertEquals("qW 1", name(entry));
		assertEquals(View.VISIBLE, entry.findViewById(R.id.keyboard).getVisibility());
	}

	@Test
	public void enterWithABlankNameAsksForOneAndStoresNothing() {
		AddHighscoreActivity entry = enter(10);
		// A name of a single space counts as blank: Enter only toasts, with nothing stored and no
		// next screen.
		type(entry, R.id.buttonSpace, R.id.buttonEnter);
		assertEquals(text(R.string.uiMessageNoName), ShadowToast.getTextOfLatestToast());
		assertTrue(Preferences.getHighscores().isEmpty());
		assertNull(nextStarted(entry));
	}

	@Test
	public void withoutAScoreItGoesStraightToTheLeaderboard() {
		// With no score extra the screen forwards to the leaderboard and finishes at once.
		AddHighscoreActivity entry = start(AddHighscoreActivity.class);
		assertEquals(HighscoresActivity.class.getName(), nextScreen(entry));
		assertTrue(entry.isFinishing());
	}
}
