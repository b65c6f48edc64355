/*
 * Opens the settings activity, taps preferences by key through Host.tap, and checks what each one
 * shows: the About activity, rebuilt from the intent the settings screen recorded, and dialogs
 * that load bundled HTML pages into a WebView. No CustomTab is started, so this class needs none
 * of the Host shadows in its @Config.
 */
package com.tornerix.filexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** About, Help and What's New, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void aboutShowsTheVersionAndItsButtonsOpenTheMarket() {
		preferences settings = Robolectric.buildActivity(preferences.class).setup().get();
		Host.tap(settings, "about");
		Intent started = shadowOf(settings).getNextStartedActivity();
		// Robolectric records the started intent without launching it, so the About screen is
		// built from that intent.
		about screen = Robolectric.buildActivity(about.class, started).setup().get();
		assertEquals("File Explorer 1.0", ((TextView) screen.findViewById(R.id.abtTextlow)).getText().toString());
		// Paired by index with buttons below: rate, more and buy pro each start an ACTION_VIEW
		// intent with the matching market address.
		String[] expected = { "market://details?id=com.tornerix.filexplorer", "market://search?q=pub:ExampleStudio",
				"market://details?id=com.tornerix.filexplorerpro" };
		int[] buttons = { R.id.btrate, R.id.btmore, R.id.buypro };
		for (int i = 0; i < 3; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent market = shadowOf(screen.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals(expected[i], market.getDataString());
		}
	}

	@Test
	public void helpAndWhatsNewShowTheirPages() {
		preferences settings = Robolectric.buildActivity(preferences.class).setup().get();
		String[] keys = { "helpDialog", "whatsNew" };
		String[] pages = { "help.html", "whatsnew.html" };
		for (int i = 0; i < 2; i++) {
			Host.tap(settings, keys[i]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			WebView page = (WebView) dialog.findViewById(R.id.webviewHelp);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
			// Checked against the project folder so that a page the WebView is told to load is
			// really shipped among the assets.
			assertEquals(true, new File("src/main/assets/" + pages[i]).isFile());
			dialog.findViewById(R.id.btHelpOk).performClick();
			// The OK button has to close the dialog before the next key is tapped.
			assertFalse(dialog.isShowing());
		}
	}
}
