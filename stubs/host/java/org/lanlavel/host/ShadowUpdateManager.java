/*
 * Host part (Robolectric): UpdateManager's native ReleaseApk, answered as the engine does once the
 * bundled resources are copied: it reports the progress, then the success, back to the Java side.
 */
package org.lanlavel.host;

import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.UpdateManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UpdateManager.class)
public class ShadowUpdateManager {
	@Implementation
	protected static void ReleaseApk(String saveFilePathUTF8) {
		NativeGame.call("ReleaseApk", saveFilePathUTF8);
		DMXJniHelper.Jni_SetReleasePercent();
		DMXJniHelper.Jni_ReleaseResSuccess();
	}
}
