// Stand-in for the weather app's (mobi.rennovik.ezweather) WeatherInfoLoader. The weather app is a
// host program and is not rebuilt: this loads a city's weather from weather.properties beside it
// and answers one method for each call shape that WeatherDataUtils supports.
package mobi.rennovik.ezweather.sdk.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WeatherInfoLoader {
	private final Properties mCity = new Properties();

	public WeatherInfoLoader(Context context, int cityId) {
	}

	public void getAllData(Context context, int cityId) throws IOException {
		Properties all = new Properties();
		try (InputStream in = WeatherInfoLoader.class.getResourceAsStream("weather.properties")) {
			all.load(in);
		}
		String prefix = cityId + ".";
		for (String key : all.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				mCity.setProperty(key.substring(prefix.length()), all.getProperty(key));
			}
		}
	}

	public String getCityName() {
		return mCity.getProperty("name");
	}

	/** The day's high in degrees Celsius, day 0 being today. */
	public int getHighTemp(int day) {
		return Integer.parseInt(mCity.getProperty("high").split(",")[day].trim());
	}

	/** The day's high in the unit asked: 0 for Celsius, 1 for Fahrenheit. */
	public int getHighTemp(int day, int unit) {
		int celsius = getHighTemp(day);
		return unit == 1 ? Math.round(celsius * 9 / 5f + 32) : celsius;
	}

	public String getValue(String key) {
		return mCity.getProperty(key);
	}
}
