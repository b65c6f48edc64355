package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapterExtras;
import com.wellenex.android.lib.support.v4.widget.GridViewCompat;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * Main explorer screen. Depending on the launch intent it opens a file, a favorite, a start path,
 * or one of the media libraries.
 */
public class fileMain extends Activity {

	public RibbonMenuView rbmView;

	/**
	 * Static, so every instance shares it. onCreate resets it from the "ls_select" preference each
	 * time the screen is created.
	 */
	public static boolean multChk = false;

	/**
	 * \brief The current listing mode of the main explorer views
	 */
	private LISTMODE mlistshow = LISTMODE.SIMPLE;

	private enum LISTMODE {
		SIMPLE,
		DETAILED
	}

	private boolean gridOn = false;
	public static String favPath = null;

	public static LinearLayout progress;
	private GridView gridView;
	private ListView fmListView;
	public File[] libsrch;
	private Set<String> favsList =  new HashSet<String>(10);
	private InputMethodManager imm;
	private ImageButton btHome;
	private Animation slideRight;
	private Animation slideLeft;
	private Animation rbm_anim_in;
	private Animation rbm_anim_out;
	private TextView currdir;
	private EditText srchEdit;
	private LinearLayout cptbtns;
	private Button btpasteme;
	private Button btcancelme;
	private ImageButton btsearched;
	private ImageButton btsearch;
	private ImageButton btsearchlib;
	private ImageButton btback;
	private ImageButton btadd;
	private ImageButton btlibhome;
	private ImageButton btlibimg;
	private ImageButton btuplevel;
	
	//right hand multi buttons
	private ImageButton btmult;
	private ImageButton btmultitlib;
	//left hand multi buttons
	private LinearLayout btmbtns;
	private ImageButton mulbtcut;
	private ImageButton mulbtcopy;
	private ImageButton mulbtpaste;
	private ImageButton mulbtdel;
	private ImageButton mulbtzip;
	private ImageButton mulbtDotsMenu;
	
	/**
	 * \brief Static reference for setting home folder
	 * 
	 * This static reference is used to declare and define the home folder that the file explorer opens by default
	 */
	private static File setHome = null;
	private boolean scrolling = false;
	public Vector<RowData> data;
	public static String FILE_MAP = "map";
	/*
	 * different views of file browser, List and GridView, both need to be
	 * updated when browsing the folder, so we keep reference of these views
	 */
	private GridViewCompat fmGridView;
	/**
	 * Whichever of the list or grid view getCurrentView picked from the "view_mode" preference.
	 * Touch, context menu and text filter setup go to this view only.
	 */
	private AbsListView fmCurrentView;

	private ImageButton btScroll;
	Bitmap TheBitmap;
	private boolean show_thumb = false;

	private ImageButton btallFav;
	private ImageButton dotsMenu;
	private LinearLayout dotsMenuPopup;
	private TextView popupRefresh;
	private TextView popupSortBy;
	private TextView popupFavorites;
	private TextView popupDisplayMode;
	private TextView popupSettings;
	private TextView popupNewFolder;
	private LinearLayout popupMenu;
	private TextView popupRename;
	private TextView popupProperties;
	private TextView popupAddToFavorite;
	private TextView popupSelectAll;
	private TextView popupUnselectAll;

	// view divider
	private View dividerRename;
	private View dividerProperties;
	private View dividerAddToFavorite;
	private View dividerSelectAll;
	private View dividerUnselectAll;

	// library options
	private TextView currlib;
	private ImageButton dotsMenulib;
	private LinearLayout dotsMenuPopupLib;
	private TextView popupSortByLib;
	private TextView popupDisplayModeLib;
	private TextView emptyFolder; // library emptyfolder label
	// library options end

	// **google Ad vars
	private AdView adView;
	private ImageButton proAd;
	private boolean checkHidden;

	private boolean isLib = false; // library mode set to false by default
	private SharedPreferences settings;
	private SharedPreferences favItems;
	private LinearLayout importPanel;
	private static int apiLevel = 0;
	/**
	 * Static stack, replaced with an empty one on every onCreate.
	 */
	public static Stack<Integer> stkd;

