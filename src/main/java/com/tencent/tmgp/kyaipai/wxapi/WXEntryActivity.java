/*
 * Handles requests that the WeChat client sends through the ShareSDK handler activity: tapping
 * shared content in WeChat starts this app's launch activity, and returning from a share shows the
 * extInfo text of an app-extend message as a short toast.
 */
package com.tencent.tmgp.kyaipai.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{
	
	/**处理微信发出的向第三方应用请求app message*/
	//在微信终端程序中，点击一条分享内容跳转到该应用
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		//点击后启动本应用的启动Activity
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/**处理微信向第三方应用发起的消息*/
	//分享一条内容到微信终端程序之后，点击分享内容返回应用时触发该方法
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		  // Any other media type, or a missing message, is ignored without feedback.
		  if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			  WXAppExtendObject obj=(WXAppExtendObject)msg.mediaObject;
		    Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		  }
	}

}
