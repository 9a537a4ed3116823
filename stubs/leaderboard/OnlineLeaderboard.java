package leaderboard;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the online sign-in and leaderboard service that the game was written for, which
 * can't be had here. It is initialized with the game's name, id, key and secret, takes a score
 * submission only once initialized, keeps it, and answers through a callback on the main thread.
 * Nothing leaves the device.
 */
public class OnlineLeaderboard {

	public interface SubmitCallback {
		void onSuccess();
		void onFailure(String reason);
	}

	/**
	 * One accepted submission.
	 */
	public static class Submission {
		public final String leaderboardId;
		public final String player;
		public final long score;

		Submission(String leaderboardId, String player, long score) {
			this.leaderboardId = leaderboardId;
			this.player = player;
			this.score = score;
		}
	}

	private static String gameId;
	private static final List<Submission> submissions = new ArrayList<Submission>();

	public static void initialize(String name, String id, String key, String secret) {
		gameId = id;
	}

	public static void submitScore(String leaderboardId, String player, long score, final SubmitCallback callback) {
		final boolean accepted = gameId != null;
		if (accepted)
			submissions.add(new Submission(leaderboardId, player, score));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accepted)
					callback.onSuccess();
				else
					callback.onFailure("not initialized");
			}
		});
	}

	public static List<Submission> getSubmissions() {
		return submissions;
	}
}
