/*
 * Keeps high scores in a SQLite table of name and score rows, behind one shared open-helper
 * instance. When the database is first created, onCreate builds the table and seeds nine default
 * entries, using the insert overload that takes the database being created. Afterwards callers add
 * scores, read every row back as HighScores objects in table order, and ask whether a score beats
 * any stored one.
 */
package com.telvovan.SaveHighScore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

public class HighScoreDatabase extends SQLiteOpenHelper
{

	/**
	 * Created by the first getInstance call and returned to every later call, so Context arguments
	 * passed after the first are ignored.
	 */
	private static HighScoreDatabase instance;

	/**
	 * Raising this version makes SQLite call onUpgrade, which leaves the table unchanged.
	 */
	private static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "telvovan_pull.db";

	private static final String HIGHSCORES_TABLE = "highscore_table";
	private static final String ID = "_id";
	private static final String HIGHSCORE_USERNAME = "user_name";
	private static final String HIGHSCORE_SCORE = "user_score";

	private HighScoreDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static HighScoreDatabase getInstance(Context context) {
		if(instance == null) {
			instance = new HighScoreDatabase(context);
		}
		return instance;
	}

	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		createHighScoresTable(db);

		// Default entries for a fresh table
		AddNewHighScore(new HighScores("Nova", 10000), db);
		AddNewHighScore(new HighScores("Orbit", 9000), db);
		AddNewHighScore(new HighScores("Comet", 8000), db);
		AddNewHighScore(new HighScores("Zenith", 7000), db);
		AddNewHighScore(new HighScores("Pulsar", 6000), db);
		AddNewHighScore(new HighScores("Quasar", 5000), db);
		AddNewHighScore(new HighScores("Nebula", 4000), db);
		AddNewHighScore(new HighScores("Meteor", 3000), db);
		AddNewHighScore(new HighScores("Vega", 2000), db);

	}

	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createHighScoresTable(SQLiteDatabase db) {
		// The score column is NOT NULL, so an insert without a score fails, while a name may be
		// null.
		String columns = ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + HIGHSCORE_USERNAME + " TEXT,  "
		        + HIGHSCORE_SCORE + " NUMERIC NOT NULL";

		db.execSQL("CREATE TABLE " + HIGHSCORES_TABLE + " (" + columns + ");");
	}

	public synchronized LinkedList<HighScores> getAllHighScores() {
		LinkedList<HighScores> list = new LinkedList<HighScores>();

		try {
			SQLiteDatabase db = getWritableDatabase();

			String table = HIGHSCORES_TABLE;
			String selection = null;
			String[] selectionArgs = null;
			String[] columns = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			// No orderBy is given, so rows come back in SQLite's own order, not ranked by score,
			// and any ranking is left to the caller.
			Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			if(c.getCount() > 0) {
				for(int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);

					String userName = c.getString(c.getColumnIndex(HIGHSCORE_USERNAME));
					int score = c.getInt(c.getColumnIndex(HIGHSCORE_SCORE));

					HighScores highscores = new HighScores(userName, score);

					list.add(highscores);
				}
			}
			c.close();
		} catch (SQLiteException e) {

		}
		// If an SQLiteException is thrown, the rows read up to that point, possibly none, are
		// returned.
		return list;
	}

	public synchronized void AddNewHighScore(HighScores score, SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put(HIGHSCORE_USERNAME, score.mUserName);
		cv.put(HIGHSCORE_SCORE, score.mScore);
		db.insert(HIGHSCORES_TABLE, null, cv);
	}

	public synchronized void AddNewHighScore(HighScores score) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(HIGHSCORE_USERNAME, score.mUserName);
		cv.put(HIGHSCORE_SCORE, score.mScore);
		db.insert(HIGHSCORES_TABLE, null, cv);
	}

	public boolean isHighScore(int score) {
		SQLiteDatabase db = getWritableDatabase();
		
		String[] columns = null;
		// Counts rows that score strictly below the given score. The text argument is compared as
		// a number because the column is NUMERIC. With the default entries from 2000 to 10000,
		// 2500 qualifies because 2000 is lower, but 2000 itself does not.
		String selection = HIGHSCORE_SCORE + " < ? ";
		String[] selectionArgs = {String.valueOf(score)};
		String table = HIGHSCORES_TABLE;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		int numberLowerScores = c.getCount();
		c.close();
		return numberLowerScores > 0;
	}
}
