package com.tornerix.filexplorer;

import android.content.Context;
import android.webkit.WebView;

/**
 * The help dialog: the What's New dialog's layout and OK button, showing the help page.
 */
public class Help extends Whatsnew {

	public Help(Context context) {
		super(context);
		((WebView) findViewById(R.id.webviewHelp)).loadUrl("file:///android_asset/help.html");
	}
}
