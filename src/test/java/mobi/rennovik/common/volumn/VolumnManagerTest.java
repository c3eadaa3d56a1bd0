/*
 * Robolectric tests for the two VolumnManager implementations, VolumnUtils path matching and
 * VolumnManagerImpl size formatting. mountPoints joins a volume list into a semicolon-terminated
 * string, so one assertion can compare a whole list.
 */
package mobi.rennovik.common.volumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumnManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String mountPoints(List<Volumn> volumns) {
		StringBuilder builder = new StringBuilder();
		for (Volumn volumn : volumns) {
			builder.append(volumn.getMountPoint()).append(';');
		}
		return builder.toString();
	}

	@Test
	public void eachManagerListsThePrimaryStorageAsBestAndRefreshRebuildsTheList() throws Exception {
		String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
		VolumnManager[] managers = { new VolumnManagerImpl(),
				VolumnManagerImpl4Kitkat.newInstance(RuntimeEnvironment.getApplication()) };
		// The external storage directory is switched only after both managers exist. The
		// assertions expect each manager to list the old primary until refresh, and the new
		// directory after it.
		File other = folder.newFolder("other");
		ShadowEnvironment.setExternalStorageDirectory(other.toPath());
		for (VolumnManager manager : managers) {
			assertEquals(primary + ";", mountPoints(manager.getVolumnList()));
			assertEquals(primary, manager.getBestVolumn().getMountPoint());
			manager.refresh();
			assertEquals(other.getAbsolutePath() + ";", mountPoints(manager.getVolumnList()));
		}
	}

	@Test
	public void volumnByPathTakesTheLongestMountPointThatHoldsThePath() {
		Volumn mnt = new Volumn("", "/mnt", false);
		Volumn sd = new Volumn("", "/mnt/sd", true);
		Volumn sdcard = new Volumn("", "/mnt/sdcard/", true);
		// The longest holding mount point wins whatever the list order. /mnt/sdcard/ beats /mnt,
		// and /mnt/sd does not hold /mnt/sdcard/x even though it is a string prefix, so matching
		// must respect path boundaries.
		assertEquals(sdcard, VolumnUtils.getVolumnByPath(Arrays.asList(mnt, sdcard, sd), "/mnt/sdcard/x"));
		assertEquals(mnt, VolumnUtils.getVolumnByPath(Arrays.asList(sd, mnt), "/mnt/sdcard/x"));
		assertNull(VolumnUtils.getVolumnByPath(Arrays.asList(sd), "/data"));
	}

	@Test
	public void formatSizeUsesKbMbAndGb() {
		// 1536 is 1.5 × 1024 and 1572864 is 1.5 × 1024², and each size is shown with one decimal
		// place.
		assertEquals("1.5KB", VolumnManagerImpl.formatSize(1536));
		assertEquals("1.5MB", VolumnManagerImpl.formatSize(1572864));
		assertEquals("3.0GB", VolumnManagerImpl.formatSize(3L * 1024 * 1024 * 1024));
	}
}
