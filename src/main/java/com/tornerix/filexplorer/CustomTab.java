package com.tornerix.filexplorer;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

/**
 * Launcher screen with the storage, favorites and history tabs. Its static fields hold the
 * clipboard that the browser screens share.
 */
public class CustomTab extends TabActivity {

	public static TabHost tabHost;
	public static TabWidget tabwidget;
	public static int currTab = 0;

	// Armed by the first back press on a tab; the second press exits.
	public static boolean getOut = false;

	// Clipboard: the file cut or copied, where it is pasted, and whether it is moved.
	public static File src = null;
	public static File dst = null;
	public static boolean cut = false;
	public static Vector<fileMain.RowData> multdata = new Vector<fileMain.RowData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getOut = false;
		tabHost = getTabHost();
		addTab("storage", "Storage", StorList.class);
		addTab("favs", "Favorites", bookmarktab.class);
		addTab("history", "History", historytab.class);
		tabwidget = tabHost.getTabWidget();
		markCurrentTab();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				markCurrentTab();
			}
		});
	}

	// Only the current tab (the first, until another is chosen) shows its divider.
	private static void markCurrentTab() {
		clearTabStyles();
		currTab = tabHost.getCurrentTab();
		tabwidget.getChildAt(currTab).findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
	}

	private void addTab(String tag, String label, Class<?> content) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tabLabel)).setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, content)));
	}

	public static void clearTabStyles() {
		for (int i = 0; i < tabwidget.getChildCount(); i++) {
			tabwidget.getChildAt(i).findViewById(R.id.tabSelectedDivider).setVisibility(View.GONE);
		}
	}

	public static void openMarket(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
