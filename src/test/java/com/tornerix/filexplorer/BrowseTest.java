/*
 * Drives the browser screen through Robolectric against a storage root from Host: entering folders
 * from the storage tab, the grid mode, the letter index, thumbnails, the ribbon menu, search, each
 * sort order and settings changes. Most steps end by waiting until fileMain.threadRunning is
 * false, since listing is reported through that flag and the assertions read the names shown
 * afterward.
 */
package com.tornerix.filexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Browsing, search, sort and settings in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.Tabs.class, Host.Spec.class, Host.Act.class })
public class BrowseTest {

	// Storage root from Host.storage; the ribbon test expects its Internal Storage row to open
	// this same path.
	File root;

	@Before
	public void setUp() {
		root = Host.storage();
	}

	// Chosen so every sort key gives a different order: a.txt, b.txt and c.txt hold 3, 1 and 2
	// bytes, and modification times rise from a.txt through m and c.txt to b.txt.
	void files() throws Exception {
		FileOpsTest.write(new File(root, "a.txt"), "aaa");
		FileOpsTest.write(new File(root, "b.txt"), "b");
		FileOpsTest.write(new File(root, "c.txt"), "cc");
		new File(root, "m").mkdir();
		new File(root, "a.txt").setLastModified(1577880000000L);
		new File(root, "m").setLastModified(1590000000000L);
		new File(root, "c.txt").setLastModified(1609502400000L);
		new File(root, "b.txt").setLastModified(1641038400000L);
	}

