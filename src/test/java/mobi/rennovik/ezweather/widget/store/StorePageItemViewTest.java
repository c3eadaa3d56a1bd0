/*
 * Robolectric tests for StorePageItemView inflated into a plain host Activity. fill sets the
 * plugin type and a header view, then starts fillDataForList and waits for the progress bar to
 * hide. The tests read rows and sticky headers back through the adapter, and the ServersRule
 * servers record each requested store type.
 */
package mobi.rennovik.ezweather.widget.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.ServersRule;

@RunWith(RobolectricTestRunner.class)
public class StorePageItemViewTest {
	@Rule
	public ServersRule rule = new ServersRule();

	private Activity host;
	private StorePageItemView page;

	@Before
	public void inflateThePage() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Inflating without a parent and then setting the page as content view attaches it to the
		// host, so its views can be found and clicked.
		page = (StorePageItemView) LayoutInflater.from(host).inflate(R.layout.store_page, null);
		host.setContentView(page);
	}

	private void fill(int pluginType) throws InterruptedException {
		page.setPluginType(pluginType);
		page.setListHeaderView(new TextView(host));
		page.fillDataForList();
		// The store request completes asynchronously, so the test polls until the progress bar is
		// gone.
		ServersRule.idleUntil(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	private String rowText(int position, int id) {
		View row = page.getAdapter().getView(position, null, null);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String header(int position) {
		View header = page.getAdapter().getHeaderView(position, null, null);
		return ((TextView) header.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void thePageListsTheStoresPluginsOfItsTypeUnderTheOnlineHeader() throws Exception {
		fill(2);
		// Plugin type 2 is expected to go out as store type 3, and later type 5 as 6: one more
		// than the page's type each time.
		assertEquals(Collections.singletonList("3"), rule.servers.storeTypes());
		assertEquals(2, page.getAdapter().getCount());
		assertEquals("Aurora", rowText(0, R.id.name));
		assertEquals("$ 0.99", rowText(0, R.id.price));
		assertEquals("Dune", rowText(1, R.id.name));
		assertEquals("Free", rowText(1, R.id.price));
		assertEquals("Online", header(0));
		assertEquals(1, LogUtils.getStoreRequestCount(host));
		assertTrue(LogUtils.getDataUsage(host) > 0);
	}

	@Test
	public void aTapDownloadsAPluginThatIsNotInstalledAndLaunchesAnInstalledOne() throws Exception {
		fill(1);
		StickyListHeadersListView list = page.findViewById(R.id.storeList);
		// Position 1 is expected to be the golden plugin, which is not installed, so the tap opens
		// its market page as built by CommonUtils.downloadPlugin.
		list.getWrappedList().performItemClick(null, 1, 0);
		Intent download = shadowOf(host).getNextStartedActivity();
		assertEquals("market://details?id=mobi.rennovik.ezweather.widget.golden", download.getDataString());

		ComponentName slate = new ComponentName("mobi.rennovik.ezweather.widget.slate", "Slate");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity for the slate package lets the page start it, and the tap on
		// position 2 expects exactly that component.
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(slate);
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(slate, launcher);
		list.getWrappedList().performItemClick(null, 2, 1);
		assertEquals(slate, shadowOf(host).getNextStartedActivity().getComponent());
	}

	@Test
	public void monitorInstallMovesThePluginUnderTheInstalledHeader() throws Exception {
		fill(2);
		// Dune is the second entry. After monitorInstall it is expected first, under a new
		// Installed header above Online.
		PluginInfo dune = page.getStoreList().get(1);
		page.monitorInstall(dune);
		assertEquals(dune, page.getStoreList().get(0));
		assertEquals("Installed", header(0));
		assertEquals("Online", header(1));
	}

	@Test
	public void anInstallReportedWhileThePageReloadsStillGoesFirst() throws Exception {
		fill(2);
		PluginInfo dune = page.getStoreList().get(1);
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("mobi.rennovik.ezweather.widget.slate", "Slate"));
		page.fillDataForList();
		// Waits until the server has seen the second store request, so monitorInstall runs while
		// that reload is still in flight. Dune must still end up first.
		while (rule.servers.storeTypes().size() < 2) {
			Thread.sleep(20);
		}
		page.monitorInstall(dune);
		assertEquals(dune, page.getStoreList().get(0));
		// Lets the reload finish before the test ends, so its work does not run into the next
		// test.
		ServersRule.idleUntil(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void aTypeWithNoPluginsSaysTheStoreHasNoData() throws Exception {
		// Type 5 is expected to be requested as 6, return no plugins and show the storeNoData
		// toast.
		fill(5);
		assertEquals(Collections.singletonList("6"), rule.servers.storeTypes());
		assertEquals(host.getString(R.string.storeNoData), ShadowToast.getTextOfLatestToast());
	}
}
