/*
 * Static wrappers for widget code. checkAppInstalled delegates to CommonUtils.isAppExist, and
 * getGATracker passes category, action and label to GAU.sendEvent with null as its last argument.
 */
package mobi.rennovik.ezweather.widget.common;

import android.content.Context;

import mobi.rennovik.ezweather.widget.store.CommonUtils;
import mobi.rennovik.ezweather.widget.store.GAU;

public class WidgetTaskUtils {
	public static boolean checkAppInstalled(Context context, String packageName) {
		return CommonUtils.isAppExist(context, packageName);
	}

	public static void getGATracker(Context context, String category, String action, String label) {
		GAU.sendEvent(context, category, action, label, null);
	}
}
