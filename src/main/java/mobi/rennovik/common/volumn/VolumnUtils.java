/*
 * Static helpers for storage paths: finding the volume that holds a path, reading a file into a
 * string, and joining a mount point with a relative path.
 */
package mobi.rennovik.common.volumn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class VolumnUtils {
	public static Volumn getVolumnByPath(List<Volumn> volumnList, String path) {
		Volumn resultVolumn = null;
		
		int N = volumnList.size();
		String inputPath = path;
		if(!inputPath.endsWith("/")) {
			inputPath = inputPath + "/";
		}
		
		for(int i=0; i<N; i++) {
			Volumn volumn = volumnList.get(i);
			String mountPoint = volumn.getMountPoint();
			if(!mountPoint.endsWith("/")) {
				mountPoint = mountPoint + "/";
			}
			
			// Both sides end in "/" so /storage/sdcard1 cannot claim /storage/sdcard10/a; among
			// several matching mount points the longest wins, e.g. /storage/sdcard1/a picks
			// /storage/sdcard1 over /storage. Returns null when none match.
			if(inputPath.startsWith(mountPoint)) {
				if(resultVolumn == null)
					resultVolumn = volumn;
				else{
					if(volumn.getMountPoint().length() > resultVolumn.getMountPoint().length()){
						resultVolumn = volumn;
					}
				}
			}
		}
		
		return resultVolumn;
	}
	
	public static String getFileContent(File file) {
		StringBuilder sb = new StringBuilder();
		
		FileInputStream fis = null;
		byte[] buff = new byte[1024];
		try {
			fis = new FileInputStream(file);
			int n = -1;
			// Reads 1024-byte chunks, decoding each with the default charset; on an open or read
			// failure it returns whatever was read so far, possibly empty.
			while((n=(fis.read(buff)))!=-1) {
				sb.append(new String(buff, 0, n));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return sb.toString();
	}

	/**
	 * build the full path for this file
	 * @param mountPoint
	 * @param directoryRelativePath - expect a relative path string start with "/"
	 * @return
	 */
	public static String buildFullPath(String mountPoint, String directoryRelativePath) {
		String resultPath = mountPoint;
		if(!resultPath.endsWith("/")) {
			resultPath += "/";
		}
		
		// E.g. ("/mnt/sd", "/dir") and ("/mnt/sd/", "dir") both give "/mnt/sd/dir".
		if(directoryRelativePath.startsWith("/")){
			directoryRelativePath = directoryRelativePath.substring(1);
		}
		
		return resultPath + directoryRelativePath;
	}
}
