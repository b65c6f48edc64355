/*
 * Starts the app as the phone's launcher would, by asking the package manager which activity in
 * this package answers MAIN with the LAUNCHER category, then opening it through Host.start. It
 * prints each tab label, the storage totals and every storage row, lays the window out at 480 by
 * 800, and draws it into a bitmap saved as a PNG. NATIVE graphics mode makes that drawing produce
 * real pixels.
 */
package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a phone's launcher does, prints what the home screen shows and saves a
 * picture of it to target/screen.png. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Host.Tabs.class, Host.Spec.class, Host.Act.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first match is taken; the cast to CustomTab below holds only while the launcher
		// activity is the tab screen.
		Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
		System.out.println("Launcher: " + launcher.getSimpleName());

		Activity home = Host.start(launcher.asSubclass(Activity.class));
		ShadowLooper.idleMainLooper();

		CustomTab tabs = (CustomTab) home;
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++)
			System.out.println("Tab: " + ((TextView) tabs.getTabWidget().getChildAt(i).findViewById(R.id.tabLabel)).getText());

		View root = home.getWindow().getDecorView();
		// There is no real display, so the window is given an exact 480 by 800 size and laid out
		// before it can be drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);

		Activity storage = tabs.getLocalActivityManager().getActivity("storage");
		ListView list = (ListView) storage.findViewById(R.id.list);
		System.out.println(((TextView) storage.findViewById(R.id.free_memory)).getText() + "  "
				+ ((TextView) storage.findViewById(R.id.total_memory)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder line = new StringBuilder(((TextView) row.findViewById(R.id.storlabel)).getText());
			for (int id : new int[] { R.id.storfnum, R.id.stor_free_memory, R.id.stor_total_memory }) {
				TextView text = (TextView) row.findViewById(id);
				// A field is printed only when it and its parent are visible and it has text, so
				// header rows print just their label.
				if (text.getVisibility() == View.VISIBLE && ((View) text.getParent()).getVisibility() == View.VISIBLE
						&& text.getText().length() > 0)
					line.append("  ").append(text.getText());
			}
			System.out.println(line);
		}

		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target folder has to exist already, otherwise FileOutputStream throws here.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}
}
