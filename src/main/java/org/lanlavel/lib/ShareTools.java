/*
 * Wraps ShareSDK sharing and Sina Weibo authorization, and reports each outcome to a Lua function
 * named by the caller. It does this by posting a CALL_LUA_FUN bundle, holding the function name
 * and its arguments, through BaseFun.SendMsgToMainHandler. One instance is kept in the static
 * shareTools field. InitSDK must run on it first, because every platform lookup uses mContext and
 * the Send_ methods post to mHandler. A share request either goes straight to one platform with
 * its own ShareParams, or goes through Share_2Params, which picks a platform by number and opens
 * the one-key share dialog. Binding state is read from each platform's stored user name.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tmgp.kyaipai.R;

import java.util.HashMap;

import org.lanlavel.platform.CCommonPlatform;

public class ShareTools {
	
	/**
	 * These are the message codes read by ShareHander; only AUTHORIZE_SUC and SHARE_SUC have a
	 * case there.
	 */
	public static final int AUTHORIZE_SUC = 1;
	public static final int SHARE_SUC = 2;
	public static final int SHARE_FAILED = 4;
	private Handler mHandler;
	private Context mContext;
	private String mShareSucCallBackName;
	private String mShareFailedCallBackName;
	private String mAuthorizeSucCallBackName;
	public static ShareTools shareTools = null;
	
	private String mShareUrl = "http://www.game.example/index.html";

	/**
	 * Creates the instance on the first call and returns the same one afterwards. The static
	 * helpers below read shareTools directly, so this must be called before them.
	 */
	public static ShareTools GetShared() {
		if (shareTools == null)
			shareTools = new ShareTools();
		return shareTools;
	}

	/**
	 * Forwards the two success codes to the Lua functions named by the matching callback fields.
	 * Any other code, SHARE_FAILED included, falls through with no action.
	 */
	private Handler ShareHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ShareTools.AUTHORIZE_SUC:
				DMXJniHelper.CallLuaFunction_OnGL(mAuthorizeSucCallBackName);
				break;

			case ShareTools.SHARE_SUC:
				DMXJniHelper.CallLuaFunction_OnGL(mShareSucCallBackName);
				break;
			}
		}
	};

	/*
	 * 分享到新浪微博 text : 分享文本内容 imagePath : 分享图里路径 sucCallBackName : 分享成功回调函数名
	 * FailedCallBackName : 分享失败回调函数名
	 */
	public void Share_To_SinaWeibo(final String text, final String imagePath,
			final String sucCallBackName, final String failedCallBackName) {
		Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		sp.text = text;
		sp.imagePath = imagePath;

		// Cancel and error both go to failedCallBackName, with par1 set to the string cancel or to
		// the localized Sina Weibo name. Success goes to sucCallBackName with no argument.
		weibo.setPlatformActionListener(new PlatformActionListener() {
			
			public void onCancel(Platform platform, int action) {

				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				data.putString("par1", "cancel");
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}

			
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

				Bundle data = new Bundle();
				data.putString("FunName", sucCallBackName);
				data.putInt("FunType", 1);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}

			
			public void onError(Platform platform, int action, Throwable t) {

				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				data.putString("par1", mContext.getString(
							R.string.sinaweibo));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}
		});

		weibo.share(sp);
	}

	/*
	 * 通过一键分享分享到指定平台 namePlatform : 平台名 text : 分享文本内容 imagePath : 分享图里路径
	 * sucCallBackName : 分享成功回调函数名 FailedCallBackName : 分享失败回调函数名
	 */
	public void Share_To_SinaWeibo2(final String namePlatform, final String text,
			final String imagePath, final String sucCallBackName, final String failedCallBackName) {
		
		OnekeyShare oks = new OnekeyShare();
		
		oks.setNotification(R.drawable.icon, mContext.getString(R.string.app_name));
		// title标题
		oks.setTitle(mContext.getString(R.string.app_name));
		oks.setText(text);

		oks.setImagePath(imagePath);
			
		// A shareurl config entry overwrites the field itself, so later calls keep the last
		// configured URL even when the entry is absent.
		CKeyValue cv = CGameConfig.GetValueByKey("shareurl");
		if (cv != null){
			mShareUrl = cv.m_StringValue;
		}
		oks.setUrl(mShareUrl);
		
		oks.setSilent(false);
		oks.setPlatform(namePlatform);
		oks.setCallback(new PlatformActionListener(){
			
			@Override
			public void onCancel(Platform platform, int action) {
				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				data.putString("par1", "cancel");
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				
				Bundle data = new Bundle();
				data.putString("FunName", sucCallBackName);
				data.putInt("FunType", 1);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				// Chooses the platform name sent as par1. Sina Weibo, WeChat and WeChat Moments
				// map to their own strings, and any other platform name falls back to the QQ
				// string.
				data.putString("par1", mContext.getString(SinaWeibo.NAME.equals(namePlatform) ? R.string.sinaweibo
							: Wechat.NAME.equals(namePlatform) ? R.string.wechat
							: WechatMoments.NAME.equals(namePlatform) ? R.string.wechatmoments : R.string.qq));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}
		});

		oks.show(mContext);
	}
	
	
	/*
	 * 分享到微信  text : 分享文本内容 imagePath : 分享图里路径 sucCallBackName : 分享成功回调函数名
	 * FailedCallBackName : 分享失败回调函数名
	 */
	public void Share_To_Wx(final String text, final String imagePath, final String sucCallBackName, final String failedCallBackName){
		
		// Keeps only the file name after the last slash and places it in the screenshot directory.
		// The two are joined with no separator, so /tmp/a/shot.png with the directory
		// /sdcard/shots/ gives /sdcard/shots/shot.png. A path without a slash is kept whole, since
		// lastIndexOf gives -1 and the substring starts at 0. A null imagePath throws
		// NullPointerException.
		String shareImagePath = imagePath.substring(imagePath.lastIndexOf("/") + 1);

		String screenShotDir = DMXJniHelper.GetScreenShotDir();
		// With no screenshot directory, the caller's path is used unchanged.
		if (screenShotDir != null && screenShotDir.length() > 0){
			shareImagePath = screenShotDir + shareImagePath;
		}else{
			shareImagePath = imagePath;
		}
		Platform wx = ShareSDK.getPlatform(this.mContext, Wechat.NAME);
		
		Wechat.ShareParams wsp = new Wechat.ShareParams();

		wsp.imagePath = shareImagePath;

		
		// 图片分享
		wsp.shareType = 2;
		wsp.text = text;
		wsp.title = "dmx";
		
		// Reports the same way as the Weibo listener, with the WeChat name as the error argument;
		// each outcome is also logged.
		wx.setPlatformActionListener(new PlatformActionListener(){
			
			@Override
			public void onCancel(Platform platform, int action) {

				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				data.putString("par1", "cancel");
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Bundle data = new Bundle();
				data.putString("FunName", sucCallBackName);
				data.putInt("FunType", 1);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
				Log.d("dmx","[dmx] wx onComplete");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				data.putString("par1", mContext.getString(
							R.string.wechat));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
				Log.d("dmx","[dmx] wx onError");
			}
			
		});
		
		wx.share(wsp);
	}
	
	/*
	 * 分享到微信朋友圈  text : 分享文本内容 imagePath : 分享图里路径 sucCallBackName : 分享成功回调函数名
	 * FailedCallBackName : 分享失败回调函数名
	 */
	public void Share_To_WxFriends(final String text, final String imagePath, final String sucCallBackName, final String failedCallBackName){
		
		// Path handling matches Share_To_Wx.
		String shareImagePath = imagePath.substring(imagePath.lastIndexOf("/") + 1);

		String screenShotDir = DMXJniHelper.GetScreenShotDir();
		if (screenShotDir != null && screenShotDir.length() > 0){
			shareImagePath = screenShotDir + shareImagePath;
		}else{
			shareImagePath = imagePath;
		}
		
		Platform pyq = ShareSDK.getPlatform(this.mContext, WechatMoments.NAME);
		
		WechatMoments.ShareParams wsp = new WechatMoments.ShareParams();
		getSDPath();
		wsp.imagePath = shareImagePath;
		wsp.text = text;
		// 图片分享
		wsp.shareType = 2;
		wsp.title="dmx";
		
		// Reports like Share_To_Wx, but names WeChat Moments on error.
		pyq.setPlatformActionListener(new PlatformActionListener(){
			
			@Override
			public void onCancel(Platform platform, int action) {

				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				data.putString("par1", "cancel");
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

				Bundle data = new Bundle();
				data.putString("FunName", sucCallBackName);
				data.putInt("FunType", 1);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
				Log.d("dmx","[dmx] wxfriends onError");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Bundle data = new Bundle();
				data.putString("FunName", failedCallBackName);
				data.putInt("FunType", 3);
				data.putString("par1", mContext.getString(
							R.string.wechatmoments));
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
				Log.d("dmx","[dmx] wxfriends onError");
			}
			
		});
		
		pyq.share(wsp);
	}

	/*
	 * param1 : 平台类型 param2 : 分享文本内容 param3 : 分享图片路径 param4 : 分享成功后调用的lua方法
	 * param5 : 分享失败后调用的lua方法
	 */
	public void Share_2Params(int platid,String text, String imagePath, String sucCallBackName, String failedCallBackName){
		// Numbers 1 to 3 open the one-key dialog with the matching platform name, and 4 goes to
		// CCommonPlatform's Share_To_QQ. Any other number does nothing and sends no callback to
		// Lua.
		switch( platid ){
		
		case 1:// 新浪微博
			Share_To_SinaWeibo2(SinaWeibo.NAME, text, imagePath,  sucCallBackName,  failedCallBackName);
			break;
			
		case 2:// 微信
			Share_To_SinaWeibo2(Wechat.NAME, text, imagePath,  sucCallBackName,  failedCallBackName);
			break;
			
		case 3:// 微信朋友圈
			Share_To_SinaWeibo2(WechatMoments.NAME, text, imagePath,  sucCallBackName,  failedCallBackName);
			break;
			
		case 4:// QQ
			
			CCommonPlatform.GetShared().Share_To_QQ(text, imagePath,  sucCallBackName,  failedCallBackName);
			break;
		}
		
	}
	public void Send_SinaAuthorize_Msg() {

		// Posts BaseFun.SINA_AUTHORIZE to the handler given to InitSDK, so InitSDK must have run
		// first.
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.SINA_AUTHORIZE;
		msg.sendToTarget();
	}

	public void Send_Share_2Params_Msg(int platformtype,String text,String imagePath,String sucCallBackName,String failedCallBackName){
		// Packs the Share_2Params arguments under fixed keys for the handler passed to InitSDK.
		// The receiver must read the same keys, including the capitalized FailedCallBackName.
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.SHARE_SHARE_2P;
		Bundle data = new Bundle();
		data.putInt("platform", platformtype);
		data.putString("text", text);
		data.putString("imagePath", imagePath);
		data.putString("sucCallBackName", sucCallBackName);
		data.putString("FailedCallBackName", failedCallBackName);
		msg.setData(data);
		msg.sendToTarget();
	}
	
	public boolean Is_Authorized(int platformType) {

		// Types as in Share_2Params; any other type has no platform and is not authorized.
		String[] names = { SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, QQ.NAME };
		if (platformType < 1 || platformType > names.length)
			return false;
		// A platform counts as bound only when its stored user name is non-null, non-empty and not
		// the string -1. For example, type 2 checks names[1], the WeChat platform.
		String userName = ShareSDK.getPlatform(mContext, names[platformType - 1]).getDb().getUserName();
		return userName != null && !"-1".equals(userName) && userName.length() != 0;
	}

	/**
	 * Drops the stored Weibo account, then tells Lua through SetBindSinaWeibo that nothing is
	 * bound, with bp1 false and an empty sp2.
	 */
	public void RemoveAuthorize() {

		Platform sinaweibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		sinaweibo.removeAccount();

		Bundle data = new Bundle();
		data.putString("FunName", "SetBindSinaWeibo");
		data.putInt("FunType", 2);
		data.putBoolean("bp1", false);
		data.putString("sp2", "");
		BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
	}

	public static void RemoveSinaAuthorizeLua() {

		shareTools.RemoveAuthorize();
	}

	/**
	 * Sends SetBindSinaWeibo with bp1 true and the user name only when Weibo passes the same test
	 * as Is_Authorized. When it is unbound, Lua hears nothing.
	 */
	public void SetSinaWeiboUser() {

		Platform sinaweibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		String userName = sinaweibo.getDb().getUserName();

		if (userName != null && !"-1".equals(userName) && userName.length() != 0) {

			Bundle data = new Bundle();
			data.putString("FunName", "SetBindSinaWeibo");
			data.putInt("FunType", 2);
			data.putBoolean("bp1", true);
			data.putString("sp2", userName);
			BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);
		}
	}

	public static void S_SetSinaWeiboUser() {

		shareTools.SetSinaWeiboUser();
	}

	/**
	 * Must be the first call on the instance: it stores the context used for every platform lookup
	 * and string, and the handler the Send_ methods post to.
	 */
	public void InitSDK(Context context, Handler handler) {

		mContext = context;
		mHandler = handler;

		ShareSDK.initSDK(mContext);

	}

	public void StopSDK() {

		ShareSDK.stopSDK(mContext);
	}
	
	/**
	 * Starts Weibo authorization. The listener reports to SetBindSinaWeibo with bp1 true and the
	 * stored user name on completion, or with false and an empty name on cancel or error.
	 */
	public void SinaAuthorize(){
		
		Platform sinaweibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		
		sinaweibo.setPlatformActionListener(new PlatformActionListener() {
			
			public void onCancel(Platform platform, int action) {

				Bundle data = new Bundle();
				data.putString("FunName", "SetBindSinaWeibo");
				data.putInt("FunType", 2);
				data.putBoolean("bp1", false);
				data.putString("sp2", "");
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);

			}

			
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				
				String userName = platform.getDb().getUserName();
				
				Bundle data = new Bundle();
				data.putString("FunName", "SetBindSinaWeibo");
				data.putInt("FunType", 2);
				data.putBoolean("bp1", true);
				data.putString("sp2", userName);
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);

			}

			public void onError(Platform platform, int action, Throwable t) {

				Bundle data = new Bundle();
				data.putString("FunName", "SetBindSinaWeibo");
				data.putInt("FunType", 2);
				data.putBoolean("bp1", false);
				data.putString("sp2", "");
				BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, data);

			}

		});
		
		sinaweibo.authorize();
		
	}
	
	/**
	 * Returns the external storage root as a path string.
	 */
	public String getSDPath()
	{
		return Environment.getExternalStorageDirectory().toString();
	}
}
