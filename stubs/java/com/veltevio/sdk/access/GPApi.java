/*
 * Stand-in for the GuoPan SDK's API (com.veltevio.sdk.access, what GPApiFactory.getGPApi() returns),
 * with only the members the game calls. There is no GuoPan server and no player to ask, so:
 * - initSdk answers 0, or 2 when the app id or key is missing.
 * - login signs in the app's own account: uin from the package name (its hash, as digits), account name
 *   "gp_" + the last part of the package name, a new token for each login. logout forgets them.
 * - buy has no payment channel: every order answers 1, not paid.
 * - uploadPlayerInfo answers 0 while someone is logged in, else 1.
 * - exit answers 1: the player confirmed.
 * Each result reaches its observer later on the main thread, never inside the call.
 */
package com.veltevio.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class GPApi {
	private static final String TAG = "GPApi";

	private String mUin;
	private String mToken;
	private String mAccountName;

	GPApi() {
	}

	private static void later(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv obsv) {
		final GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
		Log.i(TAG, "initSdk(" + appId + ") -> " + result.mInitErrCode);
		later(new Runnable() {
			public void run() {
				obsv.onInitFinish(result);
			}
		});
	}

	public void login(Context context, final IGPUserObsv obsv) {
		final String pkg = context.getPackageName();
		later(new Runnable() {
			public void run() {
				mUin = String.valueOf(pkg.hashCode() & 0x7fffffff);
				mAccountName = "gp_" + pkg.substring(pkg.lastIndexOf('.') + 1);
				mToken = UUID.randomUUID().toString().replace("-", "");
				Log.i(TAG, "login -> " + mAccountName + " (" + mUin + ")");
				GPUserResult result = new GPUserResult();
				result.mErrCode = 0;
				obsv.onFinish(result);
			}
		});
	}

	public String getLoginUin() {
		return mUin;
	}

	public String getLoginToken() {
		return mToken;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
		Log.i(TAG, "buy(" + payment.mSerialNumber + ", " + payment.mItemId + ", " + payment.mItemName + " x"
				+ payment.mItemCount + ", " + payment.mItemPrice + ") -> not paid");
		later(new Runnable() {
			public void run() {
				GPPayResult result = new GPPayResult();
				result.mErrCode = 1;
				obsv.onPayFinish(result);
			}
		});
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv obsv) {
		final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
		result.mResultCode = mUin != null ? 0 : 1;
		Log.i(TAG, "uploadPlayerInfo(" + info.mPlayerId + ", " + info.mPlayerNickName + ", level " + info.mGameLevel
				+ ", " + info.mServerId + " " + info.mServerName + ") -> " + result.mResultCode);
		later(new Runnable() {
			public void run() {
				obsv.onUploadFinish(result);
			}
		});
	}

	public void logout() {
		Log.i(TAG, "logout(" + mAccountName + ")");
		mUin = null;
		mToken = null;
		mAccountName = null;
	}

	public void exit(final IGPExitObsv obsv) {
		later(new Runnable() {
			public void run() {
				GPExitResult result = new GPExitResult();
				result.mResultCode = 1;
				obsv.onExitFinish(result);
			}
		});
	}
}
