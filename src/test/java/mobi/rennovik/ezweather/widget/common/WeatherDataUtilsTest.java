/*
 * Robolectric tests for WeatherDataUtils.getObjectFromWeather. It is called with a context, an
 * index (1 and 2 give different cities), a method name and zero, one or two arguments. The tests
 * expect a value only when the weather package is installed and the method name is known, and null
 * otherwise.
 */
package mobi.rennovik.ezweather.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A bare PackageInfo registered with the shadow PackageManager is enough for the weather
	 * package to count as installed.
	 */
	private void installWeatherApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "mobi.rennovik.ezweather";
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void eachCallShapeAnswersTheWeatherAppsValue() {
		installWeatherApp();
		assertEquals("Lisbon", WeatherDataUtils.getObjectFromWeather(context, 1, "getCityName"));
		assertEquals(19, WeatherDataUtils.getObjectFromWeather(context, 1, "getHighTemp", 1));
		// getHighTemp answers differently for different argument lists, for example 19 for (1) and
		// 73 for (2, 1). Each call shape must therefore be passed through as given.
		assertEquals(73, WeatherDataUtils.getObjectFromWeather(context, 1, "getHighTemp", 2, 1));
		assertEquals("Clear", WeatherDataUtils.getObjectFromWeather(context, 1, "getValue", "condition"));
		assertEquals("Oslo", WeatherDataUtils.getObjectFromWeather(context, 2, "getCityName"));
		assertEquals(-3, WeatherDataUtils.getObjectFromWeather(context, 2, "getHighTemp", 0));
		assertEquals(23, WeatherDataUtils.getObjectFromWeather(context, 2, "getHighTemp", 2, 1));
		assertEquals("Snow", WeatherDataUtils.getObjectFromWeather(context, 2, "getValue", "condition"));
	}

	@Test
	public void anUnknownMethodAnswersNull() {
		installWeatherApp();
		assertNull(WeatherDataUtils.getObjectFromWeather(context, 1, "getWindSpeed"));
		assertNull(WeatherDataUtils.getObjectFromWeather(context, 1, "getWindSpeed", "today"));
	}

	@Test
	public void withoutTheWeatherAppTheCallAnswersNull() {
		assertNull(WeatherDataUtils.getObjectFromWeather(context, 1, "getCityName"));
		assertNull(WeatherDataUtils.getObjectFromWeather(context, 1, "getValue", "condition"));
	}
}
