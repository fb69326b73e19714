/*
 * Host part (Robolectric): the native methods of DMXJniHelper, answered by the native game stand-in
 * NativeGame.
 */
package org.lanlavel.host;

import org.lanlavel.lib.DMXJniHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DMXJniHelper.class)
public class ShadowDMXJniHelper {
	@Implementation protected static void CallLuaFunction(String funName) { NativeGame.call("CallLuaFunction", funName); }
	@Implementation protected static void CallLuaFunctionVSSS(String func, String arg1, String arg2) { NativeGame.call("CallLuaFunctionVSSS", func, arg1, arg2); }
	@Implementation protected static void CallLuaFunctionOnePar(String func, String arg) { NativeGame.call("CallLuaFunctionOnePar", func, arg); }
	@Implementation protected static void CallLuaFunctionTwoPar(String func, boolean arg1, String arg2) { NativeGame.call("CallLuaFunctionTwoPar", func, arg1, arg2); }
	@Implementation protected static void CallLuaFunctionOneBPar(String func, boolean arg1) { NativeGame.call("CallLuaFunctionOneBPar", func, arg1); }
	@Implementation protected static void CallLuaFunctionVSSSS(String func, String arg1, String arg2, String arg3) { NativeGame.call("CallLuaFunctionVSSSS", func, arg1, arg2, arg3); }
	@Implementation protected static boolean Is91OpenPlatform() { NativeGame.call("Is91OpenPlatform"); return false; }
	@Implementation protected static void LoginCommon(String uid, String nick, String token, String show) { NativeGame.call("LoginCommon", uid, nick, token, show); }
	@Implementation protected static void LoginCommonEx(String[] argArray) { NativeGame.call("LoginCommonEx", (Object) argArray); }
	@Implementation protected static void LoadGameConfig() { NativeGame.call("LoadGameConfig"); }

	@Implementation
	protected static boolean GetBoolUserDefault(String keyStr) {
		NativeGame.call("GetBoolUserDefault", keyStr);
		Boolean value = NativeGame.boolDefaults.get(keyStr);
		return value != null && value;
	}

	@Implementation
	protected static void SetBoolUserDefault(String keyStr, boolean bValue) {
		NativeGame.call("SetBoolUserDefault", keyStr, bValue);
		NativeGame.boolDefaults.put(keyStr, bValue);
	}

	@Implementation protected static void GetAvailableUserName() { NativeGame.call("GetAvailableUserName"); }
	@Implementation protected static void SendCrashReportToServer(String path) { NativeGame.call("SendCrashReportToServer", path); }
	@Implementation protected static void Resgist(String uStr, String pStr) { NativeGame.call("Resgist", uStr, pStr); }
	@Implementation protected static void Login(String uStr, String pStr) { NativeGame.call("Login", uStr, pStr); }
	@Implementation protected static void LoginMD5(String uStr, String pStr) { NativeGame.call("LoginMD5", uStr, pStr); }
	@Implementation protected static void Get360AccessToken(String authorizationCode) { NativeGame.call("Get360AccessToken", authorizationCode); }
	@Implementation protected static void StartLoading() { NativeGame.call("StartLoading"); }
	@Implementation protected static void StopLoading() { NativeGame.call("StopLoading"); }
}
