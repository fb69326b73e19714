package org.lanlavel.lib;

/**
 * Title and text of a tip dialog. DMXJniHelper.ShowTipDialog sends it in message.obj with what
 * code 1, and AppActivity's handler shows it.
 */
public class DialogMessage {
	public String title;
	public String msg;
}
