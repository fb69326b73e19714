/*
 * Checks the activity's start path in one launch. The engine's GL view is the first content child,
 * with the pay web layer added visible above it. The static references to the activity are set,
 * the manager exists, and a CrashHandler is installed as the default uncaught-exception handler.
 */
package com.tencent.tmgp.kyaipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.Start;
import org.lanlavel.lib.CrashHandler;
import org.lanlavel.lib.DMXJniHelper;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {
	@Test
	public void startShowsTheEngineViewAndPreInitsThePlatform() throws Exception {
		AppActivity activity = Start.launch().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The engine view sits one level down, inside the first content child, not directly in
		// content.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(activity.getWindow().getDecorView().isShown());
		// PreInitPlatformSDK adds the pay web view's layer above the engine view.
		assertEquals(activity.m_webLayout, content.getChildAt(1));
		assertEquals(View.VISIBLE, activity.m_webLayout.getVisibility());
		assertEquals(activity, AppActivity.selfcontext);
		assertEquals(activity, DMXJniHelper.mKyStar);
		assertNotNull(activity.manager);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}
}
