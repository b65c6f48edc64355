/*
 * Shows six radio buttons for the sort order and checks the one that matches the stored
 * "sort_order" value. A tap saves that button's code, "1" to "6", to the default SharedPreferences
 * under the same key that the preferences screen's list uses. It then sets fileMain flags through
 * mainUIVariableSet and closes.
 */
package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

public class sortlist extends Activity {
	private RadioButton rdnasc;
	private RadioButton rdndesc;
	private RadioButton rdsasc;
	private RadioButton rdsdesc;
	private RadioButton rddasc;
	private RadioButton rdddesc;
	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.props);

		settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Integer.valueOf makes a non-numeric stored string throw NumberFormatException, and an
		// absent value falls back to "1".
		int sort_mode = Integer.valueOf(settings.getString("sort_order", "1"));

		rdnasc = (RadioButton) findViewById(R.id.rdnasc);
		rdndesc = (RadioButton) findViewById(R.id.rdndesc);
		rdsasc = (RadioButton) findViewById(R.id.rdsasc);
		rdsdesc = (RadioButton) findViewById(R.id.rdsdesc);
		rddasc = (RadioButton) findViewById(R.id.rddasc);
		rdddesc = (RadioButton) findViewById(R.id.rdddesc);

		rdnasc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// commit writes synchronously, so the new order is stored before the flags are set
				// and the activity finishes.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("sort_order", "1");
				editor.commit();

				mainUIVariableSet();
				finish();
			}
		});

		rdndesc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("sort_order", "2");
				editor.commit();

				mainUIVariableSet();
				finish();
			}
		});

		rdsasc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("sort_order", "3");
				editor.commit();

				mainUIVariableSet();
				finish();
			}
		});

		rdsdesc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("sort_order", "4");
				editor.commit();

				mainUIVariableSet();
				finish();
			}
		});

		rddasc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("sort_order", "5");
				editor.commit();

				mainUIVariableSet();
				finish();
			}
		});

		rdddesc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("sort_order", "6");
				editor.commit();

				mainUIVariableSet();
				finish();
			}
		});

		// This runs after the click listeners are attached, but setChecked does not fire
		// OnClickListener, so the initial selection saves nothing. A code outside 1 to 6 leaves
		// every button unchecked.
		switch (sort_mode) {
		case 1:
			rdnasc.setChecked(true);
			break;
		case 2:
			rdndesc.setChecked(true);
			break;
		case 3:
			rdsasc.setChecked(true);
			break;
		case 4:
			rdsdesc.setChecked(true);
			break;
		case 5:
			rddasc.setChecked(true);
			break;
		case 6:
			rdddesc.setChecked(true);
			break;
		}
	}

	/**
	 * Sets skipDataFetch, which preferences also sets when sort_order changes there. It also sets
	 * clearChoices and clears clear_thumbnail_cache, matching what the preferences screen does in
	 * onCreate.
	 */
	public void mainUIVariableSet() {
		fileMain.skipDataFetch = true;
		fileMain.clear_thumbnail_cache = false;
		fileMain.clearChoices = true;
	}
};