	/**
	 * Builds the screen in order: ad banner, preferences, views, the temp folder, button wiring,
	 * then the intent decides what is shown first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Library mode needs a "type" extra whose value is not "none". That is why the library
		// branch below can call getStringExtra("type").equals without a null check.
		if (getIntent().getStringExtra("type") != null
				&& !"none".equals(getIntent().getStringExtra("type"))) {
			isLib = true;
		}

		rbmView = (RibbonMenuView) findViewById(R.id.ribbonMenuView1);

		progress = (LinearLayout) findViewById(R.id.progress);

			adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

			LinearLayout layout = (LinearLayout) findViewById(R.id.adMobLayout);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
			AdMobAdapterExtras extras = new AdMobAdapterExtras()
					.addExtra("color_bg", "cccccc")
					.addExtra("color_bg_top", "cccccc")
					.addExtra("color_border", "cccccc")
					.addExtra("color_link", "000080")
					.addExtra("color_text", "555555")
					.addExtra("color_url", "008000");
			adRequest.setNetworkExtras(extras);

			proAd = (ImageButton) findViewById(R.id.proAd);
			proAd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The target is this package name with "pro" appended, e.g.
					// "com.tornerix.filexplorer" becomes "com.tornerix.filexplorerpro".
					CustomTab.openMarket(getPackageName() + "pro", getApplicationContext());
				}
			});

			adView.setAdListener(new AdListener() {

				@Override
				public void onDismissScreen(Ad arg0) {

				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

				}

				@Override
				public void onPresentScreen(Ad arg0) {

				}

				@Override
				public void onReceiveAd(Ad arg0) {
					// The upgrade button stays visible until an ad is actually received. If ad
					// loading fails, it stays visible.
					proAd.setVisibility(View.GONE);
				}
			});

			adView.loadAd(adRequest);
		apiLevel = Build.VERSION.SDK_INT;

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		favItems = getSharedPreferences("FESettings", 0);
		// Defaults when the preference was never set: thumbnails on, hidden files off.
		show_thumb = settings.getBoolean("show_thumbs", true);
		checkHidden = settings.getBoolean("ls_hidden", false);
		String favs = favItems.getString("myFav", "");
		// Favorites are stored as one colon-separated string under "myFav".
		favsList.addAll(Arrays.asList(favs.split(":")));
		TheBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.scrollmain);

		emptyFolder = (TextView) findViewById(R.id.empty_folder);
		fmListView = (ListView) findViewById(R.id.list);
		fmGridView = (GridViewCompat) findViewById(R.id.fmgrid);
		// The preference is stored as a string and parsed here. A non-numeric value throws
		// NumberFormatException.
		fmCurrentView = getCurrentView(Integer.valueOf(settings.getString("view_mode", "0")));
		setViewEvents();

		// favorite button
		btallFav = (ImageButton) findViewById(R.id.btallfav);
		btallFav.setOnClickListener(commonClickListener);
		btallFav.setOnLongClickListener(commonLongClickListener);
		// Smooth scroll: touching an opaque pixel of the scroll image opens the fast scroll grid
		btScroll = (ImageButton) findViewById(R.id.reordered);
		// This listener reads gridView, imm and srchEdit, which are only assigned further down.
		// That works because touches can only arrive after onCreate returns.
		btScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				final int eventPadTouch = event.getAction();
				final int iX = (int) event.getX();
				final int iY = (int) event.getY();

				switch (eventPadTouch) {
				case MotionEvent.ACTION_DOWN:
					// The bounds check must pass before getPixel runs, because getPixel throws for
					// coordinates outside the bitmap. The && keeps it from being reached when the
					// check fails.
					if (((iX >= 0) & (iY >= 0) & (iX < TheBitmap.getWidth())
							& (iY < TheBitmap.getHeight()))
							&& (TheBitmap.getPixel(iX, iY) != Color.TRANSPARENT)) {
						gridView.setVisibility(View.VISIBLE);
						gridOn = true;
						imm.hideSoftInputFromWindow(srchEdit.getWindowToken(),
								0);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					break;
				}

				// Returning false leaves the event unconsumed, so the view's own handling and the
				// long-click listener below still see it.
				return false;
			}
		});
		btScroll.setOnLongClickListener(commonLongClickListener);
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setVisibility(View.GONE);

		// The fast-scroll button shows unless "new_scroll" is explicitly false.
		if (!settings.getBoolean("new_scroll", true)) {
			btScroll.setVisibility(View.GONE);
		}

		data = new Vector<RowData>();

		if (settings.getBoolean("show_details", true)) {
			mlistshow = LISTMODE.DETAILED;
		} else {
			mlistshow = LISTMODE.SIMPLE;
		}

		// **Add temporary directory for processing
		File sdcardisthr = new File(Environment.getExternalStorageDirectory()
				+ "._temp");

		if (sdcardisthr.exists() == false) {
			sdcardisthr.mkdir();
		} else {
			deleteDir(sdcardisthr);
			sdcardisthr.mkdir();

		}

		btHome = (ImageButton) findViewById(R.id.bthome);
		// Makes sure the private "map" file exists. A failure to create it is ignored.
		File file = getFileStreamPath(FILE_MAP);
		if (!file.exists()) {
			try {
				openFileOutput(FILE_MAP, MODE_PRIVATE);
			} catch (FileNotFoundException e) {

			}
		}
		stkd = new Stack<Integer>();
		btmbtns = (LinearLayout) findViewById(R.id.mulbtns);
		btmult = (ImageButton) findViewById(R.id.btmultit);
		btmultitlib = (ImageButton) findViewById(R.id.btmultitlib);

		// **Copy paste listener
		cptbtns = (LinearLayout) findViewById(R.id.cptbtns);
		btpasteme = (Button) findViewById(R.id.btpasteme);
		btcancelme = (Button) findViewById(R.id.btcancelme);
		btpasteme.setOnClickListener(commonClickListener);
		btcancelme.setOnClickListener(commonClickListener);

		if (settings.getBoolean("ls_select", false) == true) {
			multChk = true;
		} else {
			multChk = false;
		}
		// Paste buttons are hidden when there is nothing to paste or multi select is on
		if (CustomTab.src == null || multChk == true) {
			cptbtns.setVisibility(View.GONE);
		}

		importPanel = (LinearLayout) findViewById(R.id.linstbut);
		importPanel.setVisibility(View.GONE);

		// Both the main and library toggle buttons get the same icon, so the two stay in step.
		// Multi-select also hides the paste bar even if a source is pending.
		if (multChk == true) {
			btmult.setImageResource(R.drawable.singled);
			btmultitlib.setImageResource(R.drawable.singled);
			btmbtns.setVisibility(View.VISIBLE);
			cptbtns.setVisibility(View.GONE);
		} else {
			btmult.setImageResource(R.drawable.multipled);
			btmultitlib.setImageResource(R.drawable.multipled);

			btmbtns.setVisibility(View.GONE);
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		btsearch = (ImageButton) findViewById(R.id.btsearch);
		btsearchlib = (ImageButton) findViewById(R.id.btsearchlib);

		slideRight = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);
		slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		rbm_anim_in = AnimationUtils.loadAnimation(this,
				R.anim.rbm_in_from_left);
		rbm_anim_out = AnimationUtils.loadAnimation(this,
				R.anim.rbm_out_to_left);

		currdir = (TextView) findViewById(R.id.currdir);

		btsearch.setOnClickListener(commonClickListener);
		btsearch.setOnLongClickListener(commonLongClickListener);

		btsearchlib.setOnClickListener(commonClickListener);
		btsearchlib.setOnLongClickListener(commonLongClickListener);
		currdir.setOnClickListener(commonClickListener);
		currdir.setOnLongClickListener(commonLongClickListener);
		srchEdit = (EditText) findViewById(R.id.srchstring);

		srchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {

				boolean handled = false;
				// Only the keyboard's search action is handled. Other actions return false and
				// keep their default behavior.
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {

					// An empty query shows a toast instead of searching. It still counts as
					// handled.
					if (srchEdit.getText().toString().length() > 0) {
						searchMe();
					} else {
						Toast.makeText(getApplicationContext(), "Enter Text",
								Toast.LENGTH_SHORT).show();
					}
					handled = true;
				}
				return handled;
			}
		});

		btsearched = (ImageButton) findViewById(R.id.btsearched);
		btsearched.setOnClickListener(commonClickListener);
		btsearched.setOnLongClickListener(commonLongClickListener);
		btback = (ImageButton) findViewById(R.id.btback);
		btback.setOnClickListener(commonClickListener);
		btback.setOnLongClickListener(commonLongClickListener);

		// home button
		btHome = (ImageButton) findViewById(R.id.bthome);
		btHome.setOnClickListener(commonClickListener);
		btHome.setOnLongClickListener(commonLongClickListener);

		btadd = (ImageButton) findViewById(R.id.btadd);
		btadd.setOnClickListener(commonClickListener);
		btadd.setOnLongClickListener(commonLongClickListener);

		btuplevel = (ImageButton) findViewById(R.id.btuplevel);
		btuplevel.setOnClickListener(commonClickListener);
		btuplevel.setOnLongClickListener(commonLongClickListener);

		LinearLayout mulbtns = (LinearLayout) findViewById(R.id.mulbtns);
		// ** General Buttons
		btmult.setOnClickListener(commonClickListener);
		btmult.setOnLongClickListener(commonLongClickListener);
		btmultitlib.setOnClickListener(commonClickListener);
		btmultitlib.setOnLongClickListener(commonLongClickListener);

		// ** Multiselect Buttons
		mulbtcut = (ImageButton) findViewById(R.id.mulbtcut);
		mulbtcut.setOnClickListener(commonClickListener);
		mulbtcut.setOnLongClickListener(commonLongClickListener);
		mulbtcopy = (ImageButton) findViewById(R.id.mulbtcopy);
		mulbtcopy.setOnClickListener(commonClickListener);
		mulbtcopy.setOnLongClickListener(commonLongClickListener);
		mulbtpaste = (ImageButton) findViewById(R.id.mulbtpaste);
		mulbtpaste.setOnClickListener(commonClickListener);
		mulbtpaste.setOnLongClickListener(commonLongClickListener);
		mulbtdel = (ImageButton) findViewById(R.id.mulbtdel);
		mulbtdel.setOnClickListener(commonClickListener);
		mulbtdel.setOnLongClickListener(commonLongClickListener);
		mulbtzip = (ImageButton) findViewById(R.id.mulbtzip);
		mulbtzip.setOnClickListener(commonClickListener);
		mulbtzip.setOnLongClickListener(commonLongClickListener);


		popupMenu = (LinearLayout) findViewById(R.id.popupMenu);
		popupRename = (TextView) findViewById(R.id.popupRename);
		popupProperties = (TextView) findViewById(R.id.popupProperties);
		popupAddToFavorite = (TextView) findViewById(R.id.popupAddToFavorite);
		popupSelectAll = (TextView) findViewById(R.id.popupSelectAll);
		popupUnselectAll = (TextView) findViewById(R.id.popupUnselectAll);

		dividerRename = (View) findViewById(R.id.dividerRename);
		dividerProperties = (View) findViewById(R.id.dividerProperties);
		dividerAddToFavorite = (View) findViewById(R.id.dividerAddToFavorite);
		dividerSelectAll = (View) findViewById(R.id.dividerSelectAll);
		dividerUnselectAll = (View) findViewById(R.id.dividerUnselectAll);

		mulbtDotsMenu = (ImageButton) findViewById(R.id.mulbtDotsMenu);
		mulbtDotsMenu.setOnClickListener(commonClickListener);
		mulbtDotsMenu.setOnLongClickListener(commonLongClickListener);

		popupRename.setOnClickListener(commonClickListener);
		popupProperties.setOnClickListener(commonClickListener);
		popupAddToFavorite.setOnClickListener(commonClickListener);
		popupSelectAll.setOnClickListener(commonClickListener);
		popupUnselectAll.setOnClickListener(commonClickListener);

		// The item popup closes as soon as it loses focus. The two menu popups below work the same
		// way.
		popupMenu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					popupMenu.setVisibility(View.GONE);
				}

			}
		});
		// Dots Menu Implementation Starts
		dotsMenu = (ImageButton) findViewById(R.id.dotsMenu);
		dotsMenuPopup = (LinearLayout) findViewById(R.id.dotsMenuPopup);
		popupRefresh = (TextView) findViewById(R.id.popupRefresh);
		popupSortBy = (TextView) findViewById(R.id.popupSortBy);
		popupFavorites = (TextView) findViewById(R.id.popupFavorites);
		popupDisplayMode = (TextView) findViewById(R.id.popupDisplayMode);
		popupSettings = (TextView) findViewById(R.id.popupSettings);
		popupNewFolder = (TextView) findViewById(R.id.popupNewFolder);

		dotsMenu.setOnClickListener(commonClickListener);
		dotsMenu.setOnLongClickListener(commonLongClickListener);

		popupRefresh.setOnClickListener(commonClickListener);
		popupSortBy.setOnClickListener(commonClickListener);
		popupFavorites.setOnClickListener(commonClickListener);
		popupDisplayMode.setOnClickListener(commonClickListener);
		popupSettings.setOnClickListener(commonClickListener);
		popupNewFolder.setOnClickListener(commonClickListener);

		dotsMenuPopup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					dotsMenuPopup.setVisibility(View.GONE);
				}
			}
		});
		// Dots Menu Implementation Ends

		// Library Menu Implementation Starts
		dotsMenulib = (ImageButton) findViewById(R.id.dotsmenulib);
		dotsMenuPopupLib = (LinearLayout) findViewById(R.id.dotsMenuPopupLib);
		popupSortByLib = (TextView) findViewById(R.id.popupSortByLib);
		popupDisplayModeLib = (TextView) findViewById(R.id.popupDisplayModeLib);

		dotsMenulib.setOnClickListener(commonClickListener);
		dotsMenulib.setOnLongClickListener(commonLongClickListener);

		popupSortByLib.setOnClickListener(commonClickListener);
		popupDisplayModeLib.setOnClickListener(commonClickListener);

		dotsMenuPopupLib.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					dotsMenuPopupLib.setVisibility(View.GONE);
				}
			}
		});
		// Library Menu Implementation Ends

		fmCurrentView.setTextFilterEnabled(true);
		registerForContextMenu(fmCurrentView);

		// Left and right swipes hide and show the ribbon menu. Any other touch ends scrolling,
		// closes the keyboard, the ribbon menu and all three popups.
		fmCurrentView.setOnTouchListener(new OnSimpleTouchListener() {

			@Override
			public void onSwipeLeft() {
				rbmView.hideMenu();
			}

			@Override
			public void onSwipeRight() {
				rbmView.showMenu();
			}

			@Override
			public void touchMe() {
				toggleScrolling(false);
				rbmView.hideMenu();
				imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
				popupMenu.setVisibility(View.GONE);
				dotsMenuPopup.setVisibility(View.GONE);
				dotsMenuPopupLib.setVisibility(View.GONE);
			}

			@Override
			public boolean onGoDown() {
				return false;
			}

		});

		// ** Grid view is originally hidden
		gridView.setOnItemClickListener(fastScrollClickListener);
		// *** Adding listener for library
		currlib = (TextView) findViewById(R.id.currlib);

		currlib.setOnClickListener(commonClickListener);
		currlib.setOnLongClickListener(commonLongClickListener);

		LinearLayout altmnbt = (LinearLayout) findViewById(R.id.altmnbt);
		LinearLayout linmnbt = (LinearLayout) findViewById(R.id.linmnbt);
		LinearLayout mtbtns = (LinearLayout) findViewById(R.id.mtbtns);
		btlibimg = (ImageButton) findViewById(R.id.imglib);
		altmnbt.setVisibility(View.GONE);
		// Library mode swaps the folder navigation bars for the library bar. It lists the files
		// gathered in StorList.libdata instead of a folder.
		if (isLib == true) {
			linmnbt.setVisibility(View.GONE);
			mtbtns.setVisibility(View.GONE);
			altmnbt.setVisibility(View.VISIBLE);

			// Copies the library list into an array sized to the list at this moment.
			libsrch = new File[StorList.libdata.size()];
			StorList.libdata.toArray(libsrch);
			fillThread(libsrch);

			// A type other than the four below leaves the library label and icon unchanged.
			if (getIntent().getStringExtra("type").equals("image")) {
				currlib.setText("Image Library");
				btlibimg.setImageResource(R.drawable.libimages);
			} else if (getIntent().getStringExtra("type").equals("music")) {
				currlib.setText("Music Library");
				btlibimg.setImageResource(R.drawable.libmusic);
			} else if (getIntent().getStringExtra("type").equals("video")) {
				currlib.setText("Video Library");
				btlibimg.setImageResource(R.drawable.libvideo);
			} else if (getIntent().getStringExtra("type").equals("docs")) {
				currlib.setText("Document Library");
				btlibimg.setImageResource(R.drawable.libdocs);
			}

		} else {
			// Intent extras are checked in this order: "open" first, then "favs", then "path".
			if (getIntent().getStringExtra("open") != null) {
				
				openFile(new File(getIntent().getStringExtra("open")));
				
			} else if (getIntent().getStringExtra("favs") != null) {
				// This local variable hides the static favPath field; the field is not changed
				// here.
				File favPath = new File(getIntent().getStringExtra("favs"));
				// Home is the storage that holds the favorite, or the root when none does
				for(int i=0;i<StorageOptions.count;i++) {
					if(favPath.getAbsolutePath().contains(StorageOptions.paths[i])) {
						setHome = new File(StorageOptions.paths[i]);
						break;
					}
					else {
						setHome = new File("/");
					}
				}
				browseTo(favPath);
			} else {
				// Without "open" or "favs", the "path" extra is required. A null path makes the
				// File constructor throw NullPointerException.
				setHome = new File(getIntent().getStringExtra("path"));
				browseTo(setHome);
			}
		}

		btHome.setImageResource(R.drawable.home);

		btlibhome = (ImageButton) findViewById(R.id.imghome);
		btlibhome.setOnClickListener(commonClickListener);
		btlibhome.setOnLongClickListener(commonLongClickListener);

		dotsMenulib = (ImageButton) findViewById(R.id.dotsmenulib);

		dotsMenulib.setOnClickListener(commonClickListener);
		dotsMenulib.setOnLongClickListener(commonLongClickListener);

	}

	/**
	 * Only records the flag. It does not start or stop any scrolling itself.
	 */
	public void toggleScrolling(boolean isScroll) {
		scrolling = isScroll;
	}

}
