/*
 * Computes the pixel size to request for store images once, caches it, and formats it as a query
 * suffix.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

//配置StoreImage的显示大小

class StoreImageDimen {


	//actual dimension
	private static StoreImageDimen sDimen = null;


	private int width = 0, height = 0;


	private StoreImageDimen(int width, int height){
		this.width = width;
		this.height = height;
	}

	/**
	 * On a 1080-pixel-wide screen at density 3.0 this gives "&w=1080&h=432".
	 */
	public static String getDimenOption(Context context){
		return "&w=" + getDimen(context).getWidth() + "&h=" + getDimen(context).getHeight();
	}

	private static StoreImageDimen getDimen(Context context){
		if(sDimen == null){
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			float para = 0.5f;
			// Height is 144 dp converted to pixels and rounded by the +0.5f, so density 2.0 gives
			// 288.5, cast to 288. Width is the raw display width at the first call, and the cached
			// pair never updates afterwards.
			int height = (int) (getScreenScale(context) * para * 288 + 0.5f);
			sDimen = new StoreImageDimen(width, height);
		}
		return sDimen;
	}

	private static float getScreenScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	private int getWidth() {
		return width;
	}

	private void setWidth(int width) {
		this.width = width;
	}

	private int getHeight() {
		return height;
	}

	private void setHeight(int height) {
		this.height = height;
	}
}
