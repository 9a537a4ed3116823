/*
 * Keeps game settings and a high-score list in one private SharedPreferences file behind static
 * methods, so initialize must run before any other call. Volume, enemy range and background are
 * read lazily into static fields and written through on each set. High scores are decoded from a
 * stored JSON array string on first use, kept sorted and capped, and rewritten as a whole after
 * each addition.
 */
package com.TelvoVan.AlienAttack;

import android.content.Context;
import android.content.SharedPreferences;

import com.TelvoVan.AlienAttack.data.Highscore;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class Preferences
{
	private static final String PREFS_ID = "com.telvovan.alienattack.prefs";
	private static SharedPreferences mPreferences;
	
	/**
	 * Keys take the package name as prefix, for example "com.TelvoVan.AlienAttack.game_volume".
	 */
	private static final String packageName = Preferences.class.getPackage().getName();
	
	public static final int ENEMY_RANGE_360 = 0;
	public static final int ENEMY_RANGE_180 = 1;
	public static final int ENEMY_RANGE_90 = 2;
	
	public static final int BACKGROUND_AUGMENTED_REALITY = 0;
	public static final int BACKGROUND_STARFIELD = 1;
	
	private static int MAX_LEADERBOARD_SIZE = 30;
	
	private static final String GAME_VOLUME = packageName + ".game_volume";
	private static final String GAME_ENEMY_RANGE = packageName + ".game_enemy_range";
	private static final String GAME_BACKGROUND = packageName + ".game_background";
	private static final String STARTUP_AD_SHOWN = packageName + ".startup_ad_shown";
	private static final String HIGHSCORES = packageName + ".highscores";
	
	/**
	 * -1 in each of these three fields means the value has not yet been read from storage.
	 */
	private static float gameVolume = -1;
	private static int enemyRange = -1;
	private static int gameBackground = -1;
	private static ArrayList<Highscore> highscores = new ArrayList<Highscore>();
	private static boolean highscores_loaded = false;
	
	public static void initialize(Context context)
	{
		mPreferences = context.getSharedPreferences(PREFS_ID, Context.MODE_PRIVATE);
	}
	
	public static float getVolume()
	{
		if(gameVolume == -1)
			gameVolume = mPreferences.getFloat(GAME_VOLUME, 0.5f);
		return gameVolume;
	}
	
	public static void setVolume(float volume)
	{
		// The cache is set before the commit so the next getter does not read storage again;
		// commit writes synchronously.
		gameVolume = volume;
		mPreferences.edit().putFloat(GAME_VOLUME, volume).commit();
	}
	
	public static int getEnemyRange()
	{
		if(enemyRange == -1)
			enemyRange = mPreferences.getInt(GAME_ENEMY_RANGE, ENEMY_RANGE_90);
		return enemyRange;
	}
	
	public static void setEnemyRange(int range)
	{
		enemyRange = range;
		mPreferences.edit().putInt(GAME_ENEMY_RANGE, enemyRange).commit();
	}
	
	public static int getGameBackground()
	{
		if(gameBackground == -1)
			gameBackground = mPreferences.getInt(GAME_BACKGROUND, BACKGROUND_AUGMENTED_REALITY);
		return gameBackground;
	}
	
	public static void setGameBackground(int background)
	{
		gameBackground = background;
		mPreferences.edit().putInt(GAME_BACKGROUND, gameBackground).commit();
	}
	
	public static void setStartupAdShown()
	{
		mPreferences.edit().putBoolean(STARTUP_AD_SHOWN, true).commit();
	}
	
	public static boolean isStartupAdShown()
	{
		// Not cached: it is read from storage on each call and stays false until setStartupAdShown
		// has run.
		return mPreferences.getBoolean(STARTUP_AD_SHOWN, false);
	}
	
	public static ArrayList<Highscore> getHighscores()
	{
		if(!highscores_loaded)
			loadHighscores();
		// Returns the live list, so a caller's changes to it are written out on the next
		// addHighscore.
		return highscores;
	}
	
	public static void addHighscore(Highscore hs)
	{
		if(!highscores_loaded)
			loadHighscores();
		// Keeps at most MAX_LEADERBOARD_SIZE entries by dropping the last one in sorted order
		// after adding, so a new score below all of them is the one dropped.
		highscores.add(hs);
		// Order comes from Highscore's own comparison, so "last" means whatever that comparison
		// puts at the end.
		Collections.sort(highscores);
		if(highscores.size() > MAX_LEADERBOARD_SIZE)
			highscores.remove(highscores.size() - 1);
		saveHighscores();
	}
	
	private static void loadHighscores()
	{
		// With no saved string the list stays empty but is still marked loaded, so storage is not
		// read again.
		String scores = mPreferences.getString(HIGHSCORES, null);
		if(scores != null)
		{
			try {
				JSONArray j_array = new JSONArray(scores);
				for(int i = 0; i < j_array.length(); i++)
				{
					Highscore hs = new Highscore();
					hs.decode(j_array.getJSONObject(i)); 
					highscores.add(hs);
				}
			} catch (JSONException e) {
				// Entries decoded before the failing one stay in the list; the rest of the stored
				// array is skipped.
				e.printStackTrace();
			}
			Collections.sort(highscores);
		}
		highscores_loaded = true;
	}
	
	private static void saveHighscores()
	{
		JSONArray j_array = new JSONArray();
		for(Highscore hs: highscores)
		{
			try {
				// An entry whose encode throws is left out of the saved array while the others are
				// still written.
				j_array.put(hs.encode());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		mPreferences.edit().putString(HIGHSCORES, j_array.toString()).commit();
	}
}
