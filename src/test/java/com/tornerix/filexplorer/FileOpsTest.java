/*
 * Checks file operations in the browser on a root holding a.txt (alpha), b.txt (beta) and the
 * folder sub, listed as sub, a.txt, b.txt at rows 0 to 2. Context actions go through
 * Host.menuItem(item, row): here 1 cuts, 2 copies, 3 pastes onto a folder row, 5 deletes, 6
 * renames, 7 sends a file and 8 opens properties. Results are read from disk, from toasts and from
 * the names listed.
 */
package com.tornerix.filexplorer;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Map;

/** New folder, rename, delete, copy, cut and paste, multi-select, properties, open and send. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {

	File root;

	@Before
	public void setUp() throws Exception {
		root = Host.storage();
		write(new File(root, "a.txt"), "alpha");
		write(new File(root, "b.txt"), "beta");
		new File(root, "sub").mkdir();
	}

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Clicks a row and waits for the listing flag to clear; a folder is entered, a file starts a
	 * viewer.
	 */
	static void enter(fileMain browser, int position) {
		((ListView) browser.findViewById(R.id.list)).performItemClick(null, position, position);
		Host.settle(() -> !fileMain.threadRunning);
	}

	@Test
	public void newFolderIsCreatedAndListed() {
		fileMain browser = Host.browse(root);
		browser.findViewById(R.id.popupNewFolder).performClick();
		Host.answer("docs", BUTTON_POSITIVE);
		Host.settle(() -> !fileMain.threadRunning);
		assertTrue(new File(root, "docs").isDirectory());
		assertEquals("docs sub a.txt b.txt", Host.names(browser));

		browser.findViewById(R.id.popupNewFolder).performClick();
		// An empty name is refused, then the same prompt is answered again without reopening the
		// popup.
		Host.answer("", BUTTON_POSITIVE);
		assertEquals("Enter a Filename.", Host.toast());
		Host.answer("docs", BUTTON_POSITIVE);
		assertEquals("Folder Already Exists.", Host.toast());
	}

	@Test
	public void renameRefusesATakenNameThenRenamesInPlace() throws Exception {
		fileMain browser = Host.browse(root);
		// Renaming a.txt to b.txt is refused; as c.txt it keeps its contents and the listing
		// re-sorts.
		browser.onContextItemSelected(Host.menuItem(6, 1));
		Host.answer("b.txt", BUTTON_POSITIVE);
		assertEquals("File with this name already exists.", Host.toast());
		Host.answer("c.txt", BUTTON_POSITIVE);
		Host.settle(() -> !fileMain.threadRunning);
		assertFalse(new File(root, "a.txt").exists());
		assertEquals("alpha", read(new File(root, "c.txt")));
		assertEquals("sub b.txt c.txt", Host.names(browser));
	}

	@Test
	public void deleteAsksThenDeletes() throws Exception {
		fileMain browser = Host.browse(root);
		// Delete on row 1 asks first; the positive button is clicked directly.
		browser.onContextItemSelected(Host.menuItem(5, 1));
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
		ShadowLooper.runMainLooperOneTask();
		// Waits for the file to go, then checks the rows: they change only once the main looper
		// runs the posted update.
		for (int i = 0; i < 500 && new File(root, "a.txt").exists(); i++)
			Thread.sleep(10);
		Thread.sleep(200);
		assertEquals("rows are removed on the screen's own thread", 3, browser.data.size());
		Host.settle(() -> "Deleted.".equals(Host.toast()));
		assertFalse(new File(root, "a.txt").exists());
		assertEquals("sub b.txt", Host.names(browser));
	}

	@Test
	public void multiSelectDeletesSeveral() {
		fileMain browser = Host.browse(root);
		browser.findViewById(R.id.btmultit).performClick();
		// Rows 1 and 2 are both deleted after one confirmation, leaving sub.
		browser.setItemChecked(1, true);
		browser.setItemChecked(2, true);
		browser.findViewById(R.id.mulbtdel).performClick();
		Host.answer(null, BUTTON_POSITIVE);
		Host.settle(() -> "Deleted.".equals(Host.toast()));
		assertFalse(new File(root, "a.txt").exists());
		assertFalse(new File(root, "b.txt").exists());
		assertEquals("sub", Host.names(browser));
	}

	@Test
	public void copyThenPasteInAnotherFolder() throws Exception {
		fileMain browser = Host.browse(root);
		// Copying shows the paste bar, which stays while sub is entered.
		browser.onContextItemSelected(Host.menuItem(2, 1));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.cptbtns).getVisibility());
		enter(browser, 0);
		browser.findViewById(R.id.btpasteme).performClick();
		// The file lands on disk before sub's empty listing gains a row; the row comes only from
		// the main looper.
		for (int i = 0; i < 500 && !new File(root, "sub/a.txt").exists(); i++)
			Thread.sleep(10);
		Thread.sleep(200);
		assertEquals("rows are added on the screen's own thread", 0, browser.data.size());
		Host.settle(() -> "Copied.".equals(Host.toast()));
		assertEquals("alpha", read(new File(root, "sub/a.txt")));
		assertTrue(new File(root, "a.txt").exists());
		assertEquals("a.txt", Host.names(browser));
	}

	@Test
	public void cutThenPasteOnAFolderRowMoves() throws Exception {
		fileMain browser = Host.browse(root);
		browser.onContextItemSelected(Host.menuItem(1, 1));
		// Pasting on the sub row moves a.txt into sub without entering it.
		browser.onContextItemSelected(Host.menuItem(3, 0));
		Host.settle(() -> "Moved.".equals(Host.toast()));
		assertEquals("alpha", read(new File(root, "sub/a.txt")));
		assertFalse(new File(root, "a.txt").exists());
	}

	@Test
	public void pasteOverAnExistingNameKeepsBoth() throws Exception {
		fileMain browser = Host.browse(root);
		browser.onContextItemSelected(Host.menuItem(2, 1));
		// Pasting into the folder that holds a.txt asks; the neutral button keeps both and names
		// the copy a (0).txt, which sorts before a.txt since a space precedes a dot.
		browser.findViewById(R.id.btpasteme).performClick();
		Host.answer(null, BUTTON_NEUTRAL);
		Host.settle(() -> "Copied.".equals(Host.toast()));
		assertEquals("alpha", read(new File(root, "a (0).txt")));
		assertEquals("sub a (0).txt a.txt b.txt", Host.names(browser));
	}

	@Test
	public void keepBothOnAFolderRowLeavesThisListingAsItIs() throws Exception {
		write(new File(root, "sub/b.txt"), "old");
		fileMain browser = Host.browse(root);
		// Copying b.txt onto sub, which already holds a b.txt, keeps both inside sub; the root
		// listing stays as it was.
		browser.onContextItemSelected(Host.menuItem(2, 2));
		browser.onContextItemSelected(Host.menuItem(3, 0));
		Host.answer(null, BUTTON_NEUTRAL);
		Host.settle(() -> "Copied.".equals(Host.toast()));
		assertEquals("beta", read(new File(root, "sub/b (0).txt")));
		assertEquals("sub a.txt b.txt", Host.names(browser));
	}

	@Test
	public void cutFolderOntoAFolderOfTheSameNameReplacesItsFiles() throws Exception {
		new File(root, "cf").mkdir();
		write(new File(root, "cf/x.txt"), "new");
		new File(root, "sub/cf").mkdir();
		write(new File(root, "sub/cf/x.txt"), "old");
		fileMain browser = Host.browse(root);
		// cf sorts before sub, so row 0 is cut and pasted on row 1; the positive answer replaces
		// sub/cf's files and removes cf.
		browser.onContextItemSelected(Host.menuItem(1, 0));
		browser.onContextItemSelected(Host.menuItem(3, 1));
		Host.answer(null, BUTTON_POSITIVE);
		Host.settle(() -> "Moved.".equals(Host.toast()));
		assertEquals("new", read(new File(root, "sub/cf/x.txt")));
		assertFalse(new File(root, "cf").exists());
	}

	@Test
	public void cutFileOntoAFolderOfItsNameKeepsTheFile() throws Exception {
		// sub/a.txt is a folder, so replacing it with the file fails with Permission Denied and
		// a.txt is kept.
		new File(root, "sub/a.txt").mkdir();
		fileMain browser = Host.browse(root);
		browser.onContextItemSelected(Host.menuItem(1, 1));
		browser.onContextItemSelected(Host.menuItem(3, 0));
		Host.answer(null, BUTTON_POSITIVE);
		Host.settle(() -> "Permission Denied.".equals(Host.toast()));
		assertEquals("alpha", read(new File(root, "a.txt")));
	}

	@Test
	public void aFolderPastesIntoASiblingThatStartsWithItsName() throws Exception {
		new File(root, "subtle").mkdir();
		new File(root, "subway").mkdir();
		fileMain browser = Host.browse(root);
		// Rows are sub, subtle, subway; copying sub into subway must work though subway's path
		// begins with sub's.
		browser.onContextItemSelected(Host.menuItem(2, 0));
		browser.onContextItemSelected(Host.menuItem(3, 2));
		Host.settle(() -> "Copied.".equals(Host.toast()));
		assertTrue(new File(root, "subway/sub").isDirectory());

		// The same through multi-select, into subtle at row 1.
		browser.findViewById(R.id.btmultit).performClick();
		browser.setItemChecked(0, true);
		browser.findViewById(R.id.mulbtcopy).performClick();
		enter(browser, 1);
		browser.findViewById(R.id.mulbtpaste).performClick();
		Host.settle(() -> "Copied.".equals(Host.toast()) && !fileMain.threadRunning);
		assertTrue(new File(root, "subtle/sub").isDirectory());
	}

	@Test
	public void aFolderIsNotPastedIntoItself() {
		fileMain browser = Host.browse(root);
		// Copying sub and pasting inside it is refused before anything is written.
		browser.onContextItemSelected(Host.menuItem(2, 0));
		enter(browser, 0);
		browser.findViewById(R.id.btpasteme).performClick();
		assertEquals("Can't copy to Sub-Folder.", Host.toast());
		assertFalse(new File(root, "sub/sub").exists());
	}

	@Test
	public void multiSelectCopiesSeveralAndItsMenuFollowsTheCount() throws Exception {
		fileMain browser = Host.browse(root);
		browser.findViewById(R.id.btmultit).performClick();
		assertEquals(View.VISIBLE, browser.findViewById(R.id.mulbtns).getVisibility());
		// Select all checks three rows; the overflow menu then hides Select All and, with more
		// than one checked, Rename.
		browser.findViewById(R.id.popupSelectAll).performClick();
		assertEquals(3, browser.getCheckedItemCount());
		browser.findViewById(R.id.mulbtDotsMenu).performClick();
		assertEquals(View.GONE, browser.findViewById(R.id.popupSelectAll).getVisibility());
		assertEquals(View.GONE, browser.findViewById(R.id.popupRename).getVisibility());
		browser.findViewById(R.id.popupUnselectAll).performClick();
		assertEquals(0, browser.getCheckedItemCount());

		// With one row checked, Rename shows again.
		browser.setItemChecked(1, true);
		browser.findViewById(R.id.mulbtDotsMenu).performClick();
		assertEquals(View.VISIBLE, browser.findViewById(R.id.popupRename).getVisibility());
		browser.setItemChecked(2, true);
		browser.findViewById(R.id.mulbtcopy).performClick();
		enter(browser, 0);
		browser.findViewById(R.id.mulbtpaste).performClick();
		Host.settle(() -> "Copied.".equals(Host.toast()));
		assertEquals("alpha", read(new File(root, "sub/a.txt")));
		assertEquals("beta", read(new File(root, "sub/b.txt")));

		// Toggling btmultit again hides the multi-select bar.
		browser.findViewById(R.id.btmultit).performClick();
		assertEquals(View.GONE, browser.findViewById(R.id.mulbtns).getVisibility());
	}

	@Test
	public void multiSelectPasteRefusesAFolderIntoItselfAfterTheOthers() {
		// Rows are sub and tub; pasting both inside tub copies sub, refuses tub into itself with a
		// toast after the others, and leaves no dialog showing.
		new File(root, "tub").mkdir();
		fileMain browser = Host.browse(root);
		browser.findViewById(R.id.btmultit).performClick();
		browser.setItemChecked(0, true);
		browser.setItemChecked(1, true);
		browser.findViewById(R.id.mulbtcopy).performClick();
		enter(browser, 1);
		browser.findViewById(R.id.mulbtpaste).performClick();
		Host.settle(() -> "Can't copy/move to sub-folder.".equals(Host.toast()));
		assertTrue(new File(root, "tub/sub").isDirectory());
		assertFalse(new File(root, "tub/tub").exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void propertiesShowTheRow() {
		fileMain browser = Host.browse(root);
		// Properties on a.txt: 5 B is the length of alpha.
		browser.onContextItemSelected(Host.menuItem(8, 1));
		Intent started = shadowOf(browser).getNextStartedActivity();
		Propme props = Robolectric.buildActivity(Propme.class, started).setup().get();
		assertEquals("a.txt", ((TextView) props.findViewById(R.id.txtfname)).getText().toString());
		assertEquals(root.getAbsolutePath(), ((TextView) props.findViewById(R.id.txtfloc)).getText().toString());
		assertEquals("text/plain", ((TextView) props.findViewById(R.id.txtftype)).getText().toString());
		assertEquals("5 B", ((TextView) props.findViewById(R.id.txtfsize)).getText().toString());
		assertTrue(((TextView) props.findViewById(R.id.txtfperm)).getText().toString().startsWith("Read Write"));
		props.findViewById(R.id.btokay).performClick();
		assertTrue(props.isFinishing());
	}

	@Test
	public void openingAFileStartsAViewerAndEntersTheHistory() throws Exception {
		ActivityController<fileMain> controller = Host.open(root);
		fileMain browser = controller.get();
		// Row 1 is a.txt; opening it sends ACTION_VIEW with its MIME type and file URI.
		enter(browser, 1);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(Uri.fromFile(new File(root, "a.txt")), view.getData());

		// Pausing saves the opened paths to FILE_MAP, read back as a map keyed by path.
		controller.pause();
		ObjectInputStream in = new ObjectInputStream(browser.openFileInput(fileMain.FILE_MAP));
		assertTrue(((Map<?, ?>) in.readObject()).containsKey(new File(root, "a.txt").getPath()));

		// Item 7 on the file b.txt wraps an ACTION_SEND with the file URI in a chooser.
		browser.onContextItemSelected(Host.menuItem(7, 2));
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(root, "b.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aFileOfUnknownTypeIsOpenedAsChosen() throws Exception {
		write(new File(root, "notes.qqq"), "?");
		fileMain browser = Host.browse(root);
		enter(browser, 3);
		AlertDialog openAs = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(openAs).clickOnItem(0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("text/*", view.getType());
	}
}
