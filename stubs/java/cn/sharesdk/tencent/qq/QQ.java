/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ). It only names the platform;
 * sharing and authorization are Platform's, and its ShareParams is Platform.ShareParams.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = QQ.class.getSimpleName();

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
