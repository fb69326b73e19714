/*
 * A ProgressDialog that shows the dialog_progress layout and routes the back key to a shared
 * Handler. The Handler is static, so the two-argument constructor sets it for every instance, and
 * show() builds its dialog with it. On the first back press, the dialog sends an exit message
 * instead of closing.
 */
package org.lanlavel.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.tmgp.kyaipai.R;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Static, so the last handler passed to the two-argument constructor is used by all instances;
	 * the theme constructor leaves it as it is.
	 */
	private static Handler mHandler = null;
	public CustomProgressDialog(Context context, Handler handler) {
		super(context);
		CustomProgressDialog.mHandler = handler;
	}

	/**
	 * Passes the current static handler; if none has been set yet, back presses get the default
	 * handling.
	 */
	public static CustomProgressDialog show(Context context) {

		CustomProgressDialog dialog = new CustomProgressDialog(context, mHandler);
		dialog.show();

		return dialog;
	}

	public void SetText(String content)
	{
		// The title view exists only after onCreate has set the layout, so this works only after
		// the dialog has been shown.
		TextView v = (TextView) this.findViewById(R.id.pro_bar_title);
		v.setText(content.toCharArray(),0,content.length());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The first back press sends message 0x10 and is consumed, so the dialog does not close by
		// itself. With no handler set yet, back gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0) && (mHandler != null)) {
			Message msg = mHandler.obtainMessage();
			msg.what = BaseFun.OPEN_EXIT_DLG;
			msg.sendToTarget();
			Log.d("dmx", "[CustomProgressDialog] onKeyDown");
			ret = true;
		}
		else
		{
			// Repeated presses and other keys get ProgressDialog's normal handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
