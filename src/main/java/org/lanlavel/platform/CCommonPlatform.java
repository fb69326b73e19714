package org.lanlavel.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.tencent.qq.QQ;

import com.alravel.unitysdk.open.APToken;
import com.alravel.unitysdk.open.APYXUnitySDK;
import com.alravel.unitysdk.open.IGameExitListener;
import com.alravel.unitysdk.open.IInitListener;
import com.alravel.unitysdk.open.ILogoutCallback;
import com.alravel.unitysdk.open.IPayListener;
import com.alravel.unitysdk.open.IUserListener;
import com.alravel.unitysdk.open.PayParams;
import com.alravel.unitysdk.open.PayResult;
import com.tencent.tmgp.kyaipai.AppActivity;


import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.ShareTools;

/**
 * 平台SDK（APYXUnitySDK）的统一入口，由 AppActivity 的消息处理调用
 */
public class CCommonPlatform {
	private static final int FUN_LOGIN = 0;
	private static final int FUN_PAY = 1;
	private static final int FUN_RESUME = 1000;
	private static final int FUN_PAUSE = 1001;
	private static final int FUN_EXIT = 1002;
	private static final int FUN_STOP = 1003;
	private static final int FUN_START = 1010;
	private static final int FUN_RESTART = 1011;

	private static CCommonPlatform mShared = null;

	private Context mContext;
	private Handler mHandler;
	private AppActivity mActivity;
	private boolean mInited = false; //SDK 已初始化

	public boolean mCheckedSDKUpdate = false; //平台SDK是否已完成更新检测

	public static CCommonPlatform GetShared() {
		if (mShared == null)
			mShared = new CCommonPlatform();
		return mShared;
	}

	public void PreInit(Context context, Handler handler, AppActivity activity)
	{
		mContext = context;
		mHandler = handler;
		mActivity = activity;
	}

	public void Init()
	{
		APYXUnitySDK.init(mActivity, new IInitListener() {
			public void onSuccess() {
				Log.d("dmx", "[dmx] platform init success");
			}

			public void onFail(int state, String msg) {
				Log.d("dmx", "[dmx] platform init fail " + state + " " + msg);
			}
		});
		mInited = true;

		//SDK 注销后通知 lua 回到登录
		APYXUnitySDK.setLogoutCallback(new ILogoutCallback() {
			public void onLogout() {
				Bundle msgInfo = new Bundle();
				msgInfo.putString("FunName", "G_log_out");
				msgInfo.putInt("FunType", 1);
				BaseFun.SendMsgToMainHandler(26, msgInfo);
			}
		});
	}

	public void Destroy()
	{
		if (mInited)
		{
			mInited = false;
			APYXUnitySDK.onDestroy();
		}
	}

	public void ActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	//生命周期只在 Init 之后转发：SDK 绑定它最先见到的 context，必须是 activity
	public void CallPlatformFun(int funType, Bundle data)
	{
		switch (funType)
		{
		case FUN_LOGIN:
			Login();
			break;
		case FUN_PAY:
			if (data != null)
				Pay(data);
			break;
		case FUN_EXIT:
			if (mInited)
				GameExit();
			else
				mActivity.dialog2();
			break;
		case FUN_START:
			if (mInited)
				APYXUnitySDK.onStart();
			break;
		case FUN_RESUME:
			if (mInited)
				APYXUnitySDK.onResume();
			break;
		case FUN_PAUSE:
			if (mInited)
				APYXUnitySDK.onPause();
			break;
		case FUN_STOP:
			if (mInited)
				APYXUnitySDK.onStop();
			break;
		case FUN_RESTART:
			if (mInited)
				APYXUnitySDK.onRestart();
			break;
		}
	}

	private void Login()
	{
		APYXUnitySDK.login(new IUserListener() {
			public void onLoginSuccess(int state, APToken result) {
				DMXJniHelper.LoginCommon_OnGL(result.getUserID(), result.getUsername(),
						result.getToken(), result.getUsername());
			}

			public void onLoginFail(int state, String msg) {
				BaseFun.ShowToast(msg);
			}
		});
	}

	//充值，参数见 DMXJniHelper.TopUp91
	private void Pay(Bundle data)
	{
		PayParams params = new PayParams();
		params.setOrderID(data.getString("serial"));
		params.setProductId(data.getString("itemid"));
		params.setProductName(data.getString("name"));
		params.setPrice(data.getInt("price"));
		params.setBuyNum(data.getInt("count"));
		params.setServerName(data.getString("servername"));

		APYXUnitySDK.pay(params, new IPayListener() {
			public void onPaySuccess(int state, PayResult payRst) {
				BaseFun.ShowToast("支付成功");
			}

			public void onPayFail(int state, String msg) {
				BaseFun.ShowToast("支付失败");
			}
		});
	}

	private void GameExit()
	{
		APYXUnitySDK.gameExit(new IGameExitListener() {
			public void onExit() {
				mActivity.exitWithoutDialog();
			}

			public void onCancel() {
			}

			public void onExitError(int code, String msg) {
				mActivity.dialog2();
			}
		});
	}

	/*
	 * 通过一键分享分享到QQ text : 分享文本内容 imagePath : 分享图里路径
	 * sucCallBackName : 分享成功回调函数名 FailedCallBackName : 分享失败回调函数名
	 */
	public void Share_To_QQ(final String text, final String imagePath,
			final String sucCallBackName, final String failedCallBackName)
	{
		ShareTools.GetShared().Share_To_SinaWeibo2(QQ.NAME, text, imagePath, sucCallBackName, failedCallBackName);
	}
}
