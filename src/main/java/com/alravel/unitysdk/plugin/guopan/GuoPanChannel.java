/*
 * Connects the plugin framework's channel calls to the API returned by GPApiFactory.getGPApi():
 * init, login, pay, role upload, logout and exit each forward to that API. Most of them keep the
 * caller's callback in a field, and the matching observer later turns the SDK's result code into a
 * success or failure on that stored callback. onCreate has to run before init or retryInit,
 * because both read GP_APPID and GP_APPKEY from the stored sdkParams. Each kind of operation has
 * only one callback field, so starting an operation again before its result arrives sends that
 * result to the newer callback.
 */
package com.alravel.unitysdk.plugin.guopan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alravel.common.log.ALog;
import com.alravel.unitysdk.open.PayResult;
import com.alravel.unitysdk.plugin.APYXPluginChannel;
import com.alravel.unitysdk.plugin.APYXPluginError;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 果盘渠道插件
 * <p><b>描述：</b>
 * <pre>
 *     对接果盘 SDK 的初始化、登录、支付、角色上报与退出
 * </pre>
 */
public class GuoPanChannel extends APYXPluginChannel {

	/**
	 * 日志标记
	 */
	public static final String TAG = "HeishiChannel";

	/**
	 * Shared by toasts, error objects and the upload observer's cast to Activity. It is set in
	 * onCreate and replaced by login, switchLogin and submitExtraData.
	 */
	private Context context;

	/**
	 * Each observer reads its field only when the SDK reports, so whichever callback is stored at
	 * that moment receives the result.
	 */
	private APYXPluginExecutor.executeCallback paycallback;
	private APYXPluginExecutor.executeCallback playerInfocallback;
	private APYXPluginExecutor.executeCallback logincall;
	private APYXPluginExecutor.executeCallback initcallback;
	private APYXPluginExecutor.Callback logoutcallback;
	private JSONObject mSdkParams;

	/**
	 * 新建插件
	 * @param context 上下文
	 */
	@Override
	public void onCreate(Context context,JSONObject sdkParams) {
		// Stored even when null, which is only logged here. In that case init's getString calls
		// throw, and init reports that as a configuration failure.
		mSdkParams = sdkParams;
		this.context= context;
		if(mSdkParams==null){
			ALog.e(TAG, "get sdk params error: "+ sdkParams);
		}
	}

	/**
	 * Counts retries started from the init observer. After three retries, each further network or
	 * configuration failure only shows a toast.
	 */
	int mInitCount = 0;

