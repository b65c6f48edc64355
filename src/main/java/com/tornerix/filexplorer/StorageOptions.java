package com.tornerix.filexplorer;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The storages to offer: the primary external storage, then each removable storage mounted under
 * /mnt or /storage. With none found, count is 0 and slot 0 holds the primary storage.
 */
public class StorageOptions {

	public static int count = 0;
	public static String[] labels = new String[0];
	public static String[] paths = new String[0];

	public static void determineStorageOptions() {
		List<String> foundPaths = new ArrayList<String>();
		List<String> foundLabels = new ArrayList<String>();
		File primary = Environment.getExternalStorageDirectory();
		if (primary.exists()) {
			foundPaths.add(primary.getAbsolutePath());
			foundLabels.add(Environment.isExternalStorageRemovable() ? "External SD Card" : "Internal Storage");
		}
		try {
			BufferedReader mounts = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = mounts.readLine()) != null) {
				String[] parts = line.split(" ");
				if (parts.length < 3)
					continue;
				String path = parts[1];
				// Only removable cards and USB drives; the emulated and per-user views of the
				// primary storage are left out.
				if ((path.startsWith("/mnt/") || path.startsWith("/storage/"))
						&& parts[2].matches("vfat|exfat|fuse|sdcardfs")
						&& !path.matches(".*/(emulated|self|runtime|user|media_rw|pass_through|installer|androidwritable|asec|secure|obb)(/.*)?")
						&& !foundPaths.contains(path) && new File(path).canRead()) {
					foundPaths.add(path);
					foundLabels.add(path.toLowerCase().contains("usb") ? "USB Storage" : "External SD Card");
				}
			}
			mounts.close();
		} catch (Exception e) {
		}
		count = foundPaths.size();
		if (count == 0) {
			paths = new String[] { primary.getAbsolutePath() };
			labels = new String[] { "External SD Card" };
		} else {
			paths = foundPaths.toArray(new String[count]);
			labels = foundLabels.toArray(new String[count]);
		}
	}
}
