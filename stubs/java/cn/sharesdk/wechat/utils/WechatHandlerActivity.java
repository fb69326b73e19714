/*
 * Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils.WechatHandlerActivity).
 * WeChat starts the app's wxapi.WXEntryActivity with a request in the intent; this reads it in onCreate,
 * hands its message to onGetMessageFromWXReq or onShowMessageFromWXReq, and finishes.
 *
 * The intent format of this stand-in (extras):
 * - "_wxapi_command_type" (int): 3 = WeChat asks the app for a message (onGetMessageFromWXReq),
 *   4 = WeChat shows a message the app shared, the player tapped it (onShowMessageFromWXReq).
 *   Any other value or none: nothing is handed over.
 * - "_wxobject_identifier_" (String): the media type of the message, e.g. "WXAppExtendObject".
 *   Absent: the message has no media object. A type this stand-in does not model arrives as a media
 *   object of another class than WXAppExtendObject.
 * - "_wxappextendobject_extInfo" (String): the extInfo of a "WXAppExtendObject".
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_MEDIA_TYPE = "_wxobject_identifier_";
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	/** A media type this stand-in does not model. */
	static class OtherMediaObject implements WXMediaMessage.IMediaObject {
		final String type;

		OtherMediaObject(String type) {
			this.type = type;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			int command = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
			if (command == COMMAND_GETMESSAGE_FROM_WX) {
				onGetMessageFromWXReq(readMessage(intent));
			} else if (command == COMMAND_SHOWMESSAGE_FROM_WX) {
				onShowMessageFromWXReq(readMessage(intent));
			}
		}
		finish();
	}

	private static WXMediaMessage readMessage(Intent intent) {
		WXMediaMessage msg = new WXMediaMessage();
		String type = intent.getStringExtra(EXTRA_MEDIA_TYPE);
		if ("WXAppExtendObject".equals(type)) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
			msg.mediaObject = obj;
		} else if (type != null) {
			msg.mediaObject = new OtherMediaObject(type);
		}
		return msg;
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
