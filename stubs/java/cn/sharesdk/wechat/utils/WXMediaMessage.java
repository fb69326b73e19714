/*
 * Stand-in for the WeChat SDK's WXMediaMessage as ShareSDK hands it over
 * (cn.sharesdk.wechat.utils.WXMediaMessage): only the media object the game reads.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	/** The payload of a message; WXAppExtendObject is one kind. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
}
