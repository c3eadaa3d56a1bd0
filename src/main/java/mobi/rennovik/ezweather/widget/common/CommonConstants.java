package mobi.rennovik.ezweather.widget.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonConstants {
	/**
	 * The context of an installed app, with its code; the given context when it isn't installed.
	 */
	public static Context getPluginAppContext(Context context, String packageName) {
		// CONTEXT_IGNORE_SECURITY loads the package's code whatever its signature. Callers can't
		// tell the fallback from a found package.
		try {
			return context.createPackageContext(packageName,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			return context;
		}
	}
}
