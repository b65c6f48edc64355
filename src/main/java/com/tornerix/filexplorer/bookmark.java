package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Favorites Screen class
 *
 */
public class bookmark extends Activity {

	// Flags for navigation of favorites and this changes in file browser.
	boolean backFav;
	boolean backFavMain;

	boolean allcheck = false;

	// Create list view adapter, an array of strings, and a set.
	private ListView lst;
	private String[] mainList = new String[10];
	private Set<String> favsList = new HashSet<>(10);

	// LayInflater
	private LayoutInflater mInflater;

	// top bar controls.
	private ImageButton fvback,fvclear;
	private ImageButton fvdel;
	SharedPreferences settings;
	
	
	//Ribbon menu controls.
	public RibbonMenuView rbmView;
	private TextView favme;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark);

		backFavMain = false;

		// init objects and define starting params.

		lst = (ListView) findViewById(R.id.favlist);
		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// init layinflater.
		mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		backFav = false;

		// create ribbon menu obects and defines action.
		rbmView = (RibbonMenuView) findViewById(R.id.ribbonMenuView1);
		favme = (TextView) findViewById(R.id.favMe);
		favme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rbmView.toggleMenu();
			}
		});
		
		//From default settings, get all the favorites if they exist which are concatenated by :.
		settings = getSharedPreferences("FESettings", MODE_PRIVATE);

		String favs = settings.getString("myFav", "");

		// If favorites exist, initimate list and add it to the listview.
		if (favs.length() > 0) {

			favs = favs.substring(1, favs.length());

			favsList.addAll(Arrays.asList(favs.split(":")));

			mainList = favs.split(":");

			CustomAdapter adapter = new CustomAdapter(this, R.layout.favlisted, R.id.title, mainList);

			lst.setAdapter(adapter);

		}// If not favorite exit, display a MSG.
		else {

			String[] noFavs = { "No favorites created" };

			ArrayAdapter<String> arradp = new ArrayAdapter<String>(this, R.layout.empty, noFavs) {
				@Override
				public boolean isEnabled(int position) {
					return false;
				}
			};

			lst.setAdapter(arradp);

		}

		// Create a listener for fav list.
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// When a list item is clicked, next activity is dispalyed.
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Create file instance with name as selected item.
				File fm = new File(mainList[position]);

				// Check if exists.
				if (fm.exists()) {

					// start next screen with selected favorite item.
					Intent newIntent = new Intent(getApplicationContext(), fileMain.class);
					newIntent.putExtra("favs", fm.getPath());
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);

				} else {
					// Display MSG for favorite not existing.
					Toast.makeText(getApplicationContext(), "Favorite does not exist anymore", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		//listener for favorite list that will perform actions as tap, swipe left and right.  
		lst.setOnTouchListener(new OnSimpleTouchListener() {
			@Override
			public boolean onGoDown() {
				// do nothing
				return false;
			}

			@Override
			public void onSwipeLeft() {
				// hide/show ribbon menu.
				rbmView.hideMenu();
			}

			@Override
			public void onSwipeRight() {
				rbmView.showMenu();
			}

			@Override
			public void touchMe() {
				rbmView.hideMenu();
			}
		});

		// create back button click listener that exits this screen.
		fvback = (ImageButton) findViewById(R.id.fvback);
		fvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// the clear favorites button listener that removes all favorites.
		fvclear = (ImageButton) findViewById(R.id.fvclear);
		fvclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			
				String favs = settings.getString("myFav", "");

				if (favs.length() > 0) {

					AlertDialog alertDialog = new AlertDialog.Builder(bookmark.this).create();
					alertDialog.setIcon(R.drawable.clear);
					alertDialog.setTitle("Clear All Favorites");
					alertDialog.setMessage("Are you sure you want to clear all favorites?");
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
					});
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							

							String favs = "";

							// Get the pref and replace with empty.
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("myFav", favs);

							// Commit the edits!
							editor.commit();

							backFavMain = true;

							// Read the favs for display.
							String storedFavs = settings.getString("myFav", "");

							// Fill in the list with all favs as explained
							// earlier.
							if (favs.length() > 0) {

								storedFavs = storedFavs.substring(1, favs.length());

								favsList.addAll(Arrays.asList(favs.split(":")));

								mainList = storedFavs.split(":");

								CustomAdapter adapter = new CustomAdapter(getApplicationContext(), R.layout.favlisted, R.id.title, mainList);

								lst.setAdapter(adapter);

							} else {

								String[] noFavs = { "No favorites created" };

								ArrayAdapter<String> arradp = new ArrayAdapter<String>(getApplicationContext(), R.layout.empty, noFavs) {
									@Override
									public boolean isEnabled(int position) {
										return false;
									}
								};

								lst.setAdapter(arradp);

							}

						}
					});
					alertDialog.show();
				} else {
					//Display MSG.
					Toast.makeText(getApplicationContext(), "No Favorites", Toast.LENGTH_SHORT).show();
				}

			}
		});

		//listener that is clicked for delete of selection favorites.
		fvdel = (ImageButton) findViewById(R.id.fvdelsel);
		fvdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				allcheck = true;

				//check for favorites.
				String favs = settings.getString("myFav", "");
				if (favs.length() > 0) {
					//Get the array of checked fav to delete.
					SparseBooleanArray checkedPositions = lst.getCheckedItemPositions();

					for (int i = 0; i < lst.getCount(); i++) {
						if (checkedPositions.get(i)) {
							// if checked true, record and remember.
							allcheck = false;
						}
					}

					if (!allcheck) {
						// if any item selected/checked.

						AlertDialog alertDialog = new AlertDialog.Builder(bookmark.this).create();
						alertDialog.setIcon(R.drawable.favdel);
						alertDialog.setTitle("Delete Selected");
						alertDialog.setMessage("Are you sure you want to remove the selected favorites?");
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								//do nothing.
							}
						});
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Build a str of the remaining favs, separated by :.

								String favs = "";

								SparseBooleanArray checkedPositions = lst.getCheckedItemPositions();
								
								//check for all checked items whose positions in listview is checked from positions and remove from pref.
								for (int i = 0; i < lst.getCount(); i++) {
									if (checkedPositions.get(i)) {
										favsList.remove(mainList[i]);
										allcheck = false;
									} else {
										favs += ":" + mainList[i];
									}
								}

								if (!allcheck) {
									backFavMain = true;
								}

								// Get the pref and replace with pref of remaining (i.e., new favorite list.)
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("myFav", favs);

								// Commit the edits!
								editor.commit();

								// Read the favs for display.

								String storedFavs = settings.getString("myFav", "");

								// Fill in the list with all favs as explained earlier.
								if (favs.length() > 0) {

									storedFavs = storedFavs.substring(1, favs.length());

									favsList.addAll(Arrays.asList(favs.split(":")));

									mainList = storedFavs.split(":");

									CustomAdapter adapter = new CustomAdapter(getApplicationContext(), R.layout.favlisted, R.id.title, mainList);

									lst.setAdapter(adapter);

								} else {

									String[] noFavs = { "No favorites created" };

									ArrayAdapter<String> arradp = new ArrayAdapter<String>(getApplicationContext(), R.layout.empty, noFavs) {
										@Override
										public boolean isEnabled(int position) {
											return false;
										}
									};

									lst.setAdapter(arradp);

								}

							}
						});

						alertDialog.show();

					}//Nothing selected.
					else {
						//Display MSg
						Toast.makeText(getApplicationContext(), "Nothing Selected", Toast.LENGTH_SHORT).show();
					}
				}//no fav found.
				else {
					//Display MSG.
					Toast.makeText(getApplicationContext(), "No Favorites", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void finish() {
		fileMain.backFavMain = backFavMain;
		fileMain.backFav = backFav;
		super.finish();
	}

	public class CustomAdapter extends ArrayAdapter<String> {

		public CustomAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Fill each row with the folder name of its favorite path, using a View Holder set as the row's tag.

			String rowData = getItem(position);

			// The ViewHolder allows us to avoid re-looking up view references
			// Since views are recycled, these references will never change
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.favlisted, null);

				ViewHolder holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			rowData = rowData.substring(rowData.lastIndexOf("/") + 1, rowData.length());

			holder.gettitle().setText(rowData);
			holder.getImage().setImageResource(R.drawable.foldered);

			// Our check box, which doubles as a selection marker
			CheckBox checkSel = holder.getCheck();

			// check box event.
			checkSel.setOnClickListener(new View.OnClickListener() {

				// On clicking any, the item at position is either checked or unchecked.
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;

					if (cb.isChecked()) {
						// if checked
						lst.setItemChecked(position, true);
					} else {
						// if unchecked.
						lst.setItemChecked(position, false);
					}
				}

			});

			// We will restore its state through its index
			// We then use its value to restore the check marker state
			if (lst.isItemChecked(position)) {

				checkSel.setChecked(true);

			} else {

				checkSel.setChecked(false);
			}

			return convertView;

		}

	}

	class ViewHolder {
		private TextView title = null;
		private ImageView image = null;
		private CheckBox checkSel = null;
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

		public CheckBox getCheck() {

			if (checkSel == null) {

				checkSel = (CheckBox) mRow.findViewById(R.id.checkSel);

			}
			return checkSel;
		}

	}

}
