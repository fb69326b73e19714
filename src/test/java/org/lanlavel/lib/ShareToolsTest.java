/*
 * Drives DMXJniHelper's share and authorization entry points and reads back the Lua callbacks the
 * engine receives through NativeGame.calls, after idling the main looper. For platforms 1 to 4, a
 * share with an existing image reports the success callback. A share with a missing image reports
 * the failure callback with the platform's name. Platform 5 reports nothing. The binding tests
 * authorize, query, remove and query again, and check both the Lua notices and
 * Is_Share_Authorized.
 */
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tmgp.kyaipai.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.NativeGame;
import org.lanlavel.host.Start;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareToolsTest {
	private AppActivity activity;

	@Before
	public void launch() throws Exception {
		// Start.launch() builds the activity, and the calls made during startup are cleared so
		// each test sees only its own.
		activity = Start.launch().get();
		NativeGame.calls.clear();
	}

	/** Runs what is posted to the main looper, then takes the engine calls made so far. */
	private static List<String> luaCalls() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>(NativeGame.calls);
		NativeGame.calls.clear();
		return calls;
	}

	@Test
	public void share2ParamsReportsTheOutcomeToLua() throws Exception {
		File image = new File(activity.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(image);
		// Only a few bytes are written; the shares below depend on whether the file is there.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		out.close();
		for (int platform = 1; platform <= 4; platform++) {
			DMXJniHelper.Share_Content_To_Platform(platform, "来玩", image.getPath(), "OnShareOk", "OnShareFail");
			// An image that is not there makes the share fail.
			DMXJniHelper.Share_Content_To_Platform(platform, "来玩", image.getPath() + ".gone", "OnShareOk", "OnShareFail");
			List<String> calls = luaCalls();
			// Both shares for one platform must have reported by now: the success first, then the
			// failure, whose parameter names the platform.
			assertEquals("platform " + platform + ": " + calls, 2, calls.size());
			assertEquals("CallLuaFunction(OnShareOk)", calls.get(0));
			assertTrue(calls.get(1), calls.get(1).startsWith("CallLuaFunctionOnePar(OnShareFail,"));
		}
		// Platform 5 is outside the handled range and gives no callback at all.
		DMXJniHelper.Share_Content_To_Platform(5, "来玩", image.getPath(), "OnShareOk", "OnShareFail");
		assertEquals(Collections.emptyList(), luaCalls());
	}

	@Test
	public void aFailedShareNamesItsPlatform() {
		String gone = new File(activity.getFilesDir(), "gone.png").getPath();
		for (int platform = 1; platform <= 4; platform++) {
			DMXJniHelper.Share_Content_To_Platform(platform, "来玩", gone, "OnShareOk", "OnShareFail");
		}
		// The failure parameters arrive in platform order 1 to 4, one name per platform.
		assertEquals(Arrays.asList("CallLuaFunctionOnePar(OnShareFail,新浪微博)", "CallLuaFunctionOnePar(OnShareFail,微信)",
				"CallLuaFunctionOnePar(OnShareFail,微信朋友圈)", "CallLuaFunctionOnePar(OnShareFail,QQ)"), luaCalls());
	}

	@Test
	public void sinaBindingReachesLua() {
		// The bind notice carries true and the account name.
		String bound = "CallLuaFunctionTwoPar(SetBindSinaWeibo,true,kyaipai@SinaWeibo)";
		DMXJniHelper.Sina_Authorize();
		List<String> authorized = luaCalls();
		ShareTools.S_SetSinaWeiboUser();
		List<String> user = luaCalls();
		ShareTools.RemoveSinaAuthorizeLua();
		// After removal, removed holds only the notice RemoveSinaAuthorizeLua sends, with false
		// and an empty name.
		ShareTools.S_SetSinaWeiboUser(); // no account any more: sends nothing
		List<String> removed = luaCalls();
		assertEquals(Arrays.asList(bound), authorized);
		assertEquals(Arrays.asList(bound), user);
		assertEquals(Arrays.asList("CallLuaFunctionTwoPar(SetBindSinaWeibo,false,)"), removed);
	}

	@Test
	public void isShareAuthorizedFollowsTheSinaAccount() {
		DMXJniHelper.Sina_Authorize();
		// Idles the looper so any posted authorization work has run before the query.
		luaCalls();
		assertTrue(DMXJniHelper.Is_Share_Authorized(1));
		assertFalse(DMXJniHelper.Is_Share_Authorized(2));
		ShareTools.RemoveSinaAuthorizeLua();
		assertFalse(DMXJniHelper.Is_Share_Authorized(1));
	}
}
