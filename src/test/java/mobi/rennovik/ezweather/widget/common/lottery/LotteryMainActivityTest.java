/*
 * Robolectric tests for the lottery screen. draw taps a cookie and waits for the cookie animation
 * to hide, and the tests then check the visible result view, the clipboard, toasts, started
 * intents and the daily count. Within one test, successive draws are expected to give nothing,
 * then a recommended app, then a native ad.
 */
package mobi.rennovik.ezweather.widget.common.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import mobi.rennovik.ezweather.widget.common.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServersRule;

@RunWith(RobolectricTestRunner.class)
public class LotteryMainActivityTest {
	@Rule
	public ServersRule rule = new ServersRule();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Uses the same "lottery" file that the activity is expected to read, so values set here steer
	 * the draws.
	 */
	private final LotteryPreferences preferences = new LotteryPreferences(context);
	private Activity activity;

	/** Draws past the user's lucky draw, so that prizes come in the stand-in's turn. */
	@Before
	public void pastTheLuckyDraw() {
		preferences.setTotalLotteryCount(10);
	}

	private Activity start() {
		return activity = Robolectric.buildActivity(LotteryMainActivity.class).setup().get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps a cookie and waits for the screen to show the draw's result. */
	private void draw() throws InterruptedException {
		view(R.id.lottery_cookie_image_3).performClick();
		// The result depends on an HTTP answer that arrives asynchronously, so the test polls the
		// main looper instead of checking at once.
		ServersRule.idleUntil(() -> view(R.id.lottery_cookies_anim).getVisibility() == View.GONE);
	}

	@Test
	public void nothingShowsTheNothingImageUntilTappedThenTheCookies() throws Exception {
		start();
		draw();
		assertEquals(View.VISIBLE, view(R.id.lottery_result_nothing).getVisibility());
		view(R.id.lottery_result_nothing).performClick();
		assertEquals(View.GONE, view(R.id.lottery_result_nothing).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.lottery_cookie_image_1).getVisibility());
	}

	@Test
	public void theLuckyDrawGivesAWidgetWhoseCodeUnlockPutsOnTheClipboard() throws Exception {
		// One more than the total of 10 set in pastTheLuckyDraw, so the draw made here is expected
		// to be the lucky one.
		preferences.setLuckyNum(11);
		start();
		draw();
		assertEquals(View.VISIBLE, view(R.id.lottery_result_widget_button_layout).getVisibility());
		view(R.id.lottery_result_widget_button_unlock).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		// The copied code is expected to be 8 characters long, and the description must end with
		// that same code.
		assertEquals(8, code.length());
		assertTrue(text(R.id.lottery_result_recommend_description).endsWith("Your redeem code is:" + code));
	}

	@Test
	public void aRecommendedAppShowsItsNameAndItsImageOpensItsLinkThenTheCookies() throws Exception {
		start();
		draw();
		// The first draw is expected to give nothing and the second the recommended app.
		draw();
		assertEquals("Sunny Clock", text(R.id.lottery_result_recommend_name));
		view(R.id.lottery_result_icon).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.example.org/sunny-clock", web.getDataString());
		assertEquals(View.VISIBLE, view(R.id.lottery_cookie_image_1).getVisibility());
	}

	@Test
	public void aNativeAdShowsItsTitle() throws Exception {
		start();
		draw();
		draw();
		draw();
		// The ad title fills in after its own load, so a second wait follows the one in draw.
		ServersRule.idleUntil(() -> view(R.id.facead_title_textview).getVisibility() == View.VISIBLE);
		assertTrue(text(R.id.facead_title_textview).startsWith("Sample ad"));
		assertEquals("Try Again", text(R.id.lottery_result_widget_button_share));
	}

	@Test
	public void aFailedRequestSaysSoAndBringsTheCookiesBack() throws Exception {
		start();
		// Stopping the servers before the draw makes the request fail. The daily count must stay
		// 0, so a failed draw does not use up a chance.
		rule.servers.stop();
		draw();
		assertEquals("Get failed , try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.lottery_cookie_image_1).getVisibility());
		assertEquals(0, preferences.getLotteryCount());
	}

	@Test
	public void anAnswerWithoutAStatusSaysSoAndBringsTheCookiesBack() throws Exception {
		// A loopback server on a system-chosen port answers every request with an empty JSON
		// object.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		start();
		draw();
		server.stop(0);
		assertEquals("Get failed , try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.lottery_cookie_image_1).getVisibility());
	}

	@Test
	public void fiveDrawsADayThenFiveAgainTheNextDay() throws Exception {
		start();
		assertTrue(text(R.id.lottery_count_text).startsWith("You can try 5 times"));
		for (int i = 0; i < 5; i++) {
			draw();
		}
		assertEquals("You've run out of chances. Give it another try tomorrow.", text(R.id.lottery_count_text));
		view(R.id.lottery_cookie_image_1).performClick();
		assertEquals("Not available for a lucky draw", ShadowToast.getTextOfLatestToast());

		// Rewriting the stored day to a past date makes getLotteryCount read 0, so a restarted
		// activity offers five draws again.
		context.getSharedPreferences("lottery", Context.MODE_PRIVATE).edit()
				.putString("lottery_day", "2000-01-01").commit();
		start();
		assertTrue(text(R.id.lottery_count_text).startsWith("You can try 5 times"));
	}
}
