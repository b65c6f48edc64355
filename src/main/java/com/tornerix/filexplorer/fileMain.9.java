package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class fileMain extends Activity {

	//Preferences file
	private SharedPreferences settings;

	//Ribbon menu
	public RibbonMenuView rbmView;

	//Files currently being listed
	public static File[] files_array;

	private enum DISPLAYMODE{ABSOLUTE, RELATIVE};
	private final DISPLAYMODE mDisplayMode = DISPLAYMODE.RELATIVE;

	public Vector<RowData> data;
	public static boolean imin = false; 
	public static boolean slide_visible = false;

	//Where are we?
	private File mCurrentDirectory = new File("/");
	private File[] srch = null;
	private File[] backsrch = null;
	//Preferences
	private boolean checkHidden;
	private boolean hTest = false;
	public static int oldIndex = 0;
	public static int oldTop = 0;
	public static boolean skipDataFetch = false;
	private boolean gridOn = false;
	private String srchtext = null;
	private SparseBooleanArray sps = null;
	//Async Threads
	
	public static boolean threadRunning = false;
	private boolean scrolling = false;
	public static boolean setSelectionTop = false;

	public static LinearLayout progress; 

	//Views
	private AbsListView fmCurrentView;
	private GridView gridView;
	private ImageButton btHome;
	private LinearLayout popupMenu;
	private LinearLayout dotsMenuPopup;
	private LinearLayout dotsMenuPopupLib;
	public static boolean backFav = false;
	public File[] libsrch; 
	private boolean isLib = false;
	private LinearLayout importPanel;
	private TextView currdir;
	private Animation slideLeft;
	private TextView emptyFolder;
	private EditText srchEdit;
	private ThumbnailLoader loadImg;


	public void fillThread(File[] files ) {

		/*
		 * This method is intended to fill the list without having the UI hang
		 * while the list loads
		 */
		initMultChk();
		threadRunning = true; 
		OnSimpleTouchListener.flinging = false; 
		rbmView.hideMenu();
		progress.setVisibility(View.VISIBLE);
		long start = System.currentTimeMillis();

		// Pending thumbnail loading is cancelled before the list is replaced.
		if (loadImg != null) {
			loadImg.cancel();
			loadImg = null;
		}
		scrolling = true;


		files_array = files;
		// The worker thread reads the static files_array rather than the parameter, so the list
		// must be stored before the thread starts.
		new Thread() {
			@Override
			public void run() {

				long start = System.currentTimeMillis();
				Vector<RowData> data = new Vector<RowData>();
				if (skipDataFetch == false) {

					switch (mDisplayMode) {
					case ABSOLUTE:

						for (File file : files_array) {
							RowData rd = new RowData(file.getPath(), false,
									mCurrentDirectory.getAbsolutePath());
							data.add(rd);
						}

						break;
					case RELATIVE:
						for (File file : files_array) {
							// Names starting with "." count as hidden and are listed only when
							// checkHidden is true.
							if (checkHidden == false) {
								if (file.getName().startsWith(".") == false) {
									boolean chkDir; 
									if(file.isDirectory())
										chkDir = true; 
									else
										chkDir = false;

									/* Flag directories and include the
									 * absolute path */
									RowData rd = new RowData(file.getName(), 
											chkDir, 
											file.getAbsolutePath());
									data.add(rd);
								}
							} else {
								boolean chkDir; 
								if(file.isDirectory())
									chkDir = true; 
								else
									chkDir = false;
								RowData rd = new RowData(file.getName(), 
										chkDir, file.getAbsolutePath());
								data.add(rd);
							}
						}
						break;
					default:
						break;
					}
				} else {
					// With skipDataFetch set, the current rows are copied and only re-sorted, and
					// the directory is not read again.
					data = new Vector<RowData>(fileMain.this.data);
				}
				// Zero or one row needs no sorting.
				if (data.size() > 1) {
					// With ls_folder on, every mode keeps directories ahead of files in the final
					// order.
					if (settings.getBoolean("ls_folder", true)) {
						// The sort mode is stored as a string preference; "1" (name ascending) is
						// the default.
						int sort_mode = Integer
								.valueOf(settings.getString("sort_order", "1"));

						switch (sort_mode) {
						case 1:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									// Rows of the same kind sort by name ignoring case; otherwise
									// directories come first.
									return s1.fDir == s2.fDir ? s1.fName
											.compareToIgnoreCase(s2.fName)
											: s1.fDir ? -1 : 1;
								}
							});
							break;
						case 2:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									return s1.fDir == s2.fDir ? s1.fName
											.compareToIgnoreCase(s2.fName)
											: s1.fDir ? 1 : -1;
								}
							});
							// The comparator puts directories last, and the reverse then gives
							// directories first with names descending. For example, dir b, file a,
							// file c sorts to a, c, b and reverses to b, c, a.
							Collections.reverse(data);
							break;
						case 3:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									// Directories sort by name and files by flSize ascending,
									// using flSize's own compareTo.
									return s1.fDir && !s2.fDir ? -1 : !s1.fDir
											&& s2.fDir ? 1
											: s1.fDir && s2.fDir ? 
													s1.fName.compareToIgnoreCase(s2.fName) 
													: s1.flSize.compareTo(s2.flSize); 
								}
							});
							break;
						case 4:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									return s1.fDir && !s2.fDir ? -1 : !s1.fDir
											&& s2.fDir ? 1
											: s1.fDir && s2.fDir ? 
													s1.fName.compareToIgnoreCase(s2.fName)
													: s2.flSize.compareTo(s1.flSize); 
								}
							});
							break;
						case 5:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									SimpleDateFormat formatter;
									// Dates must match "MM/dd/yyyy hh:mm:ss a", a 12-hour clock
									// with an AM/PM marker. A fresh formatter is made on each call
									// because SimpleDateFormat is not thread-safe.
									formatter = new SimpleDateFormat(
											"MM/dd/yyyy hh:mm:ss a");

									int sortVal;
									Date d1 = null;
									Date d2 = null;
									// directories first, otherwise sort by date
									if (s1.fDir == s2.fDir) {
										// Attempt to compare date times
										try {
											d1 = formatter.parse(s1.fDateTime);
											d2 = formatter.parse(s2.fDateTime);
										} catch (Exception e) {
										}
										sortVal = d1.compareTo(d2);
									} else {
										sortVal = s1.fDir ? -1 : 1;
									}
									return sortVal;

								}
							});

							break;
						case 6:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									SimpleDateFormat formatter;
									formatter = new SimpleDateFormat(
											"MM/dd/yyyy hh:mm:ss a");

									int sortVal;
									Date d1 = null;
									Date d2 = null;
									// same kind: sort by date, otherwise files first
									if (s1.fDir == s2.fDir) {
										// Attempt to compare date times
										try {
											d1 = formatter.parse(s1.fDateTime);
											d2 = formatter.parse(s2.fDateTime);
										} catch (Exception e) {
										}
										sortVal = d1.compareTo(d2);
									} else {
										sortVal = s1.fDir ? 1 : -1;
									}
									return sortVal;

								}
							});
							// The comparator puts files first with oldest dates first, so the
							// reverse yields directories first, newest first.
							Collections.reverse(data);
							break;
						default:
							break;
						}
					} else {
						int sort_mode = Integer
								.valueOf(settings.getString("sort_order", "1"));

						switch (sort_mode) {
						case 1:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									return s1.fName.compareToIgnoreCase(s2.fName);
								}
							});
							break;
						case 2:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									return s1.fName.compareToIgnoreCase(s2.fName);
								}
							});
							// Without folder grouping, mode 2 is plain name order, reversed.
							Collections.reverse(data);
							break;
						case 3:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									return s1.fDir && !s2.fDir ? -1 : !s1.fDir
											&& s2.fDir ? 1
											: s1.fDir && s2.fDir ?
													s1.fName.compareToIgnoreCase(s2.fName) 
													: s1.flSize.compareTo(s2.flSize); 

								}
							});
							break;
						case 4:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {

									return s1.fDir && !s2.fDir ? 1 : !s1.fDir
											&& s2.fDir ? -1 : s1.fDir
											&& s2.fDir ? s1.fName
											.compareToIgnoreCase(s2.fName) : s2.flSize.compareTo(s1.flSize);
								}
							});
							break;
						case 5:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									SimpleDateFormat formatter;
									formatter = new SimpleDateFormat(
											"MM/dd/yyyy hh:mm:ss a");

									Date d1 = null;
									Date d2 = null;
									// Attempt to compare date times
									try {
										d1 = formatter.parse(s1.fDateTime);
										d2 = formatter.parse(s2.fDateTime);
									} catch (Exception e) {
									}
									return d1.compareTo(d2);

								}
							});
							break;
						case 6:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									SimpleDateFormat formatter;
									formatter = new SimpleDateFormat(
											"MM/dd/yyyy hh:mm:ss a");

									Date d1 = null;
									Date d2 = null;
									// Attempt to compare date times
									try {
										d1 = formatter.parse(s1.fDateTime);
										d2 = formatter.parse(s2.fDateTime);
									} catch (Exception e) {
									}
									return d1.compareTo(d2);
								}
							});
							// Dates ascending, then reversed, gives newest first.
							Collections.reverse(data);
							break;
						default:
							break;
						}
					}
				}


				// The sorted rows are published into the field before message 10 is sent, so the
				// handler only sees a finished list.
				fileMain.this.data = new Vector<RowData>(data);
				folderLoadMessageHandler.sendEmptyMessage(10);
			}
		}.start();
	}

	@Override
	public void onBackPressed() {


		// A visibility of 0 is View.VISIBLE. Any open popup is closed first, and nothing else
		// happens on that press.
		if (popupMenu.getVisibility() == 0 || dotsMenuPopup.getVisibility() == 0 ) {

			popupMenu.setVisibility(View.GONE);
			dotsMenuPopup.setVisibility(View.GONE);
			dotsMenuPopupLib.setVisibility(View.GONE);
		} else {

			// Back is handled in this priority: popups, favourites, grid, import panel, then one
			// level up.
			if(backFav){

				Intent newIntent = new Intent(getApplicationContext(),bookmark.class);
				startActivity(newIntent);


			}else 	if(gridOn){
				//if the gridview is on.. kill it and set the listview back to default
				gridView.setVisibility(View.GONE);
				gridOn = false;

			}else if(imin){

				importPanel.startAnimation(slideLeft);

				importPanel.setVisibility(View.GONE);
				imin = false;
				// Closing the import panel reloads whichever listing was under it, either the
				// directory or the library results.
				if(isLib==false){
					browseTo(mCurrentDirectory);
				}else{
					fillThread(libsrch);
				}


			}else{
				upOneLevel();
			}
		}


	}


	/**
	 * Browse to the given directory, or open it if it is a file.
	 */
	public void browseTo(File browseToDir) {


		if (browseToDir.isDirectory()) {


			srch = null;
			hTest = false;
			mCurrentDirectory = browseToDir;

			// A directory with no parent is the filesystem root. The other labels are chosen by
			// substrings of the directory name.
			if (mCurrentDirectory.getParent() == null)
				currdir.setText("[Root]");
			else if (mCurrentDirectory.getName().contains("sdcard1"))
				currdir.setText("Internal Storage");
			else if (mCurrentDirectory.getName().contains("sdcard0")
					|| mCurrentDirectory.getName().contains("extSd"))
				currdir.setText("External SD Card");
			else if (mCurrentDirectory.getName().contains("usb"))
				currdir.setText("USB Storage");
			else 
				currdir.setText(mCurrentDirectory.getName());

			File[] files = mCurrentDirectory.listFiles();
			
			btHome.setImageResource(R.drawable.home);

					// listFiles gives null when the path cannot be listed; null and empty both
					// show the empty-folder view.
					if(files!= null && files.length >=1){
			
				emptyFolder.setVisibility(View.GONE);
		
				fillThread(files);
			
			}else{
				setFolderEmpty();
			}

		} else
			openFile(browseToDir);

	}


	public void semiBrowseTo(File browseToDir) {


		if (browseToDir.isDirectory()) {


			srch = null;
			hTest = false;
			mCurrentDirectory = browseToDir;

			// This looks the view up again instead of using the currdir field.
			TextView currdir = (TextView)findViewById(R.id.currdir);

			if (mCurrentDirectory.getParent() == null)
				currdir.setText("[Root]");
			else if (mCurrentDirectory.getName().contains("sdcard1"))
				currdir.setText("Internal Storage");
			else if (mCurrentDirectory.getName().contains("sdcard0")
					|| mCurrentDirectory.getName().contains("extSd"))
				currdir.setText("External SD Card");
			else if (mCurrentDirectory.getName().contains("usb"))
				currdir.setText("USB Storage");
			else 
				currdir.setText(mCurrentDirectory.getName());

			File[] files = mCurrentDirectory.listFiles();
			btHome.setImageResource(R.drawable.home);
			if(files!= null && files.length >=1){
				emptyFolder.setVisibility(View.GONE);

				// No new fill thread is started here. Message 10 redraws from the rows already
				// held, with the selection reset to the top.
				setSelectionTop = true;
				folderLoadMessageHandler.sendEmptyMessage(10);

			}else{
				setFolderEmpty();				
			}


		} else
			openFile(browseToDir);

	}


	void browseToRoot() {
		browseTo(new File("/"));
	}

	/**
	 * On configuration change, remember the view state and recreate the layout.
	 */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		int index = 0; 
		int top = 0; 

		// The search text is read before setContentView replaces the EditText.
		srchtext = srchEdit.getText().toString();
		super.onConfigurationChanged(newConfig);
		// The search results are kept in backsrch so they survive the layout rebuild.
		backsrch = srch;

		//Import Menu Test
		if (importPanel.getVisibility() == View.VISIBLE) {
			imin = true;
		} 

		//Ribbon Menu Test
		if (rbmView.getVisibility() == View.VISIBLE) {
			slide_visible = true; 
		} else {
			slide_visible = false;
		}
		//Grid View Test
		if (gridView.getVisibility() == View.VISIBLE) {
			gridOn = true;

		}




		// The scroll position goes into the static oldIndex and oldTop so it can be restored after
		// the rebuild. If there is no visible child, top stays 0.
		try{
			index = fmCurrentView.getFirstVisiblePosition();
			oldIndex = index; 
			View v = fmCurrentView.getChildAt(0);
			top = (v == null) ? 0 : (v.getTop());
			oldTop = top; 
		}catch(Exception e){

		}

		// Checked positions must be read before setContentView discards the old list view.
		sps = getCheckedItemPositions();

		setContentView(R.layout.main);
		InitializeUI();

	}

}
