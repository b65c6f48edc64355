package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Favorites tab in main screen
 *
 */

public class bookmarktab extends Activity {

	// Create list view adapter, an array of strings, and a set.
	private ListView lst;
	private String[] mainList = new String[10];
	private Set<String> favsList = new HashSet<>(10);

	// LayInflater & Shared pref
	private LayoutInflater mInflater;
	SharedPreferences settings;

	// Clear favorites button.
	private Button bttabcanc;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarktab);

		// define the list and button objects.

		lst = (ListView) findViewById(R.id.favlist);
		lst.setChoiceMode(ListView.CHOICE_MODE_NONE);
		bttabcanc = (Button) findViewById(R.id.bttabcanc);

		// define layinflator.
		mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// define shared pref.

		settings = getSharedPreferences("FESettings", MODE_PRIVATE);

		// Create a listener for fav list.
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// When a list item is clicked, next activity is dispalyed.
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Create file instance with name as selected item.
				File fm = new File(mainList[position]);

				if (fm.exists()) {
					// start new screen takingg the fav name.
					Intent newIntent = new Intent(getApplicationContext(), fileMain.class);
					newIntent.putExtra("favs", fm.getPath());
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);

				} else {
					// fav doesn't exist.
					Toast.makeText(getApplicationContext(), "Favorite does not exist anymore", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Set the touch listener for the favorites list.
		lst.setOnTouchListener(new OnSimpleTouchListener() {

			// On left switches the tabs accordingly.
			@Override
			public void onSwipeLeft() {

				CustomTab.clearTabStyles();

				View newT = null;

				String current = CustomTab.tabHost.getCurrentTabTag();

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

			// On right switches the tabs accordingly.
			@Override
			public void onSwipeRight() {
				CustomTab.clearTabStyles();

				View newT = null;

				String current = CustomTab.tabHost.getCurrentTabTag();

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

		//Clear Favorite button and click listener to clear favs.
		bttabcanc.setText("Clear Favorites");
		bttabcanc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFavs();
			}
		});

	}

	// Clear Favorites method that shared prefs and removes all favorites from the list.
	public void clearFavs() {

		// Get the pref and overwrite with an empty str.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("myFav", "");

		// Commit the edits!
		editor.commit();

		// Display a No favri created MSG.

		String[] noFavs = { "No favorites created." };

		ArrayAdapter<String> arradp = new ArrayAdapter<String>(this, R.layout.empty, noFavs) {
			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		};

		lst.setAdapter(arradp);

		// Disable the action button when list is empty.
		bttabcanc.setEnabled(false);

		// Display a MSG here.
		Toast.makeText(getApplicationContext(), "Favorites Cleared", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void finish() {
		super.finish();
	}

	// Override the back navigation press with two interval press to exit.
	@Override
	public void onBackPressed() {
		if (CustomTab.getOut) {
			finish();
		} else {
			CustomTab.getOut = true;
			Toast.makeText(getApplicationContext(), "Press again to exit.", Toast.LENGTH_SHORT).show();
		}
	}

	// When this tab page is in foreground. Init the changes on data change.
	@Override
	protected void onResume() {
		super.onResume();

		// Get the favrites and display them accordingly.
		String favs = settings.getString("myFav", "");
		if (favs.length() > 0) {

			favs = favs.substring(1, favs.length());

			favsList.addAll(Arrays.asList(favs.split(":")));

			mainList = favs.split(":");

			CustomAdapter adapter = new CustomAdapter(this, R.layout.favlistedtab, R.id.title, mainList);

			lst.setAdapter(adapter);

			bttabcanc.setEnabled(true);

		} else {

			// Empty favs
			String[] noFavs = { "No favorites created." };

			ArrayAdapter<String> arradp = new ArrayAdapter<String>(this, R.layout.empty, noFavs) {
				@Override
				public boolean isEnabled(int position) {
					return false;
				}
			};

			lst.setAdapter(arradp);

			// Disable action buttons when list empty.
			bttabcanc.setEnabled(false);
		}

	}

	public class CustomAdapter extends ArrayAdapter<String> {

		public CustomAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Fill each row with the folder name of its favorite path,
			// using a View Holder set as the row's tag.

			String rowData = getItem(position);

			// The ViewHolder allows us to avoid re-looking up view references
			// Since views are recycled, these references will never change
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.favlistedtab, null);

				ViewHolder holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			rowData = rowData.substring(rowData.lastIndexOf("/") + 1, rowData.length());

			holder.gettitle().setText(rowData);
			holder.getImage().setImageResource(R.drawable.foldered);

			return convertView;

		}

	}

	class ViewHolder {
		private TextView title = null;
		private ImageView image = null;
		private View mRow;

		public ViewHolder(View row) {
			mRow = row;
		}

		public TextView gettitle() {
			if (title == null) {
				title = (TextView) mRow.findViewById(R.id.favtitle);
			}
			return title;
		}

		public ImageView getImage() {
			if (image == null) {
				image = (ImageView) mRow.findViewById(R.id.favimg);
			}
			return image;
		}

	}

}
