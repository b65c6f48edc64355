/*
 * Tests fileMain's archive features: compressing with context menu item 4 or the multi-select zip
 * button, opening a zip as a folder, extracting with menu item 0 or from inside an open zip, and
 * aborting on unreadable files or entries that point outside the target. Each test starts on fresh
 * storage holding a.txt and sub/x.txt, so the root listing reads "sub a.txt", folders first,
 * followed by files such as pack.zip at position 2. Dialogs are answered with Host.answer and
 * background work is awaited with Host.settle; archives are written with zip() and checked with
 * entries().
 */
package com.tornerix.filexplorer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Compress, open and extract archives. */
@RunWith(RobolectricTestRunner.class)
public class ZipTest {

	File root;

	@Before
	public void setUp() throws Exception {
		root = Host.storage();
		FileOpsTest.write(new File(root, "a.txt"), "alpha");
		new File(root, "sub").mkdir();
		FileOpsTest.write(new File(root, "sub/x.txt"), "ex");
	}

	// Entry name to content ("/" for a folder entry), read back with java.util.zip.
	static Map<String, String> entries(File zip) throws Exception {
		// A TreeMap sorts by entry name, so toString gives a stable text such as "{a.txt=alpha,
		// sub/x.txt=ex}".
		Map<String, String> entries = new TreeMap<String, String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			entries.put(entry.getName(), entry.isDirectory() ? "/" : bytes.toString("UTF-8"));
		}
		in.close();
		return entries;
	}

	/**
	 * Arguments come in name and text pairs; a name ending in "/" with empty text, such as "d/",
	 * is read back by ZipEntry as a folder entry.
	 */
	static void zip(File zip, String... namesAndTexts) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
		}
		out.close();
	}

	@Test
	public void compressAFileAndAFolder() throws Exception {
		fileMain browser = Host.browse(root);
		// Item 4 on row 1 compresses a.txt; a one-letter name is refused with a toast and the name
		// prompt shows again, so the next answer goes to it.
		browser.onContextItemSelected(Host.menuItem(4, 1));
		Host.answer("a", BUTTON_POSITIVE);
		assertEquals("Please enter atleast two characters.", Host.toast());
		Host.answer("sub", BUTTON_POSITIVE);
		Host.settle(() -> "Compression completed.".equals(Host.toast()));
		assertEquals("{a.txt=alpha}", entries(new File(root, "sub.zip")).toString());

		// Row 0 is the sub folder; "sub" is refused because sub.zip now exists, and the folder's
		// entries keep its name as a prefix.
		browser.onContextItemSelected(Host.menuItem(4, 0));
		Host.answer("sub", BUTTON_POSITIVE);
		assertEquals("Already exists, please enter another filename.", Host.toast());
		Host.answer("folder", BUTTON_POSITIVE);
		Host.settle(() -> new File(root, "folder.zip").exists() && !fileMain.threadRunning);
		assertEquals("{sub/x.txt=ex}", entries(new File(root, "folder.zip")).toString());

		((ListView) browser.findViewById(R.id.list)).performItemClick(null, 2, 2);
		// Position 2 is now folder.zip, between a.txt and sub.zip; opening it lists the sub folder
		// stored inside.
		Host.settle(() -> "sub".equals(Host.names(browser)) && !fileMain.threadRunning);
		FileOpsTest.enter(browser, 0);
		assertEquals("x.txt", Host.names(browser));
	}

	@Test
	public void aFileThatCantBeReadFailsTheArchive() throws Exception {
		// A link to a missing file cannot be read, so compressing sub must abort and leave no
		// folder.zip behind.
		Files.createSymbolicLink(new File(root, "sub/gone.txt").toPath(), new File(root, "nowhere").toPath());
		fileMain browser = Host.browse(root);
		browser.onContextItemSelected(Host.menuItem(4, 0));
		Host.answer("folder", BUTTON_POSITIVE);
		Host.settle(() -> "Operation Aborted.".equals(Host.toast()));
		assertFalse(new File(root, "folder.zip").exists());

		browser.findViewById(R.id.btmultit).performClick();
		browser.setItemChecked(0, true);
		browser.setItemChecked(1, true);
		browser.findViewById(R.id.mulbtzip).performClick();
		// The toast count is taken before answering, so settle waits for a new toast rather than
		// seeing an old one.
		int toasts = ShadowToast.shownToastCount();
		Host.answer("ab", BUTTON_POSITIVE);
		Host.settle(() -> ShadowToast.shownToastCount() > toasts && !fileMain.threadRunning);
		assertEquals("Operation Aborted.", Host.toast());
		assertFalse(new File(root, "ab.zip").exists());
	}

	@Test
	public void multiSelectZipsTheSelection() throws Exception {
		fileMain browser = Host.browse(root);
		browser.findViewById(R.id.btmultit).performClick();
		browser.setItemChecked(0, true);
		browser.setItemChecked(1, true);
		browser.findViewById(R.id.mulbtzip).performClick();
		Host.answer("b", BUTTON_POSITIVE);
		assertEquals("Please enter atleast two characters.", Host.toast());
		Host.answer("ab", BUTTON_POSITIVE);
		Host.settle(() -> "Compression completed.".equals(Host.toast()));
		assertEquals("{a.txt=alpha, sub/x.txt=ex}", entries(new File(root, "ab.zip")).toString());
	}

	@Test
	public void openingAZipBrowsesItThenExtractMovesItBesideTheZip() throws Exception {
		// The archive holds a top-level file and an explicit folder entry; opening it lists "d
		// in.txt", folder first.
		zip(new File(root, "pack.zip"), "in.txt", "inside", "d/", "", "d/deep.txt", "deep");
		fileMain browser = Host.browse(root);
		ListView list = (ListView) browser.findViewById(R.id.list);
		list.performItemClick(null, 2, 2);
		Host.settle(() -> "d in.txt".equals(Host.names(browser)) && !fileMain.threadRunning);

		browser.findViewById(R.id.btmultit).performClick();
		// Inside an open zip the multi-select button extracts; the asserts show the files land in
		// pack, named after the archive, beside it, and the ._temp copy is gone.
		Host.answer("/", BUTTON_POSITIVE);
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("Extracted.", Host.toast());
		assertEquals("deep", FileOpsTest.read(new File(root, "pack/d/deep.txt")));
		assertEquals("inside", FileOpsTest.read(new File(root, "pack/in.txt")));
		assertFalse(new File(root, "._temp").exists());
	}

	@Test
	public void cancellingTheOpeningOfAZipStaysInItsFolder() throws Exception {
		// A 20 MB entry makes opening slow enough that the cancel arrives while the worker is
		// still reading.
		zip(new File(root, "pack.zip"), "big.txt", "0".repeat(20000000), "last.txt", "last");
		fileMain browser = Host.browse(root);
		((ListView) browser.findViewById(R.id.list)).performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		// Lets the worker run for about a second so the cancel has taken effect before the listing
		// is checked.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("sub a.txt pack.zip", Host.names(browser));
	}

	@Test
	public void foldersAnArchiveOnlyImpliesAreMade() throws Exception {
		// No folder entries at all, so extraction has to make d and d/e itself.
		zip(new File(root, "pack.zip"), "d/e/deep.txt", "deep");
		fileMain browser = Host.browse(root);
		((ListView) browser.findViewById(R.id.list)).performItemClick(null, 2, 2);
		Host.settle(() -> "d".equals(Host.names(browser)) && !fileMain.threadRunning);
		browser.findViewById(R.id.btuplevel).performClick();
		Host.settle(() -> "sub a.txt pack.zip".equals(Host.names(browser)) && !fileMain.threadRunning);

		browser.onContextItemSelected(Host.menuItem(0, 2));
		Host.answer("out", BUTTON_POSITIVE);
		Host.settle(() -> "Extracted.".equals(Host.toast()));
		assertEquals("deep", FileOpsTest.read(new File(root, "out/d/e/deep.txt")));
	}

	@Test
	public void goingUpOutOfAZipReturnsToItsFolderAndDropsTheTempCopy() throws Exception {
		zip(new File(root, "pack.zip"), "in.txt", "inside");
		fileMain browser = Host.browse(root);
		((ListView) browser.findViewById(R.id.list)).performItemClick(null, 2, 2);
		Host.settle(() -> "in.txt".equals(Host.names(browser)) && !fileMain.threadRunning);
		browser.findViewById(R.id.btuplevel).performClick();
		Host.settle(() -> !fileMain.threadRunning);
		assertEquals("sub a.txt pack.zip", Host.names(browser));
		assertFalse(new File(root, "._temp").exists());
		assertFalse(fileMain.inZip);
	}

	@Test
	public void extractToANamedFolderRefusingATakenName() throws Exception {
		zip(new File(root, "pack.zip"), "in.txt", "inside");
		fileMain browser = Host.browse(root);
		browser.onContextItemSelected(Host.menuItem(0, 2));
		// "sub" is already a folder, so the name is refused and the prompt shows again.
		Host.answer("sub", BUTTON_POSITIVE);
		assertEquals("Already exists please enter another filename.", Host.toast());
		Host.answer("out", BUTTON_POSITIVE);
		Host.settle(() -> "Extracted.".equals(Host.toast()));
		assertEquals("inside", FileOpsTest.read(new File(root, "out/in.txt")));
	}

	@Test
	public void anEntryOutsideTheFolderStopsTheExtraction() throws Exception {
		// The entry name climbs one level above root; extraction must abort without writing there
		// and leave the folder's own files in place.
		zip(new File(root, "evil.zip"), "../escaped.txt", "bad");
		fileMain browser = Host.browse(root);
		browser.onContextItemSelected(Host.menuItem(0, 2));
		Host.answer("", BUTTON_POSITIVE);
		Host.settle(() -> "Operation Aborted.".equals(Host.toast()));
		assertFalse(new File(root.getParentFile(), "escaped.txt").exists());
		assertTrue(new File(root, "a.txt").exists());
	}
}
