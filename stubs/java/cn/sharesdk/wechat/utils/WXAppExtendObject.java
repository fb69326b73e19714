/*
 * Stand-in for the WeChat SDK's app-extend payload (cn.sharesdk.wechat.utils.WXAppExtendObject): the
 * extInfo text an app attaches to what it shares.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
