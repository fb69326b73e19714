/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare), with only the setters
 * the game uses. show() shares at once to the platform set with setPlatform, through Platform.share, so
 * the callback gets that platform's outcome on the main thread. There is no edit page and no progress
 * notification (setSilent and setNotification change nothing). A platform that is not set or not known
 * reports onError(null, ACTION_SHARE, ...).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.title = title;
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImagePath(String imagePath) {
		params.imagePath = imagePath;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform p = ShareSDK.getPlatform(context, platform);
		if (p == null) {
			final PlatformActionListener l = callback;
			final String name = platform;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (l != null) {
						l.onError(null, Platform.ACTION_SHARE, new IllegalArgumentException("unknown platform: " + name));
					}
				}
			});
			return;
		}
		p.setPlatformActionListener(callback);
		p.share(params);
	}
}
