package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Starts the servers' stand-in for a test and points the app's HTTP clients at it through the
 * JVM's proxy settings.
 */
public class ServersRule extends ExternalResource {
	public Servers servers;

	@Override
	protected void before() throws IOException {
		// Port 0 lets the system pick a free port.
		servers = new Servers(0);
		// HTTP clients that consult the default ProxySelector send their requests to this port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servers.port()));
	}

	@Override
	protected void after() {
		// The properties are cleared so the next test starts without a proxy.
		servers.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 tries of 20 ms make the ten seconds. A condition that already holds returns without
		// sleeping, and the final assert fails the test on a timeout.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
