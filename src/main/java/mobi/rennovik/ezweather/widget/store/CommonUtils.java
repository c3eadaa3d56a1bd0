/*
 * Static helpers for the widget store: a network check, a check that a package is installed,
 * opening a plugin's market page, and listing installed plugins by package prefix.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	public static final String WEATHER_PACKAGE = "mobi.rennovik.ezweather";

	public static boolean isNetworkAvaliable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no active network, and that case counts as
		// unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppExist(Context context, String packageName) {
		try {
			// Flags 0 requests no extra details, because only whether NameNotFoundException is
			// thrown matters here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the plugin's page in the app store.
	 */
	static void downloadPlugin(Context context, PluginInfo info) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + info.getPkgName())));
	}

	/**
	 * The installed plugins: every installed package under the weather app's package.
	 */
	static List<PluginInfo> getInstalledPluginsForStore(Context context, int pluginType) {
		PackageManager pm = context.getPackageManager();
		List<PluginInfo> plugins = new ArrayList<>();
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			// The trailing dot keeps the weather app's own package out.
			// mobi.rennovik.ezweather.widget.golden matches, but mobi.rennovik.ezweather does not.
			if (app.packageName.startsWith(WEATHER_PACKAGE + ".")) {
				PluginInfo info = new PluginInfo();
				info.setPkgName(app.packageName);
				info.setTitle(app.loadLabel(pm).toString());
				info.setInstalled(true);
				plugins.add(info);
			}
		}
		return plugins;
	}
}
