/*
 * Installs itself as the process-wide handler for uncaught exceptions. Each crash is written, with
 * its time, thread name and stack trace, to a crash-yyyyMMddHHmmss.log file in the app's files
 * directory. The exception is then passed on to whatever handler was installed before init.
 */
package com.melsania.qthpassenger.crash;

import android.content.Context;
import android.util.Log;

import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * 未捕获异常处理：把异常堆栈写入应用 files 目录下的文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Calling init twice is harmless. The check stops this object from saving itself as the
	 * earlier handler, which would make uncaughtException call itself without end.
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file name changes only once per second. A second crash within the same second reuses
		// the name, and FileWriter replaces the earlier file.
		File file = new File(mContext.getFilesDir(), "crash-" + Utils.getTimeStr(Calendar.getInstance()) + ".log");
		try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
			writer.println(Utils.getTime(Calendar.getInstance()) + " " + thread.getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			Log.e(Constants.TAG, "crash log not written", e);
		}
		// Passing the exception on keeps the platform's own crash handling. If there was no
		// earlier handler, the method returns after writing the log.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
