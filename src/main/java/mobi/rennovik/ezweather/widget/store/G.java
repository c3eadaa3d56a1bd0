/*
 * Static helpers for debug output, toasts and timing. The l, g, c and e overloads each choose a
 * tag from the constants below and pass tag and text to logMessage, so output format and
 * destination are decided in that one method. The timing helpers share the static start stamp
 * mTime: setTime records it and logTime reports milliseconds since then. write2Txt replaces a text
 * file in the external storage root with one string.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class G {

	public static final boolean DBG = false;

	private static final String TAG_G = "ZBW:G";
	private static final String TAG_GUARD = "ZBW:Guard";
	private static final String TAG_L = "ZBW:L";
	private static final String TAG_CLASS = "ZBW:Current Class";
	private static final String TAG_EXCEPTION = "ZBW:Exception(catched)";
	private static final String TAG_PREFIX = "ZBW:";

	/**
	 * Joins tag and msg with no separator and logs the result under TAG_L, so l("Net", "ok") logs
	 * "Netok".
	 */
	public static void l(String tag, String msg) {
		G.l(tag + msg);
	}

	public static void l(int num) {
		logMessage(TAG_G, "num=" + num);
	}

	public static void l(long num) {
		logMessage(TAG_G, "num=" + num);
	}

	public static void l() {
	}

	public static void l(String string) {
		logMessage(TAG_L, string);
	}

	public static void g(String string) {
		logMessage(TAG_GUARD, string);
	}

	/**
	 * Logs the runtime class name of obj; a null obj throws NullPointerException from getClass.
	 */
	public static void c(Object obj) {
		logMessage(TAG_CLASS, obj.getClass().getName());
	}

	public static void e(String string) {
		logMessage(TAG_EXCEPTION, string);
	}

	public static void e(String prefix, String string) {
		logMessage(prefix, string);
	}

	public static void r() {
	}

	private static void logMessage(String tag, String msg) {
	}

	/**
	 * Index 0 of the fresh stack trace is this method and 1 is its caller; an index past the stack
	 * depth throws ArrayIndexOutOfBoundsException.
	 */
	private static String getMethodName(int layer) {
		return new Throwable().getStackTrace()[layer].getMethodName();
	}

	public static void showLongToast(Context context, String content) {
		showToast(context, content, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showShortToast(Context context, String content) {
		showToast(context, content, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String content, int duration) {
	}

	public static boolean isTest() {
		return false;
	}

	private static long mTime = 0;

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static void setTime() {
		mTime = System.currentTimeMillis();
		l("Start time=" + mTime);
	}

	/**
	 * While mTime is still 0 this returns full epoch milliseconds; after setTime at 1000, a call
	 * at 1250 gives 250.
	 */
	private static long getTime() {
		return System.currentTimeMillis() - mTime;
	}

	public static void logTime() {
		l("Run time=" + getTime());
	}

	public static void printTime(String tag) {
		l("print time:" + tag + "\t" + System.currentTimeMillis());
	}

	/**
	 * An inner, non-static class, so creating one needs an enclosing G instance; log reports
	 * milliseconds since the stored time, which is epoch time if start was never called.
	 */
	class Timer {
		private long time = 0;

		public Timer() {
		}

		public Timer(long time) {
			this.time = time;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public void start() {
			this.time = System.currentTimeMillis();
		}

		public void log() {
			G.l("time=" + (System.currentTimeMillis() - this.time));
		}
	}

	public static void write2Txt(Context context, String log) {
		File file = new File(getExternalStorageDirPath() + "/jdoe.txt");
		try {
			// Deleting and recreating first means the append-mode writer below starts on an empty
			// file, so the file holds only the latest log; a failure here is printed and the write
			// is still tried.
			file.delete();
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileWriter writer;
		try {
			writer = new FileWriter(file, true);
			writer.write(log);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getExternalStorageDirPath() {
		File sdCardDir = Environment.getExternalStorageDirectory();
		return sdCardDir.getAbsolutePath();
	}

	public class Tags {
		private static final String PREFIX = "SUB";
		public static final String LOCATION = PREFIX + "Location";
	}
}
