package com.tencent.tmgp.kyaipai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.tmgp.kyaipai.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	/** WeChat's request as the ShareSDK stand-in reads it (see WechatHandlerActivity). */
	private static WXEntryActivity fromWeChat(int command, String mediaType, String extInfo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", command)
				.putExtra("_wxobject_identifier_", mediaType)
				.putExtra("_wxappextendobject_extInfo", extInfo);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void handlesWeChatRequests() {
		// The player taps a shared item: its extInfo is shown.
		fromWeChat(4, "WXAppExtendObject", "room=1024");
		assertEquals("room=1024", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// Another media type shows nothing.
		fromWeChat(4, "WXWebpageObject", null);
		assertEquals(1, ShadowToast.shownToastCount());

		// WeChat asks for a message: the game is launched.
		WXEntryActivity entry = fromWeChat(3, null, null);
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
		assertNull(shadowOf(entry).getNextStartedActivity());
	}
}
