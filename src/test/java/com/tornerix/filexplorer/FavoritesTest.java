/*
 * Checks favorites, kept as colon-prefixed paths under myFav in the FESettings preferences: adding
 * from the browser's context menu and multi-select, the ten-entry cap, the favorites screen and
 * the favorites tab. The root holds folders f1, f2, f3 and the file a.txt, so rows 0 to 2 are
 * folders and row 3 is the file.
 */
package com.tornerix.filexplorer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Adding favorites in the browser, the favorites screen and the favorites tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.Tabs.class, Host.Spec.class, Host.Act.class })
public class FavoritesTest {

	File root;
	SharedPreferences favs;

	@Before
	public void setUp() throws Exception {
		root = Host.storage();
		for (String name : new String[] { "f1", "f2", "f3" })
			new File(root, name).mkdir();
		new File(root, "a.txt").createNewFile();
		favs = RuntimeEnvironment.getApplication().getSharedPreferences("FESettings", 0);
	}

	String path(String name) {
		return new File(root, name).getAbsolutePath();
	}

	// Resource id the row's icon drawable was created from, so favorite and plain folder icons can
	// be told apart.
	static int icon(ListView list, int position) {
		ImageView image = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.img);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	// Joins the text of the given view in every row, each row built fresh from the adapter.
	static String titles(ListView list, int id) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.append(i > 0 ? " " : "").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
		return titles.toString();
	}

	@Test
	public void foldersAreAddedFilesAreNot() {
		fileMain browser = Host.browse(root);
		// Context item 7 on row 0 adds f1; the stored string gains its path and its row switches
		// to favfold while f2 keeps foldered.
		browser.onContextItemSelected(Host.menuItem(7, 0));
		assertEquals("f1 added to favorites", Host.toast());
		assertEquals(":" + path("f1"), favs.getString("myFav", ""));
		ListView list = (ListView) browser.findViewById(R.id.list);
		assertEquals(R.drawable.favfold, icon(list, 0));
		assertEquals(R.drawable.foldered, icon(list, 1));
		// Adding the same folder again is refused.
		browser.onContextItemSelected(Host.menuItem(7, 0));
		assertEquals("f1 already added", Host.toast());

		browser.findViewById(R.id.btmultit).performClick();
		// With only the file checked nothing is added; with f2 and f3 also checked, both are
		// appended after f1 and a.txt is skipped.
		browser.setItemChecked(3, true);
		browser.findViewById(R.id.popupAddToFavorite).performClick();
		assertEquals("Files can't be added as favorite.", Host.toast());
		browser.setItemChecked(1, true);
		browser.setItemChecked(2, true);
		browser.findViewById(R.id.popupAddToFavorite).performClick();
		assertEquals("New favorites added.", Host.toast());
		assertEquals(":" + path("f1") + ":" + path("f2") + ":" + path("f3"), favs.getString("myFav", ""));
	}

	@Test
	public void tenFavoritesAtMost() {
		// Nine stored entries leave room for one; the tenth fills the list and the next is
		// refused.
		StringBuilder nine = new StringBuilder();
		for (int i = 0; i < 9; i++)
			nine.append(":/x").append(i);
		favs.edit().putString("myFav", nine.toString()).commit();
		fileMain browser = Host.browse(root);
		browser.onContextItemSelected(Host.menuItem(7, 0));
		assertEquals("f1 added to favorites", Host.toast());
		browser.onContextItemSelected(Host.menuItem(7, 1));
		assertEquals("Favorites full", Host.toast());
	}

	@Test
	public void favoritesScreenOpensDeletesAndClears() {
		// gone has no folder on disk, yet it is still listed.
		favs.edit().putString("myFav", ":" + path("f1") + ":" + path("f2") + ":" + path("gone")).commit();
		bookmark screen = Robolectric.buildActivity(bookmark.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.favlist);
		assertEquals("f1 f2 gone", titles(list, R.id.favtitle));

		// Deleting checked row 1 after confirming removes f2 from storage and from the list.
		list.setItemChecked(1, true);
		screen.findViewById(R.id.fvdelsel).performClick();
		Host.answer(null, BUTTON_POSITIVE);
		assertEquals(":" + path("f1") + ":" + path("gone"), favs.getString("myFav", ""));
		assertEquals("f1 gone", titles(list, R.id.favtitle));

		// gone, now row 1, is refused; f1 starts the browser with its path in the favs extra.
		list.performItemClick(null, 1, 1);
		assertEquals("Favorite does not exist anymore", Host.toast());
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(path("f1"), started.getStringExtra("favs"));
		fileMain browser = Robolectric.buildActivity(fileMain.class, started).setup().get();
		assertEquals("f1", ((TextView) browser.findViewById(R.id.currdir)).getText().toString());

		// Clearing empties the string and leaves a placeholder item; finishing the screen then
		// sets fileMain.backFavMain.
		screen.findViewById(R.id.fvclear).performClick();
		Host.answer(null, BUTTON_POSITIVE);
		assertEquals("", favs.getString("myFav", "x"));
		assertEquals("No favorites created", list.getAdapter().getItem(0));
		screen.finish();
		assertTrue(fileMain.backFavMain);
	}

	@Test
	public void favoritesTabListsOpensAndClears() {
		favs.edit().putString("myFav", ":" + path("f2") + ":" + path("f3")).commit();
		CustomTab home = Host.startHome();
		// The tab lists the same entries; its clear button acts with no confirmation, and its
		// placeholder ends with a period.
		home.getTabHost().setCurrentTab(1);
		bookmarktab tab = (bookmarktab) home.getLocalActivityManager().getActivity("favs");
		ListView list = (ListView) tab.findViewById(R.id.favlist);
		assertEquals("f2 f3", titles(list, R.id.favtitle));
		list.performItemClick(null, 1, 1);
		assertEquals(path("f3"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("favs"));
		tab.findViewById(R.id.bttabcanc).performClick();
		assertEquals("Favorites Cleared", Host.toast());
		assertEquals("", favs.getString("myFav", "x"));
		assertEquals("No favorites created.", list.getAdapter().getItem(0));
	}
}
