package com.tornerix.filexplorer;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.wellenex.android.lib.support.v4.widget.GridViewCompat;

public class fileMain extends Activity {
	private enum DISPLAYMODE {
		ABSOLUTE, RELATIVE,
	}

	private GridViewCompat fmGridView;
	private ListView fmListView;
	private AbsListView fmCurrentView;
	private GridView gridView;
	private VIEWMODE viewMode = VIEWMODE.ListView;
	private enum VIEWMODE {
		ListView, GridView,
	}

	private boolean gridOn = false;

	// Jumps to the first entry whose name starts with the tapped letter, then hides the letter grid.
	AdapterView.OnItemClickListener fastScrollClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			String alphabet = ((String) ((TextView) v).getText()).toLowerCase();
			int i = 0;
			for (i = 0; i < fmCurrentView.getCount(); i++) {
				RowData rds = (RowData) fmCurrentView.getItemAtPosition(i);
				String alpha = rds.fName.substring(0, 1).toLowerCase();
				if (alphabet.equals(alpha)) {
					if (viewMode == VIEWMODE.ListView) {
						// Offset 0 puts the matching row at the very top.
						fmListView.setSelectionFromTop(i, 0);
					} else {
						fmGridView.setSelection(i);
					}
					// Stops at the first match, so the earliest entry in adapter order wins.
					break;
				}
			}
			// Runs even when no entry matched, so an unused letter closes the grid without
			// scrolling.
			gridView.setVisibility(View.GONE);
			gridOn = false;
		}
	};
}
