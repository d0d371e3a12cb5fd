package com.calbelor.gisheh.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes crash reports to files that LogSender mails; lastThrownException holds the exception a
 * crash handler recorded for SendLogActivity.
 */
public class ExceptionLogger {
	public static Throwable lastThrownException;

	/**
	 * Writes the device, Android and app versions, the date and the stack trace of throwable into
	 * a new file in the app's external cache dir (its files dir when there is none) and returns
	 * the file's absolute path, or null when it cannot be written.
	 */
	public static String extractLogToFile(Context context, Throwable throwable) {
		// If the package lookup fails, these defaults go into the report and the file is still
		// written.
		String versionName = "";
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getFilesDir();

		// Each call makes a new file named by the current time in milliseconds. Nothing here
		// removes older files.
		File logFile = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
		PrintWriter writer = null;
		try {
			// UTF-8 is given so the file does not depend on the device's default charset.
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile), "UTF-8"));
			writer.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")");
			writer.println("Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
			writer.println("App: " + context.getPackageName() + " " + versionName + " (" + versionCode + ")");
			writer.println("Date: " + new Date());
			writer.println();
			if (throwable != null)
				throwable.printStackTrace(writer);
			else
				writer.println("No exception recorded.");
			writer.flush();
			// PrintWriter swallows IOExceptions. checkError after flush is the only sign of a
			// failed write, and it gives null.
			if (writer.checkError())
				return null;
		} catch (Exception e) {
			Log.w("ExceptionLogger", "Writing the log file failed.", e);
			return null;
		} finally {
			// Runs on every path, including both early returns.
			if (writer != null)
				writer.close();
		}
		return logFile.getAbsolutePath();
	}
}
