/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), with only the members the game
 * calls. It knows the platforms the game shares to: SinaWeibo, Wechat, WechatMoments and QQ. There is
 * no ShareSDK server here: see Platform for what a share or an authorization does.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	static final String TAG = "ShareSDK";

	public static void initSDK(Context context) {
		Log.i(TAG, "initSDK(" + context.getPackageName() + ")");
	}

	public static void stopSDK(Context context) {
		Log.i(TAG, "stopSDK(" + context.getPackageName() + ")");
	}

	/** The platform of that name, or null for a platform this SDK does not know. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(context);
		if (Wechat.NAME.equals(name)) return new Wechat(context);
		if (WechatMoments.NAME.equals(name)) return new WechatMoments(context);
		if (QQ.NAME.equals(name)) return new QQ(context);
		return null;
	}
}
