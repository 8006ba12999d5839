package com.sellevo.zengine.googleplayservices;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the services client of an activity and the scores helper working through it.
 */
public class GameHelper {
	final GoogleApiClient apiClient;
	final ScoresHelper scoresHelper;

	public GameHelper(Activity activity) {
		apiClient = new GoogleApiClient();
		scoresHelper = new ScoresHelper(activity, apiClient);
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public ScoresHelper getScoresHelper() {
		return scoresHelper;
	}
}
