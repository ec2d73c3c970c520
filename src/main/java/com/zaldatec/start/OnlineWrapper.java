/*
 * Lists what the engine can ask of one platform's online service; answers go back to the engine
 * through Native calls rather than return values, except onActivityResult, which returns whether
 * it took the result.
 */
package com.zaldatec.start;

import android.content.Intent;

import java.io.File;

/**
 * Online services of one platform: sign-in, leaderboards, achievements and, for Type() 1, posts.
 */
public interface OnlineWrapper
{
	int Type();
	void onStart();
	void onStop();
	void onPause();
	void onResume();
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
	void Update();
	void UserLogIn();
	void UserLogOut();
	void UserGetName(String aPlayerId);
	void UserGetImage(String aPlayerId);
	void Post(String aMessage, String aUrl, File anImage);
	void LeaderboardDisplay(String aLeaderboard, int aStartMode);
	void LeaderboardGetNumEntries(String aLeaderboard, int aStartMode);
	/**
	 * aDest is handed back unchanged with the answer so the engine can match it to the request.
	 */
	void LeaderboardGetPlayerScore(String aLeaderboard, int aStartMode, long aDest);
	void LeaderboardSetPlayerScore(String aLeaderboard, long aScore);
	void AchievementDisplay();
	void AchievementAward(String anAchievement);
}
