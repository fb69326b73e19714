package org.lanlavel.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 异常拦截: the uncaught-exception handler of the app. An uncaught exception is saved as a report
 * file (device info and stack trace) in the app's files folder and then handed on to the handler
 * that was in place before init. sendPreviousReportsToServer hands each saved report's path to the
 * engine, which sends it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String CRASH_REPORTER_EXTENSION = ".cr";
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not keep this handler as its own previous one.
		if (previous != this)
			mDefaultHandler = previous;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	private void saveCrashInfoToFile(Throwable ex) {
		String fileName = "crash-" + System.currentTimeMillis() + CRASH_REPORTER_EXTENSION;
		try {
			PrintWriter pw = new PrintWriter(new FileOutputStream(new File(mContext.getFilesDir(), fileName)));
			pw.println(DMXJniHelper.GetDeviceInfo());
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			Log.e("CrashHandler", "an error occured while writing report file", e);
		}
	}

	// 发送过去的错误报告
	public void sendPreviousReportsToServer() {
		File[] reports = mContext.getFilesDir().listFiles();
		if (reports == null)
			return;
		for (File report : reports) {
			if (report.getName().endsWith(CRASH_REPORTER_EXTENSION))
				DMXJniHelper.SendCrashReportToServer_OnGL(report.getAbsolutePath());
		}
	}
}
