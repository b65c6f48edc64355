/*
 * Builds the settings screen from the preferences XML resource and wires each entry to an action.
 * Creating the screen sets static flags on fileMain, and changes to listing-related entries raise
 * further fileMain flags; those flags are the only state this screen hands outward. Clickable
 * entries start other activities (an email chooser, the about screen, a store page) or show Help
 * and Whatsnew dialogs built on this activity.
 */
package com.tornerix.filexplorer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class preferences extends PreferenceActivity {

	Preference feedback;
	Preference about;
	PackageInfo pInfo = null;
	/**
	 * Becomes the feedback email subject: for versionName "2.1" it is "File Explorer Free 2.1",
	 * and it is the bare name when the package lookup throws.
	 */
	String versionText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// These run on every onCreate, before any change listener can fire, so backPref and
		// clearChoices end up true and the reload and thumbnail-cache flags end up false even if
		// the user changes nothing.
		fileMain.backPref = true;
		fileMain.clearChoices = true;
		fileMain.clear_thumbnail_cache = false;
		fileMain.backPref_reload = false;

		feedback = findPreference("feedback");
		about = findPreference("about");

		try {
			pInfo = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionText = "File Explorer Free " + pInfo.versionName;
		} catch (NameNotFoundException e) {
			versionText = "File Explorer Free";
		}

		// The listener reads versionText only when clicked, so the value set above is already in
		// place. Returning false leaves the click unhandled for the framework.
		feedback.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contactus@support.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, versionText);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"From Device: " + android.os.Build.MANUFACTURER + "-" + android.os.Build.PRODUCT);
				startActivity(Intent.createChooser(emailIntent, "Send Feedback"));
				return false;
			}
		});

		// about.class names the activity class, not the about field, because a class literal can
		// only resolve to a type.
		about.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Intent newIntent = new Intent(getApplicationContext(),
						about.class);
				startActivity(newIntent);
				return false;
			}
		});

		// Both removeAds and theme only lead to the store page, and return true to mark the click
		// as handled.
		Preference removeAds = findPreference("removeAds");
		removeAds.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				
				openProMarket();
				return true;
			}

		});
		
		Preference theme = findPreference("theme");
		theme.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				
				openProMarket();
				return true;
			}

		});

		CheckBoxPreference ls_folder = (CheckBoxPreference) findPreference("ls_folder");
		CheckBoxPreference ls_hidden = (CheckBoxPreference) findPreference("ls_hidden");
		ListPreference sort_order = (ListPreference) findPreference("sort_order");
		ListPreference view_mode = (ListPreference) findPreference("view_mode");
		CheckBoxPreference show_details = (CheckBoxPreference) findPreference("show_details");

		// Returning true lets the framework save the new value. Each listener only raises a flag
		// and never reads newValue.
		OnPreferenceChangeListener reload_fileMain = new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				fileMain.backPref_reload = true;
				return true;
			}
		};

		OnPreferenceChangeListener skip_dataFetch = new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				fileMain.skipDataFetch = true;

				return true;
			}
		};

		// ls_folder and sort_order share skip_dataFetch, and ls_hidden and show_details share
		// reload_fileMain. view_mode gets its own listener below, which sets viewModeChanged.
		ls_folder.setOnPreferenceChangeListener(skip_dataFetch);
		ls_hidden.setOnPreferenceChangeListener(reload_fileMain);
		show_details.setOnPreferenceChangeListener(reload_fileMain);
		sort_order.setOnPreferenceChangeListener(skip_dataFetch);

		view_mode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						fileMain.viewModeChanged = true;

						return true;
					}
				});

		Preference help = findPreference("helpDialog");
		help.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Help help = new Help(preferences.this);
				help.show();
				return true;
			}
		});

		// The summary is computed once per onCreate. If the package lookup fails, generic wording
		// is used instead of a version number.
		Preference whatsNew = findPreference("whatsNew");
		try {
			pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			whatsNew.setSummary("Changes done in File Explorer v" + pInfo.versionName);
		} catch (NameNotFoundException e1) {
			whatsNew.setSummary("Changes done in this version of File Explorer");
		}
		whatsNew.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Whatsnew whatsnew = new Whatsnew(preferences.this);
				whatsnew.show();
				return true;
			}
		});
	}

	/**
	 * Appends "pro" directly to the package name, so package "a.b" gives id "a.bpro".
	 * FLAG_ACTIVITY_NEW_TASK starts the store page in a new task.
	 */
	public void openProMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id="
				+ this.getPackageName() + "pro"));
		startActivity(intent);
	}

}
