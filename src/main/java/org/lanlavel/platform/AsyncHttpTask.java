/*
 * Runs APHttpUtils GET requests in the background and delivers each result to a listener on the UI
 * thread. On Honeycomb and later, tasks go through one static single-thread executor, so requests
 * from all instances run one at a time in submission order.
 */
package org.lanlavel.platform;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpTask {

	private HttpResponseListener response;
	Map<String, Object> httpParams;

	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * 开始执行Get请求
	 * 
	 * @param path
	 */
	private void getExecute(Context context, String path, Map<String, Object> httpParams) {

		// executeOnExecutor does not exist before Honeycomb, so the default execute is used there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new GetTask(context, httpParams).execute(path);
		} else {
			new GetTask(context, httpParams).executeOnExecutor(executor, path);
		}
	}

	public void asyncHttpGetTask(Context context, String path, Map<String, Object> httpParams, HttpResponseListener response) {
		this.httpParams = httpParams;
		// The task reads this field only when it finishes, so a second call on the same instance
		// before the first completes sends both results to the newer listener.
		this.response = response;
		getExecute(context, path, httpParams);
	}

	class GetTask extends AsyncTask<String, Void, MessageJson> {

		protected Context context;
		protected Map<String, Object> httpParams;

		public GetTask(Context context, Map<String, Object> httpParams) {
			this.context = context;
			this.httpParams = httpParams;
		}

		@Override
		protected MessageJson doInBackground(String... params) {
			return APHttpUtils.httpGet(params[0], httpParams);
		}

		@Override
		protected void onPostExecute(MessageJson mj) {
			super.onPostExecute(mj);
			if (response != null) {
				// Status 0 passes the response text as root to onSucceed, and any other status
				// goes to onFailed with its reason.
				if (mj.status != 0) {
					response.onFailed(mj.status, mj.reason);
				} else {
					response.onSucceed(mj.root);
				}
			}
		}
	}

	public interface HttpResponseListener {
		public void onSucceed(Object root);

		public void onFailed(int status, String reason);
	}
}
