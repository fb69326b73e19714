/*
 * Runs a full top-up from the game side. Message 22 starts the platform SDK, TopUp91 sends the
 * order, and the test polls until a toast shows the result. The GPApi log then proves that the
 * order reached the pay call with its id, product, name and quantity, and with the price 600
 * logged as 6.0.
 */
package com.tencent.tmgp.kyaipai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.DMXJniHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's top-up (DMXJniHelper.TopUp91, handler case 13) reaches the platform's pay with its order. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTopUpTest {
	@Test
	public void topUpReachesPlatformPayAndShowsTheResult() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		BaseFun.SendMsgToMainHandler(22); // the game starts the platform SDK
		DMXJniHelper.TopUp91("o-1001", "gem60", "60钻石", 600, 600, 1, "三区");
		// Up to 2000 rounds of draining the main looper and sleeping 5 ms, about 10 s in all. The
		// loop stops as soon as any toast appears, and the assertion after it fails if none ever
		// does.
		for (int i = 0; i < 2000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull(ShadowToast.getTextOfLatestToast()); // the unpaid result
		List<String> sdk = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPApi"))
			sdk.add(item.msg);
		assertTrue(sdk.toString(), sdk.contains("buy(o-1001, gem60, 60钻石 x1, 6.0) -> not paid"));
	}
}
