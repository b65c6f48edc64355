package com.tornerix.filexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.Tabs.class, Host.Spec.class, Host.Act.class })
public class BrowseTest {

	@Test
	public void browsesFoldersFromTheStorageTab() throws Exception {
		CustomTab home = Host.startHome();
		File root = Environment.getExternalStorageDirectory();
		new File(root, "b.txt").createNewFile();
		new File(root, "Zeta").mkdir();
		new File(root, "alpha").mkdir();
		new File(root, "alpha/inner.txt").createNewFile();

		Activity storage = home.getLocalActivityManager().getActivity("storage");
		ListView drives = (ListView) storage.findViewById(R.id.list);
		drives.performItemClick(null, 1, 1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(root.getAbsolutePath(), started.getStringExtra("path"));

		fileMain browser = Robolectric.buildActivity(fileMain.class, started).setup().get();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("alpha Zeta b.txt", Host.names(browser));

		ListView list = (ListView) browser.findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("alpha", ((TextView) browser.findViewById(R.id.currdir)).getText().toString());
		assertEquals("inner.txt", Host.names(browser));

		browser.onBackPressed();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("alpha Zeta b.txt", Host.names(browser));
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

}