	@Test
	public void browsesFoldersFromTheStorageTab() throws Exception {
		// The files are made after the home screen starts; the browser built later must see them.
		CustomTab home = Host.startHome();
		new File(root, "b.txt").createNewFile();
		new File(root, "Zeta").mkdir();
		new File(root, "alpha").mkdir();
		new File(root, "alpha/inner.txt").createNewFile();
		new File(root, "empty").mkdir();

		Activity storage = home.getLocalActivityManager().getActivity("storage");
		((ListView) storage.findViewById(R.id.list)).performItemClick(null, 1, 1);
		// Clicking row 1 of the storage list starts the browser, and its path extra must be the
		// storage root.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(root.getAbsolutePath(), started.getStringExtra("path"));

		fileMain browser = Robolectric.buildActivity(fileMain.class, started).setup().get();
		Host.settle(() -> !fileMain.threadRunning);
		// Folders come first and names compare without case, so Zeta follows empty and b.txt comes
		// last.
		assertEquals("alpha empty Zeta b.txt", Host.names(browser));

		FileOpsTest.enter(browser, 0);
		assertEquals("alpha", ((TextView) browser.findViewById(R.id.currdir)).getText().toString());
		assertEquals("inner.txt", Host.names(browser));
		browser.onBackPressed();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("alpha empty Zeta b.txt", Host.names(browser));

		FileOpsTest.enter(browser, 1);
		ListView list = (ListView) browser.findViewById(R.id.list);
		// An empty folder lists a single placeholder string instead of rows.
		assertEquals("Empty Folder", list.getAdapter().getItem(0));
		browser.findViewById(R.id.btuplevel).performClick();
		Host.settle(() -> !fileMain.threadRunning);
		// After going up to the root, back has no folder left to return to and finishes the
		// screen.
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void gridViewBrowsesAndSelects() throws Exception {
		files();
		new File(root, "m/in.txt").createNewFile();
		fileMain browser = Host.browse(root);
		// popupDisplayMode swaps the list for the grid; the grid shows the same four entries, m
		// and the three files.
		browser.findViewById(R.id.popupDisplayMode).performClick();
		Host.settle(() -> !fileMain.threadRunning);
		GridView grid = (GridView) browser.findViewById(R.id.fmgrid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, browser.findViewById(R.id.list).getVisibility());
		assertEquals(4, grid.getAdapter().getCount());

		// A plain click on the folder enters it.
		grid.performItemClick(null, 0, 0);
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("in.txt", Host.names(browser));
		browser.onBackPressed();
		Host.settle(() -> !fileMain.threadRunning);

		browser.findViewById(R.id.btmultit).performClick();
		grid.performItemClick(null, 0, 0);
		Host.settle(() -> !fileMain.threadRunning);
		grid = (GridView) browser.findViewById(R.id.fmgrid);
		browser.onBackPressed();
		Host.settle(() -> !fileMain.threadRunning);
		// Checking row 2 through the screen must show in the grid, with exactly one checked item.
		browser.setItemChecked(2, true);
		assertEquals(1, browser.getCheckedItemCount());
		assertTrue(grid.isItemChecked(2));
	}

	@Test
	public void lettersAndRotation() throws Exception {
		for (String name : new String[] { "apple.txt", "berry.txt", "cherry.txt", "date.txt", "egg.txt", "pic.png" })
			new File(root, name).createNewFile();
		ActivityController<fileMain> controller = Host.open(root);
		fileMain browser = controller.get();
		// The letter index shows for this listing; a touch on it opens the letter grid.
		View scroll = browser.findViewById(R.id.reordered);
		assertEquals(View.VISIBLE, scroll.getVisibility());
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		GridView letters = (GridView) browser.findViewById(R.id.grid);
		assertEquals(View.VISIBLE, letters.getVisibility());
		// Six names with six different first letters give six letters.
		assertEquals(6, letters.getAdapter().getCount());
		// Picking the third letter, c, hides the grid and selects cherry.txt at list position 2.
		letters.performItemClick(letters.getAdapter().getView(2, null, letters), 2, 2);
		assertEquals(View.GONE, letters.getVisibility());
		ListView list = (ListView) browser.findViewById(R.id.list);
		assertEquals(2, list.getSelectedItemPosition());

		browser.findViewById(R.id.btmultit).performClick();
		browser.setItemChecked(3, true);
		// A rotation must keep the listing, the checked row 3 and the multi-select buttons.
		Configuration turned = new Configuration(browser.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("apple.txt berry.txt cherry.txt date.txt egg.txt pic.png", Host.names(browser));
		assertTrue(browser.getCheckedItemPositions().get(3));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.mulbtns).getVisibility());

		// proAd opens the market page of the pro package.
		browser.findViewById(R.id.proAd).performClick();
		assertEquals("market://details?id=com.tornerix.filexplorerpro",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageRowsGetThumbnails() throws Exception {
		// NATIVE graphics mode lets the PNG be written and later decoded into a thumbnail.
		Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(root, "pic.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		fileMain browser = Host.browse(root);
		ListView list = (ListView) browser.findViewById(R.id.list);
		// Lets the listing finish on the main looper before row 0 is bound.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		list.getAdapter().getView(0, null, list);
		// Binding row 0, pic.png, must end with its bitmap in memoryCache under the file's path.
		Host.settle(() -> fileMain.memoryCache.get(new File(root, "pic.png").getPath()) != null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRowBoundToAnotherFileKeepsItsOwnPicture() throws Exception {
		File pic = new File(root, "pic.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		new File(root, "text.txt").createNewFile();
		fileMain browser = Host.browse(root);
		ListView list = (ListView) browser.findViewById(R.id.list);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		fileMain.memoryCache.clear();
		// Thirty bindings of the same row must not start a thread each; fewer than 20 new threads
		// passes.
		int threads = Thread.activeCount();
		for (int i = 0; i < 30; i++)
			list.getAdapter().getView(0, null, list);
		assertTrue("one loader for the screen", Thread.activeCount() - threads < 20);
		Host.settle(() -> fileMain.memoryCache.get(pic.getPath()) != null);
		// Lets posts from the first round run before the cache is cleared, so they cannot touch
		// the row checked next.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();

		fileMain.memoryCache.clear();
		// A row view built for pic.png is rebound to text.txt, at position 1 since p sorts before
		// t, before the picture loads.
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		Host.settle(() -> fileMain.memoryCache.get(pic.getPath()) != null);
		// When the picture arrives, the rebound row must not show it.
		Drawable shown = ((ImageView) row.findViewById(R.id.img)).getDrawable();
		assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == fileMain.memoryCache.get(pic.getPath()));
	}

	@Test
	public void ribbonRowsOpenTheirScreens() {
		fileMain browser = Host.browse(root);
		// A click on the current-folder name opens the ribbon menu.
		browser.findViewById(R.id.currdir).performClick();
		Host.settle(() -> browser.rbmView.isMenuShowing());
		ListView rows = browser.rbmView.strlist;
		// Each row is clicked in turn; only the rows whose labels are named here have their
		// intents checked.
		for (int i = 0; i < rows.getCount(); i++) {
			String label = (String) rows.getItemAtPosition(i);
			rows.performItemClick(null, i, i);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (label.equals("Favorites"))
				assertEquals(bookmark.class.getName(), started.getComponent().getClassName());
			if (label.equals("Settings"))
				assertEquals(preferences.class.getName(), started.getComponent().getClassName());
			if (label.equals("[Root]"))
				assertEquals("/", started.getStringExtra("path"));
			if (label.equals("Internal Storage"))
				assertEquals(root.getAbsolutePath(), started.getStringExtra("path"));
		}
	}

	@Test
	public void searchListsMatchingNamesBelowTheFolder() throws Exception {
		// Matches sit both in the root and in docs, and neither has the query's case.
		new File(root, "docs").mkdir();
		new File(root, "Report.txt").createNewFile();
		new File(root, "docs/old report.pdf").createNewFile();
		new File(root, "other.txt").createNewFile();
		fileMain browser = Host.browse(root);
		browser.findViewById(R.id.btsearch).performClick();
		assertEquals(View.VISIBLE, browser.findViewById(R.id.linstbut).getVisibility());

		shadowOf(browser).setCurrentFocus(browser.findViewById(R.id.srchstring));
		// An empty query is refused with a toast.
		browser.findViewById(R.id.btsearched).performClick();
		assertEquals("Enter Text", Host.toast());
		((EditText) browser.findViewById(R.id.srchstring)).setText("zzz");
		browser.findViewById(R.id.btsearched).performClick();
		Host.settle(() -> "No Results Found".equals(Host.toast()));

		((EditText) browser.findViewById(R.id.srchstring)).setText("REPORT");
		// REPORT matches both names regardless of case, including the one inside docs, and they
		// are listed in name order.
		browser.findViewById(R.id.btsearched).performClick();
		Host.settle(() -> "Search Completed".equals(Host.toast()) && !fileMain.threadRunning);
		assertEquals("old report.pdf Report.txt", Host.names(browser));

		// btback leaves the results for the folder listing.
		browser.findViewById(R.id.btback).performClick();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("docs other.txt Report.txt", Host.names(browser));
	}

	@Test
	public void sortByReordersTheListing() throws Exception {
		files();
		ActivityController<fileMain> controller = Host.open(root);
		fileMain browser = controller.get();
		// popupSortBy starts sortlist; the browser is paused while it runs and resumed after, when
		// the listing must show the new order.
		browser.findViewById(R.id.popupSortBy).performClick();
		Intent started = shadowOf(browser).getNextStartedActivity();
		controller.pause();
		sortlist sort = Robolectric.buildActivity(sortlist.class, started).setup().get();
		assertTrue(((RadioButton) sort.findViewById(R.id.rdnasc)).isChecked());
		// rdnasc is checked by default; choosing rdsdesc finishes the chooser at once.
		sort.findViewById(R.id.rdsdesc).performClick();
		assertTrue(sort.isFinishing());
		controller.resume();
		Host.settle(() -> !fileMain.threadRunning);
		// Sizes descending with folders first: m, then a.txt (3 bytes), c.txt (2), b.txt (1).
		assertEquals("m a.txt c.txt b.txt", Host.names(browser));
	}

	@Test
	public void eachSortOrderWithAndWithoutFoldersFirst() throws Exception {
		files();
		fileMain browser = Host.browse(root);
		// The six orders read as name, size and date, each ascending then descending, e.g. order 3
		// gives b.txt, c.txt, a.txt by 1, 2 and 3 bytes.
		String[] grouped = { "m a.txt b.txt c.txt", "m c.txt b.txt a.txt", "m b.txt c.txt a.txt", "m a.txt c.txt b.txt",
				"m a.txt c.txt b.txt", "m b.txt c.txt a.txt" };
		// With folders mixed in, m sorts by name among the files, as the smallest by size, and by
		// its time between a.txt and c.txt.
		String[] mixed = { "a.txt b.txt c.txt m", "m c.txt b.txt a.txt", "m b.txt c.txt a.txt", "a.txt c.txt b.txt m",
				"a.txt m c.txt b.txt", "b.txt c.txt m a.txt" };
		for (int folders = 0; folders < 2; folders++)
			for (int order = 1; order <= 6; order++) {
				// ls_folder true keeps folders first; each pass writes both preferences and
				// browses the root again.
				PreferenceManager.getDefaultSharedPreferences(browser).edit().putBoolean("ls_folder", folders == 0)
						.putString("sort_order", String.valueOf(order)).commit();
				browser.browseTo(root);
				Host.settle(() -> !fileMain.threadRunning);
				assertEquals("order " + order, (folders == 0 ? grouped : mixed)[order - 1], Host.names(browser));
			}
	}

	@Test
	public void settingsTakeEffectBackInTheBrowser() throws Exception {
		new File(root, ".hidden").createNewFile();
		new File(root, "shown.txt").createNewFile();
		ActivityController<fileMain> controller = Host.open(root);
		fileMain browser = controller.get();
		assertEquals("shown.txt", Host.names(browser));
		// Settings runs as a separate activity while the browser is paused; three entries are
		// tapped and view_mode's dialog gets item 1.
		browser.findViewById(R.id.popupSettings).performClick();
		Intent started = shadowOf(browser).getNextStartedActivity();
		controller.pause();
		preferences settings = Robolectric.buildActivity(preferences.class, started).setup().get();
		Host.tap(settings, "ls_hidden");
		Host.tap(settings, "ls_select");
		Host.tap(settings, "view_mode");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		controller.resume();
		Host.settle(() -> !fileMain.threadRunning);
		// Once resumed, hidden names show, a ._temp entry among them, multi-select is on and the
		// grid shows.
		assertEquals("._temp .hidden shown.txt", Host.names(browser));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.mulbtns).getVisibility());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.fmgrid).getVisibility());

		// feedback offers a send chooser; removeAds and theme both open the pro package's market
		// page.
		Host.tap(settings, "feedback");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Host.tap(settings, "removeAds");
		assertEquals("market://details?id=com.tornerix.filexplorerpro", shadowOf(settings).getNextStartedActivity().getDataString());
		Host.tap(settings, "theme");
		assertEquals("market://details?id=com.tornerix.filexplorerpro", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void twoSettingsChangedInOneVisitReloadFromDisk() throws Exception {
		new File(root, ".hidden").createNewFile();
		new File(root, "shown.txt").createNewFile();
		ActivityController<fileMain> controller = Host.open(root);
		fileMain browser = controller.get();
		browser.findViewById(R.id.popupSettings).performClick();
		Intent started = shadowOf(browser).getNextStartedActivity();
		controller.pause();
		preferences settings = Robolectric.buildActivity(preferences.class, started).setup().get();
		// Two settings are changed in one visit and both must be read back; here the hidden files
		// have to appear.
		Host.tap(settings, "ls_hidden");
		Host.tap(settings, "ls_folder");
		controller.resume();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("._temp .hidden shown.txt", Host.names(browser));
	}
}