	public void retryInit() {
		if (mInitCount >= 3) {
			showToast("初始化失败，请检查网络");
		} else {
			mInitCount++;
			try {
				GPApiFactory.getGPApi().initSdk(context, mSdkParams.getString("GP_APPID"), mSdkParams.getString("GP_APPKEY"), mInitObsv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish(GPSDKInitResult result) {
			// Codes 0 and 3 report success, while 1 and 2 report failure and then call retryInit.
			// Any other code produces no callback. A failure may therefore be followed by a
			// success from a later retry, because initcallback stays set.
			switch (result.mInitErrCode) {
				case 0:
					if (initcallback != null) {
						initcallback.onExecutionSuccess(null);
					}

					break;
				case 1:
					if (initcallback != null) {
						initcallback.onExecutionFailure(
								new APYXPluginError(0, "初始化网络错误", "", "",context));
					}
					retryInit();
					break;
				case 2:
					if (initcallback != null) {
						initcallback.onExecutionFailure(
								new APYXPluginError(0, "初始化配置错误", "", "",context));
					}

					retryInit();
					break;
				case 3:
					if (initcallback != null) {
						initcallback.onExecutionSuccess(null);
					}

					break;
				default:
					break;
			}

		}
	};

	/**
	 * 插件名字
	 * @param context 上下文
	 * @return 插件名字
	 */
	public String getName(Context context) {
		return "guopan";
	}

	/**
	 * 插件版本
	 * @param context 上下文
	 * @return 插件版本
	 */
	public int getVersion(Context context) {
		return 0;
	}

	/**
	 * 插件类型
	 * @param context 上下文
	 * @return 插件类型
	 */
	public String getCategory(Context context) {
		return "channel";
	}

	/**
	 * 销毁插件
	 * @param context 上下文
	 */
	public void onDestroy(Context context) {

	}


	/**
	 * 暂停使用插件（进入后台运行）
	 * @param context 上下文
	 */
	public void onPause(Context context) {

	}

	/**
	 * 恢复插件（置身于前台运行）
	 * @param context 上下文
	 */
	public void onResume(Context context) {

	}

	@Override
	public void init(Context context,HashMap map, APYXPluginExecutor.executeCallback callback){
		try {
			GPApiFactory.getGPApi().initSdk(context, mSdkParams.getString("GP_APPID"), mSdkParams.getString("GP_APPKEY"), mInitObsv);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors thrown by initSdk, including a missing key or null sdkParams, are reported
			// here. The callback is still stored afterwards.
			APYXPluginExecutor.dispatchExecutionFailure(callback, new APYXPluginError(0, "初始化配置错误", "", "", context));
		}
		initcallback = callback;
	}

	@Override
	public void login(Context context, HashMap param, APYXPluginExecutor.executeCallback callback) {

		logincall = callback;
		this.context= context;
		// The same user observer serves both login and switchLogin. Only logincall, set just
		// before the call, distinguishes the callers.
		GPApiFactory.getGPApi().login(context,mUserObsv);
	}

	@Override
	public void switchLogin(Context context, HashMap param, APYXPluginExecutor.executeCallback callback){
		logincall = callback;
		this.context= context;
		GPApiFactory.getGPApi().login(context,mUserObsv);
	}

	@Override
	public void pay(Context context, HashMap param, APYXPluginExecutor.executeCallback callback) {
		paycallback = callback;

		// A missing key or null value of what reaches the payment becomes an empty string.
		String time = param.get("time")+"";
		String productId = text(param.get("productId"));
		String buyNum = param.get("buyNum")+"";
		String price = text(param.get("price"));
		mOrderID = text(param.get("orderID"));
		String productName = text(param.get("productName"));
		String productDesc = text(param.get("productDesc"));
		String serverId = param.get("serverId")+"";
		String serverName = param.get("serverName")+"";
		String extension = param.get("extension")+"";
		String icon = param.get("icon")+"";
		String roleId = param.get("roleId")+"";

		// These three values went through text(), so a missing key gives "" and fails this check.
		// Values built with +"" would give "null" instead.
		if(TextUtils.isEmpty(mOrderID) || TextUtils.isEmpty(productName) ||
				TextUtils.isEmpty(price)){
			APYXPluginExecutor.dispatchExecutionFailure(callback,
					new APYXPluginError(0, "", "pay params error!!!" ,"", context));
			return;
		}

		// 价格以分为单位
		Double priceValue = Double.parseDouble(price);
		if(priceValue<1){
			Toast.makeText(context,"金额不能少于0.01元",Toast.LENGTH_LONG).show();
			APYXPluginExecutor.dispatchExecutionFailure(callback,
					new APYXPluginError(0, "", "金额不能少于0.01元" ,"", context));
			return;
		}


		GPSDKGamePayment payment = new GPSDKGamePayment();

		payment.mItemName = productName;
		payment.mPaymentDes =  productDesc;
		payment.mItemPrice = (float) (priceValue/100.0);
		try {
			// A non-integer buyNum, such as "null" from a missing key, is only logged and leaves
			// mItemCount as the payment object already holds it.
			payment.mItemCount = Integer.parseInt(buyNum);
		}catch (Exception e){
			e.printStackTrace();
		}
		// The cast requires the context passed to pay to be an Activity.
		payment.mCurrentActivity = (Activity) context;
		payment.mSerialNumber = mOrderID;
		payment.mItemId = productId;
		// The order id goes into both the serial number and the reserved field. It is also kept in
		// mOrderID so that showPayResult can put it into the PayResult.
		payment.mReserved = mOrderID;

		GPApiFactory.getGPApi().buy(payment,mPayObsv);
	}

	@Override
	public void setCallback(Context currentActivity, APYXPluginExecutor.Callback callback){
		logoutcallback = callback;
	}

	/**
	 * Unlike value + "", which turns null into "null", this returns "" for null.
	 */
	private static String text(Object value) {
		return value == null ? "" : value + "";
	}



	void showPayResult(GPPayResult result) {
		PayResult payResult = new PayResult();
		// Codes 0, 6 and 7 count as paid and return a PayResult carrying mOrderID. The listed
		// codes give "支付失败", and any other code gives "未知错误". Both failure paths use error code 1.
		switch (result.mErrCode) {
			case 0:
			case 6:
			case 7:
				payResult.setExtension("支付成功");
				payResult.setOrderID(mOrderID);
				payResult.setPayResult(true);
				APYXPluginExecutor.dispatchExecutionSuccess(paycallback,payResult);
				break;
			case -2:
			case -1:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9:
			case 1000:
				APYXPluginExecutor.dispatchExecutionFailure(paycallback,
						new APYXPluginError(1, "支付失败", "", "",context));

				break;
			default:
				APYXPluginExecutor.dispatchExecutionFailure(paycallback,
						new APYXPluginError(1, "未知错误", "", "",context));
				break;
		}
	}

	private String mOrderID;

	private IGPUserObsv mUserObsv = new  IGPUserObsv(){

		@Override
		public void onFinish(GPUserResult result) {
			switch(result.mErrCode){
				case 0:{
					//获取登录态的 uin、token 和账户名
					JSONObject jsonObject = new JSONObject();
					try {
						// On success the caller receives a JSON string with uin, token and
						// username read back from the API. Codes other than 0 and 1 produce no
						// callback.
						jsonObject.put("uin",GPApiFactory.getGPApi().getLoginUin());
						jsonObject.put("token",GPApiFactory.getGPApi().getLoginToken());
						jsonObject.put("username",GPApiFactory.getGPApi().getAccountName());
					}catch (JSONException e){
						logincall.onExecutionFailure(new APYXPluginError(0, e.getMessage(), "", "",context));
					}

					logincall.onExecutionSuccess(jsonObject.toString());

					break;
				}
				case 1: {
					logincall.onExecutionFailure(new APYXPluginError(0, "登陆录失败", "", "",context));
					break;
				}
				default:
					break;
			}
		}

	};

	private IGPPayObsv mPayObsv = new IGPPayObsv(){

		@Override
		public void onPayFinish(GPPayResult result) {
			// A null result is dropped, so the pay callback is not called.
			if(result!=null) {
				showPayResult(result);
			}
		}
	};

	private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv(){

		@Override
		public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(gpUploadPlayerInfoResult.mResultCode==0){
						playerInfocallback.onExecutionSuccess(null);
					}else{
						APYXPluginExecutor.dispatchExecutionFailure(playerInfocallback,
								new APYXPluginError(1, "上报失败", "", "",context));
					}

				}
			});
		}

	};

	@Override
	public void submitExtraData (Context activity, HashMap params, APYXPluginExecutor.executeCallback callback){
		playerInfocallback = callback;
		this.context = activity;
		GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
		// Each value is cast to String, so a non-String value in params throws ClassCastException
		// before the upload starts.
		playerInfo.mGameLevel = (String) params.get("roleLevel");
		playerInfo.mPlayerId = (String)params.get("roleID");
		playerInfo.mPlayerNickName = (String) params.get("roleName");
		playerInfo.mServerId = (String) params.get("serverID");
		playerInfo.mServerName = (String) params.get("serverName");
		//发起上报游戏角色信息流程
		GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo, mGPUploadPlayerInfoObsv);
	}

	@Override
	public void logout(Context activity, HashMap params, APYXPluginExecutor.executeCallback callback){
		// The caller gets success with 0 right after the API logout call. The listener registered
		// through setCallback, if any, is then notified with 0.
		GPApiFactory.getGPApi().logout();
		callback.onExecutionSuccess(0);
		if (logoutcallback != null) {
			logoutcallback.onCallback(0);
		}
	}

	@Override
	public void gameExit(final Context activity, HashMap params, final APYXPluginExecutor.executeCallback callback){
		GPApiFactory.getGPApi().exit(new IGPExitObsv(){

			@Override
			public void onExitFinish(GPExitResult result) {
				// Result code 1 reports success with 0, code 7 reports success with 1, and code 6
				// reports failure. Every other code produces no callback.
				switch (result.mResultCode) {
					case 1:
						callback.onExecutionSuccess(0);
						break;
					case 7:
						callback.onExecutionSuccess(1);
						break;
					case 6:
						APYXPluginExecutor.dispatchExecutionFailure(callback,
								new APYXPluginError(1, "", "", "",activity));
						break;
				}
			}
		});
	}

}
