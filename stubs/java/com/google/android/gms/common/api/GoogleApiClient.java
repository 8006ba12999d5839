// Stand-in for Google Play services' GoogleApiClient: connect() signs in a local player at once.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	/** Display name of the local player; scores and unlocks are kept under it. */
	public String playerName = "Player";
	boolean connected;

	public void connect() {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}
}
