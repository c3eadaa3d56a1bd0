/*
 * Robolectric tests for the weather icon lookup and two preference flags. Weather codes are mapped
 * to drawables and checked by their resource entry names, and the flags are read, written and read
 * back.
 */
package com.brilevia.gp.Luxor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Asserts that the id resolves to a real drawable before taking its name, so a bad id fails
	 * here rather than in the name comparison.
	 */
	private String iconName(String code, boolean isDay) {
		int id = new MainActivity().getIconIdByWeatherString(code, isDay);
		assertNotNull(context.getResources().getDrawable(id, null));
		return context.getResources().getResourceEntryName(id);
	}

	@Test
	public void dayAndNightCodesGiveTheirDrawables() {
		assertEquals("wic_clear_d", iconName("1", true));
		assertEquals("wic_snow_n", iconName("22", false));
		// Code 16 is expected to give a thunder icon with no day or night suffix, unlike codes 1
		// and 22.
		assertEquals("wic_thunder", iconName("16", false));
	}

	@Test
	public void unlistedAndNonNumericCodesGiveTheUnknownIcon() {
		assertEquals("wic_unknow", iconName("24", true));
		assertEquals("wic_unknow", iconName("sunny", true));
	}

	@Test
	public void preferenceFlagsDefaultToTrueAndReadBackWhatIsStored() {
		assertTrue(Constants.isTypeOne(context));
		assertTrue(Constants.isFirstSetPreference(context));
		Constants.setTypeOne(context, false);
		Constants.setIsFirstSetPreference(context, false);
		assertFalse(Constants.isTypeOne(context));
		assertFalse(Constants.isFirstSetPreference(context));
	}
}
