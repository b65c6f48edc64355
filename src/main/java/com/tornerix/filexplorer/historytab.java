/*
 * Runs the history tab page of the tabbed main screen. Swipes on its layout move the shared
 * CustomTab tab host to another tab, and its button opens the market listing for the pro version.
 * Back uses the static CustomTab.getOut flag: the first press sets it and shows a toast, and a
 * press while it is set finishes the activity.
 */
package com.tornerix.filexplorer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class historytab extends Activity {

	// Button that opens the pro version in the market.
	private Button bttabcanc;
	private RelativeLayout relLay;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historytab);

		// define the layout and button objects.

		bttabcanc = (Button) findViewById(R.id.bttabcanc);

		relLay = (RelativeLayout) findViewById(R.id.favLayout);

		// The listener sits on the whole layout, so a swipe anywhere on the page switches tabs.
		relLay.setOnTouchListener(new OnSimpleTouchListener() {
			@Override
			public void onSwipeLeft() {

				// All tab styles are cleared first, so that only the divider of the newly chosen
				// tab is shown as visible.
				CustomTab.clearTabStyles();

				View newT = null;

				String current = CustomTab.tabHost.getCurrentTabTag();

				// Swipe left maps storage to 1, favs to 2 and history to 0; the widget child, the
				// host's tab and CustomTab.currTab all get the same index so they stay in step.
				if (current.equals("storage")) {

					newT = CustomTab.tabwidget.getChildAt(1);
					CustomTab.tabHost.setCurrentTab(1);
					CustomTab.currTab = 1;

				} else if (current.equals("favs")) {

					newT = CustomTab.tabwidget.getChildAt(2);

					CustomTab.tabHost.setCurrentTab(2);
					CustomTab.currTab = 2;

				} else if (current.equals("history")) {

					newT = CustomTab.tabwidget.getChildAt(0);

					CustomTab.tabHost.setCurrentTab(0);
					CustomTab.currTab = 0;

				}

				View tabSelectedDivider = newT.findViewById(R.id.tabSelectedDivider);
				tabSelectedDivider.setVisibility(View.VISIBLE);

			}

			@Override
			public void onSwipeRight() {
				CustomTab.clearTabStyles();

				View newT = null;

				String current = CustomTab.tabHost.getCurrentTabTag();

				// Swipe right goes the other way round: storage to 2, favs to 0 and history to 1.
				if (current.equals("storage")) {

					newT = CustomTab.tabwidget.getChildAt(2);

					CustomTab.tabHost.setCurrentTab(2);
					CustomTab.currTab = 2;

				} else if (current.equals("favs")) {

					newT = CustomTab.tabwidget.getChildAt(0);

					CustomTab.tabHost.setCurrentTab(0);
					CustomTab.currTab = 0;

				} else if (current.equals("history")) {

					newT = CustomTab.tabwidget.getChildAt(1);

					CustomTab.tabHost.setCurrentTab(1);
					CustomTab.currTab = 1;

				}

				View tabSelectedDivider = newT.findViewById(R.id.tabSelectedDivider);
				tabSelectedDivider.setVisibility(View.VISIBLE);

			}
		});

		bttabcanc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pro listing is this app's package name with "pro" appended.
				CustomTab.openMarket(getPackageName() + "pro", getApplicationContext());
			}
		});

	}

	// Override the back navigation press with two interval press to exit.
	@Override
	public void onBackPressed() {
		// getOut is shared with bookmarktab, so a first back press on that tab also arms the exit
		// here.
		if (CustomTab.getOut) {
			finish();
		} else {
			CustomTab.getOut = true;
			Toast.makeText(getApplicationContext(), "Press again to exit.", Toast.LENGTH_SHORT).show();
		}
	}

}
