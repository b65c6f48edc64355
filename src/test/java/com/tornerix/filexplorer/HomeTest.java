/*
 * Drives the home tab screen, CustomTab, under Robolectric with the three Host shadows, so its
 * tabs start real activities that the tests reach by tag ("storage", "favs", "history") through
 * the LocalActivityManager. Each test starts from Host.storage(), which clears the app's static
 * fields and mounts storage, then starts the screen with Host.startHome(). Tests act through touch
 * events, item clicks and button clicks, then read back the current tab, toasts, started intents
 * and list rows. The library test fills Host.Media before starting the screen, so the storage list
 * counts and lists those files.
 */
package com.tornerix.filexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

/** The home screen's tabs, the storage list, the libraries and the history tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.Tabs.class, Host.Spec.class, Host.Act.class })
public class HomeTest {

	// Storage folder from Host.storage(), set fresh before each test.
	File root;

	@Before
	public void setUp() {
		// Clears static state the previous test left behind, because the app's static fields
		// outlive each activity, then mounts storage.
		root = Host.storage();
	}

	// Sends one horizontal drag at y=100: a DOWN at fromX, four MOVEs each a quarter of the way,
	// 10 ms apart, and an UP at toX at 50 ms; from 400 to 50 the step is -87.5, so the moves land
	// at 312.5, 225, 137.5 and 50.
	static void swipe(View view, float fromX, float toX) {
		// Every event carries this same down time, so the view reads them as a single gesture.
		long t = SystemClock.uptimeMillis();
		float step = (toX - fromX) / 4;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + step * i, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	// Visibility of the selected-divider view inside the tab at that index; the tests expect
	// VISIBLE on the current tab and GONE on the others.
	static int divider(CustomTab home, int tab) {
		return home.getTabWidget().getChildAt(tab).findViewById(R.id.tabSelectedDivider).getVisibility();
	}

	// Builds the row from the adapter with no recycled view and joins its label and file count,
	// giving for example "Images No Files".
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.storlabel)).getText() + " " + ((TextView) row.findViewById(R.id.storfnum)).getText();
	}

	@Test
	public void tabsSwipeRoundAndBackTwiceExits() {
		CustomTab home = Host.startHome();
		assertEquals(3, home.getTabWidget().getChildCount());
		assertEquals("Favorites", ((TextView) home.getTabWidget().getChildAt(1).findViewById(R.id.tabLabel)).getText().toString());
		assertEquals(View.VISIBLE, divider(home, 0));
		assertEquals(View.GONE, divider(home, 1));

		Activity storage = home.getLocalActivityManager().getActivity("storage");
		swipe(storage.findViewById(R.id.list), 400, 50);
		assertEquals("favs", home.getTabHost().getCurrentTabTag());
		assertEquals(View.GONE, divider(home, 0));
		assertEquals(View.VISIBLE, divider(home, 1));
		swipe(home.getLocalActivityManager().getActivity("favs").findViewById(R.id.favlist), 50, 400);
		assertEquals("storage", home.getTabHost().getCurrentTabTag());
		swipe(storage.findViewById(R.id.list), 50, 400);
		assertEquals("history", home.getTabHost().getCurrentTabTag());
		swipe(home.getLocalActivityManager().getActivity("history").findViewById(R.id.favLayout), 400, 50);
		assertEquals(0, CustomTab.currTab);

		// The first back press only shows the toast and leaves the activity running; the second
		// one finishes it.
		storage.onBackPressed();
		assertEquals("Press again to exit.", Host.toast());
		assertTrue(!storage.isFinishing());
		storage.onBackPressed();
		assertTrue(storage.isFinishing());
	}

	@Test
	public void storageRowsOpenTheBrowser() {
		CustomTab home = Host.startHome();
		ListView list = (ListView) home.getLocalActivityManager().getActivity("storage").findViewById(R.id.list);
		// Row labels in list order, with the "Drives" and "Libraries" headers mixed in, so
		// position 1 is internal storage, 2 is root, 4 is the Libraries header and 6 is Images.
		assertEquals("Drives Internal Storage [Root] Libraries Music Videos Images Documents",
				String.join(" ", ((StorList) home.getLocalActivityManager().getActivity("storage")).stordrv));
		View drive = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) drive.findViewById(R.id.stor_free_memory)).getText().toString().startsWith("Free: "));
		assertEquals("Images No Files", row(list, 6));

		// Rows 1 and 2 start the browser with the storage path and with "/" respectively.
		list.performItemClick(null, 1, 1);
		assertEquals(root.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("path"));
		list.performItemClick(null, 2, 2);
		assertEquals("/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void storageFiguresUnderACommaDecimalLocale() {
		Locale before = Locale.getDefault();
		// The default locale is process-wide, so it is put back in the finally block where later
		// tests cannot see the German one.
		Locale.setDefault(Locale.GERMANY);
		try {
			CustomTab home = Host.startHome();
			Activity storage = home.getLocalActivityManager().getActivity("storage");
			// Under German rules a decimal would print with a comma; the pattern allows only
			// digits and dots, so the figures must come out with a dot.
			assertTrue(((TextView) storage.findViewById(R.id.free_memory)).getText().toString().matches("Free: [0-9.]+ [MG]B"));
			ListView list = (ListView) storage.findViewById(R.id.list);
			View drive = list.getAdapter().getView(1, null, list);
			assertTrue(((TextView) drive.findViewById(R.id.stor_total_memory)).getText().toString().matches("Used: [0-9.]+ [MG]B"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void librariesCountAndListTheirFiles() throws Exception {
		// Media must be filled before the home screen starts, because the counts on rows 6 and 7
		// are read at that point: 3 images and 2 documents.
		Host.Media.images = new File[] { new File(root, "one.jpg"), new File(root, "two.png"), new File(root, "three.gif") };
		Host.Media.docs = new File[] { new File(root, "paper.pdf"), new File(root, "notes.txt") };
		for (File file : Host.Media.images)
			file.createNewFile();
		for (File file : Host.Media.docs)
			file.createNewFile();
		CustomTab home = Host.startHome();
		ListView list = (ListView) home.getLocalActivityManager().getActivity("storage").findViewById(R.id.list);
		assertEquals("Images 3 Files", row(list, 6));
		assertEquals("Documents 2 Files", row(list, 7));

		// Position 4 is the Libraries header, so clicking it starts nothing.
		list.performItemClick(null, 4, 4);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		list.performItemClick(null, 6, 6);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("image", started.getStringExtra("type"));
		// Robolectric only records the started intent, so the library screen is built from it
		// here.
		ActivityController<fileMain> controller = Robolectric.buildActivity(fileMain.class, started).setup();
		fileMain library = controller.get();
		// The listing loads on a worker thread; settle idles the main looper until
		// fileMain.threadRunning clears.
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("Image Library", ((TextView) library.findViewById(R.id.currlib)).getText().toString());
		assertEquals("one.jpg three.gif two.png", Host.names(library));

		library.findViewById(R.id.btsearchlib).performClick();
		((EditText) library.findViewById(R.id.srchstring)).setText("t");
		shadowOf(library).setCurrentFocus(library.findViewById(R.id.srchstring));
		library.findViewById(R.id.btsearched).performClick();
		Host.settle(() -> "Search Completed".equals(Host.toast()) && !fileMain.threadRunning);
		assertEquals("three.gif two.png", Host.names(library));
		library.findViewById(R.id.btback).performClick();
		Host.settle(() -> !fileMain.threadRunning);

		library.findViewById(R.id.popupSortByLib).performClick();
		// The library is paused before the sort screen runs and resumed after it, and the
		// descending order shows up only after that resume.
		controller.pause();
		sortlist sort = Robolectric.buildActivity(sortlist.class, shadowOf(library).getNextStartedActivity()).setup().get();
		sort.findViewById(R.id.rdndesc).performClick();
		controller.resume();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("two.png three.gif one.jpg", Host.names(library));

		// The library's own side list uses the same positions as the storage list, so 7 is
		// Documents.
		ListView ribbon = library.rbmView.strlist;
		ribbon.performItemClick(null, 7, 7);
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("docs", started.getStringExtra("type"));
		library = Robolectric.buildActivity(fileMain.class, started).setup().get();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("Document Library", ((TextView) library.findViewById(R.id.currlib)).getText().toString());
		assertEquals("paper.pdf notes.txt", Host.names(library)); // in the order chosen above
		// Media.query records every cursor it returns, so this checks that the app closed each
		// one.
		for (Cursor cursor : Host.Media.cursors)
			assertTrue("every media query is closed", cursor.isClosed());
	}

	@Test
	public void historyTabOffersThePro() {
		CustomTab home = Host.startHome();
		// Index 2 is the history tab, whose button starts the market page of the pro app.
		home.getTabHost().setCurrentTab(2);
		home.getLocalActivityManager().getActivity("history").findViewById(R.id.bttabcanc).performClick();
		assertEquals("market://details?id=com.tornerix.filexplorerpro",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
