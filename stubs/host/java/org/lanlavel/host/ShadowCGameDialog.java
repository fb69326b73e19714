/*
 * Host part (Robolectric): the native methods of CGameDialog, answered by the native game stand-in
 * NativeGame, which keeps the saved user/password list (newest first).
 */
package org.lanlavel.host;

import org.lanlavel.lib.CGameDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CGameDialog.class)
public class ShadowCGameDialog {
	/** type 1 gives the user name, 2 the password; a position out of range gives "". */
	@Implementation
	protected static String GetLastUserPwdByPos(int pos, int type) {
		NativeGame.call("GetLastUserPwdByPos", pos, type);
		if (pos < 0 || pos >= NativeGame.userPwds.size() || type < 1 || type > 2) return "";
		return NativeGame.userPwds.get(pos)[type - 1];
	}

	@Implementation
	protected static void DelUserPwd(String username) {
		NativeGame.call("DelUserPwd", username);
		NativeGame.userPwds.removeIf(up -> up[0].equals(username));
	}

	@Implementation
	protected static void AddLastUserPwds(String username, String pwd) {
		NativeGame.call("AddLastUserPwds", username, pwd);
		NativeGame.userPwds.removeIf(up -> up[0].equals(username));
		NativeGame.userPwds.add(0, new String[] {username, pwd});
	}

	@Implementation
	protected static int GetSavedUserPwdsCount() {
		NativeGame.call("GetSavedUserPwdsCount");
		return NativeGame.userPwds.size();
	}

	@Implementation protected static void InputOk(String funName, String str) { NativeGame.call("InputOk", funName, str); }
}
