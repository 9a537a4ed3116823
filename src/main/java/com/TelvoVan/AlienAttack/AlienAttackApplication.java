/*
 * Application subclass that sets up shared services once per process: onCreate initializes
 * Preferences and SensorFusion with this application and keeps the application context in a static
 * field for getContext.
 */
package com.TelvoVan.AlienAttack;

import android.app.Application;
import android.content.Context;

import com.telvovan.sensorfusion.SensorFusion;

import leaderboard.OnlineLeaderboard;

public class AlienAttackApplication extends Application
{
    // System constants
    private static Context context;
    static final String gameName = "Alien Attack"; //$NON-NLS-1$
	static final String gameID = "YOUR_GAME_ID"; //$NON-NLS-1$
	static final String gameKey = "YOUR_GAME_KEY"; //$NON-NLS-1$
	static final String gameSecret = "YOUR_GAME_SECRET"; //$NON-NLS-1$
	
	public static final String androidLeaderboardId = "YOUR_LEADERBOARD_ID";

	/**
	 * Passes the four game constants to OnlineLeaderboard.initialize; nothing in this class calls
	 * it, so callers choose when it runs.
	 */
	public static void initOpenFeint() {
		OnlineLeaderboard.initialize(gameName, gameID, gameKey, gameSecret);
	}
    
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		Preferences.initialize(this);
        SensorFusion.initialize(this);
		
		context = getApplicationContext();
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext()
	{
		return context;
	}
}
