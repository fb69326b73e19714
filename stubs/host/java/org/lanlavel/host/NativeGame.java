/*
 * Stand-in for the native game (the Cocos2d-x/Lua side behind the `native` methods of DMXJniHelper,
 * CGameDialog and UpdateManager). The Robolectric shadows beside this file route every native call
 * here: each call is logged with its arguments (tag "NativeGame") and kept in `calls`, the saved
 * user/password list and the bool user defaults are kept as the engine keeps them. No Lua runs.
 */
package org.lanlavel.host;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeGame {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	static final List<String[]> userPwds = new ArrayList<String[]>();
	static final Map<String, Boolean> boolDefaults = new HashMap<String, Boolean>();

	private NativeGame() {}

	/** Records one native call as "Name(arg1,arg2,...)". */
	static void call(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(args[i] instanceof Object[] ? String.join(",", (String[]) args[i]) : String.valueOf(args[i]));
		}
		String line = sb.append(')').toString();
		Log.i("NativeGame", line);
		calls.add(line);
	}

	/** Forgets calls, saved accounts and user defaults (a new game install). */
	public static void reset() {
		calls.clear();
		userPwds.clear();
		boolDefaults.clear();
	}
}
