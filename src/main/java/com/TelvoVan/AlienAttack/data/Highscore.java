/*
 * Holds one leaderboard entry of a player name and score, gives it value equality and a sort
 * order, and converts it to and from a JSON object with "name" and "score" keys. decode overwrites
 * both fields of an existing instance, so it pairs with the no-argument constructor, and since
 * encode and decode use the same two keys, an encoded entry decodes back to equal fields.
 */
package com.TelvoVan.AlienAttack.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates the data of a single highscore entry
 * 
 */
public class Highscore implements Comparable<Highscore> {
	/**
	 * Intent extra key under which AddHighscoreActivity reads the score to record.
	 */
	public static final String PARAMETER_KEY = "HIGHSCORE";
	private static final String PLAYER_NAME = "name", PLAYER_SCORE = "score";

	private String name;
	private long score;

	public Highscore() {
		name = "";
		score = 0;
	}

	public Highscore(String name, long score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	@Override
	public int hashCode() {
		// Mixes score then name into a long and truncates it to int; e.g. score 100 and name hash
		// h give (1*7+100)*2+h = 214+h.
		long hash = 1;
		hash = hash * 7 + score;
		hash = hash * 2 + name.hashCode();

		return (int) hash;
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			Highscore that = (Highscore) o;
			return name.equals(that.getName()) && score == that.getScore();
		}
		return true;
	}

	/**
	 * Compares two highscore entries. Entries are ordered by score (descending)
	 * and name (ascending).
	 */
	@Override
	public int compareTo(Highscore another) {
		if (equals(another))
			return 0;

		// Higher scores sort first: another's score minus this one is negative when this score is
		// larger.
		if (score != another.score)
			return (int) (another.getScore() - score);

		// Equal scores fall back to alphabetical order of names.
		return name.compareTo(another.getName());
	}

	public JSONObject encode() throws JSONException {
		JSONObject json = new JSONObject();

		json.put(PLAYER_NAME, name);
		json.put(PLAYER_SCORE, score);

		return json;
	}

	public void decode(JSONObject json) throws JSONException {
		// Both keys must be present; the getString and getLong calls throw JSONException when one
		// is missing.
		name = json.getString(PLAYER_NAME);
		score = json.getLong(PLAYER_SCORE);
	}
}
