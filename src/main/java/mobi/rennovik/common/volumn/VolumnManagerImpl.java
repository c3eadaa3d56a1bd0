/*
 * Finds writable storage volumes on an Android device and picks one to prefer. The constructor and
 * refresh read /proc/mounts, then build the volume list from three sources in turn: dev_mount
 * lines in vold.fstab, the volume_sdcard block in vold.conf, and the platform external-storage
 * directory. Points that fail an exists-and-writable probe go to a bad list, and a point already
 * in the list is not added again. Removable subsets are then derived from the list in a fixed
 * order, getBestVolumn picks from the narrowest non-empty one, and static StatFs helpers feed the
 * debug dump.
 */
package mobi.rennovik.common.volumn;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VolumnManagerImpl implements VolumnManager {
	public static final String TAG = VolumnManagerImpl.class.getSimpleName();

	public static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";
	
	public static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
	
	public static final String EMULATED_LEGACY_PATH = "/storage/emulated/legacy";

	public static final String MOUNT_INFO_FILE_PATH = "/proc/mounts";
	
	public static final String FROYO_VOLUMN_CONFIG_FILE_PATH = "/etc/vold.fstab";
	
	public static final String ECLAIR_VOLUMN_CONFIG_FILE_PATH = "/etc/vold.conf";
	
	/**
	 * Directory name created and removed under each candidate by isMountPointWritable, so the
	 * probe leaves a short-lived entry on the volume.
	 */
	public static final String WRITABLE_TESTING_DIR = ".testing_volumn_writable_dir_useless";

	private List<Volumn> mVolumnList = null;
	
	private List<Volumn> mRemovableVolumnList = null;
	
	private List<Volumn> mRemovableSDVolumnList = null;
	
	private List<Volumn> mRemovableExtSDVolumnList = null;
	
	/**
	 * Raw lines of /proc/mounts, used by isMounted and echoed by getProcMountInfo.
	 */
	private List<String> mProcMountList = null;
	
	/**
	 * Mount points that failed checkMountPoint, stored after trailing-slash removal but before
	 * symlink resolution.
	 */
	private List<String> mBadVolumnList = null;
	
	/**
	 * Reasons appended by checkMountPoint for each rejected point; getDebugInfo prints it.
	 */
	private StringBuffer mMountPointCheckHistory = null;
			
	public VolumnManagerImpl() {
		initVolumns();
	}
	
	/**
	 * Nulling the cached lists makes each lazy getter rebuild. The fixed call order matters
	 * because getRemovableMountPoints reads mVolumnList directly and the two SD getters read
	 * mRemovableVolumnList directly, with no null checks; calling any of them out of order throws
	 * NullPointerException.
	 */
	private void initVolumns() {
		loadProcMountInfo();
		mVolumnList = null;
		mRemovableVolumnList = null;
		mRemovableSDVolumnList = null;
		mRemovableExtSDVolumnList = null;
		// do NOT change the invoke order 
		getVolumnList();
		getRemovableMountPoints();
		getRemovableSDMountPoints();
		getRemovableExtSDMountPoints();	
	}

	@Override
	public List<Volumn> getVolumnList() {
		// The bad list and check history are recreated here because checkMountPoint writes to them
		// while the config files are parsed. Sources run fstab, conf, then API, and
		// isMountPointExists skips repeats, so the first source to report a point keeps its label
		// and removable flag.
		if (mVolumnList == null) {
			mVolumnList = new ArrayList<Volumn>();			
			mBadVolumnList = new ArrayList<String>();
			mMountPointCheckHistory = new StringBuffer();
			parseFroyoVolumnConfigFile();
			parseEclairVolumnConfigFile();
			getStorageByAPI();
		}
		return mVolumnList;
	}
	
	/**
	 * The platform directory skips checkMountPoint, so it is added without the writability probe
	 * and is never put on the bad list.
	 */
	private void getStorageByAPI() {
		File file = Environment.getExternalStorageDirectory();
		if (file != null) {
			String mountPoint = file.getAbsolutePath();
			mountPoint = removeSlashAtEnd(mountPoint);
			if (isSymLink(mountPoint)) {
				mountPoint = getSymLinkRealPath(mountPoint);
			}
			// The duplicate check uses the trimmed, symlink-resolved path, but the stored volume
			// gets the raw absolute path, and its removable flag comes from
			// Environment.isExternalStorageRemovable.
			if (!isMountPointExists(mountPoint)) {
				Volumn item = new Volumn("", file.getAbsolutePath(), Environment.isExternalStorageRemovable());
				mVolumnList.add(item);
			}
		}
	}
	
	private void getStorageFromEnv() {
		String strEnv = System.getenv(ENV_SECONDARY_STORAGE);
		if (strEnv != null) {
			if(checkMountPoint(strEnv)){
				strEnv = removeSlashAtEnd(strEnv);
				if (isSymLink(strEnv)) {
					strEnv = getSymLinkRealPath(strEnv);
				}
				if (!isMountPointExists(strEnv)) {
					Volumn item = new Volumn("", strEnv, true);
					mVolumnList.add(item);
				}
			}						
		}
	}
	
	private void parseEclairVolumnConfigFile() {
		File file = new File(ECLAIR_VOLUMN_CONFIG_FILE_PATH);
		if (file.exists()) {
			Log.d(TAG, "--" + ECLAIR_VOLUMN_CONFIG_FILE_PATH + " exists");
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = null;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line + "\n");
				}
				String content = builder.toString();
				Log.d(TAG, content);
				
				// DOTALL lets the lazy group span lines and stop at the first closing brace, so
				// only the first volume_sdcard block is read, and then only its first mount_point;
				// e.g. "volume_sdcard {\n mount_point /sdcard/\n}" yields "/sdcard".
				Pattern volDef = Pattern.compile("volume_sdcard\\s*\\{(.*?)\\}", Pattern.DOTALL);
				Matcher volMat = volDef.matcher(content);
				if (volMat.find()) {
					content = volMat.group(1);
	
					volDef = Pattern.compile("mount_point\\s+([^\\s]+)");
					volMat = volDef.matcher(content);
					if (volMat.find()) {
						String mountPoint = volMat.group(1);
						mountPoint = removeSlashAtEnd(mountPoint);
						if (checkMountPoint(mountPoint)) {
							if (isSymLink(mountPoint)) {
								mountPoint = getSymLinkRealPath(mountPoint);
							}
							if (!isMountPointExists(mountPoint) && !mountPoint.equals(EMULATED_LEGACY_PATH)) {								
								// Entries from this file always get an empty label and are marked
								// non-removable.
								Volumn item = new Volumn("", mountPoint, false);
								mVolumnList.add(item);
							}
						}else {
							mBadVolumnList.add(mountPoint);
						}					
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			Log.d(TAG, "--" + ECLAIR_VOLUMN_CONFIG_FILE_PATH + " not exists");
		}
	}
	
	private void parseFroyoVolumnConfigFile() {
		File file = new File(FROYO_VOLUMN_CONFIG_FILE_PATH);		
		if (file.exists()) {
			Log.d(TAG, "--" + FROYO_VOLUMN_CONFIG_FILE_PATH + " exists");
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = null;
				while ((line = reader.readLine()) != null) {
					Log.d(TAG, line);
					line = line.trim();
					// Groups are label, mount point and a third field; the trailing \s+ requires a
					// fourth field, and since the line is trimmed, a three-field line never
					// matches. E.g. "dev_mount sdcard /mnt/sdcard auto /devices/x" gives label
					// "sdcard", point "/mnt/sdcard", removable because the third field is "auto".
					Pattern pattern = Pattern.compile("^dev_mount\\s+([^\\s]+)\\s+([^\\s]+)\\s+([^\\s]+)\\s+");
					Matcher matcher = pattern.matcher(line);
			    	if (matcher.find()) {
			    		String mountPoint = matcher.group(2);
			    		// Anything from the first colon on is dropped, e.g. "/mnt/sdcard:x"
			    		// becomes "/mnt/sdcard"; a colon at index 0 is kept because of the index >
			    		// 0 test.
			    		int index = mountPoint.indexOf(":");
			    		if (index > 0) {
			    			mountPoint = mountPoint.substring(0, index);
			    		}
			    		mountPoint = removeSlashAtEnd(mountPoint);
			    		if (checkMountPoint(mountPoint)) {
			    			if (isSymLink(mountPoint)) {
								mountPoint = getSymLinkRealPath(mountPoint);
							}			    			
							// The emulated legacy path is rejected after symlink resolution, so a
							// link that resolves to it is skipped too.
							if (!isMountPointExists(mountPoint) && !mountPoint.equals(EMULATED_LEGACY_PATH)) {
								Volumn item = new Volumn(matcher.group(1), mountPoint, matcher.group(3).equals("auto"));
								mVolumnList.add(item);
							}
			    		}else {
			    			mBadVolumnList.add(mountPoint);
			    		}
			    	}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			Log.d(TAG, "--" + FROYO_VOLUMN_CONFIG_FILE_PATH + " not exists");
		}		
	}
	
	public List<String> getBadMountPointList() {
		return mBadVolumnList;
	}

	/**
	 * Removes at most one slash: "/mnt/sdcard//" becomes "/mnt/sdcard/", and "/" becomes the empty
	 * string.
	 */
	public String removeSlashAtEnd(String path) {
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
	
	/**
	 * Plain string equality with no normalization, so callers trim and resolve the path first to
	 * catch duplicates.
	 */
	public boolean isMountPointExists(String mountPoint) {
		boolean retVal = false;
		int N = mVolumnList.size();
		for (int i = 0; i < N; i ++) {
			Volumn volumn = mVolumnList.get(i);
			if (volumn.getMountPoint().equals(mountPoint)) {
				retVal = true;
				break;
			}
		}
		return retVal;		
	}
	
	/**
	 * A bad mount point matches only with a slash appended, so bad "/mnt/sd" does not match
	 * "/mnt/sdcard/a". Only the first matching bad entry is checked. The result is true unless the
	 * volume that VolumnUtils.getVolumnByPath returns has a mount point at least as long. E.g. bad
	 * "/mnt/sdcard/" (12) and good "/mnt/sdcard/external_sd/" (24) for path
	 * "/mnt/sdcard/external_sd/a" gives false.
	 */
	public boolean isPathInBadMountPoint(String path) {
		boolean retVal = false;
		int N = mBadVolumnList.size();
		Volumn goodVolumn = VolumnUtils.getVolumnByPath(mVolumnList, path);
		for (int i = 0; i < N; i ++) {
			String mountPoint = mBadVolumnList.get(i);
			if (!mountPoint.endsWith("/")) {
				mountPoint += "/";
			}
			if (path.startsWith(mountPoint)) {
				if (goodVolumn == null) {
					retVal = true;
				}else {
					String goodMountPoint = goodVolumn.getMountPoint();
					if (!goodMountPoint.endsWith("/")) {
						goodMountPoint += "/";
					}
					if (goodMountPoint.length() < mountPoint.length()) {
						retVal = true;
					}
				}
				break;
			}
		}
		return retVal;		
	}
	
	private boolean isMounted(String mountPoint) {
		boolean isMounted = false;
		if (mountPoint.endsWith("/")) {
			mountPoint = mountPoint.substring(0, mountPoint.length() - 1);
			Log.d(TAG, mountPoint);			
		}
		// When /proc/mounts could not be read, the list is empty and every point counts as
		// mounted. Otherwise a point is mounted only if a /dev-prefixed line contains it with a
		// space on each side.
		if (mProcMountList.size() > 0) {
			int N = mProcMountList.size();
			String match = " " + mountPoint + " ";
			for (int i = 0; i < N; i ++) {
				String line = mProcMountList.get(i);
				if (line.startsWith("/dev")) {
					if (line.contains(match)) {
						isMounted = true;
						break;
					}
				}
			}
		}else {
			isMounted = true;
		}
		return isMounted;
	}
		
	/**
	 * A read failure is only printed, leaving an empty or partial list rather than an error.
	 */
	private void loadProcMountInfo() {
		mProcMountList = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(MOUNT_INFO_FILE_PATH));
			String line;
			while ((line = reader.readLine()) != null) {
				mProcMountList.add(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getProcMountInfo() {
		StringBuilder builder = new StringBuilder();
		if (mProcMountList != null) {
			int N = mProcMountList.size();
			for (int i = 0; i < N; i ++) {
				builder.append(mProcMountList.get(i) + "\n");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Public but depends on mVolumnList having been built, which the constructor guarantees. The
	 * result stays cached until refresh.
	 */
	public List<Volumn> getRemovableMountPoints() {
		if (mRemovableVolumnList == null) {
			int N = mVolumnList.size();
			mRemovableVolumnList = new ArrayList<Volumn>();
			for (int i = 0; i < N; i ++) {
				Volumn item = mVolumnList.get(i);
				if (item.isRemovable()) {
					mRemovableVolumnList.add(item);
				}
			}
		}
		return mRemovableVolumnList;
	}
	
	private List<Volumn> getRemovableSDMountPoints() {
		if (mRemovableSDVolumnList == null) {
			mRemovableSDVolumnList = new ArrayList<Volumn>();
			int N = mRemovableVolumnList.size();
			for (int i = 0; i < N; i ++) {
				Volumn item = mRemovableVolumnList.get(i);
				// Case-insensitive substring test on the path, so "/mnt/sdcard" and
				// "/mnt/extSdCard" both qualify.
				if (item.getMountPoint().toLowerCase().contains("sd")) {
					mRemovableSDVolumnList.add(item);
				}
			}
		}
		return mRemovableSDVolumnList;
	}
	
	private List<Volumn> getRemovableExtSDMountPoints() {
		if (mRemovableExtSDVolumnList == null) {
			mRemovableExtSDVolumnList = new ArrayList<Volumn>();
			int N = mRemovableVolumnList.size();
			for (int i = 0; i < N; i ++) {
				Volumn item = mRemovableVolumnList.get(i);
				// Needs both substrings: "/mnt/extSdCard" qualifies, "/mnt/sdcard" does not.
				if (item.getMountPoint().toLowerCase().contains("sd") && item.getMountPoint().toLowerCase().contains("ext")) {
					mRemovableExtSDVolumnList.add(item);
				}
			}
		}
		return mRemovableExtSDVolumnList;
	}
	
	/**
	 * Tries ext-SD, then SD, then any removable volume, taking the first entry of the first
	 * non-empty list, i.e. the earliest found in source order. Returns null when no volume is
	 * removable.
	 */
	public Volumn getBestRemovabaleMountPoint() {
		Volumn retVol = null;
		List<Volumn> extSdList = getRemovableExtSDMountPoints();
		if (extSdList.size() > 0) {
			retVol = extSdList.get(0);
		}else {
			List<Volumn> sdList = getRemovableSDMountPoints();
			if (sdList.size() > 0) {
				retVol = sdList.get(0);
			}else {
				List<Volumn> rmList = getRemovableMountPoints();
				if (rmList.size() > 0) {
					retVol = rmList.get(0);
				}
			}
		}		
		return retVol;
	}
	
	@Override
	public Volumn getBestVolumn() {
		// When nothing is removable, falls back to the first volume of any kind, and returns null
		// only if the list is empty.
		Volumn volumn = getBestRemovabaleMountPoint();
		if (volumn == null) {
			List<Volumn> volList = getVolumnList();
			if (volList.size() > 0) {
				volumn = volList.get(0);
			}
		}
		return volumn;
	}
	
	public void test() {
		Log.d(TAG, "---test---");
		for (Volumn volumn : mVolumnList) {
			Log.d(TAG, volumn.getMountPoint());
			if (isMounted(volumn.getMountPoint())) {
				Log.d(TAG, volumn.toString());
			}
		}
	}	

	@Override
	public String getDebugInfo() {
		String debugInfo = "\n--mount list--\n";
		List<Volumn> volumnList = getVolumnList();
		for(Volumn volumn : volumnList) {
			// A failed StatFs gives -1 available or 0 total, and formatSize prints both as
			// "0.0KB", since a BigDecimal rounded to zero has no sign.
			debugInfo += "*" + volumn.getMountPoint() + " (" + formatSize(getAvailExternalStorageSize(volumn.getMountPoint())) + "/" + formatSize(getTotalExternalStorageSize(volumn.getMountPoint())) + ")\n";
		}
		debugInfo += "\n--bad mount list--\n";
		List<String> badVolumnList = getBadMountPointList();
		for(String badVolumn : badVolumnList) {
			debugInfo += "*" + badVolumn + "\n";
		}
		
		debugInfo += "\n--check mount point log--\n";
		debugInfo += mMountPointCheckHistory.toString();
		
		File file = new File(FROYO_VOLUMN_CONFIG_FILE_PATH);
		if (file.exists()) {
			debugInfo += "\n\n--" + FROYO_VOLUMN_CONFIG_FILE_PATH + "--\n\n";
			debugInfo += VolumnUtils.getFileContent(file);
		}
		file = new File(ECLAIR_VOLUMN_CONFIG_FILE_PATH);
		if (file.exists()) {
			debugInfo += "\n\n--" + ECLAIR_VOLUMN_CONFIG_FILE_PATH + "--\n\n";
			debugInfo += VolumnUtils.getFileContent(file);
		}		
		debugInfo += "\n\n--" + MOUNT_INFO_FILE_PATH + "--\n\n";
		debugInfo += getProcMountInfo();
		return debugInfo;		
	}
	
	/**
	 * The do-while(false) lets each failed test log its reason and break out. It needs
	 * mMountPointCheckHistory to exist, which getVolumnList sets up before parsing.
	 */
	public boolean checkMountPoint(String mountPoint) {
		boolean result = false;
		do {
			if(!new File(mountPoint).exists()) {
				mMountPointCheckHistory.append(mountPoint + ": file not exists\n");
				break;
			}
			
			if(!isMountPointWritable(mountPoint)) {
				mMountPointCheckHistory.append(mountPoint + ": not writable\n");
				break;
			}
			
			result = true;
		}while(false);
		
		return result;
	}
	
	/**
	 * Canonicalizes the parent, then the full path. Returns null for a path with no parent or on
	 * IOException. Callers call it only after isSymLink returned true, which requires a parent.
	 */
	public String getSymLinkRealPath(String mountPoint) {
		File file = new File(mountPoint);
		String retVal = null;
		if (file.getParent() != null) {
			try {
				File cannonDir = file.getParentFile().getCanonicalFile();
				File cannon = new File(cannonDir, file.getName());
				retVal = cannon.getCanonicalPath();
			} catch (IOException e) {}
		}
		return retVal;
	}
	
	/**
	 * The parent is resolved first, so only a link in the last component makes this true. E.g.
	 * "/sdcard" linking to "/mnt/sdcard" gives a canonical path different from the absolute one,
	 * so true. Any IOException yields false.
	 */
	public boolean isSymLink(String mountPoint) {
		File file = new File(mountPoint);
		boolean retVal = false;
		if (file.getParent() != null) {
			try {
				File cannonDir = file.getParentFile().getCanonicalFile();
				File cannon = new File(cannonDir, file.getName());
				if(!cannon.getCanonicalFile().equals(cannon.getAbsoluteFile())) {
					retVal = true;
				}else {
					retVal = false;
				}
			} catch (IOException e) {}
		}
		return retVal;
	}
	
	/**
	 * When the probe directory already exists, the result is whether it could be deleted.
	 * Otherwise the result is whether mkdirs succeeded, and the cleanup delete's outcome is
	 * ignored.
	 */
	public boolean isMountPointWritable(String mountPoint) {
		String backupPath = VolumnUtils.buildFullPath(mountPoint, WRITABLE_TESTING_DIR);
		boolean retVal = false;
		File file = new File(backupPath);
		if (file.exists()) {
			retVal = file.delete();
		}else {
			retVal = file.mkdirs();
			file.delete();
		}		
		return retVal;
	}	
	// get phone storage
	/**
	 * Get total phone storage size. (bytes)
	 * @return total size.
	 */
	public static long getTotalPhoneStorageSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Block size and count are held as long before multiplying, so large volumes do not
		// overflow int; e.g. 4096 × 1,000,000 = 4,096,000,000 bytes.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Get available phone storage size. (bytes)
	 * @return available size.
	 */
	public static long getAvailPhoneStorageSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
	
	// get external storage
	/**
	 * Get total external storage size. (bytes)
	 * @return total size or 0 if error occurs.
	 */
	public static long getTotalExternalStorageSize(String path) {
		long availableBlocks = 0;
		try {
	        // Any exception from StatFs, such as a missing path, is swallowed and the 0 below is
	        // returned.
	        StatFs stat = new StatFs(path);
	        long blockSize = stat.getBlockSize();
	        long totalBlocks = stat.getBlockCount();
	        return totalBlocks * blockSize;
		}catch (Exception e) {
		}
        return availableBlocks;
	}
	
	/**
	 * Get available external storage size. (bytes)
	 * @return available size or -1 if error occurs.
	 */
	public static long getAvailExternalStorageSize(String path) {
		long availableBlocks = -1;
		try {
	        StatFs stat = new StatFs(path);
	        long blockSize = stat.getBlockSize();
	        availableBlocks = stat.getAvailableBlocks();
	        return availableBlocks * blockSize;
		}catch (Exception e) {			
		}
        return availableBlocks;
	}
	
	/**
	 * Uses binary units with one decimal. E.g. 1,610,612,736 gives "1.5GB", and 1,048,575 gives
	 * "1024.0KB" because it sits just under the MB threshold. Negative sizes fall into the KB
	 * branch, and that last branch always runs when reached.
	 */
	public static String formatSize(long size){
		String ret = "";
		long gb = 1024 * 1024 * 1024;
		long mb = 1024 * 1024;
		long kb = 1024;
		
		if(size >= gb){
			ret = formatDecimal((double)size / gb, 1) + "GB";
		}else if(size >= mb){
			ret = formatDecimal((double)size / mb, 1) + "MB";
		}else if(size < mb){
			ret = formatDecimal((double)size / kb, 1) + "KB";
		}
		return ret;
	}
	
	public static String formatDecimal(double d, int scale){
		// new BigDecimal(double) keeps the exact binary value, so HALF_DOWN rounds down only on
		// exact ties; e.g. 0.25 becomes "0.2".
		BigDecimal b = new BigDecimal(d);
		return b.setScale(scale, BigDecimal.ROUND_HALF_DOWN).toString();
	}

	@Override
	public void refresh() {
		// Rereads /proc/mounts and builds fresh lists; lists returned before the refresh are
		// separate objects and keep their old contents.
		initVolumns();
	}
}
