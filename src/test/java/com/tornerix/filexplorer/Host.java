package com.tornerix.filexplorer;

import android.app.TabActivity;
import android.content.ContextWrapper;
import android.os.Environment;
import android.widget.TabHost;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric: mounted storage, and a real TabHost whose tabs start their
 * activities as a phone does. Tests that start CustomTab name the three shadows in @Config.
 */
public class Host {

	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Act extends ShadowActivityGroup {
	}

	// Mounted primary storage; StatFs reports the real space of the disk that holds it.
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (File dir : new File[] { Environment.getDataDirectory(), Environment.getExternalStorageDirectory() }) {
			dir.mkdirs();
			ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / 4096), (int) (dir.getFreeSpace() / 4096),
					(int) (dir.getUsableSpace() / 4096));
		}
	}

	public static CustomTab startHome() {
		mountStorage();
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				new com.android.sdksandbox.flags.CustomFeatureFlags((name, flag) -> false));
		return Robolectric.buildActivity(CustomTab.class).setup().get();
	}
}
