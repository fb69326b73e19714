/*
 * Activity lifecycle hooks, plus new intents, activity results and back presses, for an
 * implementer to receive from a hosting activity.
 */
package com.alravel.unitysdk.open;

import android.content.Intent;

public interface IActivityCallback {
	public void onCreate();

	public void onDestroy();

	public void onResume();

	public void onPause();

	public void onNewIntent(Intent intent);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onBackPressed();
	public void onStop();

	public void onStart();

	public void onRestart();

}
