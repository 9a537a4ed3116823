/*
 * Holds one player name and score, which the database class in the same package reads directly.
 */
package com.telvovan.SaveHighScore;

public class HighScores
{
	int mScore;
	String mUserName;

	public HighScores(String userName, int score) {
		mUserName = userName;
		mScore = score;
	}

	public int getmScore() {
		return mScore;
	}

	public String getmUserName() {
		return mUserName;
	}
}
