/*
 * Builds a list of storage volumes for the device and picks a preferred one. The constructor reads
 * /proc/mounts into memory once, then lists the primary external storage directory followed by
 * each colon-separated SECONDARY_STORAGE path found in those saved lines. getBestVolumn returns
 * the first removable entry, else the first entry, and refresh rebuilds the list against the lines
 * saved at construction without rereading the file.
 */
package mobi.rennovik.common.volumn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VolumnManagerImpl4Kitkat implements VolumnManager {
	public static final String MOUNT_INFO_FILE_PATH = "/proc/mounts";
	public static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
	private enum MountStatus {
		NOT_MOUNTED,
		MOUNTED_READ,
		MOUNTED_READ_WRITE};
	
	Context mContext;
	List<Volumn> mVolumnList = new ArrayList<Volumn>();
	/**
	 * Keeps whatever lines were read before an open or read failure, possibly none, in which case
	 * every secondary path counts as not mounted.
	 */
	private List<String> mProcMountList = null;
	
	public VolumnManagerImpl4Kitkat(Context context) {
		mContext = context;
		// Must run before initVolumns, whose mount-status lookups read mProcMountList.
		loadProcMountInfo();
		initVolumns();
	}

	public static VolumnManagerImpl4Kitkat newInstance(Context context){
		return new VolumnManagerImpl4Kitkat(context);
	}
	
	private void loadProcMountInfo() {
		mProcMountList = new ArrayList<String>();
		
		BufferedReader mountReader = null;
		try {
			mountReader = new BufferedReader(new FileReader(
					MOUNT_INFO_FILE_PATH));
			
			String line = null;
			while((line = mountReader.readLine()) != null)
				mProcMountList.add(line);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(mountReader != null) {
				try {
					mountReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 
	 * @param mountPoint
	 * @return one of the enum MountStatus
	 */
	private MountStatus getMountStatus(String mountPoint){
		MountStatus mountStatus = MountStatus.NOT_MOUNTED;
		String inputPoint = mountPoint;
		if(mountPoint.endsWith("/")){
			inputPoint = mountPoint.substring(0, mountPoint.length() - 1);
		}
		
		int N = mProcMountList.size();
		// Wrapping the path in spaces targets the mount-point field of a line like "/dev/x
		// /storage/sdcard1 vfat rw,..." and stops /storage/sdcard1 from matching
		// /storage/sdcard10; the trailing slash was stripped because mount points are listed
		// without one.
		String expectString = " " + inputPoint + " ";
		for(int i=0; i<N; i++){
			String line = mProcMountList.get(i);
			if(line.contains(expectString)){
				if(line.contains(" rw")){
					mountStatus = MountStatus.MOUNTED_READ_WRITE;
				}else{
					mountStatus = MountStatus.MOUNTED_READ;
				}
				break;
			}
		}
		
		return mountStatus;
	}
	
	@SuppressLint("NewApi")
	private void initVolumns() {
		// Cleared first so refresh rebuilds the list instead of appending duplicates.
		mVolumnList.clear();
		
		File extFile = Environment.getExternalStorageDirectory();
		if (extFile != null) {
			Volumn volumn = new Volumn("", extFile.getAbsolutePath(),
					Environment.isExternalStorageRemovable());
			mVolumnList.add(volumn);
		}
		
		File[] files = mContext.getExternalFilesDirs(null);
		// Secondary paths are only examined when the app sees more than one external files
		// directory.
		if (files.length > 1) {
			String secondStorage = System.getenv(ENV_SECONDARY_STORAGE);
			if (secondStorage != null) {
				String [] secondStorages = secondStorage.split(":");
				for (String str : secondStorages) {
					MountStatus mountStatus = getMountStatus(str);
					
					// Paths absent from the saved mount lines are dropped.
					if (mountStatus != MountStatus.NOT_MOUNTED) {
						Volumn volume = new Volumn("", str, mountStatus == MountStatus.MOUNTED_READ_WRITE);
						mVolumnList.add(volume);
					}
				}
			}
		}

		mContext.getExternalCacheDirs();
	}

	@Override
	public List<Volumn> getVolumnList() {
		// Returns the live list, which refresh clears and refills in place.
		return mVolumnList;
	}

	@Override
	public Volumn getBestVolumn() {
		Volumn defaultVolumn = null;
		for (Volumn volumn : mVolumnList) {
			if (volumn.isRemovable()) {
				defaultVolumn = volumn;
				break;
			}
		}
		if (defaultVolumn == null) {
			if (mVolumnList.size() > 0) {
				defaultVolumn = mVolumnList.get(0);
			}
		}

		return defaultVolumn;
	}
	
	@Override
	public String getDebugInfo() {
		StringBuffer buff = new StringBuffer();
		
		buff.append("--volumn list--\n");
		for(Volumn volumn : mVolumnList) {
			buff.append(volumn.getMountPoint())
				.append(" ")
				.append(volumn.isRemovable());
		}
		
		return buff.toString();
	}

	@Override
	public void refresh() {
		initVolumns();
	}
}
