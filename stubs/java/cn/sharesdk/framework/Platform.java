/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), with only the members the game
 * calls. No share or authorization leaves the device; the outcome is reported to the listener on the
 * main thread, later, never inside the call:
 * - share: an image path that is given but cannot be read fails with FileNotFoundException, a share
 *   with neither text nor image fails with IllegalArgumentException, anything else completes with the
 *   shared values in the result map.
 * - authorize: there is no one to sign in, so the account is the app's own (the last part of its
 *   package name, "@" and the platform's name, e.g. "kyaipai@SinaWeibo"); it is kept in getDb() until
 *   removeAccount().
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** What to share; the platforms' ShareParams are this class. */
	public static class ShareParams {
		public String title;
		public String text;
		public String imagePath;
		public String url;
		public int shareType;
	}

	protected final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public PlatformDb getDb() {
		return new PlatformDb(context, getName());
	}

	public void share(final ShareParams sp) {
		final PlatformActionListener l = listener;
		Log.i(ShareSDK.TAG, getName() + " share(text=" + sp.text + ", imagePath=" + sp.imagePath + ")");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l == null) return;
				if (!TextUtils.isEmpty(sp.imagePath) && !new File(sp.imagePath).canRead()) {
					l.onError(Platform.this, ACTION_SHARE, new FileNotFoundException(sp.imagePath));
				} else if (TextUtils.isEmpty(sp.text) && TextUtils.isEmpty(sp.imagePath)) {
					l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				} else {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("title", sp.title);
					res.put("text", sp.text);
					res.put("imagePath", sp.imagePath);
					res.put("url", sp.url);
					l.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		String pkg = context.getPackageName();
		final String userName = pkg.substring(pkg.lastIndexOf('.') + 1) + "@" + getName();
		Log.i(ShareSDK.TAG, getName() + " authorize() -> " + userName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				getDb().putUserName(userName);
				if (l != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("nickname", userName);
					l.onComplete(Platform.this, ACTION_AUTHORIZING, res);
				}
			}
		});
	}

	/** Forgets the authorized account. */
	public void removeAccount() {
		getDb().removeAccount();
	}
}
