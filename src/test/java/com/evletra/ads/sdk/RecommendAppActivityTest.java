/*
 * Robolectric tests for the recommended-app card and the built-in browser. start builds a
 * RecommendApp with a real PNG icon and launches RecommendAppActivity with it. The tests then tap
 * its views and check the started intent, whether the card is finishing, and the impression
 * requests recorded by the ServersRule servers.
 */
package com.evletra.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mobi.rennovik.common.sherlock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServersRule;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppActivityTest {
	/**
	 * The query string holds & and =, so the click url must carry it encoded with Uri.encode to
	 * stay a single parameter.
	 */
	private static final String DOWNLOAD = "https://apps.example/details?id=a.b&x=1";

	@Rule
	public ServersRule rule = new ServersRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A null promotionPath gives a card without a promotion image. Any other value reuses the icon
	 * file's path as the promotion image path.
	 */
	private Activity start(String promotionPath) throws Exception {
		File icon = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(icon)) {
			// Writes an 8 by 8 PNG so that the icon path names a decodable image file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RecommendApp app = new RecommendApp("Sunny Clock", "A clock widget", icon.getPath(),
				promotionPath == null ? null : icon.getPath(), DOWNLOAD, "h1", "s1", 3, 7);
		Intent intent = new Intent().putExtra("recommend_app", app);
		return Robolectric.buildActivity(RecommendAppActivity.class, intent).setup().get();
	}

	/**
	 * Checks that the browser activity got a url whose query holds adgroup 7, adunit 3, hash h1,
	 * the encoded download url and sig s1, contiguous and in that order. It also checks that the
	 * card finished itself.
	 */
	private static void assertOpensClickUrl(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FeatureListActivity.class.getName(), next.getComponent().getClassName());
		String url = next.getStringExtra("url");
		assertTrue(url, url.contains("&adgroup=7&adunit=3&hash=h1&url=" + Uri.encode(DOWNLOAD) + "&sig=s1"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCardShowsTheAppOpensItsClickUrlAndSendsOneImpression() throws Exception {
		Activity activity = start(null);
		assertEquals("Sunny Clock", ((TextView) activity.findViewById(R.id.app_title_textview)).getText());
		assertEquals("A clock widget", ((TextView) activity.findViewById(R.id.app_description_textview)).getText());
		activity.findViewById(R.id.positive_button).performClick();
		assertOpensClickUrl(activity);

		List<Map<String, List<String>>> impressions = rule.servers.impressions();
		// The impression arrives asynchronously, so the test polls the main looper. The g[], u[]
		// and h[] parameters are expected to carry adgroup 7, adunit 3 and hash h1.
		ServersRule.idleUntil(() -> impressions.size() == 1);
		assertEquals(Collections.singletonList("7"), impressions.get(0).get("g[]"));
		assertEquals(Collections.singletonList("3"), impressions.get(0).get("u[]"));
		assertEquals(Collections.singletonList("h1"), impressions.get(0).get("h[]"));
	}

	@Test
	public void thePromotionImageOpensTheClickUrlAndItsCloseMarkFinishes() throws Exception {
		Activity activity = start("promotion");
		activity.findViewById(R.id.into_pro).performClick();
		assertOpensClickUrl(activity);

		// A fresh activity is needed because the first one already finished after opening the
		// click url.
		activity = start("promotion");
		activity.findViewById(R.id.close_pro).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aStartWithoutTheAppFinishes() {
		assertTrue(Robolectric.buildActivity(RecommendAppActivity.class).setup().get().isFinishing());
	}

	@Test
	public void theBrowserLoadsItsUrl() {
		Intent intent = new Intent().putExtra("url", "http://c.example/rd.php?x=1");
		Activity browser = Robolectric.buildActivity(FeatureListActivity.class, intent).setup().get();
		ViewGroup content = browser.findViewById(android.R.id.content);
		// The WebView is the content view's only child, so index 0 reaches it.
		assertEquals("http://c.example/rd.php?x=1", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}
}
