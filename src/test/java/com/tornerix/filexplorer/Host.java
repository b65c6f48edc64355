package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.widget.TabHost;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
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

	// Mounted primary storage; StatFs reports the real space of the disk that holds it, and the
	// media index knows the files a test names in Media.
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, "media");
		for (File dir : new File[] { Environment.getDataDirectory(), Environment.getExternalStorageDirectory() }) {
			dir.mkdirs();
			ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / 4096), (int) (dir.getFreeSpace() / 4096),
					(int) (dir.getUsableSpace() / 4096));
		}
	}

	/** The phone's media index: the test's files, by kind, on the external volume. */
	public static class Media extends ContentProvider {
		static File[] images = {}, docs = {};
		static java.util.List<Cursor> cursors = new java.util.ArrayList<Cursor>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { "_data" });
			cursors.add(rows);
			if (!uri.getPathSegments().get(0).equals("external"))
				return rows;
			String kind = uri.getPathSegments().get(1);
			for (File file : kind.equals("images") ? images : kind.equals("file") ? docs : new File[0]) {
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().replaceAll(".*\\.", ""));
				if (selection == null || selection.contains("'" + type + "'"))
					rows.addRow(new Object[] { file.getAbsolutePath() });
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// Runs the main looper until the app's worker threads have reported and done holds.
	public static void settle(BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		throw new AssertionError("the app did not finish its work");
	}

	// A fresh start on mounted storage; returns the storage folder.
	public static File storage() {
		reset();
		mountStorage();
		return Environment.getExternalStorageDirectory();
	}

	// The app keeps its state in static fields, which outlive a test as they outlive a screen.
	public static void reset() {
		fileMain.multChk = fileMain.inZip = fileMain.chkzip = fileMain.srching = fileMain.threadRunning = false;
		fileMain.backFav = fileMain.backFavMain = fileMain.backPref = fileMain.skipDataFetch = false;
		fileMain.goingUp = fileMain.configChanged = fileMain.setSelectionTop = fileMain.importPanelOn = false;
		fileMain.prnt = fileMain.zipFile = fileMain.dst2 = null;
		CustomTab.src = CustomTab.dst = null;
		CustomTab.cut = CustomTab.getOut = false;
		CustomTab.multdata.clear();
		StorList.libdata.clear();
		Media.images = Media.docs = new File[0];
		Media.cursors.clear();
	}

	// fileMain opened on a folder as the Storage tab opens it, with its listing loaded.
	public static fileMain browse(File dir) {
		return open(dir).get();
	}

	public static ActivityController<fileMain> open(File dir) {
		mountStorage();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), fileMain.class).putExtra("path", dir.getAbsolutePath());
		ActivityController<fileMain> browser = Robolectric.buildActivity(fileMain.class, intent).setup();
		settle(() -> !fileMain.threadRunning);
		return browser;
	}

	public static String names(fileMain browser) {
		StringBuilder names = new StringBuilder();
		for (fileMain.RowData row : browser.data)
			names.append(names.length() > 0 ? " " : "").append(row.fName);
		return names.toString();
	}

	// Types into the newest dialog's text field, if it has one, and presses one of its buttons.
	public static void answer(String text, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (text != null)
			((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static View find(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	// The context menu entry id chosen on the row at position, as a long press gives it.
	public static MenuItem menuItem(int id, int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	public static void tap(PreferenceActivity screen, String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
	}

	public static String toast() {
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	public static CustomTab startHome() {
		return start(CustomTab.class);
	}

	// The activity started as the launcher starts it, its tabs running as on a phone.
	public static <T extends Activity> T start(Class<T> launcher) {
		mountStorage();
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				new com.android.sdksandbox.flags.CustomFeatureFlags((name, flag) -> false));
		return Robolectric.buildActivity(launcher).setup().get();
	}
}
