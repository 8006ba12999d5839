package com.sellevo.zengine.googleplayservices;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Activity that owns a GameHelper and signs in to the game services each time it starts.
 */
public abstract class GooglePlayActivity extends Activity {
	GameHelper gameHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameHelper = new GameHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleApiClient client = gameHelper.getApiClient();
		client.connect();
		if (client.isConnected()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	/** Null until onCreate has run. */
	public GameHelper getGameHelper() {
		return gameHelper;
	}

	public GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
