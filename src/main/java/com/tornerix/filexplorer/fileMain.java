/*
 * Browses the device's folders, or a media library's file list, in a list or grid, and carries out
 * file work on the entries: open, cut, copy, paste, delete, rename, compress, extract, search and
 * favorites. browseTo lists a folder and hands the files to fillThread, whose worker thread builds
 * a RowData for each file, sorts them by the saved preferences and posts code 10 to
 * folderLoadMessageHandler, which binds a new CustomAdapter over data and restores the scroll
 * position. Long operations run on their own threads, share the single ProgressDialog field and
 * report through Message codes to several handlers, which dismiss the dialog, show a toast and
 * reload. State crosses screens and threads through static fields here and in CustomTab, whose
 * src, dst, cut and multdata act as the clipboard. Opening a zip extracts it under a "._temp"
 * folder on external storage so it can be browsed, and backfrmZip removes that folder again.
 */
package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.ads.AdView;
import com.wellenex.android.lib.support.v4.widget.GridViewCompat;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import android.content.Intent;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.admob.AdMobAdapterExtras;
import java.io.FileNotFoundException;
import java.util.Arrays;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.content.res.Configuration;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import java.util.zip.ZipInputStream;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import java.math.BigDecimal;
import java.net.URI;

/**
 * Main file-browser screen. Depending on the launch intent it opens a file, a favorite, a start
 * path, or one of the media libraries, and it holds the browser's buttons, menus, multi-select,
 * paste, delete and zip actions. Long work runs on worker threads and reports back to handlers
 * through Message codes.
 *
 * Its many public static flags pass state between screens and the handlers below. They are
 * class-wide, so they keep their values when the activity is recreated in the same process;
 * onResume and InitializeUI read them, and each flag is cleared by the code that consumes it, so
 * each pending action runs only once.
 */
public class fileMain extends Activity {


	/**
	 * Name of the private app file that holds histMap. onCreate creates it empty if it is absent,
	 * onPause writes the map to it with object serialization, and onResume reads it back.
	 */
	public static String FILE_MAP = "map";
	/**
	 * Positions of the entries that were opened to enter a folder or zip, pushed by the item click
	 * listeners and the Open menu item. When goingUp is set, folderLoadMessageHandler pops the top
	 * one and selects it, so going up lands on the folder just left. If nothing was pushed, the
	 * first row is shown. onCreate starts a new stack.
	 */
	public static Stack<Integer> stkd = null;

	// library options end

	// **google Ad vars
	private AdView adView;

	/**
	 * Scroll button image, decoded once per layout. The button's touch listener hit-tests touches
	 * against its pixels, so it has to match the drawable shown on btScroll.
	 */
	Bitmap scrollBitmap;
	public Drawable d;
	private ImageButton dotsMenu;
	private ImageButton dotsMenulib;
	private LinearLayout dotsMenuPopup;
	private LinearLayout dotsMenuPopupLib;
	private LinearLayout popupMenu;
	private TextView popupNewFolder; 
	private TextView popupRefresh;
	private TextView popupSettings;
	private TextView popupFavorites; 
	private TextView popupSortBy; 
	private TextView popupSortByLib; 
	private TextView popupAddToFavorite; 
	private TextView popupDisplayMode;
	private TextView popupDisplayModeLib;
	private TextView popupSelectAll;
	private TextView popupRename;
	private TextView popupUnselectAll;
	private TextView popupProperties;
	private View dividerSelectAll;
	private View dividerUnselectAll;
	private View dividerAddToFavorite;
	// view divider
	private View dividerRename;
	private View dividerProperties;
	// for google
	private ImageButton proAd;
	
    /**
     * Fixed at RELATIVE, so fillThread builds rows from each file's name and absolute path, and
     * the click handlers open RowData.fPath.
     */
    private final DISPLAYMODE mDisplayMode = DISPLAYMODE.RELATIVE;
    /**
	 * \brief The current listing mode of the main explorer views
	 */
    private LISTMODE mlistshow = LISTMODE.SIMPLE;
    private enum VIEWMODE {ListView, GridView};
    /**
     * Set by getCurrentView from the "view_mode" preference. The adapter, the scroll restore and
     * the check helpers branch on it to reach the list or the grid.
     */
    private VIEWMODE viewMode = VIEWMODE.ListView;
    private enum DISPLAYMODE {ABSOLUTE, RELATIVE;};
    private enum LISTMODE {SIMPLE, DETAILED;};
	/**
	 * Context-menu target of the last chosen item. onContextItemSelected stores it and reads
	 * info.position to index data.
	 */
	private AdapterView.AdapterContextMenuInfo info;

	/**
	 * True while multi-select mode is active.
	 * Static, so every instance shares it. onCreate resets it from the "ls_select" preference each
	 * time the screen is created.
	 */
	public static boolean multChk=false;

    public static boolean dshow = false;

    /**
     * Set by InitializeUI before it redisplays the list after a configuration change. While it is
     * true, onResume does nothing. folderLoadMessageHandler restores the saved scroll position,
     * clears the flag and then calls onResume itself, so the skipped work runs once.
     */
    public static boolean configChanged = false;

	/**
	 * Folder a browsed zip is unpacked into, "._temp/<zip name>" on external storage, set by
	 * ExtractZipFile's worker. zipMsgHndlr browses to it, the extract button passes it to renzip,
	 * and backfrmZip deletes its parent and nulls it.
	 */
	public static File prnt = null;

	/**
	 * Loading indicator. fillThread shows it, and folderLoadMessageHandler hides it once the rows
	 * are bound.
	 */
	public static LinearLayout progress;

	//Where are we?
	private File mCurrentDirectory = new File("/");

	/**
	 * Row handed to the Propme screen. It is set just before that screen is started, so it must
	 * hold the chosen entry when startActivity runs.
	 */
	public static RowData propinfo;

	RowData rd;

	/**
	 * Request from another screen to clear the check marks. onResume clears them once and resets
	 * the flag. This field is separate from the clearChoices method.
	 */
	public static boolean clearChoices = false;

	/**
	 * Cancel flag for compression, set when the progress dialog is cancelled. compress and zipdir
	 * poll it between files and between 8192-byte blocks. It is static, so every instance shares
	 * it.
	 * chkzip is the interruption flag for archive work: multzip2 stops and returns 2 once it is
	 * set.
	 */
	public static boolean chkzip = false;

	/**
	 * True while the user browses extracted zip contents. openFile sets it; backfrmZip, the home
	 * button and renzip clear it. When it is set, InitializeUI reposts the zip-opened message
	 * instead of reloading a folder, and onResume leaves the toolbar alone.
	 */
	public static boolean inZip = false;

	/**
	 * Cancel flag for search. The search dialog's cancel sets it, findMatch returns as soon as it
	 * sees it, and srchitMsgHndlr resets it for every result code. A search started while it is
	 * still true does no scanning and reports code 3.
	 */
	public static boolean srching = false;

	/**
	 * The archive being opened or extracted. Extraction targets are built from its parent folder,
	 * and goingUp and backfrmZip compare paths with its name.
	 */
	public static File zipFile = null;

	//Files currently being listed
	public static File[] files_array;

	/**
	 * Destination folder for extractTo, chosen in crtZip. zipitMsgHndlr browses into it on
	 * success, deletes it on abort when it is not the zip's own folder, and nulls it.
	 */
	public static File dst2 = null;

	/**
	 * Fast-scroll button: touching an opaque pixel of its image opens the letter grid. It is
	 * hidden when the "new_scroll" preference is off or the folder is empty.
	 */
	private ImageButton btScroll;

	// library options
	private TextView currlib;

	private TextView emptyFolder; // library emptyfolder label

	private boolean hTest = false;

	public static boolean abcd = false;

	/**
	 * True while the search panel is open. Back closes the panel before going up a folder, and
	 * onConfigurationChanged keeps the flag so InitializeUI can reopen the panel in the new
	 * layout.
	 */
	public static boolean importPanelOn = false;

	/**
	 * Whether the ribbon menu was visible when the configuration last changed.
	 */
	public static boolean slide_visible = false;
	/**
	 * First visible row and the pixel offset of its top edge. They are saved before reloads, on
	 * pause and on configuration change, and passed to setSelectionFromTop afterwards so the user
	 * stays at the same spot. For example, index 12 with top -30 shows row 12 with its top 30
	 * pixels above the view's edge.
	 */
	public static int oldIndex = 0, oldTop = 0;

	private int setMultiple = 0;

	/* Custom Variables */
	private LinearLayout cptbtns;

	/**
	 * Cancel button of the single-item paste bar. It empties both clipboards and hides the bar.
	 */
	private Button btcancelme;

	/**
	 * Paste button of the single-item paste bar. It pastes CustomTab.src into the current folder,
	 * subject to the storage check when the home folder is "/".
	 */
	private Button btpasteme;

	/**
	 * Set when returning from a screen that changed preferences. onResume then rereads the select,
	 * detail and scroll options, redisplays the list and clears the flag.
	 */
	public static boolean backPref = false;
	/**
	 * Makes onResume pick the list or grid again from "view_mode" and rewire its events. The
	 * display-mode popup entry sets it.
	 */
	public static boolean viewModeChanged = false;
	/**
	 * Makes the backPref branch of onResume rebuild all rows instead of redisplaying the current
	 * ones. The hidden-files option is reread first.
	 */
	public static boolean backPref_reload = false;

	/**
	 * When true, fillThread copies the current data instead of reading the folder again. Rows
	 * already added or changed in place are kept and only sorted. Paste, new folder and rename use
	 * it, and folderLoadMessageHandler resets it after binding.
	 */
	public static boolean skipDataFetch = false;
	/**
	 * Search box in the search panel. Its keyboard search action and the search button both call
	 * searchMe when it holds text.
	 */
	private EditText srchEdit;
	private InputMethodManager imm;
	/**
	 * Set when returning from the favorites screen. onResume reloads favsList from "myFav", and
	 * folderLoadMessageHandler restores the scroll position once.
	 */
	public static boolean backFavMain = false;
	/**
	 * Set by goingUp so the next folder load selects the position popped from stkd.
	 */
	public static boolean goingUp = false;
	public static boolean pasteScrollIssue = false;
	/**
	 * Whichever of the list or grid view getCurrentView picked from the "view_mode" preference.
	 * Touch, context menu and text filter setup go to this view only.
	 */
	//Views
	private AbsListView fmCurrentView;
	/**
	 * The list used when "view_mode" is "0". In list mode the adapter reads and sets its check
	 * state directly.
	 */
	private ListView fmListView;
	/*
	 * different views of file browser, List and GridView, both need to be
	 * updated when browsing the folder, so we keep reference of these views
	 */
	private GridViewCompat fmGridView;
	/**
	 * Cleared by reloads that keep the current folder's rows, such as paste, rename, new folder
	 * and a display-mode switch. It starts true.
	 */
	public static boolean clear_thumbnail_cache = true;

	/**
     * While true, the home buttons are ignored.
     */
	//Async Threads
	public static boolean threadRunning=false;
	/**
	 * Asks folderLoadMessageHandler to restore oldIndex and oldTop once after the next bind, then
	 * it is cleared.
	 */
	public static boolean setSelectionTop = false;

	/**
	 * Number of paste results still expected. messageHandler1 counts each result down, except
	 * codes 3 and 15, and reloads the folder when the count reaches zero. For example, pasting
	 * three items sets it to 3, and the third result triggers the single reload.
	 */
	private int copy_file_count = 0;
	/**
	 * Set by pasteCode2's overwrite workers so messageHandler1 dismisses the progress dialog they
	 * opened before counting the result.
	 */
	private boolean conditionalCopy = false;
	View.OnTouchListener gestureListener;
	/**
	 * Fling thresholds for MyGestureDetector: at least 120 pixels of horizontal travel, at most
	 * 250 pixels of vertical drift, and a horizontal speed above 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Slide animations for the search panel: slideRight plays when it opens, slideLeft when it
	 * closes.
	 */
	private Animation slideLeft;
	private Animation slideRight;
	/**
	 * Animations for the row check boxes, played by the adapter when multi-select shows or hides
	 * them.
	 */
	private Animation rbm_anim_in;
	private Animation rbm_anim_out;

	/**
	 * Letter grid for fast scrolling, separate from the file grid. folderLoadMessageHandler fills
	 * it with the first letters of the names, and fastScrollClickListener handles taps.
	 */
	private GridView gridView;

	/**
	 * Thumbnail cache keyed by file path and shared by every instance. Overwriting paste and
	 * rename remove the entry for the target path so a stale thumbnail is not shown, and onDestroy
	 * clears the whole cache.
	 */
	public static MemoryCache memoryCache=new MemoryCache();
	/**
	 * Thumbnail loader, created lazily by the adapter. fillThread cancels and drops it before each
	 * reload, so pending loads for the old folder stop.
	 */
	private ThumbnailLoader loadImg;
	public static String favPath = null;
	/**
	 * When set, Back reopens the favorites screen instead of going up. folderLoadMessageHandler
	 * clears it after the next load.
	 */
	public static boolean backFav=false;
	/**
	 * SDK level read in onCreate. At 11 or above the check helpers call the framework's
	 * AbsListView choice methods; below that they use the ListView or GridViewCompat versions.
	 */
	private static int apiLevel = 0;

	/**
	 * The "FESettings" preferences that hold the favorites string under "myFav". They are separate
	 * from the default preferences kept in settings.
	 */
	private SharedPreferences favItems;
	// library mode set to false by default
	//Preferences file
	private SharedPreferences settings;

	/**
	 * Paths of favorite folders. Additions in this class first check that the set holds 9 or
	 * fewer, so they stop at 10. The adapter shows a favorite icon for folders in the set.
	 */
	private Set<String> favsList=new HashSet<String>(10);

	/**
	 * History limit. addToHistory evicts an entry only when the map already holds more than 20, so
	 * the map settles at 21 entries. At 20 a new path is simply added; at 21 one old path is
	 * swapped for it.
	 */
	private int MAX_HISTORY = 20;
	/**
	 * Recently opened files: each path maps to the time of its last open, in seconds since the
	 * epoch. The map is saved in onPause and reloaded in onResume.
	 */
	private Map<String, Long> histMap = new TreeMap<String, Long>();

	/**
	 * \brief Static reference for setting home folder
	 * 
	 * This static reference is used to declare and define the home folder that the file explorer opens by default.
	 * Null means paste is allowed in any folder.
	 */
	private static File setHome=null;
	
	//Ribbon menu
	public RibbonMenuView rbmView;
	/**
	 * Search panel's back button. It hides the keyboard and the panel and restores the folder or
	 * library list.
	 */
	private ImageButton btback;
	private ImageButton btHome;
	//right hand multi buttons
	private ImageButton btmult;
	/**
	 * The library toolbar's select-mode toggle. It mirrors btmult and shares its click branch.
	 */
	private ImageButton btmultitlib;
	private ImageButton btadd;
	private ImageButton btuplevel;
	private ImageButton btallFav;
	private ImageButton btlibimg;
	private ImageButton btsearch;
	private ImageButton btsearchlib;
	private ImageButton btlibhome;
	private ImageButton btsearched;
	//left hand multi buttons
	private LinearLayout btmbtns;
	/**
	 * The search panel that holds srchEdit and the search buttons.
	 */
	private LinearLayout importPanel;
	private TextView currdir;
	/**
	 * Adapter over data, replaced by folderLoadMessageHandler on every bind. In-place edits to
	 * data reach the screen through its notifyDataSetChanged.
	 */
	CustomAdapter adapter;
	/**
	 * Check state saved in onPause and onConfigurationChanged, then reapplied row by row in
	 * onResume and InitializeUI.
	 */
	private SparseBooleanArray checkedPositions=null;
	private ImageButton mulbtcopy;
	private ImageButton mulbtcut;
	private ImageButton mulbtdel;
	private ImageButton mulbtpaste;
	private ImageButton mulbtDotsMenu;
	private ImageButton mulbtzip;
	/**
	 * Library files taken from StorList.libdata in onCreate. In library mode they are listed
	 * instead of a folder, and findMatch searches them.
	 */
	public File[] libsrch;
	/**
	 * Rows behind the adapter, indexed by list position. fillThread replaces the whole vector;
	 * delete, paste, rename and new folder edit it in place on the UI thread and then reload.
	 */
	public Vector<RowData> data ;

	/**
	 * srch holds search results while they are shown; browseTo and semiBrowseTo null it. backsrch
	 * keeps the results over a pause or a configuration change so onResume and InitializeUI can
	 * put them back.
	 */
	private File[] srch=null,backsrch=null;
	/**
	 * Count of matches found by the running search. It sizes the result array that srchitMsgHndlr
	 * copies matches into.
	 */
	private int matchCount=0;
	/**
	 * Files found by the running search. findMatch appends to it, and searchMe clears it before
	 * each search.
	 */
	private List<File> matches = new ArrayList<File>();
	
	/**
	 * Search text saved in onConfigurationChanged and put back into the new search box by
	 * InitializeUI.
	 */
	private String srchtext=null;

	/**
	 * Target edge in pixels for getPreview: the larger image side divided by it gives the sample
	 * size.
	 */
	public int THUMBNAIL_SIZE = 48;

	/**
	 * True while the letter grid is visible. Back hides the grid first, and InitializeUI keeps it
	 * open over a configuration change.
	 */
	private boolean gridOn = false;
	
	/**
	 * Result of the latest pasteCode2 copy or move. It is shared by the multi-paste worker and the
	 * overwrite-dialog workers, and each sends it to messageHandler1 right after setting it.
	 */
	private Message msg2;

	//Preferences
	private boolean checkHidden;

	/**
	 * The progress dialog field. Each operation replaces it with a new dialog before starting its
	 * worker, and the handlers dismiss whatever it holds when a result arrives.
	 */
	private ProgressDialog dialog;

	public String fileSize;

	/**
	 * First letters shown in the letter grid, sorted and without repeats.
	 */
	private String[] numbers;

	/**
	 * True while the list is scrolling or a load is in progress. The adapter then starts no
	 * thumbnail loads and shows a cached thumbnail or a generic icon. A scroll stop or the
	 * post-bind delay clears it and redraws.
	 */
	private boolean scrolling=false;

	/**
	 * From "show_thumbs": whether image, APK and video rows get thumbnails.
	 */
	private boolean show_thumb=false;

	/**
	 * Library mode, set when the "type" extra is present and not "none". Library lists are not
	 * folders, so while it is set, reloads are skipped and paste and compress are disabled.
	 */
	private boolean isLib=false;

	// Handler for results of compression
	Handler cmpMsgHndlr = new Handler()
	{
		// Runs on the UI thread for results from toCompress and mulzipit. Code 1 means the archive
		// was written; code 2 means it was cancelled or failed and the partial file was deleted.
		// The folder is reloaded in both cases so a new zip appears.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The try covers a dialog that was never created; the status toast below still shows.
			try{
				// Disable dialog
				if (dialog.isShowing()) dialog.dismiss();
				// Reload file list
				browseTo(mCurrentDirectory);
			}catch (Exception e) {}
			// Show status message
			switch (msg.what)
			{
			case 1:
				Toast.makeText(fileMain.this, "Compression completed.", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// chkzip is cleared here so the next compression or extraction does not stop on
				// the old cancel.
				chkzip = false;
				Toast.makeText(fileMain.this,"Operation Aborted.", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Handles delete results and general paste errors. Code 4 means the rows were already removed
	 * from data on the UI thread, so only a redraw is needed. Any other code reloads the folder,
	 * except in library mode, whose list is not a folder. Codes 3, 5, 6, 7 and 8 show error
	 * messages.
	 */
	Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try{
				// Disable dialog
				if (dialog.isShowing()) dialog.dismiss();
				// Clears the single-item clipboard after any result, which also keeps the paste
				// bar hidden on the next onResume.
				CustomTab.src = null;
				if (msg.what == 4){
					// Deleted rows were removed by index, so the old check marks would point at
					// the wrong rows.
					clearChoices();
					adapter.notifyDataSetChanged();
					// When the last row is gone, the empty placeholder is shown.
					if (fmCurrentView.getCount() < 1)
						setFolderEmpty();
					Toast.makeText(fileMain.this, "Deleted.", Toast.LENGTH_SHORT).show();
				}
				else{	
					// Library lists are not folders, so they are not reloaded.
					if(!isLib)
						browseTo(mCurrentDirectory);
				}
			}catch (Exception e) {}
			// Show status message
			switch (msg.what)
			{
			case 1:
				Toast.makeText(fileMain.this, "Moved.", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(fileMain.this, "Copied.", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(fileMain.this, "Permission Denied.",
					Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(
					fileMain.this,
					"Can't copy/move to same folder.",
					Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(fileMain.this, "Can't copy/move to sub-folder.",
					Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(fileMain.this, "Unable to delete some files.",Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(fileMain.this, "Unable to copy/move some files.",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// Handles the end of each copy/move; the list is reloaded once all files are done
	private Handler messageHandler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Codes 15 and 3 only close the dialog: 15 stops a multi-paste loop, and 3 is not
			// counted toward copy_file_count. Every other code, including 0 for a skipped
			// overwrite, counts as one finished item.
			if(msg.what != 15 && msg.what != 3){
				// conditionalCopy marks a result from an overwrite dialog, whose own progress
				// dialog must close even when other items are still pending.
				if (conditionalCopy) {
					// dismiss the progress dialog
					if ((dialog!=null)&&(dialog.isShowing())) dialog.dismiss();
					conditionalCopy=false;
				}
				try{
					// Counts this result. The folder is reloaded once, when the last expected
					// result arrives.
					--copy_file_count;
					if (copy_file_count == 0) {
						try{
							// Disable dialog
							if ((dialog!=null)&&(dialog.isShowing())) dialog.dismiss();
							// The scroll position is saved before the reload so the bind step can
							// return to it.
							oldIndex = fmCurrentView.getFirstVisiblePosition();
							View v = fmCurrentView.getChildAt(0);
							oldTop = (v == null) ? 0 : v.getTop();
						} catch (Exception e) {}
						// The reload reuses data, which already holds the pasted rows added by
						// addRowOnUiThread, and only sorts and redisplays it.
						setSelectionTop = true;
						skipDataFetch = true;
						clear_thumbnail_cache = false;

						// Reload file list
						browseTo(mCurrentDirectory);
						// Show status message
						if(msg.what==2) Toast.makeText(fileMain.this,"Copied.",Toast.LENGTH_SHORT).show();
						if(msg.what==1) Toast.makeText(fileMain.this, "Moved.",Toast.LENGTH_SHORT).show();
						// Code 0 is sent when the user answers No to an overwrite prompt, so the
						// batch ends with some items skipped.
						if(msg.what==0) Toast.makeText(fileMain.this, "Some Skipped.",Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {}
			}
			else{
				// dismiss the progress dialog
				if ((dialog!=null)&&(dialog.isShowing())) dialog.dismiss();
			}
		
			// Messages for the error codes that mypasted2 and the paste loops send; the success
			// codes were handled above.
			switch (msg.what)
			{
			case 3:
				Toast.makeText(fileMain.this, "Permission Denied.",Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(fileMain.this,"Can't copy/move to same folder.",Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(fileMain.this, "Can't copy/move to sub-folder.",Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(fileMain.this, "Unable to delete some files.",Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(fileMain.this, "Unable to copy/move some files.",Toast.LENGTH_SHORT).show();
				break;
			case 15:
				Toast.makeText(fileMain.this, "Cannot move files/folders. Source and destination file names are same.",Toast.LENGTH_LONG).show();

				break;
			case 4:
				Toast.makeText(fileMain.this, "Deleted.", Toast.LENGTH_SHORT)
				.show();
				break;
			}
		}
	};

	// Fills the list/grid once a folder has been loaded and restores the scroll position
	private Handler folderLoadMessageHandler = new Handler()
	{
		// Binds the rows that fillThread stored in data. Code 10 builds a new CustomAdapter with
		// the list or grid layout, fills the letter grid, hides the loader and clears
		// threadRunning. It then restores one kind of scroll position, chosen in this order:
		// goingUp, configChanged, backFavMain, backFav, setSelectionTop. Code 15 only adjusts the
		// grid's scroll.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			case 10:
					if(msg!=null){
						// An empty data vector shows the empty-folder placeholder instead of an
						// adapter.
						if(data.size()>=1){
							emptyFolder.setVisibility(View.GONE);
							// show_thumbs is reread here so a setting changed on another screen
							// applies to the new adapter.
							show_thumb=settings.getBoolean("show_thumbs", true);
							if(viewMode == VIEWMODE.ListView)
								adapter = new CustomAdapter(fileMain.this, R.layout.listed, R.id.title, data);
							else
								adapter = new CustomAdapter(fileMain.this, R.layout.grided, R.id.title, data);
							if(viewMode == VIEWMODE.ListView)
								fmListView.setAdapter(adapter);
							else
								fmGridView.setAdapter(adapter);
							// Library rows cannot be paste targets, so the paste bar stays hidden.
							if(isLib)
								cptbtns.setVisibility(View.GONE);
							// setFolderEmpty unregisters the context menu, so it is registered
							// again whenever rows are bound.
							registerForContextMenu(fmCurrentView);
							
							// fillThread set scrolling to hold back thumbnail loads while the rows
							// were built. After 250 ms the flag is cleared, and the redraw lets
							// the visible rows start their loads.
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {

									scrolling=false;
									adapter.notifyDataSetChanged();
								}
							}, 250);

						       // The letter grid and scroll button appear only for more than five
						       // rows.
						       if(data.size()>5){
						    	   if(settings.getBoolean("new_scroll", true)){
						    		   btScroll.setVisibility(ImageButton.VISIBLE);
						    	   }
						    	   // Collect the distinct first letters of the names for the fast scroll grid
						    	   ArrayList<String> arr = new ArrayList<String>();
						    	   for(int i=0; i<fmCurrentView.getCount();i++)
						    		   {
						    		   		RowData rds = (RowData) fmCurrentView.getItemAtPosition(i);
						    		   		// Each name must have at least one character, or
						    		   		// substring(0, 1) throws.
						    		   		String alpha = (rds.fName).substring(0, 1).toLowerCase();
						    		   		if(!arr.contains(alpha))
					    		   			arr.add(alpha);
						    		   }
						    	   // Sorted for display. For example, names "beta", "Apple" and
						    	   // "apk" give the letters "a" and "b".
						    	   Collections.sort(arr);

						    	   numbers	 = new String[arr.size()];

						    	   numbers = arr.toArray(numbers);
						    	   ArrayAdapter<String> aadapter = new ArrayAdapter<String>(fileMain.this, R.layout.scrollist,numbers);
						    	   
							       gridView.setAdapter(aadapter);
						    	   }
						       else btScroll.setVisibility(ImageButton.GONE);
							
						}
						else{
							setFolderEmpty();
						}
						// The loader is hidden and threadRunning cleared whether rows were bound
						// or the folder was empty, which re-enables the home buttons.
						progress.setVisibility(View.GONE);

						threadRunning=false;

						// Going up returns to the entry that was opened to enter this folder,
						// popped from stkd. If nothing was pushed, the list shows the top.
						if(goingUp){
							if(!stkd.isEmpty())
								try {
									fmCurrentView.setSelection(stkd.pop());
								} catch (Exception e) {
									stkd.empty();
								}
							else
								fmCurrentView.setSelection(0);
							goingUp=false;
						}
					else if(configChanged){
									// After a configuration change the saved position is restored.
									// The grid has no setSelectionFromTop, so it selects the row
									// and scrolls by -(oldTop - 5); for example, oldTop -40
									// scrolls by 45 pixels. onResume is called here because it did
									// nothing while configChanged was set.
									try{
										if(viewMode == VIEWMODE.ListView)
											fmListView.setSelectionFromTop(oldIndex, oldTop);
										else{
											fmGridView.setSelection(oldIndex);
											fmGridView.scrollBy(0, -(oldTop - 5));
										}
									}catch (Exception e) {}

							configChanged=false;
							onResume();
						}
						else if(backFavMain){
								// Returning from favorites restores the position saved before
								// leaving.
								try{
									if(viewMode == VIEWMODE.ListView)
										fmListView.setSelectionFromTop(oldIndex, oldTop);
									else{
										fmGridView.setSelection(oldIndex);
										fmGridView.scrollBy(0, -(oldTop - 5));
									}
								} catch (Exception e) {
								}
							backFavMain=false;
						}
						else if(backFav){
							// backFav is only cleared here; the list stays at its default
							// position.
							backFav=false;
						}
						else if(setSelectionTop){
								// Restores the position saved before an in-place reload such as
								// paste, rename or new folder. The grid is only selected, without
								// the pixel offset.
								try{
									if(viewMode == VIEWMODE.ListView)
										fmListView.setSelectionFromTop(oldIndex, oldTop);
									else{
										fmGridView.setSelection(oldIndex);
									}
								}
								catch (Exception e) {
								}
										
							setSelectionTop=false;
						}

						// Ends the reuse of data for this load, so the next load reads the folder
						// again.
						if(skipDataFetch==true) skipDataFetch=false;
					}

				break;
			case 15:
				// Scrolls the grid by the saved offset, the same adjustment the configuration
				// branch applies.
				fmGridView.scrollBy(0, -(oldTop - 5));
				break;
			}
		}
	};
	
	/**
	 * Result of ExtractZipFile, which unpacks a zip into prnt for browsing. Code 2 without a
	 * cancel puts the screen into zip mode and shows prnt's contents. Code 1 (read error or an
	 * entry outside the folder) and code 3 (cancel) leave zip mode through backfrmZip.
	 * InitializeUI also sends 2 to rebuild zip mode after a configuration change.
	 */
	Handler zipMsgHndlr = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try{
				if (dialog.isShowing()) dialog.dismiss();
				// In zip mode the contents are a temporary copy, so the editing controls and the
				// context menu are turned off.
				if (msg.what==2 && chkzip==false){
					if(multChk){
						btmbtns.setVisibility(View.GONE);
					}
					unregisterForContextMenu(fmCurrentView);
					btadd.setVisibility(ImageButton.GONE);
					btsearch.setVisibility(ImageButton.GONE);
					btsearchlib.setVisibility(ImageButton.GONE);
					btallFav.setVisibility(ImageButton.GONE);
					dotsMenu.setVisibility(ImageButton.GONE);
					
					// The select button becomes the extract button and keeps this listener until
					// backfrmZip restores commonClickListener.
					btmult.setImageResource(R.drawable.zipex);
					Button.OnClickListener extractListener = new Button.OnClickListener(){
						@Override
						public void onClick(View v){
							renzip(prnt);
						}
					};
					btmult.setOnClickListener(extractListener);
					
					// If browsing prnt throws, the catch below leaves zip mode.
					browseTo(prnt);
				}
			}catch (Exception e) {
				Toast.makeText(fileMain.this,"Opening Aborted.",Toast.LENGTH_SHORT).show();
				backfrmZip();
			}
			switch (msg.what)
			{
			case 1:
				Toast.makeText(fileMain.this,"Opening Aborted.",Toast.LENGTH_SHORT).show();
				backfrmZip();
				break;
			case 3:
				Toast.makeText(fileMain.this, "Cancelled.",Toast.LENGTH_SHORT).show();
				backfrmZip();
				break;
			}
		}
	};
	/**
	 * Result of extractTo. Codes 1 (error) and 3 (cancel) remove the folder made for the
	 * extraction and show the zip's folder; code 2 shows the extracted folder. For these codes
	 * dst2, zipFile and chkzip are reset so the next archive starts clean.
	 */
	Handler zipitMsgHndlr = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try{
				if (dialog.isShowing()) dialog.dismiss();
				switch (msg.what)
				{
				case 1:
				case 3:
					// On abort or cancel, a folder made for the extraction is deleted; the zip's own
					// folder is kept. zipFile is kept in zip before it is nulled so its parent
					// folder can still be shown.
					if (!dst2.equals(zipFile.getParentFile()))
						delete(dst2);
					dst2=null;
					File zip = zipFile;
					chkzip = false;
					zipFile=null;
					Toast.makeText(fileMain.this,"Operation Aborted.",Toast.LENGTH_SHORT).show();
					browseTo(zip.getParentFile());
				break;
				case 2:
					Toast.makeText(fileMain.this, "Extracted.",Toast.LENGTH_SHORT).show();
					File dest;
					zipFile=null;
					// dst2 is copied to dest before it is cleared so the finished folder can still
					// be opened.
					dest = dst2;
					dst2=null;
					chkzip = false;
					zipFile=null;
					browseTo(dest);
				break;
				}
			}catch (Exception e) {
				// A null dst2 or zipFile ends here with a generic error message.
				Toast.makeText(fileMain.this,"Error Occurred",Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Result of searchMe: 1 error, 2 completed, 3 cancelled. A completed search with matches puts
	 * them into srch and lists them through fillThread. srching is reset for every code so the
	 * next search can run.
	 */
	Handler srchitMsgHndlr = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try{
				dialog.dismiss();
				switch (msg.what)
				{
				case 1:
					Toast.makeText(fileMain.this, "Operation Aborted", Toast.LENGTH_SHORT).show();
					srching=false;
				break;
				case 2:
					srching=false;
					if(!matches.isEmpty()){
						Toast.makeText(fileMain.this, "Search Completed", Toast.LENGTH_SHORT).show();
						// srch is sized by matchCount, which grows with matches, and fillThread
						// then lists the matched files as rows with their absolute paths.
						srch = new File[matchCount];
						matches.toArray(srch);
						fillThread(srch);
					}
					else
						{
							Toast.makeText(fileMain.this, "No Results Found", Toast.LENGTH_SHORT).show();
						}
				break;
				case 3:
					Toast.makeText(fileMain.this, "Search Cancelled", Toast.LENGTH_SHORT).show();
					srching=false;
				break;
				}
			}catch (Exception e) {
				Toast.makeText(fileMain.this,"Error Occurred",Toast.LENGTH_SHORT).show();
			}
		}
	};

    // Shows a toast naming the long-pressed toolbar or menu control.
    public View.OnLongClickListener commonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v == btHome || v == btlibhome) {
                Toast.makeText(getApplicationContext(), "Home", Toast.LENGTH_SHORT).show();
            } else if (v == btadd) {
                Toast.makeText(getApplicationContext(), "New Folder", Toast.LENGTH_SHORT).show();
            } else if (v == btmult || v == btmultitlib) {
                Toast.makeText(getApplicationContext(), "Multiple/Single Select", Toast.LENGTH_SHORT).show();
            } else if (v == btallFav) {
                Toast.makeText(getApplicationContext(), "Favorites", Toast.LENGTH_SHORT).show();
            } else if (v == btuplevel) {
                Toast.makeText(getApplicationContext(), "Go up one Folder", Toast.LENGTH_SHORT).show();
            } else if (v == btback) {
                Toast.makeText(getApplicationContext(), "Go Back", Toast.LENGTH_SHORT).show();
            } else if (v == btsearch || v == btsearched) {
                Toast.makeText(getApplicationContext(), "Search", Toast.LENGTH_SHORT).show();
            } else if (v == btsearch || v == btsearched || v == btsearchlib) {
                Toast.makeText(getApplicationContext(), "Search", Toast.LENGTH_SHORT).show();
            } else if (v == mulbtcopy) {
                Toast.makeText(getApplicationContext(), "Copy", Toast.LENGTH_SHORT).show();
            } else if (v == mulbtpaste) {
                Toast.makeText(getApplicationContext(), "Paste", Toast.LENGTH_SHORT).show();
            } else if (v == mulbtcut) {
                Toast.makeText(getApplicationContext(), "Cut", Toast.LENGTH_SHORT).show();
            } else if (v == mulbtzip) {
                Toast.makeText(getApplicationContext(), "Compress", Toast.LENGTH_SHORT).show();
            } else if (v == mulbtdel) {
                Toast.makeText(getApplicationContext(), "Delete", Toast.LENGTH_SHORT).show();
            } else if (v == mulbtDotsMenu) {
                Toast.makeText(getApplicationContext(), "More Options", Toast.LENGTH_SHORT).show();
            } else if (v == dotsMenu) {
                Toast.makeText(getApplicationContext(), "More Options", Toast.LENGTH_SHORT).show();
            } else if (v == currlib) {
                Toast.makeText(getApplicationContext(), "Current Library", Toast.LENGTH_SHORT).show();
            } else if (v == currdir) {
                Toast.makeText(getApplicationContext(), "Current Directory", Toast.LENGTH_SHORT).show();
            } else if (v == dotsMenulib) {
                Toast.makeText(getApplicationContext(), "More Options", Toast.LENGTH_SHORT).show();
            } else if (v == btScroll) {
                Toast.makeText(getApplicationContext(), "Jump Scroll", Toast.LENGTH_SHORT).show();
            }
            // Returning true consumes the long press, so the click handler does not also run.
            return true;
        }
    };


	/**
	 * One click handler for every toolbar button and popup entry, dispatched on the identity of
	 * the clicked view. Most branches act on the current folder, the list's check state or the
	 * CustomTab clipboard. After any branch other than the three menu toggles, the three popups
	 * are closed.
	 */
	public View.OnClickListener commonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	
            if(v == btallFav) {
            	// Opens the favorites screen; onResume reloads favsList when it returns with
            	// backFavMain set.
            	Intent newIntent = new Intent(getApplicationContext(), bookmark.class);
            	startActivity(newIntent);
            } else if (v == currdir || v == currlib) {
                // Tapping the folder or library title toggles the ribbon menu.
                rbmView.toggleMenu();
            } else if (v == btpasteme) {
                // With "/" as home, pasting is only allowed inside a storage location
                boolean can_paste_here = false;
                // With no home set, pasting is allowed in any folder.
                if (setHome != null) {
                    if (setHome.getAbsolutePath().equals("/")) {
                        String currPath = mCurrentDirectory.getAbsolutePath();
                        // The path is accepted if it contains a known storage path or one of the
                        // listed sdcard and usb-otg paths; for example, "/mnt/sdcard/Music"
                        // contains "/sdcard". The fixed paths are tested inside the loop, so they
                        // are tried only when StorageOptions.count is above zero.
                        for (int i = 0; i < StorageOptions.count; i++) {
                            if (currPath.contains(StorageOptions.paths[i])
                                    || currPath.contains("/sdcard")
                                    || currPath.contains("/mnt/sdcard")
                                    || currPath.contains("/mnt/sdcard0")
                                    || currPath.contains("/mnt/sdcard2")
                                    || currPath.contains("/mnt/sdcard1")
                                    || currPath.contains("/mnt/extsdcard")
                                    || currPath.contains("/mnt/usbotg")) {
                                can_paste_here = true;
                                break;
                            }
                        }
                    } else {
                        can_paste_here = true;
                    }

                    if (!can_paste_here) {
                        Toast.makeText(getApplicationContext(), "Cannot paste here!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // With chkbtn false, pasteCode pastes into the current folder and does not read
                // the info it is given.
                AdapterView.AdapterContextMenuInfo newinfo= new AdapterView.AdapterContextMenuInfo(btHome, 0, 0);
                pasteCode(newinfo, false);
            } else if (v == btcancelme) {
				// Cancel empties both the single-item and the multi-item clipboard.
				CustomTab.src= null;
				CustomTab.multdata.clear();
				cptbtns.setVisibility(View.GONE);
				
			} else if (v == btsearch || v == btsearchlib) {
				// Opens the search panel and brings up the keyboard for srchEdit.
				importPanelOn= true;
				importPanel.setVisibility(View.VISIBLE);
				importPanel.startAnimation(slideRight);
				importPanel.requestFocus();
				imm.showSoftInput(srchEdit, 0);
				
			} else if (v == btsearched) {
				if (srchEdit.getText().toString().length() > 0) {
					searchMe();
				} else 
					Toast.makeText(getApplicationContext(), "Enter Text", Toast.LENGTH_SHORT).show();
					
			} else if (v == btback) {
				// Closing the search panel drops the results and shows the folder, or the library
				// list, again.
				imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
				importPanel.startAnimation(slideLeft);
				importPanel.setVisibility(View.GONE);
				importPanelOn= false;
				if (!isLib)
					browseTo(mCurrentDirectory);
				else
					fillThread(libsrch);
	                
			} else if (v == btHome || v == btlibhome ) {
			    // Ignored while a load is running. Otherwise zip mode is left, its temp folder
			    // removed, and this screen is closed.
			    if (threadRunning) return;
	            inZip= false;
	            backfrmZip();
			    btHome.setImageResource(R.drawable.home);
	            finish();

            } else if ((v == btadd) || (v == popupNewFolder))  {
				newfolder();
				
			} else if (v == btuplevel) {
				upOneLevel();
			
			} else if (v == btmult || v == btmultitlib ) {
				// Switching between single and multi-select empties both clipboards, so items cut
				// in one mode are not pasted in the other.
				CustomTab.multdata.clear();
				CustomTab.src= null;

				// Leaving multi-select hides the action bar; the context menu stays registered in
				// both modes.
				if (multChk) {
					btmult.setImageResource(R.drawable.multipled);
					btmultitlib.setImageResource(R.drawable.multipled);
					
					adapter.notifyDataSetChanged();
					registerForContextMenu(fmCurrentView);
					multChk = false;

                    btmbtns.setVisibility(View.GONE);

					Toast.makeText(fileMain.this, "Single-Select Enabled" + "\n" + "Long Touch For Menu", Toast.LENGTH_LONG).show();
				} else {
					btmult.setImageResource(R.drawable.singled);
					btmultitlib.setImageResource(R.drawable.singled);
                    cptbtns.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					registerForContextMenu(fmCurrentView);
					multChk= true;

                    // Library rows cannot be pasted into or compressed together, so those two
                    // actions are disabled there.
                    if (isLib) {
                        mulbtpaste.setEnabled(false);
                        mulbtzip.setEnabled(false);
                    } else {
                        mulbtpaste.setEnabled(true);
                        mulbtzip.setEnabled(true);
                    }

                    btmbtns.setVisibility(View.VISIBLE);

					Toast.makeText(fileMain.this, "Multi-Select Enabled" + "\n" + "Touch Checkbox To Select Files/Folders", Toast.LENGTH_LONG).show();
				}
				// "ls_select" stores the mode so onCreate and a return from preferences restore
				// it.
				SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean("ls_select", multChk);
                editor.commit();
			       
			} else if (v == mulbtcut) {
				// Cut and copy store the checked rows in CustomTab.multdata along with the cut
				// flag. src is cleared so the single-item paste bar does not act on them. Nothing
				// is stored when no row is checked.
				if (getCheckedItemCount() > 0) {
					CustomTab.multdata.clear();
					CustomTab.src= null;
				    CustomTab.cut= true;
				    int len= fmCurrentView.getCount();
				    SparseBooleanArray checked = getCheckedItemPositions();
				    // Positions index data directly because the adapter was built over data in the
				    // same order.
				    for (int i = 0; i < len; i++) {
				    	if (checked.get(i)) {
				    		RowData item = data.get(i);
				    		CustomTab.multdata.add(item);
				    	}
				    }
				    
					if (CustomTab.multdata.size() > 0)
						Toast.makeText(fileMain.this, "Ready to Move.", Toast.LENGTH_SHORT).show();
				} 
					
			} else if (v == mulbtcopy) {  
				if (getCheckedItemCount() > 0) {
					CustomTab.multdata.clear();
					CustomTab.src= null;
					CustomTab.cut= false;
					int len= fmCurrentView.getCount();
				    SparseBooleanArray checked = getCheckedItemPositions();
				    for (int i = 0; i < len; i++) {
				    	if (checked.get(i)) {
				    		RowData item = data.get(i);
				    		CustomTab.multdata.add(item);
				    	}
				    }
				    
				    if (CustomTab.multdata.size() > 0)
						Toast.makeText(fileMain.this, "Copied to ClipBoard.", Toast.LENGTH_SHORT).show();
				}
					
			} else if (v == mulbtpaste) {
		        // Pastes every clipboard item into the current folder on one worker thread, with
		        // one pasteCode2 call per item.
		        if (CustomTab.multdata.size() > 0) {
		           	// The cut flag is copied before the thread starts and written back for each
		           	// item, because mypasted2 reads the static CustomTab.cut.
		           	final boolean cut = CustomTab.cut;
	        			dialog = new ProgressDialog(fileMain.this);
			     		dialog.setMessage("Processing . . .");
	 			   	dialog.setCancelable(true);
	 			   	
	 			   	if (!dialog.isShowing ()) {
	 			   		dialog.show();
				    }
	        			new Thread(new Runnable() {
						public void run() {
					
	        				// Prepares a Looper for this worker thread, which some Android calls
	        				// made further down may require.
	        				Looper.prepare();
 
	        				boolean clearMultData= true;
					        msg2= Message.obtain();
					        try {
					        	// Each item normally produces one result for messageHandler1,
					        	// directly or after its overwrite prompt, so the count lets the
					        	// handler reload once after the last result.
					        	copy_file_count= CustomTab.multdata.size();
					        	int i= 0;
					        	while (i < CustomTab.multdata.size()) {
					        		CustomTab.cut= cut;
								// pasteCode2 nulls CustomTab.src as it starts, so the source is
								// set again for each item.
								CustomTab.src= new File(CustomTab.multdata.get(i).fPath);
					        		// Moving an item into the folder it already lives in is refused
					        		if  (( CustomTab.cut ) && (CustomTab.src.getParentFile().getAbsolutePath().equalsIgnoreCase(mCurrentDirectory.getAbsolutePath()))) {
					        			// Code 15 makes messageHandler1 close the dialog and show
					        			// the same-name message. The clipboard is kept so it can
					        			// be pasted somewhere else.
					        			messageHandler1.sendEmptyMessage(15);
					        			clearMultData= false;
					        			break;
					        		}       
				                		pasteCode2(CustomTab.src);
					        		
				                		i++;
		                		  }	
					        }
					  	    catch (Exception e) {
					     	// Any failure reports 8, which closes the dialog and reloads, and zeroes
					     	// the pending count; the clipboard is still cleared below.
					     	messageHandler.sendEmptyMessage(8);
					     	copy_file_count= 0;
					     }

	        				// After success or an error the clipboard is emptied; only the
	        				// same-folder refusal keeps it.
	        				if (clearMultData)
	        					CustomTab.multdata.clear();
					} 
    					}).start();
					
				} else {
					Toast.makeText(fileMain.this, "ClipBoard Empty.", Toast.LENGTH_SHORT).show();
				}

			}
    		
    		else if (v == mulbtdel) {
				// Delete only checks that something is selected. muldel collects the checked rows
				// again on its own worker thread.
				CustomTab.multdata.clear();
				
				Vector<RowData> multchk= new Vector<RowData>();
			    
			    int len= fmCurrentView.getCount();
			    SparseBooleanArray checked = getCheckedItemPositions();
			    for (int i = 0; i < len; i++) {
			    	if (checked.get(i)) {
			    		RowData item = data.get(i);
			    		multchk.add(item);
			    	}
			    }
			    if (multchk.size() > 0) {
					multchk.clear();
					muldel();
				} else
					Toast.makeText(fileMain.this, "Nothing Selected", Toast.LENGTH_SHORT).show();
					
			} else if (v == mulbtzip) {
				// Same selection check as delete, then mulzipit asks for the archive name and
				// collects the rows itself.
				CustomTab.multdata.clear();
				
				Vector<RowData> multchk= new Vector<RowData>();
			    
			    int len= fmCurrentView.getCount();
			    SparseBooleanArray checked = getCheckedItemPositions();
			    for (int i = 0; i < len; i++) {
			    	if (checked.get(i)) {
			    		RowData item = data.get(i);
			    		multchk.add(item);
			    	}
			    }
			    if (multchk.size() > 0) {
					multchk.clear();
					mulzipit();
				} else
					Toast.makeText(fileMain.this, "Nothing Selected", Toast.LENGTH_SHORT).show();
					
			} else if (v == mulbtDotsMenu) {
				// Toggles the selection popup, whose entries depend on how many rows are checked.
				// None gives Select All only. One gives Rename, Properties, Favorite and Unselect
				// All, plus Select All unless that row is the whole list. All rows give Favorite
				// and Unselect All. Any other count gives Favorite, Select All and Unselect All;
				// for example, 2 of 4 checked.
				if (popupMenu.getVisibility() == View.VISIBLE)
					popupMenu.setVisibility(View.GONE);
				else {
					popupMenu.setVisibility(View.VISIBLE);
					int selectCount = getCheckedItemCount();

					// data is empty after setFolderEmpty, so the popup is closed again instead of
					// offering selection on the placeholder row.
					if (data.size() == 0) {
						popupMenu.setVisibility(View.GONE);
						Toast.makeText(fileMain.this, "Folder is empty.", Toast.LENGTH_SHORT).show();
						return;
					}
					if (selectCount == 0) {
						popupRename.setVisibility(View.GONE);
						dividerRename.setVisibility(View.GONE);
						popupProperties.setVisibility(View.GONE);
						popupAddToFavorite.setVisibility(View.GONE);
						dividerProperties.setVisibility(View.GONE);
						dividerAddToFavorite.setVisibility(View.GONE);
						popupSelectAll.setVisibility(View.VISIBLE);
						dividerSelectAll.setVisibility(View.VISIBLE);
						popupUnselectAll.setVisibility(View.GONE);
						dividerUnselectAll.setVisibility(View.GONE);
					} else if (selectCount == 1) {
						popupRename.setVisibility(View.VISIBLE);
						dividerRename.setVisibility(View.VISIBLE);
						popupProperties.setVisibility(View.VISIBLE);
						popupAddToFavorite.setVisibility(View.VISIBLE);
						dividerProperties.setVisibility(View.VISIBLE);
						dividerAddToFavorite.setVisibility(View.VISIBLE);

						if (selectCount == fmCurrentView.getCount()) {
							popupSelectAll.setVisibility(View.GONE);
							dividerSelectAll.setVisibility(View.GONE);
						} else {
							popupSelectAll.setVisibility(View.VISIBLE);
							dividerSelectAll.setVisibility(View.VISIBLE);
						} 

						popupUnselectAll.setVisibility(View.VISIBLE);
						dividerUnselectAll.setVisibility(View.VISIBLE);
					} else if (selectCount == fmCurrentView.getCount()){
						popupRename.setVisibility(View.GONE);
						dividerRename.setVisibility(View.GONE);
						popupProperties.setVisibility(View.GONE);
						popupAddToFavorite.setVisibility(View.VISIBLE);
						dividerProperties.setVisibility(View.GONE);
						dividerAddToFavorite.setVisibility(View.VISIBLE);
						popupSelectAll.setVisibility(View.GONE);
						dividerSelectAll.setVisibility(View.GONE);
						popupUnselectAll.setVisibility(View.VISIBLE);
						dividerUnselectAll.setVisibility(View.VISIBLE);
					} else {
						popupRename.setVisibility(View.GONE);
						dividerRename.setVisibility(View.GONE);
						popupProperties.setVisibility(View.GONE);
						popupAddToFavorite.setVisibility(View.VISIBLE);
						dividerProperties.setVisibility(View.GONE);
						dividerAddToFavorite.setVisibility(View.VISIBLE);
						popupSelectAll.setVisibility(View.VISIBLE);
						dividerSelectAll.setVisibility(View.VISIBLE);
						popupUnselectAll.setVisibility(View.VISIBLE);
						dividerUnselectAll.setVisibility(View.VISIBLE);
					}
					// The popup takes focus so its focus listener can hide it once focus moves
					// away.
					popupMenu.requestFocus();
				}
			} else if (v == popupSelectAll) {    
		        // Checks every row; the adapter redraw updates the check boxes and highlights.
		        for (int i = 0; i < fmCurrentView.getCount(); i++) {
					setItemChecked(i, true);
				}
		        adapter.notifyDataSetChanged();
		        
			} else if (v == popupUnselectAll) {
				clearChoices();
				adapter.notifyDataSetChanged();
							     
			} else if (v == popupRename) {
				// Rename works on the first checked row. The array can also hold positions with
				// false values after unchecking, so valueAt is tested before keyAt is used.
				int pos= 0;
				SparseBooleanArray checked = getCheckedItemPositions();
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) { 
						pos= checked.keyAt(i);
						File files = new File(data.get(pos).fPath);
	                    rename(files, pos);
	                    break;
					}
				}
			} else if (v == popupProperties) {
				// Properties shows the first checked row.
				SparseBooleanArray checked = getCheckedItemPositions();
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) { 
						propinfo= data.get(checked.keyAt(i));

						Intent newIntent = new Intent(getApplicationContext(), Propme.class);
				        startActivity(newIntent);
				        
				        break;
					}
				}
			} else if (v == popupAddToFavorite) {
                // Only folders can become favorites. Each new folder is added to favsList and
                // appended to "myFav" as ":" plus its path while the set holds 9 or fewer. For
                // example, with 9 favorites and two new folders checked, the first makes 10 and
                // the second stops the loop.
                SparseBooleanArray checked = getCheckedItemPositions();
                if (favsList.size() <= 9) {
                    boolean allFiles = true;
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            propinfo = data.get(checked.keyAt(i));
                            if (propinfo.fDir) {
                                allFiles = false;
                                if (!favsList.contains(propinfo.fPath)) {
                                    if (favsList.size() <= 9) {
                                        favsList.add(propinfo.fPath);

                                        // This local shadows the settings field: favorites live in
                                        // the "FESettings" preferences, not the default ones.
                                        SharedPreferences settings = getSharedPreferences("FESettings", MODE_PRIVATE);
                                        String favs = settings.getString("myFav", "");
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("myFav", favs + ":" + propinfo.fPath);
                                        editor.commit();

                                        adapter.notifyDataSetChanged();
                                    } else
                                        break;
                                }
                            }

                        }
                    }
                    // allFiles stays true only when none of the checked rows is a folder. The
                    // message does not say whether the folders were already favorites.
                    if (allFiles)
                        Toast.makeText(getApplicationContext(), "Files can't be added as favorite.", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getApplicationContext(), "New favorites added.", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Favorites full.", Toast.LENGTH_SHORT).show();
			}else if (v == dotsMenu) {
				if (dotsMenuPopup.getVisibility() == View.VISIBLE)
	    				dotsMenuPopup.setVisibility(View.GONE);
	    			else {
	    				dotsMenuPopup.setVisibility(View.VISIBLE);
		    			
	                    // The entry is labelled with the mode a tap switches to.
	                    if (viewMode == VIEWMODE.ListView)
	                    	popupDisplayMode.setText("Grid View");
	                    else
	                    	popupDisplayMode.setText("List View");
	                    
	                    dotsMenuPopup.requestFocus();
	    			}
			} else if (v == dotsMenulib) {
				if (dotsMenuPopupLib.getVisibility() == View.VISIBLE)
					dotsMenuPopupLib.setVisibility(View.GONE);
				else {
					dotsMenuPopupLib.setVisibility(View.VISIBLE);

					if (viewMode == VIEWMODE.ListView)
						popupDisplayModeLib.setText("Grid View");
					else
						popupDisplayModeLib.setText("List View");

					dotsMenuPopupLib.requestFocus();
				}
			} else if (v == popupRefresh) {
				// Refresh reads the folder again; library lists are not reloaded.
				if (!isLib)
					browseTo(mCurrentDirectory);
			} else if (v == popupSortBy || v == popupSortByLib)  {
				
	    			// The sort screen writes "sort_order", which fillThread reads on the next
	    			// load.
	    			Intent newIntent = new Intent(getApplicationContext(), sortlist.class);
	           	startActivity(newIntent);
	           
			} else if (v == popupFavorites)  {
                Intent newIntent = new Intent(getApplicationContext(), bookmark.class);
                startActivity(newIntent);
            } else if (v == popupDisplayMode || v == popupDisplayModeLib) {
	    			{
	    				// Switches between list and grid. "view_mode" gets the other value ("1"
	    				// grid, "0" list), and onResume is called directly with viewModeChanged
	    				// and backPref set. That picks the other view, rewires it and redisplays
	    				// the current rows without leaving the screen.
	    				String viewPref = "";
	                	if (viewMode == VIEWMODE.ListView)
	                		viewPref = "1";
	                	else
	                		viewPref = "0";
	                	
	                	SharedPreferences.Editor editor = settings.edit();
	                	editor.putString("view_mode", viewPref);
	                	editor.commit();

	                    backPref= true;
	                    clear_thumbnail_cache= false;
                        backPref_reload= false;
                        viewModeChanged= true;

                      try {
                          // Only the index is saved here; oldTop keeps its earlier value.
                          oldIndex= fmCurrentView.getFirstVisiblePosition();
                      } catch (Exception e) {}

                      onResume();
	    			}
	    			
			} else if (v == popupSettings)  {
	    			// Settings changed on the preferences screen take effect through the backPref
	    			// branch of onResume.
	    			Intent newIntent = new Intent(getApplicationContext(), preferences.class);
	           	startActivity(newIntent);

			} 
            
            // Any click other than the three menu toggles closes all popups.
            if ((v != mulbtDotsMenu) && (v != dotsMenu) && (v != dotsMenulib))  {
	    			popupMenu.setVisibility(View.GONE);
	    			dotsMenuPopup.setVisibility(View.GONE);
	    			dotsMenuPopupLib.setVisibility(View.GONE);
	    		}
        }
    };


	// Jumps to the first entry whose name starts with the tapped letter, then hides the letter grid.
	AdapterView.OnItemClickListener fastScrollClickListener = new AdapterView.OnItemClickListener() {
		// Scans the rows in order and selects the first whose name starts with the tapped letter,
		// compared in lower case. A letter with no match leaves the position alone. The letter
		// grid is hidden either way.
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
						fmListView.setSelectionFromTop(i, 0);
					} else {
						fmGridView.setSelection(i);
					}
					break;
				}
			}
			gridView.setVisibility(View.GONE);
			gridOn = false;
		}
	};


	/**
	 * Builds the screen: ads, preferences, favorites, the temp folder, every button and popup, and
	 * the first listing. The listing is chosen from the launch extras in this order: "type" for a
	 * library, then "open", "favs" and "path".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Any "type" other than null or "none" means the screen lists a media library instead of a
		// folder.
		if (getIntent().getStringExtra("type") != null
				&& !"none".equals(getIntent().getStringExtra("type"))) {
			isLib = true;
		}

		rbmView = (RibbonMenuView) findViewById(R.id.ribbonMenuView1);

		progress = (LinearLayout) findViewById(R.id.progress);

			// Banner ad. The proAd button stays visible until an ad arrives, and onReceiveAd hides
			// it.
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
					proAd.setVisibility(View.GONE);
				}
			});

			adView.loadAd(adRequest);
		// Read once per create; the check helpers branch on it.
		apiLevel = Build.VERSION.SDK_INT;

		// Default preferences holding the display options this screen reads: view_mode,
		// show_thumbs, ls_hidden, ls_select, new_scroll, show_details, ls_folder and sort_order.
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		favItems = getSharedPreferences("FESettings", MODE_PRIVATE);
		// The thumbnail and hidden-file options are cached in fields, and later changes are picked
		// up on reload.
		show_thumb = settings.getBoolean("show_thumbs", true);
		checkHidden = settings.getBoolean("ls_hidden", false);
		String favs = favItems.getString("myFav", "");
		// Favorites are stored as one colon-separated string under "myFav". Its leading ":" splits
		// off an empty name, which is not a favorite and does not count toward the cap.
		favsList.addAll(Arrays.asList(favs.split(":")));
		favsList.remove("");
		scrollBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.scrollmain);

		emptyFolder = (TextView) findViewById(R.id.empty_folder);
		fmListView = (ListView) findViewById(R.id.list);
		fmGridView = (GridViewCompat) findViewById(R.id.fmgrid);
		// "view_mode" must parse as an integer: "0" is the list and any other value the grid.
		fmCurrentView = getCurrentView(Integer.valueOf(settings.getString("view_mode", "0")));
		// Events are set after the view is picked, since only the chosen view is wired.
		setViewEvents();

		// favorite button
		btallFav = (ImageButton) findViewById(R.id.btallfav);
		btallFav.setOnClickListener(commonClickListener);
		btallFav.setOnLongClickListener(commonLongClickListener);
		// Smooth scroll: touching an opaque pixel of the scroll image opens the fast scroll grid
		btScroll = (ImageButton) findViewById(R.id.reordered);
		btScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				final int eventPadTouch = event.getAction();
				final int iX = (int) event.getX();
				final int iY = (int) event.getY();

				switch (eventPadTouch) {
				case MotionEvent.ACTION_DOWN:
					// The bounds test runs before getPixel, which throws for coordinates outside
					// the bitmap. The && keeps getPixel from running when the touch is outside.
					if (((iX >= 0) & (iY >= 0) & (iX < scrollBitmap.getWidth())
							& (iY < scrollBitmap.getHeight()))
							&& (scrollBitmap.getPixel(iX, iY) != Color.TRANSPARENT)) {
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

				// Returning false leaves the event unconsumed, so the long-press listener still
				// works.
				return false;
			}
		});
		btScroll.setOnLongClickListener(commonLongClickListener);
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setVisibility(View.GONE);

		// The button is hidden outright when the "new_scroll" option is off.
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
				+ "/._temp");

		// The "._temp" folder under external storage holds zips opened for browsing. It is emptied
		// and recreated on each create, so copies left from a previous run are removed.
		if (sdcardisthr.exists() == false) {
			sdcardisthr.mkdir();
		} else {
			deleteDir(sdcardisthr);
			sdcardisthr.mkdir();

		}

		btHome = (ImageButton) findViewById(R.id.bthome);
		// An empty history file is created once so onResume has something to open. Reading the
		// empty file fails and is ignored, leaving histMap empty until the first save.
		File file = getFileStreamPath(FILE_MAP);
		if (!file.exists()) {
			try {
				openFileOutput(FILE_MAP, MODE_PRIVATE).close();
			} catch (IOException e) {

			}
		}
		// Positions pushed by an earlier instance do not carry over.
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

		// Multi-select mode survives restarts through the "ls_select" preference.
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

		// Multi-select shows the action bar and hides the single-item paste bar.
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

		// The keyboard's search key runs the same search as btsearched, and only that action is
		// consumed.
		srchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {

				boolean handled = false;
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {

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

		dividerRename = findViewById(R.id.dividerRename);
		dividerProperties = findViewById(R.id.dividerProperties);
		dividerAddToFavorite = findViewById(R.id.dividerAddToFavorite);
		dividerSelectAll = findViewById(R.id.dividerSelectAll);
		dividerUnselectAll = findViewById(R.id.dividerUnselectAll);

		mulbtDotsMenu = (ImageButton) findViewById(R.id.mulbtDotsMenu);
		mulbtDotsMenu.setOnClickListener(commonClickListener);
		mulbtDotsMenu.setOnLongClickListener(commonLongClickListener);

		popupRename.setOnClickListener(commonClickListener);
		popupProperties.setOnClickListener(commonClickListener);
		popupAddToFavorite.setOnClickListener(commonClickListener);
		popupSelectAll.setOnClickListener(commonClickListener);
		popupUnselectAll.setOnClickListener(commonClickListener);

		// Each popup hides itself when it loses focus; the toggles give it focus when they show
		// it.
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
		// The text filter and the context menu apply to the current view only.
		registerForContextMenu(fmCurrentView);

		// Replaces the touch listener setViewEvents put on this view. A right swipe opens the
		// ribbon menu and a left swipe closes it. A plain touch clears the scrolling flag and
		// closes the menu, the keyboard and the popups.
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
		// Library mode swaps the folder toolbars for the library bar and lists the files from
		// StorList.libdata instead of a folder.
		if (isLib == true) {
			linmnbt.setVisibility(View.GONE);
			mtbtns.setVisibility(View.GONE);
			altmnbt.setVisibility(View.VISIBLE);

			libsrch = new File[StorList.libdata.size()];
			StorList.libdata.toArray(libsrch);
			fillThread(libsrch);

			// The header names the library; an unknown type keeps the default text and icon.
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
			// Outside library mode the launch extras are tried in order. "open" opens one file,
			// and "favs" browses to a favorite. Otherwise "path" is both the home folder and the
			// first folder shown, so it must be present.
			if (getIntent().getStringExtra("open") != null) {
				
				openFile(new File(getIntent().getStringExtra("open")));
				
			} else if (getIntent().getStringExtra("favs") != null) {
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
				setHome = new File(getIntent().getStringExtra("path"));
				browseTo(setHome);
			}
		}

		btHome.setImageResource(R.drawable.home);

		// The library bar's home button behaves like btHome.
		btlibhome = (ImageButton) findViewById(R.id.imghome);
		btlibhome.setOnClickListener(commonClickListener);
		btlibhome.setOnLongClickListener(commonLongClickListener);

		dotsMenulib = (ImageButton) findViewById(R.id.dotsmenulib);

		dotsMenulib.setOnClickListener(commonClickListener);
		dotsMenulib.setOnLongClickListener(commonLongClickListener);

	}

	/**
	 * Sets the flag the adapter checks before starting thumbnail loads.
	 */
	public void toggleScrolling(boolean isScroll) {
		scrolling = isScroll;
	}


    /**
     * Restores state that other screens or a pause changed, driven by static flags that are each
     * cleared once used. Nothing runs while configChanged is set; folderLoadMessageHandler calls
     * onResume again after clearing it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onResume() {
        super.onResume();

        if (!configChanged) {
            try {
                // Reads the history saved by onPause. Any failure, such as the empty file onCreate
                // made, keeps the current map.
                ObjectInputStream inputStream = new ObjectInputStream(
                        openFileInput(FILE_MAP));
                histMap = (TreeMap<String, Long>) inputStream.readObject();
                inputStream.close();
            } catch (Exception e) {
            }

            // Search results shown before the pause come back through backsrch.
            srch = backsrch;

            if (clearChoices) {
                clearChoices();
                clearChoices = false;
            }

            // The display mode was changed from the popup, so the other view is picked, wired and
            // scrolled to the saved position.
            if (viewModeChanged) {
                fmCurrentView = getCurrentView(Integer.valueOf(settings
                        .getString("view_mode", "0")));
                setViewEvents();
                if (viewMode == VIEWMODE.ListView) {
                    fmListView.setSelectionFromTop(oldIndex, oldTop);
                } else {
                    fmGridView.setSelection(oldIndex);
                }
                viewModeChanged = false;
            }

            // Library mode has no home folder, so upOneLevel closes the screen and the paste
            // storage checks are skipped.
            if (isLib) {
                setHome = null;
            } else {
                LinearLayout altmnbt = (LinearLayout) findViewById(R.id.altmnbt);
                altmnbt.setVisibility(LinearLayout.GONE);
            }

            // Favorites are kept as one colon-joined string. Saving prepends ":", so a stored
            // value such as ":/sdcard/a:/sdcard/b" splits into "", "/sdcard/a" and "/sdcard/b",
            // and the empty name is dropped.
            if (backFavMain) {
                favItems = getSharedPreferences("FESettings", MODE_PRIVATE);
                String favs = favItems.getString("myFav", "");
                favsList.clear();
                favsList.addAll(Arrays.asList(favs.split(":")));
                favsList.remove("");
                // The redraw shows favorite icons for the reloaded set; it is skipped when backFav
                // is set.
                if (!backFav) {
                    adapter.notifyDataSetChanged();
                }
                backFavMain = false;
            }

            // Rows edited in place while away are re-sorted and redisplayed without rereading the
            // folder. The backPref branch below handles its own reload.
            if (skipDataFetch && !backPref) {
                if (srch != null) {
                    fillThread(srch);
                } else {
                    browseTo(mCurrentDirectory);
                }
            }

            // Returning from preferences: the views are looked up again, and the list details,
            // select mode and scroll button follow the saved options before the rows are
            // redisplayed.
            if (backPref) {
                btmbtns = (LinearLayout) findViewById(R.id.mulbtns);
                btmult = (ImageButton) findViewById(R.id.btmultit);
                btmultitlib = (ImageButton) findViewById(R.id.btmultitlib);
                if (settings.getBoolean("show_details", true)) {
                    mlistshow = LISTMODE.DETAILED;
                } else {
                    mlistshow = LISTMODE.SIMPLE;
                }

                if (settings.getBoolean("ls_select", false)) {
                    multChk = true;
                } else {
                    multChk = false;
                }

                if (settings.getBoolean("new_scroll", true)) {
                    // The scroll button shows only when the view holds 5 or more items.
                    if (fmCurrentView.getCount() >= 5) {
                        btScroll.setVisibility(View.VISIBLE);
                    } else {
                        btScroll.setVisibility(View.GONE);
                    }
                } else {
                    btScroll.setVisibility(View.GONE);
                }

                // In zip mode the toolbar set up by zipMsgHndlr is left alone.
                if (!inZip) {
                    if (multChk) {
                        btmult.setImageResource(R.drawable.singled);
                        btmultitlib.setImageResource(R.drawable.singled);
                        registerForContextMenu(fmCurrentView);
                        cptbtns.setVisibility(LinearLayout.GONE);
                        btmbtns.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        btmult.setImageResource(R.drawable.multipled);
                        btmultitlib.setImageResource(R.drawable.multipled);
                        registerForContextMenu(fmCurrentView);
                        btmbtns.setVisibility(LinearLayout.GONE);

                    }
                    // A change that needs the folder read again, such as the hidden-files option,
                    // rebuilds all rows and keeps the scroll position.
                    if (backPref_reload) {
                        checkHidden = settings.getBoolean("ls_hidden", false);
                        setSelectionTop = true;
                        skipDataFetch = false;
                        if (srch != null) {
                            fillThread(srch);
                        } else {
                            browseTo(mCurrentDirectory);
                        }
                        backPref_reload = false;
                    } else if (skipDataFetch) {
                        if (srch != null) {
                            fillThread(srch);
                        } else {
                            browseTo(mCurrentDirectory);
                        }
                    } else {
                        // Otherwise the current rows are only bound again. Search results go
                        // straight to the bind handler, and a folder goes through semiBrowseTo,
                        // which checks whether it is now empty.
                        if (srch != null) {
                            setSelectionTop = true;
                            folderLoadMessageHandler.sendEmptyMessage(10);
                        } else {
                            semiBrowseTo(mCurrentDirectory);
                        }
                    }
                }
                backPref = false;
            }

            // Reapplies, by position, the check marks saved in onPause.
            if (checkedPositions != null) {
                for (int i = 0; i < fmCurrentView.getCount(); i++) {
                    if (checkedPositions.get(i)) {
                        setItemChecked(i, true);
                    }
                }
            }

            // This code only hides the paste bar: when nothing is on the single-item clipboard, in
            // multi-select, once a progress dialog has been created, or in library mode. Otherwise
            // the bar keeps its current visibility.
            if ((CustomTab.src == null) || multChk) {
                cptbtns.setVisibility(LinearLayout.GONE);
            } else {
                if (CustomTab.src != null) {
                    if (dialog != null) {
                        cptbtns.setVisibility(LinearLayout.GONE);
                    }
                    if (isLib && !multChk) {
                        cptbtns.setVisibility(LinearLayout.GONE);
                    }
                }
            }
        }
    }

    /**
     * Back first closes an open ribbon menu, after a 50 ms delay, and consumes the key. With no
     * menu open, the key goes to the default handling. With rbmView null, the key is consumed and
     * nothing happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (rbmView != null) {
                    if (rbmView.isMenuShowing()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rbmView.hideMenu();
                            }
                        }, 50);
                        status = true;
                    } else {
                        status = super.onKeyDown(keyCode, event);
                    }
                } else {
                    status = true;
                }
                break;

            default:
                status = super.onKeyDown(keyCode, event);
                break;
        }
        return status;
    }

    /**
     * Saves what onResume and the bind step restore: the history file, the shown search results,
     * the checked positions and the scroll position.
     */
    @Override
    public void onPause() {
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(
                    openFileOutput(FILE_MAP, MODE_PRIVATE));
            outputStream.writeObject(histMap);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        backsrch = srch;

        checkedPositions = getCheckedItemPositions();

        try {
            oldIndex = fmCurrentView.getFirstVisiblePosition();
            View v = fmCurrentView.getChildAt(0);
            oldTop = (v == null) ? 0 : v.getTop();
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Releases the thumbnail cache, the ad view and the loader, and empties the app cache folder.
     * If the loader was never created, the try ends at cancel and clearCache is skipped.
     */
    @Override
    protected void onDestroy() {
        memoryCache.clear();
        if (adView != null) {
            adView.destroy();
        }
        try {
            loadImg.cancel();
            loadImg = null;
            clearCache(getApplicationContext());
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /* delete cache folder on exit */
    public static void clearCache(Context context) {
        // Errors are ignored; the cache folder is removed along with its contents.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a folder that still has children. The
     * first child that cannot be deleted stops the walk and returns false, leaving the rest in
     * place. A plain file goes straight to delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /*
     * Used to perform different options listed when long pressing a
     * file/directory.
     */

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // No menu is shown while a fling is in progress. Item ids equal their positions 0 to 8, so
        // id 0 is Open or Extract, and id 7 is Favorite for folders but Send for files;
        // onContextItemSelected decides by the row type.
        if (!OnSimpleTouchListener.flinging) {
            if ((v.getId() == R.id.list) || (v.getId() == R.id.fmgrid)) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                File f = new File(data.get(info.position).fPath);
                String type = getMIMEType(f);
                String[] menuItems;
                if (data.get(info.position).fDir) {
                    menuItems = new String[] { "Open", "Cut", "Copy", "Paste",
                            "Compress", "Delete", "Rename", "Favorite",
                            "Properties" };
                } else {
                    if ("application/zip".equals(type)) {
                        menuItems = new String[] { "Extract", "Cut", "Copy",
                                "Paste", "Compress", "Delete", "Rename",
                                "Send", "Properties" };
                    } else {
                        menuItems = new String[] { "Open", "Cut", "Copy",
                                "Paste", "Compress", "Delete", "Rename",
                                "Send", "Properties" };
                    }
                }
                int i;
                for (i = 0; i < menuItems.length; i++) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
                // Paste needs a single-item clipboard source.
                if (CustomTab.src == null) {
                    menu.findItem(3).setEnabled(false);
                } else {
                    menu.findItem(3).setEnabled(true);
                }
                // A zip is not offered for compression.
                if ("application/zip".equals(type)) {
                    menu.findItem(4).setEnabled(false);
                } else {
                    menu.findItem(4).setEnabled(true);
                }
                // Library rows cannot take a paste or be compressed.
                if (isLib) {
                    menu.findItem(3).setEnabled(false);
                    menu.findItem(4).setEnabled(false);
                }
                // With "/" as home, in a folder outside the known storage paths, Cut, Paste,
                // Compress, Delete and Rename are disabled, and a zip cannot be extracted there.
                // Open, Copy, Favorite or Send, and Properties remain.
                if (setHome != null) {
                    if (setHome.getAbsolutePath().equals("/")) {
                        String currPath = mCurrentDirectory.getAbsolutePath();
                        boolean checkCurrDir = false;
                        for (i = 0; i < StorageOptions.count; i++) {
                            if (currPath.contains(StorageOptions.paths[i])
                                    || currPath.contains("/sdcard")
                                    || currPath.contains("/mnt/sdcard")
                                    || currPath.contains("/mnt/sdcard0")
                                    || currPath.contains("/mnt/sdcard2")
                                    || currPath.contains("/mnt/sdcard1")
                                    || currPath.contains("/mnt/extsdcard")
                                    || currPath.contains("/mnt/usbotg")) {
                                checkCurrDir = true;
                                break;
                            }
                        }
                        if (checkCurrDir) {
                            menu.findItem(1).setEnabled(true);
                        } else {
                            if ("application/zip".equals(type)) {
                                menu.findItem(0).setEnabled(false);
                            }
                            menu.findItem(1).setEnabled(false);
                            menu.findItem(3).setEnabled(false);
                            menu.findItem(4).setEnabled(false);
                            menu.findItem(5).setEnabled(false);
                            menu.findItem(6).setEnabled(false);
                        }
                    }
                }
                menu.setHeaderIcon(findIcon(f));
                menu.setHeaderTitle(data.get(info.position).fName);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the long-pressed row at info.position in data. Ids follow onCreateContextMenu: 0
        // open or extract, 1 cut, 2 copy, 3 paste, 4 compress, 5 delete, 6 rename, 7 favorite or
        // send, 8 properties.
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        String fileName;
        switch (menuItemIndex) {
            case 0: // open, extract
                // The path is rebuilt from the current folder and the row name.
                String file = mCurrentDirectory.getAbsolutePath() + "/"
                        + data.get(info.position).fName;
                File clickedFile = null;
                switch (mDisplayMode) {
                    case ABSOLUTE:
                        clickedFile = new File(file);
                        break;
                    case RELATIVE:
                        clickedFile = new File(file);
                        break;
                }
                if (clickedFile != null) {
                    String type = getMIMEType(clickedFile);
                    // A zip asks for a destination folder through crtZip, suggesting the name
                    // without its last four characters; for example, "photos.zip" suggests
                    // "photos".
                    if ("application/zip".equals(type)) {
                        stkd.push(info.position);
                        zipFile = clickedFile;
                        abcd = false;
                        chkzip = false;
                        crtZip(zipFile.getName().substring(0,
                                zipFile.getName().length() - 4));
                    } else {
                        // Folders push their position so going up can return to them; browseTo
                        // opens files instead of listing them.
                        if (clickedFile.isDirectory()) {
                            stkd.push(info.position);
                        }
                        try {
                            browseTo(clickedFile);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    "Permission Denied.", Toast.LENGTH_SHORT)
                                    .show();
                            browseTo(mCurrentDirectory.getParentFile());
                        }
                        clearChoices();
                    }
                }
                return true;
            // Cut and copy set up a one-item clipboard: src for the paste bar and the context
            // paste, and the same row in multdata for the multi-select paste.
            case 1: // cut
                CustomTab.cut = true;
                if (!multChk && !isLib) {
                    cptbtns.setVisibility(LinearLayout.VISIBLE);
                }
                CustomTab.src = null;
                CustomTab.src = new File(data.get(info.position).fPath);
                CustomTab.multdata.clear();
                CustomTab.multdata.add(data.get(info.position));
                return true;
            case 2: // copy
                CustomTab.cut = false;
                if (!multChk && !isLib) {
                    cptbtns.setVisibility(LinearLayout.VISIBLE);
                }
                CustomTab.src = null;
                CustomTab.src = new File(data.get(info.position).fPath);
                CustomTab.multdata.clear();
                CustomTab.multdata.add(data.get(info.position));
                return true;
            // Pastes onto this row: into it when it is a folder, otherwise into the current
            // folder.
            case 3: // paste
                pasteCode(info, true);
                return true;
            case 4: // Compress
                File toCom = new File(data.get(info.position).fPath);
                toCompress(toCom);
                return true;
            // The file and position are captured before the confirmation, since the info field may
            // change while the dialog is open.
            case 5: // delete
                final File toDel = new File(data.get(info.position).fPath);
                final int position = info.position;
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setIcon(data.get(info.position).icon);
                alertDialog.setTitle(data.get(info.position).fName);
                alertDialog
                        .setMessage("Are you sure you want to delete this file ?");

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        });

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                fileMain.this.dialog = new ProgressDialog(fileMain.this);
                                fileMain.this.dialog.setMessage("Processing . . .");
                                fileMain.this.dialog.setCancelable(true);
                                fileMain.this.dialog.show();
                                Thread worker = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The worker removes the file tree with delete, then
                                        // reports 4 on success or 3 on failure to messageHandler.
                                        Looper.prepare();
                                        Message msg = Message.obtain();
                                        if (!delete(toDel)) {
                                            msg.what = 3;
                                        } else {
                                            msg.what = 4;
                                        }
                                        // The row is removed on the UI thread, which owns
                                        // the list, before the result arrives there.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                data.remove(position);
                                            }
                                        });
                                        messageHandler.sendMessage(msg);
                                    }
                                });
                                worker.start();
                            }
                        });

                alertDialog.show();
                return true;

            case 6: // Rename

                File files = new File(
                        data.get(info.position).fPath);
                rename(files, info.position);
                return true;

            // A folder not yet in favorites is added while 9 or fewer exist. A folder already in
            // the set gets a notice. Files reach the last branch, which is Send.
            case 7: // fav

                if (data.get(info.position).fDir
                        && (!favsList.contains(data.get(info.position).fPath))) {
                    if (!(favsList.size() > 9)) {
                        favsList.add(data.get(info.position).fPath);
                        SharedPreferences settings = getSharedPreferences(
                                "FESettings", MODE_PRIVATE);
                        String favs = settings.getString("myFav", "");
                        SharedPreferences.Editor editor = settings.edit();
                        // Saved by appending ":" and the path to the stored string, which is why
                        // loading drops an empty first name.
                        editor.putString("myFav",
                                favs + ":" + data.get(info.position).fPath);
                        editor.commit();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(
                                getApplicationContext(),
                                data.get(info.position).fName
                                        + " added to favorites",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Favorites full",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (favsList.contains(data.get(info.position).fPath)) {
                    Toast.makeText(
                            getApplicationContext(),
                            data.get(info.position).fName + " already added",
                            Toast.LENGTH_SHORT).show();
                } else {// send
                    fileName = data.get(info.position).fPath;
                    File toSend = new File(fileName);
                    sendFile(toSend);
                }
                return true;
            case 8: // Properties
                // Propme reads propinfo, so it is set before that screen starts.
                propinfo = data.get(info.position);
                Intent newIntent = new Intent(getApplicationContext(),
                        Propme.class);
                startActivity(newIntent);
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Outside library and zip modes, the menu key opens the dots popup instead. Returning false
     * keeps the system options menu from showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isLib && !inZip) {
            dotsMenu.performClick();
        }
        return false;
    }

    /**
     * Outside library mode, the search key toggles the search panel. Returning false in a library
     * leaves the key to the system.
     */
    @Override
    public boolean onSearchRequested() {
        if (!isLib) {
            if (importPanel.getVisibility() == View.GONE) {
                importPanelOn = true;
                importPanel.setVisibility(View.VISIBLE);
                importPanel.startAnimation(slideRight);
                importPanel.requestFocus();
                imm.showSoftInput(srchEdit, 0);
            } else {
                importPanelOn = false;
                importPanel.startAnimation(slideLeft);
                importPanel.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the sort, favorites or preferences screen for the matching menu id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sortit:
                Intent newIntent = new Intent(getApplicationContext(),
                        sortlist.class);
                startActivity(newIntent);
                break;

            case R.id.allfavs:
                Intent allfavs = new Intent(getApplicationContext(),
                        bookmark.class);
                startActivity(allfavs);
                break;

            case R.id.settings:
                Intent set = new Intent(getApplicationContext(),
                        preferences.class);
                startActivity(set);
                break;

        }
        return true;
    }

    /**
     * Asks for an archive name, then compresses toCom on a worker thread into that name plus
     * ".zip" beside it. Names shorter than two characters and names of existing files reopen the
     * dialog. The text starts as the item's full name, so "notes.txt" becomes "notes.txt.zip" if
     * left unchanged.
     */
    public void toCompress(final File toCom) {
        final EditText edited = new EditText(this);
        edited.setSingleLine(true);
        edited.setText(toCom.getName());
        edited.setSelectAllOnFocus(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edited, InputMethodManager.SHOW_FORCED);

        AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        alertDialog1.setIcon(R.drawable.iczip);
        alertDialog1.setTitle("Compress");
        alertDialog1.setMessage("Enter Zip filename:");
        alertDialog1.setView(edited);
        alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog1.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (edited.getText().toString().length() >= 2) {
                            final File cmpdst = new File(toCom.getParent(),
                                    edited.getText().toString() + ".zip");
                            if (!cmpdst.exists()) {
                                fileMain.this.dialog = new ProgressDialog(fileMain.this);
                                fileMain.this.dialog.setMessage("Compressing . . .");
                                fileMain.this.dialog.setCancelable(true);
                                fileMain.this.dialog.show();
                                // compress returns true only for a complete archive. The result
                                // goes to cmpMsgHndlr, which closes the dialog and reloads.
                                Thread worker = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        Message msg = Message.obtain();
                                        if (compress(toCom, cmpdst)) {
                                            msg.what = 1;
                                        } else {
                                            msg.what = 2;
                                        }
                                        cmpMsgHndlr.sendMessage(msg);
                                    }
                                });
                                worker.start();
                            } else {
                                Toast.makeText(
                                        fileMain.this,
                                        "Already exists, please enter another filename.",
                                        Toast.LENGTH_SHORT).show();
                                toCompress(toCom);
                            }
                        } else {
                            Toast.makeText(fileMain.this,
                                    "Please enter atleast two characters.",
                                    Toast.LENGTH_SHORT).show();
                            toCompress(toCom);
                        }
                    }
                });
        alertDialog1.show();
    }

	/**
	 * Writes file into a new zip at dst and returns true only if it finished without error or
	 * cancel. A folder is added through zipdir with entry names relative to its parent, so
	 * /sdcard/docs/a.txt is stored as "docs/a.txt". A single file becomes one entry under its own
	 * name. On cancel or an I/O error, the partial archive is deleted.
	 */
	public boolean compress(File file, File dst) {

		ZipOutputStream out = null;
		BufferedInputStream in = null;
		final String compressed_folder_path;
		boolean cmpbool = false;
		if (file.isDirectory()) {

			// Taking the parent as base keeps the folder's own name as the top entry.
			compressed_folder_path = file.getParentFile().getAbsolutePath();
			try {

				out = new ZipOutputStream(new BufferedOutputStream(
						new FileOutputStream(dst)));

				zipdir(file, out,compressed_folder_path);
				out.close();
				// zipdir returns early on cancel, so the flag is checked again after the stream is
				// closed.
				if(chkzip)
				{
					//Delete incomplete file
					try {
						delete(dst);
					} catch (Exception e) {
					}
				}
				else
				{
					cmpbool = true;
				}
			} catch (IOException e1) {
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {
				}
				try {
					delete(dst);
				} catch (Exception exo) {
				}
			}
		} else {
			try {
				out = new ZipOutputStream(new BufferedOutputStream(
						new FileOutputStream(dst)));
				// A single file is read and written in 8192-byte blocks, with chkzip checked
				// before each write.
				byte data[] = new byte[8192];
				in = new BufferedInputStream(new FileInputStream(file));
				out.putNextEntry(new ZipEntry(file.getName()));
				int count;

				while ((count = in.read(data, 0, 8192)) != -1) {
					if(chkzip)
						break;
					out.write(data, 0, count);
				}
				in.close();
				out.flush();
				out.close();
				if(chkzip)
				{
					//Delete incomplete file
					try {
						delete(dst);
					} catch (Exception e) {
					}
				}
				else
				{
					cmpbool = true;
				}
			} catch (Exception e) {
				// Any failure closes both streams, ignoring close errors, and deletes the partial
				// archive.
				try {
					if (in != null)
						in.close();
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException exo) {
				}
				try {
					delete(dst);
				} catch (Exception exo) {
				}

			}
		}
		return cmpbool;
	}

	/* Adds the contents of inFolder to out; entry names are taken
	 * relative to the path baseName.
	 * */
	public void zipdir(File inFolder,ZipOutputStream out,String baseName) throws IOException
	{
		// Walks inFolder depth first. Each entry name is the absolute path with baseName and one
		// separator removed: with baseName "/sdcard", /sdcard/docs/a.txt becomes "docs/a.txt", and
		// folders get a trailing "/". Empty folders get their own entry so they survive
		// extraction, and files are copied in 8192-byte blocks.
		try
		{
			byte data[] = new byte[8192];
			String files[] = inFolder.list();
			String tabEntry;
			// An empty top folder gets one entry for itself: the separator child resolves back to
			// inFolder's own path, giving for example "docs/".
			if(files.length==0)
			{
				File FilePath = new File(inFolder.getAbsolutePath(),
						System.getProperty("file.separator"));

				tabEntry = FilePath
						.getAbsolutePath()
						.substring(
								baseName
								.length() + 1,
								FilePath.getAbsolutePath()
								.length());
				out.putNextEntry(new ZipEntry(tabEntry + "/"));
				out.closeEntry();
			}
			for (int i = 0; i < files.length; i++) {
				// Cancel is checked before each child.
				if(chkzip)
					return;
				File child = new File(inFolder.getAbsolutePath(), files[i]);
				BufferedInputStream in;

				// A non-empty folder adds its own entry and then recurses; the next putNextEntry
				// closes that open entry.
				if (child.isDirectory()) {
					if(child.list().length>0)
					{
						File FilePath = new File(
								inFolder.getAbsolutePath(), files[i]);

						tabEntry = FilePath
								.getAbsolutePath()
								.substring(
										baseName
										.length() + 1,
										FilePath.getAbsolutePath()
										.length());
						out.putNextEntry(new ZipEntry(tabEntry + "/"));
						zipdir(child,out,baseName);
					}
					else
					{
						// An empty subfolder is stored as a bare directory entry.
						File FilePath = new File(
								inFolder.getAbsolutePath(), files[i]);

						tabEntry = FilePath
								.getAbsolutePath()
								.substring(
										baseName
										.length() + 1,
										FilePath.getAbsolutePath()
										.length());
						out.putNextEntry(new ZipEntry(tabEntry + "/"));
						out.closeEntry();
					}
				} else {
					in = new BufferedInputStream(new FileInputStream(
							inFolder.getAbsolutePath() + "/" + files[i]),
							8192);
					// A file becomes one entry under its relative name.
					File FilePath = new File(
							inFolder.getAbsolutePath(), files[i]);

					tabEntry = FilePath
							.getAbsolutePath()
							.substring(
									baseName
									.length() + 1,
									FilePath.getAbsolutePath()
									.length());
					out.putNextEntry(new ZipEntry(tabEntry));
					int count;

					// Cancel is not checked inside this copy, so the current file is finished
					// first.
					while ((count = in.read(data, 0, 8192)) != -1) {
						out.write(data, 0, count);
					}
					out.closeEntry();
					in.close();
				}

			}

		}
		catch (IOException e) {
			// A file that can't be read or written fails the whole archive.
			throw e;
		}
	}

	/**
	 * Pastes the single-item clipboard, CustomTab.src. With chkbtn true the target is the
	 * long-pressed row: inside it when it is a folder, otherwise the current folder. With chkbtn
	 * false the target is the current folder. The method refuses to paste a folder into itself or
	 * below it, or to move an item onto its own path; it asks before overwriting, then copies or
	 * moves on a worker thread that reports to messageHandler1.
	 */
	public void pasteCode(final AdapterView.AdapterContextMenuInfo info,final boolean chkbtn) {
		File chk1;
		if(chkbtn)
			chk1 = new File(mCurrentDirectory.getAbsolutePath() + "/"
					+ data.get(info.position).fName);
		else
			chk1 = new File(mCurrentDirectory.getAbsolutePath());
		// test becomes true when the target lies inside the folder being pasted.
		boolean test = false; 

		//Copy-Cut-Paste string check
		if(CustomTab.src.isDirectory())
		{
			// A folder may not be pasted into itself or a descendant. The paste is refused when
			// the source path plus "/" is a prefix of the target path plus "/", e.g. /sdcard/a
			// into /sdcard/a/b, but not into /sdcard/ab.
			String s = CustomTab.src.getAbsolutePath() + "/";
			// The length guard keeps substring in range. For example, the source "/sdcard/a/" (10
			// characters) cannot be a prefix of the target "/sdcard/" (8), so no check is needed.
			if(s.length()<=chk1.getAbsolutePath().length() + 1)
			{
				String d = (chk1.getAbsolutePath() + "/").substring(0, s.length());
				if(s.equals(d))
					test=true;
			}

		}
		//Check ends

		if(chk1.isDirectory() && chkbtn)
			CustomTab.dst = new File(chk1.getAbsolutePath() + "/" + CustomTab.src.getName());
		else
			CustomTab.dst = new File(mCurrentDirectory.getAbsolutePath() + "/" + CustomTab.src.getName());

		// A move onto its own path is refused before any dialog. The comparison ignores case, so
		// "/sdcard/A.txt" onto "/sdcard/a.txt" is refused too.
		if(CustomTab.cut)
		{
			if(CustomTab.src.getAbsolutePath().equalsIgnoreCase(CustomTab.dst.getAbsolutePath()))
			{
				Toast.makeText(this, "Cannot move file/folder. Source and destination file names are same.", Toast.LENGTH_LONG).show();
				return;
			}
			// The paste bar is hidden once the paste goes ahead, for cut and copy alike.
			cptbtns.setVisibility(View.GONE);
		}
		else
			cptbtns.setVisibility(View.GONE);
		if(!test)
		{
			// One expected result, so messageHandler1 reloads after it.
			copy_file_count = 1;
			if(CustomTab.dst.exists())
			{
				// The target exists, so the user chooses No, Yes (overwrite) or Keep Both.
				// BUTTON1, BUTTON2 and BUTTON3 are the positive, negative and neutral buttons.
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setIcon(R.drawable.foldered);
				alertDialog.setTitle("Overwrite");
				alertDialog.setMessage("Owerwrite : "+CustomTab.src.getName()+" ?");  
				alertDialog.setButton(AlertDialog.BUTTON2,"No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// No sends nothing, so the counter is reset here and the folder is not
						// reloaded.
						copy_file_count=0;

					}
				});
				alertDialog.setButton(AlertDialog.BUTTON1,"Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog2, int which) {
						dialog = new ProgressDialog(fileMain.this);
						dialog.setMessage("Processing . . .");
						dialog.setCancelable(true);
						dialog.show();
						new Thread() {
							public void run() {

								Looper.prepare();
								// Overwrite drops the cached thumbnail for the target path so the
								// new content gets its own.
								Message msg2 = mypasted2(CustomTab.src, CustomTab.dst);
								if(msg2.what==2 || msg2.what==1)
									memoryCache.remove(CustomTab.dst.getPath());
								messageHandler1.sendMessage(msg2); 
							}

						}.start();
					}
				});                       
				alertDialog.setButton(AlertDialog.BUTTON3,"Keep Both", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog2, int which) {
						dialog = new ProgressDialog(fileMain.this);
						dialog.setMessage("Processing . . .");
						dialog.setCancelable(true);
						dialog.show();
						new Thread() {
							public void run() {
								Looper.prepare();
								File dst_alt = null;
								// Keep Both picks "name (n).ext" with the smallest free n from 0.
								// For example, "a.txt" with "a (0).txt" present gives "a (1).txt",
								// and "docs" gives "docs (0)". ".profile" gives " (0).profile"
								// because its dot is at position 0.
								String src_filename = CustomTab.src.getName();
								String src_fileext = "";
								int dot_pos = src_filename.lastIndexOf('.');
								if(dot_pos != -1)
								{
									src_fileext = src_filename.substring(dot_pos, src_filename.length());
									src_filename = src_filename.substring(0, dot_pos);
								}
								boolean found = false;
								int file_count = 0;
								while(!found)
								{
									dst_alt = new File(CustomTab.dst.getParent() + "/" + src_filename + " (" + file_count + ")" + 
											src_fileext);
									if(!dst_alt.exists())
										found = true;
									file_count++;
								}
								Message msg2 = mypasted2(CustomTab.src, dst_alt);
								// The row is added only for a paste from the paste bar, whose
								// target is the current folder.
								if((msg2.what==2 || msg2.what==1) && !chkbtn)
								{
									addRowOnUiThread(dst_alt);
								}
								messageHandler1.sendMessage(msg2); 
							}

						}.start();
					}
				});  
				alertDialog.show();
			}
			else
			{
				dialog = new ProgressDialog(this);
				dialog.setMessage("Processing . . .");
				dialog.setCancelable(true);
				dialog.show();

				new Thread() {
					public void run() {
						Looper.prepare();
						// No conflict: copy or move at once. On success the row is added for a bar
						// paste and the clipboard source is cleared.
						Message msg2=mypasted2(CustomTab.src, CustomTab.dst);
						if(msg2.what == 2 || msg2.what == 1 ) {
							//Update main file view
							if(!chkbtn)
							addRowOnUiThread(CustomTab.dst);

							CustomTab.src=null;
							
						}

						messageHandler1.sendMessage(msg2); 	
					}

				}.start();
			}
		}
		else
			Toast.makeText(this, "Can't copy to Sub-Folder.", Toast.LENGTH_SHORT).show();

	}
	/**
	 * Pastes one clipboard item into the current folder, running on the multi-paste worker thread.
	 * It applies the same sub-folder check as pasteCode. It sends one result to messageHandler1:
	 * directly, after an overwrite prompt answer, or code 6 for a folder pasted into itself.
	 */
	public void pasteCode2(final File src) {

		// Clearing src here means the single-item paste bar has nothing to paste once a
		// multi-paste has started.
		CustomTab.src=null;
		File chk1; 
		boolean test=false;
		chk1 = new File(mCurrentDirectory.getAbsolutePath());
		if(src.isDirectory())
		{
			String s = src.getAbsolutePath() + "/";
			if(s.length()<=chk1.getAbsolutePath().length() + 1)
			{
				String d = (chk1.getAbsolutePath() + "/").substring(0, s.length());
				if(s.equals(d))
					test=true;
			}
		}

		if(!test)
		{
			final File dst = new File(mCurrentDirectory.getAbsolutePath() + "/" + src.getName());
			if(dst.exists())
			{
				// The progress dialog is closed so the overwrite prompt can be answered.
				dialog.dismiss();
				// The prompt is shown on the UI thread, and the worker does not wait for it. The
				// worker moves on to the next item, and the answer later starts its own thread and
				// sends its own result.
				runOnUiThread(new Runnable(){
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(fileMain.this).create();
						alertDialog.setIcon(R.drawable.foldered);
						alertDialog.setTitle("Overwrite");
						alertDialog.setMessage("Owerwrite : "+src.getName()+" ?");  
						alertDialog.setButton(AlertDialog.BUTTON2,"No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// No counts as a finished item with code 0, so the batch can still
								// reach its reload.
								messageHandler1.sendEmptyMessage(0);
							}
						});
						alertDialog.setButton(AlertDialog.BUTTON1,"Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog2, int which) {

								dialog = new ProgressDialog(fileMain.this);
								dialog.setMessage("Processing . . .");
								dialog.setCancelable(true);
								dialog.show();
								new Thread() {
									public void run() {
										Looper.prepare();
										msg2=mypasted2(src, dst);
										if(msg2.what==2 || msg2.what==1)
											memoryCache.remove(dst.getPath());
										// conditionalCopy tells messageHandler1 to close the
										// dialog this branch opened.
										conditionalCopy=true;
										messageHandler1.sendMessage(msg2); 
									}

								}.start();
							}
						});                       
						alertDialog.setButton(AlertDialog.BUTTON3,"Keep Both", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog2, int which) {
								dialog = new ProgressDialog(fileMain.this);
								dialog.setMessage("Processing . . .");
								dialog.setCancelable(true);
								dialog.show();
								new Thread() {
									public void run() {
										Looper.prepare();
										File dst_alt = null;
										String src_filename = src.getName();
										String src_fileext = "";
										int dot_pos = src_filename.lastIndexOf('.');
										if(dot_pos != -1)
										{
											src_fileext = src_filename.substring(dot_pos, src_filename.length());
											src_filename = src_filename.substring(0, dot_pos);
										}
										boolean found = false;
										int file_count = 0;
										while(!found)
										{
											// The copy goes into the current folder, using the
											// same "name (n).ext" search as pasteCode.
											dst_alt = new File(mCurrentDirectory.getAbsolutePath() +  "/" + src_filename + " (" + file_count + ")" + 
													src_fileext);
											if(!dst_alt.exists())
												found = true;
											file_count++;
										}
										msg2=mypasted2(src, dst_alt);
										if(msg2.what==2 || msg2.what==1)
										{
											addRowOnUiThread(dst_alt);
										}
										conditionalCopy=true;
										messageHandler1.sendMessage(msg2); 

									}

								}.start();
							}
						});  
						alertDialog.show();
					}
				});
			}
			else
			{
				// No conflict: the item is copied or moved right away on the worker thread, and
				// its row is added on the UI thread before the result is reported.
				msg2 = mypasted2(src, dst);
				if(msg2.what == 2 || msg2.what == 1 ) {
					//Update main file view
					addRowOnUiThread(dst);
					
				}
					messageHandler1.sendMessage(msg2); 	
			}
		}
		else
		{
			//Can't copy to sub-folder
			messageHandler1.sendEmptyMessage(6);
		}
	}

	/**
	 * Copies or moves src to dst according to CustomTab.cut and returns a message for
	 * messageHandler1: 1 moved, 2 copied, 3 failed, and 5 when both paths are the same ignoring
	 * case. The caller sends the message.
	 */
	public Message mypasted2(File src,File dst) {
		Message msg = Message.obtain();

		if(!src.getAbsolutePath().equalsIgnoreCase(dst.getAbsolutePath()))
		{
			try {
				if(CustomTab.cut) //FOR CUT-PASTE
				{
					if(!move(src, dst))
						msg.what=3;
					else
						msg.what=1; 
				}
				else //FOR COPY-PASTE
				{
					// copy reports failure only by throwing, so reaching the next statement means
					// success.
					copy(src, dst);
					msg.what=2;
				}
			} catch (IOException e) {
				msg.what=3;
			}
		}
		else
		{
			msg.what=5;
		}
		return msg;
	}

	/**
	 * Confirms, then deletes the checked rows on a worker thread. Each row is removed from data on
	 * the UI thread after its file is deleted. messageHandler gets the code of the last item, 4
	 * deleted or 3 failed, or 7 if an exception stops the loop.
	 */
	public void muldel() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(R.drawable.foldered);
		alertDialog.setTitle("Delete");
		alertDialog.setMessage("Are you sure ?");  
		alertDialog.setButton(AlertDialog.BUTTON2,"No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.setButton(AlertDialog.BUTTON1,"Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog2, int which) {
				dialog = new ProgressDialog(fileMain.this);
				dialog.setMessage("Processing . . .");
				dialog.setCancelable(true);
				dialog.show();

				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						Message msg = Message.obtain();


						File FilePath;
						int len = fmCurrentView.getCount();
						int count_del=0;
						CustomTab.multdata.clear();
						// Remembers each checked position so the matching row can be removed.
						final Vector<Integer> clear_check_index = new Vector<Integer>(); 
						RowData item;

						//Get checked rows
						SparseBooleanArray checked = getCheckedItemPositions();

						//place data of checked rows in list
						for(int i=0;i<len;i++)
						{
							if(checked.get(i))
							{
								item = data.get(i);

								CustomTab.multdata.add(item);
								clear_check_index.add(i);
							}
						}

						//Code for deleting multiple files
						try
						{
							for(int i=0;i<CustomTab.multdata.size();i++)
							{
								File src=new File(CustomTab.multdata.get(i).fPath);

								FilePath = new File(src.getParentFile().getAbsolutePath() +
										"/" + src.getName());

								if(!delete(FilePath))
									msg.what=3;
								else
								{
									msg.what=4;
									// Each earlier removal shifts later rows up by one, so the
									// index is reduced by the number already deleted. For example,
									// checked rows 2 and 5 remove index 2, then index 4.
									final int row = clear_check_index.get(i)-count_del;
									runOnUiThread(new Runnable() {
										public void run() {
											data.removeElementAt(row);
										}
									});
									count_del++;
								}
							}
						}
						catch (Exception e) {
							msg.what=7;
						}
						CustomTab.multdata.clear();
						messageHandler.sendMessage(msg);
					}
				});
				worker.start();

			}
		});            
		alertDialog.show();
	}
	/**
	 * Asks for an archive name and compresses the checked rows into it, in the current folder, on
	 * a worker thread. Cancelling the progress dialog sets chkzip, which multzip2 and zipdir check
	 * between items. Short or existing names reopen the dialog.
	 */
	public void mulzipit() {


	//Create a EditText
	final EditText edited = new EditText(this);
	edited.setSingleLine(true);
	edited.setSelectAllOnFocus(true);
	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	imm.showSoftInput(edited, InputMethodManager.SHOW_FORCED);

	AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
	alertDialog1.setIcon(R.drawable.iczip);
	alertDialog1.setTitle("Compress");
	alertDialog1.setMessage("Enter Zip filename:");
	alertDialog1.setView(edited);
	alertDialog1.setButton(AlertDialog.BUTTON2,"Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	});

	alertDialog1.setButton(AlertDialog.BUTTON1,"OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog2, int which) {

			// Names shorter than two characters are rejected and the dialog reopens. ".zip" is
			// always appended.
			if(edited.getText().toString().length()>=2)
			{
				final File cmpdst =new File(mCurrentDirectory.getAbsolutePath(),edited.getText().toString()+".zip");
				if(!cmpdst.exists())
				{
					//Create Progress Dialog
					dialog = new ProgressDialog(fileMain.this);
					dialog.setMessage("Compressing . . .");
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							chkzip = true;
						}
					});

					dialog.show();



					// multzip2 returns 1 or 2. An IOException escaping it, such as a failure to
					// create the file, is reported as 2 after the archive is deleted.
					final Thread worker = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();
							Message msg = Message.obtain();
							try {

								//Code for compressing multiple files
								msg = multzip2(cmpdst);

							}catch(IOException e) {
								//Delete corrupt file
								msg.what=2;
								delete(cmpdst);
							}
							cmpMsgHndlr.sendMessage(msg);
						}
					});
					worker.start(); 
				}
				else
				{
					Toast.makeText(fileMain.this, "Already exists, please enter another filename.", Toast.LENGTH_SHORT).show();
					mulzipit();
				}

			}
			else
			{
				Toast.makeText(fileMain.this, "Please enter atleast two characters.", Toast.LENGTH_SHORT).show();
				mulzipit();
			}
		}
	});

	alertDialog1.show();
	}



    	/**
    	 * Builds one zip of the checked rows in the current folder. Plain files become top-level
    	 * entries under their names. Folders go through zipdir with the current folder as base, so
    	 * "docs" yields entries like "docs/a.txt". The loop stops before the next item once chkzip
    	 * is set.
    	 */
    	public Message multzip2(File dst) throws IOException{
		
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dst)));
		final String basePath = mCurrentDirectory.getAbsolutePath();
		Message msg = Message.obtain();

		// multdata is used as scratch space and emptied again at the end.
		CustomTab.multdata.clear();

        	int len = fmCurrentView.getCount();
		SparseBooleanArray checked = getCheckedItemPositions();

		for (int i = 0; i < len; i++) {
    			if (checked.get(i)) {
				final RowData item = data.get(i);
				CustomTab.multdata.add(item);
        		}
    		}
		try{
		for(int i=0;i<CustomTab.multdata.size() && !chkzip;i++)
		{
			final File src = new File(CustomTab.multdata.get(i).fPath);
			// Whether an item is a folder is decided from the entry of the same name in the
			// current folder.
			final File f = new File(mCurrentDirectory.getAbsolutePath() + "/" +src.getName());
		if (!f.isDirectory()) 
		{
            		byte[] buf = new byte[8192];
            		BufferedInputStream origin = new BufferedInputStream(new FileInputStream(src));
            		out.putNextEntry(new ZipEntry(src.getName()));
            		int count;
            		while ((count = origin.read(buf, 0, buf.length)) != -1) 
            		{
                		out.write(buf, 0, count);
            		}
            		out.closeEntry();
            		origin.close();
        	} 
        	else 
        	{
           		zipdir(f, out, basePath);
        	}
		}
		
		out.close();
		// A result of 1 means every selected item was written. A result of 2 means either the loop
		// was cancelled or an exception was thrown; either way the partial archive is deleted.
		if (!(chkzip))
			msg.what = 1; // Success

		else
		{
			msg.what = 2; // Interruption
			try 
			{
				delete(dst);
			}
			
			catch (Exception e) {}
		}
		}
		catch (Exception e)
		{
			// A failure inside closes the stream and deletes the partial archive, reporting 2.
			out.close();
			msg.what = 2;
			delete(dst);
		}
		CustomTab.multdata.clear();
		return msg;
    	}

    /**
     * Copies src to dst, recursing through folders and creating destination folders as needed.
     * Children whose names start with "." are skipped, while src itself is copied whatever its
     * name. Files are streamed in 8192-byte blocks, and an existing dst file is overwritten.
     */
    void copy(File src, File dst) throws IOException{
	if (src.isDirectory())        
	{
            if (!dst.exists())
                dst.mkdir();

            String[] files = src.list();
            for (String file : files) {
		// Hidden children are not copied; for example, a folder's ".nomedia" file stays behind.
		if (! file.startsWith(".")) {
                	File srcfile = new File(src, file);
                	File dstfile = new File(dst, file);
                	copy(srcfile, dstfile);
		}
            }
        }

	else
	{
        // Errors opening, reading or writing either stream are passed to the caller.
        try
	{
	FileOutputStream out = new FileOutputStream(dst.getAbsolutePath());
	FileInputStream in = new FileInputStream(src.getAbsolutePath());
        byte[] buf = new byte[8192];
	int len;
        while ((len = in.read(buf)) > 0) 
	{
                out.write(buf, 0, len);
        }
        in.close();
        out.close();
	}
	catch (Exception e) { throw new IOException(e); }
        }
    }

	// Adds a pasted file's row on the UI thread, which owns the list, before the result arrives
	// there.
	private void addRowOnUiThread(File file) {
		final RowData pasted = new RowData(file.getName(), file.isDirectory(), file.getAbsolutePath());
		runOnUiThread(new Runnable() {
			public void run() {
				data.add(pasted);
			}
		});
	}

    public boolean move(File src, File dst)
	throws IOException
 	{
	// done reports the destination mkdir, each child's move or the file copy. The source is
	// deleted only when it is true.
	boolean done = false;
	// Moves by copying, then deleting. In a folder each child is moved in turn, so children that
	// moved are gone from the source even if a later one fails. The folder itself is deleted only
	// if its creation and every child move succeeded. For example, a folder whose b.txt fails
	// keeps only b.txt.
	try
	{
	done = true;
	if (src.isDirectory()) 
	{
        	// An existing destination folder is merged into, not replaced.
        	if (!dst.exists())
            		done = dst.mkdir();

        	String[] files = src.list();
        	for (String file : files)
		{
            		File srcfile = new File(src, file);
            		File dstfile = new File(dst, file);
            		// A child of the same name at the destination is replaced.
	    			if (!move(srcfile, dstfile)) done = false;
        	}
    	} 
	else 
	{
		try
		{
        	copy(src, dst);
		done = true;
		}
		
		catch (Exception e){
		done = false;
		}
	}
	// The source is deleted only after everything under it reached the destination.
	if (done) delete(src);
	}
	catch (Exception e){
	done = false;
	}
	return done;
	}

  
	/**
	 * Deletes a file or a folder tree. A non-empty folder has each child deleted recursively and
	 * is then passed to delete again, now taking the plain branch. An empty folder or a file
	 * returns the result of File.delete.
	 */
	public boolean delete(File toDel)
	throws StackOverflowError{

	boolean done = false;
	try{
	if (toDel.isDirectory() && toDel.list().length > 0)
	{
		for (String file : toDel.list()) {
            		try{
				File toBeDel = new File(toDel,file);
				delete(toBeDel);
				} 
            		catch (Exception e) {
				return done;
				}
			}
		done = true;
		delete(toDel);
		}
	else
		done = toDel.delete();
	}
	catch (Exception e) {
	done = false;
	}
	return done;

 }

	/**
	 * Resets the results and searches dir's tree for names containing match.
	 */
	public void searchFromDirectory(String match, File dir) {

        	matches.clear();

        	// matchCount is reset together with the list, so after a search it equals
        	// matches.size().
        	matchCount = 0;
        	findMatch(dir, match);

    	}

    	/**
    	 * Recursive, case-insensitive name search. Folders whose names match are added and also
    	 * searched; files are added on a match. In library mode it scans libsrch instead of a
    	 * folder listing. Unreadable folders give null listings and are skipped, and any exception
    	 * ends the current level silently.
    	 */
    	private void findMatch(File curDir, String match) {

        	try {
		File[] dirContent;
			if (!isLib)
				dirContent = curDir.listFiles();
			else
				dirContent = libsrch;
            	// A cancel before this level starts skips it; inside the loop the flag is
            	// rechecked before each entry.
            	if (dirContent != null && (!(srching))) {
                	for (File f : dirContent) {

                    		if (srching)
                        		return;
                    		if (f.isDirectory()) {
                        		if (f.getName().toLowerCase()
                                		.contains(match.toLowerCase())) {
                            		matchCount++;
                           		matches.add(f);
                        		}
                        	findMatch(f, match);
                    	} else {
                        		if (f.getName().toLowerCase()
                                		.contains(match.toLowerCase())) {
                            		matchCount++;
                            		matches.add(f);
                        		}
                    		}
                	}
            	}
        	} catch (Exception e) {}
    	}

  /**
   * Chooses a list icon. Folders get the folder icon; files are matched on their MIME type and,
   * when no type is known, on their extension. The order of the type tests matters:
   * "wordprocessingml.document" is tested before "xml", and "text/x-" before "text", so
   * "text/x-java" gets the code icon and "text/plain" the text icon.
   */
  public static int findIcon(File chkFile){
	int icon = R.drawable.filed;
	if(chkFile.isDirectory()){
		// when file is a directory 
			icon = R.drawable.foldered;
		}
	else{
	String type = getMIMEType(chkFile);
	if(type != null)
	{
		if(type.contains("image"))
		{
			icon = R.drawable.icimage;
		}
		else if(type.contains("android.package"))
		{
			icon = R.drawable.icapk;
		}
		else if(type.contains("video"))
		{
			icon = R.drawable.icvideo;
		}
		else if(type.contains("audio") || type.contains("/ogg"))
		{
			icon = R.drawable.icaudio;
		}
	
		else if(type.contains("wordprocessingml.document")|| type.contains("msword"))
              {
                  icon = R.drawable.icword;
              }
              else if(type.contains("spreadsheetml.sheet") || type.contains("ms-excel"))
              {
                  icon = R.drawable.icexcel;
              }
              else if(type.contains("presentationml.presentation") || type.contains("ms-powerpoint"))
              {
                  icon = R.drawable.icpowerpoint;
              }
		else if(type.contains("html") || type.contains("css") ||type.contains("javascript"))
		{
			icon = R.drawable.icweb;
		}

		else if((type.contains("x-httpd" )||type.contains("text/x-")))
		{
			icon = R.drawable.iccode;
		}
	
          
              else if(type.contains("java-archive"))
		{
			icon = R.drawable.icjar;
		}

		else if(type.contains("xml"))
		{
			icon = R.drawable.iccode;
		}

		else if(type.contains("text"))
		{
			icon = R.drawable.ictxt;
		}
		else if(type.contains("pdf"))
		{
			icon = R.drawable.icpdf;
		}
		else if(type.contains("application/zip") || type.contains("application/rar"))
		{
			icon = R.drawable.iczip;
		}
		else
		{
			icon = R.drawable.filed;
		}
	}
            else{
		// No MIME type: the extension after the last dot decides. It is compared case-sensitively
		// except for "jar", so only the spellings in the lists match.
		String filename = chkFile.toString();
		int dot_pos = filename.lastIndexOf(".");
		if(dot_pos != -1){
		String extension = filename.substring(dot_pos+1,filename.length());
		List<String> webExt = Arrays.asList(new String[]{"html", "htm", "xhtml","css","js",});
            	List<String> codeExt = Arrays.asList( new String[]{"hpp", "hxx", "hh", "cpp", "cxx", "cc", "h", "csh", "c", "java", "moc", "p", "pas", "gcd", "pl", "pm", "py", "etx", "sh", "tcl", "tk", "tex", "ltx", "sty", "cls", "vcs", "vcf", "phtml", "pht", "php", "phps", "php3", "php3p", "php4", "asp", "aspx", "jsp", "jspx", "rb", "rhtml", "xml", "cgi", "AS", "MXML", "CS", "ASMX", });
		List<String> audioExt = Arrays.asList(new String[]{ "m4a","ogg","wma","wav" });
		if(extension.equalsIgnoreCase("jar"))
		{
			icon = R.drawable.icjar;
		}
		else if(webExt.contains(extension))
		{
			icon = R.drawable.icweb;
		}
		else if(codeExt.contains(extension))
		{
			icon = R.drawable.iccode;
		}
	
		else if(audioExt.contains(extension))
		{
			icon = R.drawable.icaudio;
		}
		
		
		}
		
		
	}
         }
	return icon;	
}

  /**
   * Looks up the MIME type for the lower-cased text after the last dot, and returns null when
   * there is no dot or the extension is unknown. For example, "Song.MP3" looks up "mp3" and
   * "a.tar.gz" looks up "gz".
   */
  public static String getMIMEType(File f) {
        String type = null;
        String extension = null;
	int dot_pos = f.getName().lastIndexOf(".");
	if(dot_pos != -1)
	{
        	extension = f.getName().substring(dot_pos+1, f.getName().length());
		extension = extension.toLowerCase();
        	MimeTypeMap mime = MimeTypeMap.getSingleton();
        	type = mime.getMimeTypeFromExtension(extension);
	}
        return type;

    }

	/**
	 * Goes to the parent folder and sets goingUp so the bind step restores the position saved in
	 * stkd. Inside a browsed zip, leaving the top folder of the temp copy exits zip mode and shows
	 * the folder that holds the zip.
	 */
	void goingUp() {
        final File zip = zipFile;
        goingUp = true;
	// The test is true once the parent is no longer under "._temp/<zip name>". inZip is tested
	// first, so zipFile is only read in zip mode.
	if (inZip && (!(mCurrentDirectory.getParentFile().getAbsolutePath().contains("._temp/" + zip.getName())))) {
            backfrmZip();
            browseTo(zip.getParentFile());
        } else
            browseTo(mCurrentDirectory.getParentFile());
	clearChoices();
    }

	/**
	 * Closes the screen at the home folder, or when no home is set as in library mode; otherwise
	 * goes up one folder.
	 */
	void upOneLevel() {
        if (setHome != null)
            if ((mCurrentDirectory.getAbsolutePath().equals(setHome
                    .getAbsolutePath()))) {
                finish();
            } else {
                goingUp();
            }
        else
            finish();
    }

    /**
     * Opens a file by MIME type. Unknown types offer a choice of text, music, video or image
     * viewers. Images and other known types go to an ACTION_VIEW intent, with an offer to open as
     * text if no app handles them. Zips are unpacked for browsing. Outside a zip, each file is
     * recorded in the history.
     */
    void openFile(final File f) {
        Intent myIntent = new Intent();
	if(!inZip)
        	addToHistory(f);
        String type = getMIMEType(f);
        if (type == null) {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(fileMain.this);
        	builderSingle.setIcon(R.drawable.icon);
        	builderSingle.setTitle("Open As: ");
            	final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(fileMain.this, android.R.layout.select_dialog_singlechoice);
        	arrayAdapter.add("Text");
	       	arrayAdapter.add("Music");
        	arrayAdapter.add("Video");
        	arrayAdapter.add("Image");
        
		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) 
            		{
                		dialog.dismiss();
            		}
        	});
        
		// The index of the tapped choice matches the order the labels were added.
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            	Intent intent = new Intent();
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f), "text/*");
                    try {
                        dialog.dismiss();
                        startActivity(intent);
                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(),"Unable to Open as Text.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f), "audio/*");
                    try {
                        dialog.dismiss();
                        startActivity(intent);
                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(),"Unable to Open as Audio.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f), "video/*");
                    try {
                        dialog.dismiss();
                        startActivity(intent);
                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(),"Unable to Open as Video.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f), "image/*");
                    try {
                        dialog.dismiss();
                        startActivity(intent);
                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(),"Unable to Open as Image.", Toast.LENGTH_SHORT).show();
                    }
                break;
                
		 }
            }
        });
	builderSingle.show();

        } 
	else if(type.contains("image")){
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.setAction(android.content.Intent.ACTION_VIEW);
                myIntent.setDataAndType(Uri.fromFile(f), "image/*");
                 try {
                        startActivity(myIntent);
                     } catch (Exception e1) {
			Toast.makeText(getApplicationContext(), "Unable to Open.",Toast.LENGTH_SHORT).show();

		        }	
		}

	else if ("application/zip".equals(type)) {
                try {
                    chkzip = false;
                    inZip = true;
                    // A zip opened from inside the temp copy does not replace zipFile, so leaving
                    // zip mode still returns to the outer archive's folder.
                    if(!(f.getAbsolutePath().contains("._temp")))
                        zipFile = f;
                    // ExtractZipFile returns at once and its worker reports to zipMsgHndlr; the
                    // catches only cover failures while starting it.
                    ExtractZipFile(f);

                } catch (IOException e) {
                    backfrmZip();
                    Toast.makeText(getApplicationContext(), "Opening Aborted.",Toast.LENGTH_SHORT).show();
                }
                catch(Exception e) {
                    backfrmZip();
                    Toast.makeText(getApplicationContext(), "Opening Aborted.",Toast.LENGTH_SHORT).show();
                }
            }
            else {
            	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	myIntent.setAction(android.content.Intent.ACTION_VIEW);
            	myIntent.setDataAndType(Uri.fromFile(f), type);
            	// If no app accepts the type, the user may retry as plain text.
            	try {
                	startActivity(myIntent);
            	} catch (Exception e) 
		{
                	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                	alertDialog.setIcon(R.drawable.foldered);
                	alertDialog.setTitle("App Not Found");
                	alertDialog.setMessage("Open \""+f.getName()+"\" as Text ?");

                	alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    	new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                	});

                	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    	new DialogInterface.OnClickListener() 
		      {
                        public void onClick(DialogInterface dialog, int which) 
			{
                            Intent intent = new Intent();
                     	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      	    intent.setAction(android.content.Intent.ACTION_VIEW);
                      	    intent.setDataAndType(Uri.fromFile(f), "text/*");
                   	    try {
                       	        startActivity(intent);
                            } catch (Exception e1) 
			    {
                                Toast.makeText(getApplicationContext(),"No App to open Text Files.",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    alertDialog.show();
                }
            }
}

/**
 * Records a file as opened now, in seconds. A path already present gets a fresh time. For a new
 * path, once the map holds more than MAX_HISTORY entries, the entry with the oldest time is
 * replaced, so the oldest opens drop out first.
 */
public void addToHistory(File f){    	
if(!histMap.containsKey(f.getPath())) {
    	if(histMap.size() > MAX_HISTORY ){
        	// min starts at the current time, so any entry recorded before this second replaces
        	// it, and the smallest time wins.
        	long min =  (System.currentTimeMillis() / 1000);
        	String minList = null;
        	for (Map.Entry<String,Long> histEntry : histMap.entrySet())   {
            		Long lng = histEntry.getValue();
            		if (min > lng)  {
                		min = lng;
                		minList = histEntry.getKey();

            		}
        	}
        	histMap.remove(minList);
        	histMap.put(f.getPath(), (System.currentTimeMillis() / 1000));
   	}
   	else
   	{
       		 histMap.put(f.getPath(), (System.currentTimeMillis() / 1000));
   	}
}
else
{
    	histMap.remove(f.getPath());
    	histMap.put(f.getPath(), (System.currentTimeMillis() / 1000));
}
}

	/**
	 * Shares the file through a chooser. A file without a known MIME type cannot be sent and only
	 * gets a message.
	 */
	void sendFile(File f) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        String type = getMIMEType(f);
        i.setType(type);
        if (type == null) {
            Toast.makeText(this, f.getName() + " : cannot be sent.",
                    Toast.LENGTH_SHORT).show();
        } 
	else {
            i.putExtra(android.content.Intent.EXTRA_STREAM,
                    Uri.fromFile(f));
            try {
                startActivity(Intent.createChooser(i, "Send File"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Permission Denied.", Toast.LENGTH_SHORT).show();
            } 
		}

    }
	/**
	 * Asks for a name and creates the folder inside the current folder. The new row is appended to
	 * data, then the reload reuses data and sorts the row into place, keeping the scroll position.
	 * An empty name reopens the dialog; the name is trimmed before use.
	 */
	public void newfolder()
	{	
	
		final EditText edited = new EditText(fileMain.this);	
		edited.setSingleLine(true);
		InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imgr.showSoftInput(edited, InputMethodManager.SHOW_FORCED);
		
				
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setIcon(R.drawable.foldered);
                alertDialog.setTitle("New Folder");
                
                alertDialog.setView(edited);
                

  		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
					// The length test runs before trimming, so a name made only of spaces passes
					// it.
					if(edited.getText().toString().length()>0)
					{
					File newFile = new File(mCurrentDirectory,edited.getText().toString().trim());
					if(!newFile.exists()) 
					{	
						boolean chk = newFile.mkdir();
						if(!chk) 
							Toast.makeText(getApplicationContext(), "Permission Denied.",Toast.LENGTH_SHORT).show();	
						else 
						{
							Toast.makeText(getApplicationContext(), "Folder Created.",Toast.LENGTH_SHORT).show();
							// Appending and then reloading with skipDataFetch set avoids rereading
							// the folder.
							data.add(new RowData(newFile
                        					.getName(), newFile.isDirectory(), newFile
                        					.getAbsolutePath()));
                					try {
								int index = fmCurrentView.getFirstVisiblePosition();
								oldIndex = index;
								View v = fmCurrentView.getChildAt(0);
								oldTop = (v == null) ? 0 : v.getTop();
							} catch (Exception e) {}
							setSelectionTop = true;
                					skipDataFetch = true;
            						clear_thumbnail_cache = false;
							browseTo(mCurrentDirectory);
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Folder Already Exists.",Toast.LENGTH_SHORT).show();
						
					}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Enter a Filename.",Toast.LENGTH_SHORT).show();
						newfolder();
					}	
                                        
                                }
                        });
        	
                alertDialog.show();
	}

	/**
	 * Asks for a new name in the same folder. A name already used by another file reopens the
	 * dialog. The comparison ignores case, so changing only the case, such as "a.txt" to "A.txt",
	 * is allowed. On success the row at position is replaced and the list is re-sorted without
	 * rereading the folder.
	 */
	public void rename(final File toRen,final int info_position)
	{
		final EditText edited = new EditText(fileMain.this);	
		final int position = info_position;
                edited.setText(toRen.getName());
                edited.setSingleLine(true);
                InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(edited, InputMethodManager.SHOW_FORCED);

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setIcon(R.drawable.foldered);
                alertDialog.setTitle("Rename");
                alertDialog.setView(edited);

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
					if(edited.getText().toString().length()>0)
					{
					File renamedFile = new File(toRen.getParentFile().getAbsolutePath(), edited.getText().toString());
                        		if(renamedFile.exists() && (!(toRen.getAbsolutePath().equalsIgnoreCase(renamedFile.getAbsolutePath()))))
                			{
                        			Toast.makeText(getApplicationContext(), "File with this name already exists.",Toast.LENGTH_SHORT).show();
						rename(toRen,position);
                			}
                        		else
                			{
                        			boolean chk = toRen.renameTo(renamedFile);
                        		if(!chk)
                                		Toast.makeText(getApplicationContext(), "Permission Denied.",Toast.LENGTH_SHORT).show();
                				else
                				{
                                			Toast.makeText(getApplicationContext(), "Renamed.",Toast.LENGTH_SHORT).show();
                                			data.set(position,new RowData(renamedFile.getName(), renamedFile.isDirectory(), renamedFile.getAbsolutePath()));
                                			try {
								int index = fmCurrentView.getFirstVisiblePosition();
								oldIndex = index;
								View v = fmCurrentView.getChildAt(0);
								oldTop = (v == null) ? 0 : v.getTop();
							} catch (Exception e) {}
							skipDataFetch = true;
                                			setSelectionTop = true;
                                			clear_thumbnail_cache = false;
							// The cached thumbnail under the new path is dropped so the renamed
							// file gets a fresh one.
							memoryCache.remove(renamedFile.getPath());
                                			browseTo(mCurrentDirectory);
               					}
                        		}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Please Enter a Filename.",Toast.LENGTH_SHORT).show();
						rename(toRen,position);
					}

                                }
                        });

                alertDialog.show();
	}



	/**
	 * Builds and sorts the rows for files on a worker thread, then posts 10 to
	 * folderLoadMessageHandler to bind them. Each RowData reads its file's date and size, which is
	 * why this runs off the UI thread. The UI is first put in a loading state and the old
	 * thumbnail loader is cancelled.
	 */
	public void fillThread(File[] files ) {

		/*
		 * This method is intended to fill the list without having the UI hang
		 * while the list loads
		 */
		initMultChk();
		// Set here and cleared by the bind step; the home buttons are ignored meanwhile.
		threadRunning = true; 
		// Clears the fling flag so a context menu can open on the new rows.
		OnSimpleTouchListener.flinging = false; 
		rbmView.hideMenu();
		progress.setVisibility(View.VISIBLE);
		long start = System.currentTimeMillis();

		if (loadImg != null) {
			loadImg.cancel();
			loadImg = null;
		}
		// Holds back thumbnail loads until the bind step clears the flag 250 ms after binding.
		scrolling = true;


		files_array = files;
		new Thread() {
			@Override
			public void run() {

				long start = System.currentTimeMillis();
				Vector<RowData> data = new Vector<RowData>();
				// With skipDataFetch set, the worker reuses the current rows, so in-place edits
				// are only sorted.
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
							// Hidden files, whose names start with ".", are left out unless the
							// hidden-files option is on.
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
					// A copy is sorted, so the vector the adapter shows is not reordered while it
					// is on screen.
					data = new Vector<RowData>(fileMain.this.data);
				}
				// Sort mode comes from "sort_order", parsed as an integer with default 1. With
				// "ls_folder" on, folders come first: 1 name A-Z, 2 name Z-A, 3 size ascending, 4
				// size descending, 5 date oldest first, 6 date newest first. Folders are ordered
				// by name in 3 and 4 and by date in 5 and 6. Unknown modes keep the listing order.
				if (data.size() > 1) {
					if (settings.getBoolean("ls_folder", true)) {
						int sort_mode = Integer
								.valueOf(settings.getString("sort_order", "1"));

						switch (sort_mode) {
						case 1:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									return s1.fDir == s2.fDir ? s1.fName
											.compareToIgnoreCase(s2.fName)
											: s1.fDir ? -1 : 1;
								}
							});
							break;
						// Files are put first and sorted by name, then the whole list is reversed.
						// For example, [dirA, dirB, f1] sorts to [f1, dirA, dirB] and becomes
						// [dirB, dirA, f1].
						case 2:
							Collections.sort(data, new Comparator<RowData>() {
								@Override
								public int compare(RowData s1, RowData s2) {
									return s1.fDir == s2.fDir ? s1.fName
											.compareToIgnoreCase(s2.fName)
											: s1.fDir ? 1 : -1;
								}
							});
							Collections.reverse(data);
							break;
						case 3:
							// Folders come before files; folders are ordered by name and files by
							// byte size, smallest first.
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
									// fDateTime uses the same pattern as RowData, so parsing gives
									// back each file's modification time to the second.
									SimpleDateFormat formatter;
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
						// Files come first, sorted by date, then the list is reversed, giving
						// folders first and the newest at the top of each group.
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
							Collections.reverse(data);
							break;
						default:
							break;
						}
					} else {
						// With "ls_folder" off, modes 1, 2, 5 and 6 ignore the type. Modes 3 and 4
						// still group by type: 3 puts folders first by name and files by size
						// ascending; 4 puts files first by size descending and folders after them
						// by name.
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
							Collections.reverse(data);
							break;
						default:
							break;
						}
					}
				}


				// The field gets a new vector built on this thread; the bind handler reads it on
				// the UI thread once the message arrives.
				fileMain.this.data = new Vector<RowData>(data);
				folderLoadMessageHandler.sendEmptyMessage(10);
			}
		}.start();
	}

	/**
	 * Back handles the first case that applies: close any open popup, return to favorites if
	 * backFav is set, hide the letter grid, close the search panel and restore the listing, or go
	 * up a folder (which closes the screen at home).
	 */
	@Override
	public void onBackPressed() {


		if (popupMenu.getVisibility() == View.VISIBLE || dotsMenuPopup.getVisibility() == View.VISIBLE || dotsMenuPopupLib.getVisibility() == View.VISIBLE) {

			popupMenu.setVisibility(View.GONE);
			dotsMenuPopup.setVisibility(View.GONE);
			dotsMenuPopupLib.setVisibility(View.GONE);
		} else {

			if(backFav){

				Intent newIntent = new Intent(getApplicationContext(),bookmark.class);
				startActivity(newIntent);


			}else 	if(gridOn){
				//if the gridview is on.. kill it and set the listview back to default
				gridView.setVisibility(View.GONE);
				gridOn = false;

			}else if(importPanelOn){

				importPanel.startAnimation(slideLeft);

				importPanel.setVisibility(View.GONE);
				importPanelOn = false;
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


		// A folder becomes the current folder: search results are dropped, the title is set, and
		// the listing goes to fillThread, or the empty placeholder is shown when the folder cannot
		// be read or has no entries. Anything else is opened as a file.
		if (browseToDir.isDirectory()) {


			srch = null;
			hTest = false;
			mCurrentDirectory = browseToDir;

			// A folder with no parent is shown as "[Root]". Names containing "sdcard1" show
			// "Internal Storage", "sdcard0" or "extSd" show "External SD Card", and "usb" shows
			// "USB Storage"; for example, "/mnt/sdcard0" shows "External SD Card". Other folders
			// show their own name.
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

			// listFiles returns null for a folder that cannot be read, which is then shown as
			// empty.
			File[] files = mCurrentDirectory.listFiles();
			
			btHome.setImageResource(R.drawable.home);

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


		// Like browseTo, except that the rows already in data are bound again with the saved
		// scroll position instead of being rebuilt. The folder is listed only to tell whether it
		// is empty. Used when returning from preferences and after a configuration change.
		if (browseToDir.isDirectory()) {


			srch = null;
			hTest = false;
			mCurrentDirectory = browseToDir;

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

		// Saves what the new layout needs: search text and results, whether the search panel,
		// ribbon menu and letter grid are open, the scroll position and the check marks.
		// setContentView then replaces the content views, so InitializeUI looks up and wires each
		// one again.
		int index = 0; 
		int top = 0; 

		// The text is read before the view that holds it is replaced.
		srchtext = srchEdit.getText().toString();
		super.onConfigurationChanged(newConfig);
		backsrch = srch;

		//Import Menu Test
		if (importPanel.getVisibility() == View.VISIBLE) {
			importPanelOn = true;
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




		try{
			index = fmCurrentView.getFirstVisiblePosition();
			oldIndex = index; 
			View v = fmCurrentView.getChildAt(0);
			top = (v == null) ? 0 : (v.getTop());
			oldTop = top; 
		}catch(Exception e){

		}

		// Check marks are saved by position and reapplied once the new views exist.
		checkedPositions = getCheckedItemPositions();

		setContentView(R.layout.main);
		InitializeUI();

	}

	  
	/**
	 * Rebinds the newly inflated layout to the fields and listeners, as onCreate does, and
	 * restores the saved panel, grid and selection state. Outside zip mode it sets configChanged
	 * and redisplays the current rows, so the bind step restores the scroll position and then runs
	 * onResume. In zip mode it reposts code 2 so zipMsgHndlr rebuilds the zip toolbar.
	 */
	public void InitializeUI()
	{
		srch = backsrch;
		rbmView = (RibbonMenuView)findViewById(R.id.ribbonMenuView1);
		progress =(LinearLayout)findViewById(R.id.progress);
	    
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.adMobLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adRequest.addTestDevice("YOUR_TEST_DEVICE_ID"); // Get my unique devid from logcat
		AdMobAdapterExtras extras = new AdMobAdapterExtras() .addExtra("color_bg", "cccccc")
                .addExtra("color_bg_top", "cccccc") .addExtra("color_border", "cccccc") .addExtra("color_link", "000080") .addExtra("color_text", "555555") .addExtra("color_url", "008000");
		adRequest.setNetworkExtras(extras);
		proAd = (ImageButton)findViewById(R.id.proAd);
		proAd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The target package is this package name with "pro" appended, so
				// "com.tornerix.filexplorer" becomes "com.tornerix.filexplorerpro".
				CustomTab.openMarket(getPackageName()+"pro",getApplicationContext());
			}
		});
		adView.setAdListener(new AdListener() {
			@Override
			public void onDismissScreen(Ad arg0) {
			}
			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			}
			@Override
			public void onLeaveApplication(Ad arg0) {
			}
			@Override
			public void onPresentScreen(Ad arg0) {
			}
			@Override
			public void onReceiveAd(Ad arg0) {
				proAd.setVisibility(View.GONE);
			}
		});
		adView.loadAd(adRequest);
		scrollBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.scrollmain);
		emptyFolder = (TextView)findViewById(R.id.empty_folder);
		fmListView = (ListView) findViewById(R.id.list);
		fmGridView = (GridViewCompat) findViewById(R.id.fmgrid);
		
		fmCurrentView = getCurrentView(Integer.valueOf(settings.getString("view_mode", "0")));
		setViewEvents();
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		btallFav = (ImageButton)findViewById(R.id.btallfav);
		btallFav.setOnClickListener(commonClickListener);
		btallFav.setOnLongClickListener(commonLongClickListener);
		
		cptbtns = (LinearLayout)findViewById(R.id.cptbtns);
		btmbtns = (LinearLayout)findViewById(R.id.mulbtns);
		btpasteme = (Button)findViewById(R.id.btpasteme);
		btcancelme = (Button)findViewById(R.id.btcancelme);
		btpasteme.setOnClickListener(commonClickListener);
		btcancelme.setOnClickListener(commonClickListener);
		if (CustomTab.src == null || multChk)
			cptbtns.setVisibility(View.GONE);
		
		btScroll = (ImageButton)findViewById(R.id.reordered);
		// shows the fast-scroll letter grid when a non-transparent pixel of the scroll image is touched
		btScroll.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            boolean hndld = false;
	            int eventPadTouch = event.getAction();
	            int iX = (int)event.getX();
	            int iY = (int)event.getY();

	            switch(eventPadTouch) {
	                case MotionEvent.ACTION_DOWN :
	                    // Returns true for any touch inside the image, consuming it even on a
	                    // transparent pixel, where the grid is not opened.
	                    hndld = (iX >= 0) & (iY >= 0) & (iX < scrollBitmap.getWidth()) & (iY < scrollBitmap.getHeight());
	                    if (hndld){
	                        // Only a fully transparent pixel is ignored.
	                        if(scrollBitmap.getPixel(iX,iY) != Color.TRANSPARENT){
	                        	gridView.setVisibility(View.VISIBLE);
	                        	gridOn = true;
	    	        			imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
	                        }
	                    }
	            }
	            return(hndld);
	        }
	    });
		btScroll.setOnLongClickListener(commonLongClickListener);
		if (settings.getBoolean("new_scroll", true))
			btScroll.setVisibility(View.VISIBLE);
		else
			btScroll.setVisibility(View.GONE);
		
		gridView = (GridView)findViewById(R.id.grid);
		if (!gridOn)
			gridView.setVisibility(View.GONE);
		else
	        imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
		
		btHome = (ImageButton)findViewById(R.id.bthome);
		btmult = (ImageButton)findViewById(R.id.btmultit);
		btmultitlib = (ImageButton)findViewById(R.id.btmultitlib);
		importPanel = (LinearLayout)findViewById(R.id.linstbut);
		// The search panel comes back open if it was open before the change.
		if (importPanelOn)
			importPanel.setVisibility(View.VISIBLE);
		else
			importPanel.setVisibility(View.GONE);
		btsearch = (ImageButton)findViewById(R.id.btsearch);
		btsearchlib = (ImageButton)findViewById(R.id.btsearchlib);
		slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		rbm_anim_in = AnimationUtils.loadAnimation(this, R.anim.rbm_in_from_left);
		rbm_anim_out = AnimationUtils.loadAnimation(this, R.anim.rbm_out_to_left);
		
		btsearch.setOnClickListener(commonClickListener);
		btsearch.setOnLongClickListener(commonLongClickListener);
		btsearchlib.setOnClickListener(commonClickListener);
		btsearchlib.setOnLongClickListener(commonLongClickListener);
		srchEdit = (EditText)findViewById(R.id.srchstring);
		srchEdit.setText(srchtext);
		
		srchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) 
	        {
	            boolean result = false;
	            if (arg1 == EditorInfo.IME_ACTION_SEARCH)
	            {
	            	if (srchEdit.getText().toString().length() > 0){
	            		searchMe();
	            		}
	            	else
	            		Toast.makeText(getApplicationContext(), "Enter Text", Toast.LENGTH_SHORT).show();
	            result=true;
	            }
	            return result;
	        }
	    });

		btsearched = (ImageButton)findViewById(R.id.btsearched);
		btsearched.setOnClickListener(commonClickListener);
		btsearched.setOnLongClickListener(commonLongClickListener);

		
		btback = (ImageButton)findViewById(R.id.btback);
		btback.setOnClickListener(commonClickListener);
		btback.setOnLongClickListener(commonLongClickListener);
		
		currdir = (TextView)findViewById(R.id.currdir);
		currdir.setOnClickListener(commonClickListener);
		currdir.setOnLongClickListener(commonLongClickListener);
		
		btHome = (ImageButton)findViewById(R.id.bthome);
		btHome.setOnClickListener(commonClickListener);
		btHome.setOnLongClickListener(commonLongClickListener);
		
		btadd = (ImageButton)findViewById(R.id.btadd);
		btadd.setOnClickListener(commonClickListener);
		btadd.setOnLongClickListener(commonLongClickListener);

		btuplevel = (ImageButton)findViewById(R.id.btuplevel);
		btuplevel.setOnClickListener(commonClickListener);
		btuplevel.setOnLongClickListener(commonLongClickListener);

		btmbtns = (LinearLayout)findViewById(R.id.mulbtns);
		btmult = (ImageButton)findViewById(R.id.btmultit);
		btmultitlib = (ImageButton)findViewById(R.id.btmultitlib);
		// Icons start in single-select and are corrected below from multChk.
		btmult.setImageResource(R.drawable.multipled);
		btmultitlib.setImageResource(R.drawable.multipled);
		
		btmult.setOnClickListener(commonClickListener);
		btmult.setOnLongClickListener(commonLongClickListener);
		btmultitlib.setOnClickListener(commonClickListener);
		btmultitlib.setOnLongClickListener(commonLongClickListener);

		mulbtcut = (ImageButton)findViewById(R.id.mulbtcut);
		mulbtcut.setOnClickListener(commonClickListener);
		mulbtcut.setOnLongClickListener(commonLongClickListener);
		mulbtcopy = (ImageButton)findViewById(R.id.mulbtcopy);
		mulbtcopy.setOnClickListener(commonClickListener);
		mulbtcopy.setOnLongClickListener(commonLongClickListener);
		mulbtpaste = (ImageButton)findViewById(R.id.mulbtpaste);
		mulbtpaste.setOnClickListener(commonClickListener);
		mulbtpaste.setOnLongClickListener(commonLongClickListener);
		mulbtdel = (ImageButton)findViewById(R.id.mulbtdel);
		mulbtdel.setOnClickListener(commonClickListener);
		mulbtdel.setOnLongClickListener(commonLongClickListener);
		mulbtzip = (ImageButton)findViewById(R.id.mulbtzip);
		mulbtzip.setOnClickListener(commonClickListener);
		mulbtzip.setOnLongClickListener(commonLongClickListener);
		
		//popup button related
		popupMenu = (LinearLayout)findViewById(R.id.popupMenu);
		popupRename = (TextView)findViewById(R.id.popupRename);
		popupProperties = (TextView)findViewById(R.id.popupProperties);
		popupAddToFavorite = (TextView)findViewById(R.id.popupAddToFavorite);
		popupSelectAll = (TextView)findViewById(R.id.popupSelectAll);
		popupUnselectAll = (TextView)findViewById(R.id.popupUnselectAll);
		dividerRename = findViewById(R.id.dividerRename);
		dividerProperties = findViewById(R.id.dividerProperties);
		dividerAddToFavorite = findViewById(R.id.dividerAddToFavorite);
		dividerSelectAll = findViewById(R.id.dividerSelectAll);
		dividerUnselectAll = findViewById(R.id.dividerUnselectAll);
		
		mulbtDotsMenu = (ImageButton)findViewById(R.id.mulbtDotsMenu);
		mulbtDotsMenu.setOnClickListener(commonClickListener);
		mulbtDotsMenu.setOnLongClickListener(commonLongClickListener);
		popupRename.setOnClickListener(commonClickListener);
		popupProperties.setOnClickListener(commonClickListener);
		popupAddToFavorite.setOnClickListener(commonClickListener);
		popupSelectAll.setOnClickListener(commonClickListener);
		popupUnselectAll.setOnClickListener(commonClickListener);
		
		popupMenu.setOnFocusChangeListener(new View.OnFocusChangeListener() {            
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					popupMenu.setVisibility(View.GONE);
				}
			}
		});
			    
		//sub button related
		dotsMenu = (ImageButton)findViewById(R.id.dotsMenu);
		dotsMenuPopup = (LinearLayout)findViewById(R.id.dotsMenuPopup);
		popupRefresh = (TextView)findViewById(R.id.popupRefresh);
		popupSortBy = (TextView)findViewById(R.id.popupSortBy);
		popupFavorites = (TextView)findViewById(R.id.popupFavorites);
		popupDisplayMode = (TextView)findViewById(R.id.popupDisplayMode);
		popupSettings = (TextView)findViewById(R.id.popupSettings);
		popupNewFolder = (TextView)findViewById(R.id.popupNewFolder);

		dotsMenu.setOnClickListener(commonClickListener);
		dotsMenu.setOnLongClickListener(commonLongClickListener);
		popupRefresh.setOnClickListener(commonClickListener);
		popupSortBy.setOnClickListener(commonClickListener);
		popupFavorites.setOnClickListener(commonClickListener);
		popupDisplayMode.setOnClickListener(commonClickListener);
		popupSettings.setOnClickListener(commonClickListener);
		popupNewFolder.setOnClickListener(commonClickListener);

		
		dotsMenuPopup.setOnFocusChangeListener(new View.OnFocusChangeListener() {            
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					dotsMenuPopup.setVisibility(View.GONE);
							}
			}
		}); 
			    
		//library sub button related
		dotsMenulib = (ImageButton)findViewById(R.id.dotsmenulib);
		dotsMenuPopupLib = (LinearLayout)findViewById(R.id.dotsMenuPopupLib);
		popupSortByLib = (TextView)findViewById(R.id.popupSortByLib);
		popupDisplayModeLib = (TextView)findViewById(R.id.popupDisplayModeLib);

		dotsMenulib.setOnClickListener(commonClickListener);
		dotsMenulib.setOnLongClickListener(commonLongClickListener);
		popupSortByLib.setOnClickListener(commonClickListener);
		popupDisplayModeLib.setOnClickListener(commonClickListener);
		
		dotsMenuPopupLib.setOnFocusChangeListener(new View.OnFocusChangeListener() {            
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					dotsMenuPopupLib.setVisibility(View.GONE);
							}
			}
		});
		
		btmbtns.setVisibility(View.GONE);
		if (!inZip)
		{
			if (multChk )
			{
				btmult.setImageResource(R.drawable.singled);
				btmultitlib.setImageResource(R.drawable.singled);
				registerForContextMenu(fmCurrentView);
				btmbtns.setVisibility(View.VISIBLE);
			}
			else
			{
				btmult.setImageResource(R.drawable.multipled);
				btmultitlib.setImageResource(R.drawable.multipled);
				btmbtns.setVisibility(View.GONE);
				registerForContextMenu(fmCurrentView);
			}
			try
			{
				// Set before the redisplay so onResume stays idle until the bind step restores the
				// position.
				configChanged = true;
				if (srch != null)
				{
					setSelectionTop = true;
					folderLoadMessageHandler.sendEmptyMessage(10);
				}
				else
					semiBrowseTo(mCurrentDirectory);
			}
			catch (Exception e)
			{}
		}
		else 
		{
			  chkzip = false;
			  zipMsgHndlr.sendEmptyMessage(2);
		}
		
		// The letter grid is filled here only if the new view already holds more than one item.
		gridView = (GridView)findViewById(R.id.grid);
		// fast-scroll grid: one entry per distinct first letter of the listed names
		if (fmCurrentView.getCount() > 1)
		{
			ArrayList<String> arr = new ArrayList<String>();
			for (int i=0;i<fmCurrentView.getCount();i++)
			{
				RowData rds = (RowData) fmCurrentView.getItemAtPosition(i);
				String alpha = rds.fName.substring(0, 1).toLowerCase();
				if (!arr.contains(alpha))
					arr.add(alpha);
			}
			Collections.sort(arr);
			numbers = new String[arr.size()];
			numbers = arr.toArray(numbers);
			ArrayAdapter<String> aadapter = new ArrayAdapter<String>(this, R.layout.scrollist, numbers);
			gridView.setAdapter(aadapter);
		}
		gridView.setOnItemClickListener(fastScrollClickListener);
		if (checkedPositions != null)
			for (int i = 0;i <fmCurrentView.getCount();i++)
				if (checkedPositions.get(i))
					setItemChecked(i, true);
        
	    currlib = (TextView)findViewById(R.id.currlib);
	    currlib.setOnClickListener(commonClickListener);
	    currlib.setOnLongClickListener(commonLongClickListener);
        
		LinearLayout altmnbt = (LinearLayout)findViewById(R.id.altmnbt);
		LinearLayout linmnbt = (LinearLayout)findViewById(R.id.linmnbt);
		LinearLayout mtbtns = (LinearLayout)findViewById(R.id.mtbtns);
		btlibimg = (ImageButton)findViewById(R.id.imglib);
		altmnbt.setVisibility(View.GONE);
		// Library mode is taken from the launch intent again, as in onCreate.
		if (getIntent().getStringExtra("type") != null && !"none".equals(getIntent().getStringExtra("type")))
        {
			isLib = true;
			linmnbt.setVisibility(View.GONE);
			mtbtns.setVisibility(View.GONE);
			altmnbt.setVisibility(View.VISIBLE);
			if (getIntent().getStringExtra("type").equals("image"))
			{
				currlib.setText("Image Library");
				btlibimg.setImageResource(R.drawable.libimages);		
			}
			else if (getIntent().getStringExtra("type").equals("music"))
			{
				currlib.setText("Music Library");
				btlibimg.setImageResource(R.drawable.libmusic);		
			}
			else if (getIntent().getStringExtra("type").equals("video"))
			{
				currlib.setText("Video Library");
				btlibimg.setImageResource(R.drawable.libvideo);		
			}
			else if (getIntent().getStringExtra("type").equals("docs"))
			{
				currlib.setText("Document Library");
				btlibimg.setImageResource(R.drawable.libdocs);		
			}
		        
        }
		
		btHome.setImageResource(R.drawable.home);
		
		btlibhome = (ImageButton)findViewById(R.id.imghome);
		btlibhome.setOnClickListener(commonClickListener);
		btlibhome.setOnLongClickListener(commonLongClickListener);
		
		dotsMenulib = (ImageButton)findViewById(R.id.dotsmenulib);
		dotsMenulib.setOnClickListener(commonClickListener);
		dotsMenulib.setOnLongClickListener(commonLongClickListener);

		initMultChk();
	}

	public void ExtractZipFile(final File file) throws IOException {
		// Unpacks the whole archive on a worker thread into "._temp/<zip name>" on external
		// storage so its contents can be browsed. Entries that resolve outside that folder are
		// rejected, missing parent folders are created, and each file is copied in 8192-byte
		// blocks. The worker reports 2 when done, 3 when cancelled and 1 on an I/O error to
		// zipMsgHndlr.
		Thread thread = new Thread(new Runnable() {
			@SuppressWarnings("resource")
			@Override
			public void run() {
				ZipInputStream is = null;
				Message msg = Message.obtain();
				try {
					is = new ZipInputStream(new FileInputStream(
							file.getAbsolutePath()));
					ZipEntry ze;

					// The cancel flag is checked before each entry; an entry already begun is
					// written in full.
					while ((ze = is.getNextEntry()) != null && !chkzip) {
						// prnt is static and gets the same path on every pass: the storage's "._temp/"
						// plus the zip's name. backfrmZip deletes prnt's parent, which is the
						// whole "._temp" folder.
						prnt = new File(Environment.getExternalStorageDirectory() + "/._temp/" + file.getName());

						if (!prnt.exists()) {
							prnt.mkdirs();
						}

						String filename = ze.getName();
						String innerFileName = prnt.getAbsolutePath() + "/"
								+ filename;
						File test = new File(innerFileName);
						// Rejects entry names such as "../x" whose resolved path leaves prnt; the
						// IOException ends the extraction with code 1.
						requireInside(prnt, test, filename);

						// An entry may arrive before the entry for its folder, or without one, so
						// parent folders are created on demand.
						if (!(test.getParentFile().exists())) {
							test.getParentFile().mkdirs();
						}

						if (!ze.isDirectory()) {

							FileOutputStream fout = new FileOutputStream(
									innerFileName);
							BufferedOutputStream bufout = new BufferedOutputStream(
									fout, 8192);
							byte[] buffer = new byte[8192];
							int len;

							// read returns -1 at the end of the current entry, not of the whole
							// archive.
							while ((len = is.read(buffer, 0, 8192)) != -1) {
								bufout.write(buffer, 0, len);
							}
							bufout.flush();
							bufout.close();
						} else {

							test.mkdir();

						}
						is.closeEntry();
					}
					is.close();
					// The cancel flag tells a stopped loop from a finished one.
					if (chkzip)
						msg.what = 3;
					else
						msg.what = 2;
				} catch (IOException e) {
					// A read failure or an entry outside the folder reports 1, as extractTo does.
					msg.what = 1;
				}

				zipMsgHndlr.sendMessage(msg);
			}
		});
		// The dialog is created and shown before the thread starts, so the handler finds this
		// dialog when it dismisses.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Opening Zip File . . .");
		dialog.setCancelable(true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				chkzip = true;
				backfrmZip();
				// backfrmZip clears chkzip; it is set again so the extraction stops.
				chkzip = true;
			}
		});
		dialog.show();
		thread.start();
	}

	public boolean backfrmZip() {

		// Leaves zip mode. The temp folder holding the extracted copy, prnt's parent, is deleted
		// unless the current folder's parent path contains the zip's name; the flags are then
		// cleared, and a current folder inside "._temp" moves up one level. The normal toolbar
		// comes back unless browsing continues inside the copy. Returns true.
		if(prnt!=null)
		try {
			if (prnt.getParentFile().exists()
					&& !(mCurrentDirectory.getParentFile().getAbsolutePath()
							.contains(zipFile.getName()))) {
				delete(prnt.getParentFile());
				prnt = null;
				inZip = false;
				chkzip = false;
				if (mCurrentDirectory.getAbsolutePath().contains("._temp"))
					mCurrentDirectory = mCurrentDirectory.getParentFile();

			}
		} catch (Exception e) {
			// If the first test throws, for example with zipFile null, the temp folder is deleted
			// without that test.
			if(prnt!=null)
			if (prnt.getParentFile().exists()) {
				delete(prnt.getParentFile());
				prnt = null;
				inZip = false;
				chkzip = false;
				if (mCurrentDirectory.getAbsolutePath().contains("._temp"))
					mCurrentDirectory = mCurrentDirectory.getParentFile();

			}
		}

		if (inZip && mCurrentDirectory.getAbsolutePath().contains("._temp")) {
		} else {
			
			if (multChk) {
				btmbtns.setVisibility(View.VISIBLE);
				cptbtns.setVisibility(View.GONE);
				btmult.setImageResource(R.drawable.singled);
				btmultitlib.setImageResource(R.drawable.singled);
			} else {
				registerForContextMenu(fmCurrentView);
				btmult.setImageResource(R.drawable.multipled);
				btmultitlib.setImageResource(R.drawable.multipled);
			}
			btmult.setVisibility(View.VISIBLE);
			btsearch.setVisibility(View.VISIBLE);
			btsearchlib.setVisibility(View.VISIBLE);
			// Favorites and New Folder are shown in landscape; in portrait New Folder is hidden
			// and favorites keeps its visibility.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				btallFav.setVisibility(View.VISIBLE);
				btadd.setVisibility(View.VISIBLE);
			} else
				btadd.setVisibility(View.GONE);
			dotsMenu.setVisibility(View.VISIBLE);
			// The select button gets its normal listener back after serving as the extract button.
			btmult.setOnClickListener(commonClickListener);
			btmultitlib.setOnClickListener(commonClickListener);

		}
		return true;
	}

	public void extractTo(final File file) {
		// Extracts file into dst2 on a worker thread, with the same entry checks and 8192-byte
		// copying as ExtractZipFile. It reports 2 done, 3 cancelled or 1 failed to zipitMsgHndlr.
		// Cancelling the dialog sets chkzip, which stops the loop before the next entry.
		Thread thread = new Thread(new Runnable() {
			@SuppressWarnings("resource")
			@Override
			public void run() {
				Looper.prepare();
				ZipInputStream is = null;

				Message msg = Message.obtain();
				try {
					is = new ZipInputStream(new FileInputStream(
							file.getAbsolutePath()));
					ZipEntry ze;

					while ((ze = is.getNextEntry()) != null && !chkzip) {
						// This local shadows the static prnt, which keeps pointing at any browsed
						// copy.
						File prnt = new File(dst2.getAbsolutePath());
						if (!prnt.exists()) {
							prnt.mkdirs();
						}

						String filename = ze.getName();
						String innerFileName = prnt.getAbsolutePath() + "/"
								+ filename;
						File test = new File(innerFileName);
						requireInside(prnt, test, filename);

						if (!(test.getParentFile().exists())) {
							test.getParentFile().mkdirs();
						}

						if (!ze.isDirectory()) {

							FileOutputStream fout = new FileOutputStream(
									innerFileName);
							BufferedOutputStream bufout = new BufferedOutputStream(
									fout, 8192);
							byte[] buffer = new byte[8192];
							int len;

							while ((len = is.read(buffer, 0, 8192)) != -1) {
								bufout.write(buffer, 0, len);
							}
							bufout.flush();
							bufout.close();
						} else {

							test.mkdir();

						}
						is.closeEntry();
					}
					is.close();
					if (chkzip)
						msg.what = 3;
					else
						msg.what = 2;
				} catch (IOException e) {
					msg.what = 1;
				}

				zipitMsgHndlr.sendMessage(msg);
			}
		});
		dialog = new ProgressDialog(this);
		dialog.setMessage("Extracting Zip File . . .");
		dialog.setCancelable(true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				chkzip = true;
			}
		});
		dialog.show();
		thread.start();
	}

	/**
	 * Throws unless target resolves to base or to a path below it. Canonical paths resolve ".."
	 * and symbolic links first, and the separator in the prefix test keeps a sibling such as
	 * "/x/a.zipx" from passing for base "/x/a.zip". For example, base "/sdcard/._temp/a.zip" with
	 * entry "../b.txt" resolves to "/sdcard/._temp/b.txt", which is rejected.
	 */
	private static void requireInside(File base, File target, String entryName)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target folder: " + entryName);
		}
	}

	public void crtZip(final String name) {
		// Asks which folder next to the zip to extract into. An empty answer or "/" extracts into
		// the zip's own folder. Any other name is a new folder beside the zip; it must not exist
		// yet, or the dialog reopens with name.
		final EditText edited = new EditText(this);
		edited.setText(name);
		edited.setSelectAllOnFocus(true);
		edited.setSingleLine(true);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(edited, InputMethodManager.SHOW_FORCED);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(R.drawable.iczip);
		alertDialog.setTitle("Extract");
		alertDialog.setMessage("Enter folder to extract to:");
		alertDialog.setView(edited);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (edited.getText().toString().equals("/")
								|| edited.getText().toString().equals("")) {
							// When extracting into the zip's own folder, zipitMsgHndlr does not
							// delete that folder on abort.
							dst2 = new File(zipFile.getParent());
							extractTo(zipFile);
						} else {
							dst2 = new File(zipFile.getParent(), edited
									.getText().toString());
							if (dst2.exists()) {
								Toast.makeText(getApplicationContext(),
										"Already exists please enter another filename.",
										Toast.LENGTH_SHORT).show();
								crtZip(name);
							} else {
								extractTo(zipFile);
							}
						}
					}
				});
		alertDialog.show();
	}

	public void renzip(final File extracted) {
		// Keeps the temp copy as a real folder: prnt is renamed to a folder beside the zip. The
		// folder gets the typed name or, for an empty answer or "/", the copy's name without its
		// last four characters. An existing name reopens the dialog; after a successful rename zip
		// mode is left and the new folder is shown.
		final EditText edited = new EditText(this);
		// For example, a copy named "photos.zip" suggests "photos".
		edited.setText(extracted.getName().substring(0, extracted.getName().length() - 4));
		edited.setSelectAllOnFocus(true);
		edited.setSingleLine(true);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(edited, InputMethodManager.SHOW_FORCED);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(R.drawable.iczip);
		alertDialog.setTitle("Extract");
		alertDialog.setMessage("Enter folder to extract Zip file to:");
		alertDialog.setView(edited);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean chk = false;
						if (edited.getText().toString().equals("/")
								|| edited.getText().toString().equals("")) {

							File dst2 = new File(zipFile.getParentFile()
									.getAbsolutePath(), extracted.getName()
									.substring(0, extracted.getName().length() - 4));
							if (!dst2.exists()) {
								// It is already extracted, so "Extracted" means moving it out of
								// the temp folder. If renameTo returns false, no message is shown
								// and the dialog just closes.
								chk = extracted.renameTo(dst2);
								if (chk) {
									Toast.makeText(getApplicationContext(),
											"Extracted.", Toast.LENGTH_SHORT)
											.show();
									inZip = false;
									backfrmZip();
									browseTo(dst2);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"Already exists please enter another filename.",
										Toast.LENGTH_SHORT).show();
								renzip(extracted);
							}
						} else {
							File dst2 = new File(zipFile.getParent(), edited
									.getText().toString());
							if (!dst2.exists()) {
								chk=extracted.renameTo(dst2);
								if (chk) {
									Toast.makeText(getApplicationContext(),
											"Extracted.", Toast.LENGTH_SHORT)
											.show();
									inZip = false;
									backfrmZip();
									browseTo(dst2);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"Already exists please enter another filename.",
										Toast.LENGTH_SHORT).show();
								renzip(extracted);
							}
						}
					}
				});
		alertDialog.show();
	}

	/**
	 * Searches the current folder's tree, or the library list, on a worker thread for names
	 * containing the typed text. The result goes to srchitMsgHndlr, which shows the matches.
	 * Cancelling the dialog sets srching, which findMatch polls.
	 */
	public void searchMe() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus supplies the window token, so some view must have focus when this runs.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Message msg = Message.obtain();
				try {
					if (!srching) {
						// Results and matchCount are reset before each search so that earlier
						// matches do not carry over.
						matches.clear();
						matchCount=0;
						findMatch(mCurrentDirectory, srchEdit.getText()
								.toString());
					}
					// srching set means the dialog was cancelled, either during the search or
					// before it.
					if (srching)
						msg.what = 3;
					else
						msg.what = 2;
				} catch (Exception e) {
					msg.what = 1;
				}
				srchitMsgHndlr.sendMessage(msg);
			}
		});
		thread.start();
		dialog = new ProgressDialog(this);
		dialog.setMessage("Searching... ");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				srching = true;
			}
		});
		dialog.show();
	}

	/**
	 * Wires the list or the grid, whichever viewMode selects. Both use multiple choice mode so
	 * check marks are kept. A tap toggles the row's check in multi-select and then opens the row.
	 * Returning false from the long-click listener lets the context menu open. Scrolling sets the
	 * scrolling flag, and a stop redraws so visible thumbnails load.
	 */
	public void setViewEvents() {
		if (viewMode == VIEWMODE.ListView) {
			fmListView.setCacheColorHint(0);
			fmListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			fmListView.setSmoothScrollbarEnabled(true);
			fmListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> v, View v1, int p, long id) {
					return false;
				}
			});

			fmListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						RowData o = (RowData) fmListView
								.getItemAtPosition(position);

						// In multi-select a tap toggles the check and still opens the entry.
						if (multChk) {
							if (!fmListView.isItemChecked(position))
								setItemChecked(position, true);
							else
								setItemChecked(position, false);

						}
						String file = o.fPath;
						File clickedFile = null;
						switch (mDisplayMode) {
						case ABSOLUTE:
							clickedFile = new File(file);
							break;
						case RELATIVE:
							clickedFile = new File(file);
							break;
						}
						if (clickedFile != null) {
							
							// Folders and zips push their position so going up can return to them.
							if (clickedFile.isDirectory()
									|| "application/zip".equals(getMIMEType(clickedFile))) {
								stkd.push(position);
							}
							try {
								browseTo(clickedFile);
								// Check marks are position-based, so they are cleared when a new
								// folder opens.
								if (clickedFile.isDirectory())
									clearChoices();

							} catch (Exception e) {
								// If the folder fails to open, the parent of the current folder is
								// shown instead.
								Toast.makeText(getApplicationContext(), "Permission Denied.",
										Toast.LENGTH_SHORT).show();
								browseTo(mCurrentDirectory.getParentFile());
							}
						}

					} catch (Exception e) {

					}
				}
			});
			
			fmListView.setOnTouchListener(new OnSimpleTouchListener() {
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
					scrolling = false;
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

			fmListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Lists with one row or none do not toggle the flag.
					if (fmListView.getCount() <= 1)
						return;
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						toggleScrolling(false);
						adapter.notifyDataSetChanged();
						break;

					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						toggleScrolling(true);
						break;
					case OnScrollListener.SCROLL_STATE_FLING:
						toggleScrolling(true);
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		} else {
			fmGridView.setCacheColorHint(0);
			// The grid uses GridViewCompat's C-suffixed choice methods.
			fmGridView.setChoiceModeC(ListView.CHOICE_MODE_MULTIPLE);
			fmGridView.setSmoothScrollbarEnabled(true);
			fmGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> v, View v1, int p, long id) {
					return false;
				}
			});

			fmGridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						RowData o = (RowData) fmGridView.getItemAtPosition(position);

						if (multChk) {
							if (!fmGridView.isItemCheckedC(position))
								setItemChecked(position, true);
							else
								setItemChecked(position, false);
						}
						String file = o.fPath;
						File clickedFile = null;
						switch (mDisplayMode) {
							case ABSOLUTE:
								clickedFile = new File(file);
								break;
							case RELATIVE:
								clickedFile = new File(file);
								break;
						}
						if (clickedFile != null) {

							if (clickedFile.isDirectory()
									|| "application/zip".equals(getMIMEType(clickedFile))) {
								stkd.push(position);
							}
							try {
								browseTo(clickedFile);
								if (clickedFile.isDirectory())
									clearChoices();

							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "Permission Denied.",
										Toast.LENGTH_SHORT).show();
								browseTo(mCurrentDirectory.getParentFile());
							}
						}

					} catch (Exception e) {

					}
				}
			});
			
			fmGridView.setOnTouchListener(new OnSimpleTouchListener() {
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
					scrolling = false;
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

			fmGridView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (fmGridView.getCount() <= 1)
						return;
					switch (scrollState) {
						case OnScrollListener.SCROLL_STATE_IDLE:
							toggleScrolling(false);
							adapter.notifyDataSetChanged();
							break;

						case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							toggleScrolling(true);
							break;
						case OnScrollListener.SCROLL_STATE_FLING:
							toggleScrolling(true);
							break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}


	/**
	 * One entry in the list, built from a path. The constructor reads the file's modification time
	 * and size, so it does disk work and belongs on a worker thread. fDate is the date as
	 * yyyy-mm-dd, fDateTime the time as "MM/dd/yyyy hh:mm:ss a" for the date sorts, and fSize a
	 * readable size for files only; folders keep flSize 0 and ftype 0.
	 */
	public class RowData {

		public String fName;
		public boolean fDir;
		public int ftype;
		public String fSize;
		/**
		 * Boxed so the size sorts can call compareTo; it stays 0 for folders.
		 */
		public Long flSize = (long) 0;
		public String fDate;
		public String fDateTime;
		public String fPath;
		public Drawable icon;
		public RowData(String fname, boolean chkDir, String fpath) {

			fName = fname;
			fDir = chkDir;
			fPath = fpath;
			File chkFile = new File(fPath);
			// java.sql.Date prints as yyyy-mm-dd; the full time goes into fDateTime.
			java.sql.Date mod = new java.sql.Date(chkFile.lastModified());

			fDate = mod.toString();

			java.text.DateFormat df = new java.text.SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a");
			fDateTime = df.format(mod);

			if (fDir) {
				ftype = 0;
			} else {
				flSize = chkFile.length();
				Double convBytes = 0.0;
				Double mybytes = 0.0;
				// Sizes use 1024-based units with two decimals. For example, 500 gives "500
				// Bytes", 1536 gives "1.5 KB" and 1048576 gives "1.0 MB".
				if (flSize < 1024) {

					fSize = String.valueOf(flSize) + " Bytes";
				} else {
					if (flSize < 1048576) {
						mybytes = (Double) (flSize.doubleValue() / 1024.0);
						convBytes = round(mybytes, 2);
						fSize = String.valueOf(convBytes) + " KB";
					} else {
						if (flSize < 1073741824) {
							mybytes = (Double) (flSize.doubleValue() / 1048576.0);
							convBytes = round(mybytes, 2);
							fSize = String.valueOf(convBytes) + " MB";
						} else {
							mybytes = (Double) (flSize.doubleValue() / 1073741824.0);
							convBytes = round(mybytes, 2);
							fSize = String.valueOf(convBytes) + " GB";
						}
					}
				}
				ftype = 1;
			}

		}

		/**
		 * Rounds half up to the given number of decimals. BigDecimal(double) keeps the exact
		 * binary value, so 1.005, which is stored just below that value, rounds to 1.0.
		 */
		public double round(double unrounded, int precision) {
			BigDecimal bd = new BigDecimal(unrounded);
			BigDecimal rounded = bd
					.setScale(precision, BigDecimal.ROUND_HALF_UP);
			return rounded.doubleValue();
		}

		/**
		 * Lower-cases the text after the last dot and returns its MIME type, or null when there is
		 * no dot or the type is unknown.
		 */
		public String getMIMEType(File f) {
			String type = null;
			String end;
			int dot_pos = f.getName().lastIndexOf(".");
			if (dot_pos != -1) {
				end = f.getName().substring(dot_pos + 1, f.getName().length())
						.toLowerCase();
				MimeTypeMap mime = MimeTypeMap.getSingleton();

				type = mime.getMimeTypeFromExtension(end);
			}
			return type;
		}
		
		/**
		 * Decodes a reduced image. The bounds are read first without decoding pixels, then
		 * inSampleSize is the larger side divided by THUMBNAIL_SIZE; for example, 1024x768 gives
		 * 21, which the decoder treats as 16. Images it cannot read give null. Images smaller than
		 * 48 pixels get a sample size of 0 and decode at full size.
		 */
		public Bitmap getPreview(URI image) {

			  BitmapFactory.Options bounds = new BitmapFactory.Options();
			  bounds.inJustDecodeBounds = true;
			  BitmapFactory.decodeFile(image.getPath(), bounds);

			  
			  if ((bounds.outWidth == -1) || (bounds.outHeight == -1))
			    return null;

			  int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
			    : bounds.outWidth;

			  BitmapFactory.Options opts = new BitmapFactory.Options();

			  opts.inSampleSize = originalSize / THUMBNAIL_SIZE;
			  
			  return BitmapFactory.decodeFile(image.getPath(), opts);
			 }
		
	}

	

	/**
	 * Maps the "view_mode" value to a view: 0 is the list, anything else the grid. It sets
	 * viewMode, shows the chosen view and hides the other.
	 */
	public AbsListView getCurrentView(int currentViewMode) {
		if (currentViewMode == 0) {

			viewMode = VIEWMODE.ListView;
			fmListView.setVisibility(View.VISIBLE);
			fmGridView.setVisibility(View.GONE);
			return fmListView;

		} else {

			viewMode = VIEWMODE.GridView;
			fmListView.setVisibility(View.GONE);
			fmGridView.setVisibility(View.VISIBLE);
			return fmGridView;
		}
	}
	
	/**
	 * Caches a row's child views, looking each one up on first use.
	 */
	class ViewHolder {
		private View mRow;
		private TextView tv2 = null;
		private TextView tv = null;
		private TextView lbltv2 = null;
		private TextView lbltv = null;
		private ImageView imageView = null;

		public ViewHolder(View row) {
			mRow = row;
		}

		public ImageView getImage() {

			if (imageView == null) {
				imageView = (ImageView) mRow.findViewById(R.id.img);

			}
			

			return imageView;
		}

		public TextView getdesc() {
			if (tv == null) {
				tv = (TextView) mRow.findViewById(R.id.typetxt);
			}
			return tv;
		}
		
		public TextView getmod() {
			if (tv2 == null) {
				tv2 = (TextView) mRow.findViewById(R.id.modtxt);
			}
			return tv2;
		}
		public TextView getlbldesc() {
			if (lbltv == null) {
				lbltv = (TextView) mRow.findViewById(R.id.lbltypetxt);
			}
			return lbltv;
		}
		public TextView getlblmod() {
			if (lbltv2 == null) {
				lbltv2 = (TextView) mRow.findViewById(R.id.lblmodtxt);
			}
			return lbltv2;
		}

	}

	/**
	 * Shows the empty state. In list mode a single disabled "Empty Folder" row fills the list; in
	 * grid mode the label shows over a blank disabled cell. The context menu and scroll button are
	 * removed, and data is cleared so later code sees no rows.
	 */
	public void setFolderEmpty() {
		String[] values = null;
		
		if(viewMode==VIEWMODE.ListView) {
			
			emptyFolder.setVisibility(View.GONE);
			values = new String[] { "Empty Folder" };
		} else {
			emptyFolder.setVisibility(View.VISIBLE);
			values = new String[] { "" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.empty, values) {
			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		};
		
		if(viewMode==VIEWMODE.ListView) {
			fmListView.setAdapter(adapter);
		} else {
			fmGridView.setAdapter(adapter);
		}
		
		unregisterForContextMenu(fmCurrentView);
		btScroll.setVisibility(View.GONE);
		data.clear();

	}

	/**
	 * Clears all check marks, through the framework's AbsListView from API 11 and through the
	 * ListView or GridViewCompat below it.
	 */
	public void clearChoices() {
		if (apiLevel >= 11) {
			fmCurrentView.clearChoices();
		} else {
			if (viewMode == VIEWMODE.ListView) {
				fmListView.clearChoices();
			} else {
				fmGridView.clearChoicesC();
			}
		}

	}

	/**
	 * Counts the checked rows. Below API 11 a list counts the true values in its checked array,
	 * since entries can remain with false after unchecking.
	 */
	public int getCheckedItemCount() {
		int count = 0;
		if (apiLevel >= 11) {
			count = fmCurrentView.getCheckedItemCount();
		} else {
			if (viewMode == VIEWMODE.ListView) {
				SparseBooleanArray spa = getCheckedItemPositions();
				for (int i = 0; i < spa.size(); i++) {
					if (spa.valueAt(i) == true) {
						count++;
					}
				}
			} else {
				count = fmGridView.getCheckedItemCountC();
				
			}
		}
		return count;
	}

	public void setItemChecked(int position, boolean value) {
		if (apiLevel >= 11) {
			fmCurrentView.setItemChecked(position, value);
		} else {
			if (viewMode == VIEWMODE.ListView) {
				fmListView.setItemChecked(position, value);
			} else {
				fmGridView.setItemCheckedC(position,
						value);

			}
		}
	}

	public SparseBooleanArray getCheckedItemPositions() {
		if (apiLevel >= 11) {
			return fmCurrentView.getCheckedItemPositions();
		} else {
			if (viewMode == VIEWMODE.ListView) {
				return fmListView.getCheckedItemPositions();
			} else {
				
				return fmGridView
						.getCheckedItemPositionsC();
			}
		}

	}

	public void initMultChk() {

		if (isLib && multChk) {
			mulbtpaste.setEnabled(false);
			mulbtzip.setEnabled(false);
			mulbtpaste.setImageResource(R.drawable.pastedisabled);
			mulbtzip.setImageResource(R.drawable.zipdisabled);
		} else {
			if (multChk) {
				mulbtpaste.setEnabled(true);
				mulbtzip.setEnabled(true);
				mulbtpaste.setImageResource(R.drawable.paste);
				mulbtzip.setImageResource(R.drawable.zip);
				boolean checkSDCard = false;
				if (setHome != null) {
					if (setHome.getAbsolutePath().equals("/")) {
						String currPath = mCurrentDirectory.getAbsolutePath();
						int i = 0;
						while (i < StorageOptions.count) {
							if (currPath.contains(StorageOptions.paths[i])
									|| currPath.contains("/sdcard")
									|| currPath.contains("/mnt/sdcard")
									|| currPath.contains("/mnt/sdcard0")
									|| currPath.contains("/mnt/sdcard2")
									|| currPath.contains("/mnt/sdcard1")
									|| currPath.contains("/mnt/extsdcard")
									|| currPath.contains("/mnt/usbotg")) {
								checkSDCard = true;
								break;
							}
							i++;
						}
						if (checkSDCard) {
							mulbtcut.setEnabled(true);
							mulbtdel.setEnabled(true);
							mulbtpaste.setEnabled(true);
							mulbtzip.setEnabled(true);

							mulbtcut.setImageResource(R.drawable.cut);
							mulbtpaste.setImageResource(R.drawable.paste);
							mulbtzip.setImageResource(R.drawable.zip);
							mulbtdel.setImageResource(R.drawable.trash);
						} else {
							mulbtcut.setEnabled(false);
							mulbtpaste.setEnabled(false);
							mulbtzip.setEnabled(false);
							mulbtdel.setEnabled(false);
							mulbtcut.setImageResource(R.drawable.cutdisabled);
							mulbtpaste
									.setImageResource(R.drawable.pastedisabled);
							mulbtzip.setImageResource(R.drawable.zipdisabled);
							mulbtdel.setImageResource(R.drawable.trashdisabled);
						}
					} else {
						mulbtdel.setEnabled(true);
						mulbtcut.setEnabled(true);
						mulbtpaste.setEnabled(true);
						mulbtzip.setEnabled(true);
						mulbtcut.setImageResource(R.drawable.cut);
						mulbtpaste.setImageResource(R.drawable.paste);
						mulbtzip.setImageResource(R.drawable.zip);
						mulbtdel.setImageResource(R.drawable.trash);
					}
				}
			}
		}

	}
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(getApplicationContext(),"Left Swipe",Toast.LENGTH_SHORT).show();
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Toast.makeText(getApplicationContext(),"Right Swipe",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// nothing
			}
			return false;
		}
	}
	public class CustomAdapter extends ArrayAdapter<RowData> {
		
		Context mContext;
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			/* create a new view of my layout and inflate it in the row */
			Resources res = getResources();
			RowData rowData = getItem(position);
			View rowView = convertView;
			final File chkFile = new File(rowData.fPath);
			
			if (loadImg == null)
				loadImg = new ThumbnailLoader(mContext);
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (viewMode == VIEWMODE.ListView)
					rowView = mInflater.inflate(R.layout.listed, null);
				else
					rowView = mInflater.inflate(R.layout.grided, null);

			}
			TextView title;
			if (viewMode == VIEWMODE.ListView) {

				title = (TextView) rowView.findViewById(R.id.title);
			} else {
				title = (TextView) rowView.findViewById(R.id.title);
			}
			title.setText(rowData.fName);
			ImageView imageView = (ImageView) rowView
					.findViewById(R.id.img);
			// A thumbnail that finishes loading shows only while the row still holds its file.
			imageView.setTag(chkFile.getPath());
			
			
			
			int apiVer = android.os.Build.VERSION.SDK_INT;
			
			if (!rowData.fDir) {
				String type = getMIMEType(chkFile);
				/*
				 * for files
				 */
				if(type == null) {
					imageView.setImageDrawable(res.getDrawable(findIcon(chkFile)));
					
				} else if (type.contains("image")) {
					if(show_thumb) {
					Bitmap temp_bm = memoryCache.get(chkFile.getPath());
					
					if(!scrolling) {	
						if (loadImg != null && temp_bm == null) {
							
							loadImg.loadImage(chkFile.getPath(), title, imageView);
						} else if(temp_bm!=null){
							
							imageView.setImageBitmap(temp_bm);
						}
					} else {
						if(temp_bm!=null) {
							
							imageView.setImageBitmap(temp_bm);
						} else {
							
							imageView.setImageResource(R.drawable.icimage);
							
						}
					}
					} else {
						imageView.setImageResource(R.drawable.icimage);
						
					}

				} else if(type.contains("android.package")) {
					
					if(show_thumb) {
					Bitmap temp_bm = memoryCache.get(chkFile.getPath());
					
					if(!scrolling) {	
						if (loadImg != null && temp_bm == null) {
							
							loadImg.loadIcon(chkFile.getPath(), title, imageView);
						} else if(temp_bm!=null){
							imageView.setImageBitmap(temp_bm);
						}
					} else {
						if(temp_bm!=null) {
							
							imageView.setImageBitmap(temp_bm);
						} else {
							
							imageView.setImageResource(R.drawable.icapk);
							
						}
					}
					} else {
						imageView.setImageResource(R.drawable.icapk);
						
					}
					
					
				} else if (type.contains("video") ) {
					if(show_thumb && apiVer>=8) {
							Bitmap temp_bm = memoryCache.get(chkFile.getPath());
							
							if(!scrolling) {	
								if (loadImg != null && temp_bm == null) {
									
									loadImg.loadVideo(chkFile.getPath(), title, imageView);
								} else if(temp_bm!=null){
									imageView.setImageBitmap(temp_bm);
								}
							} else {
								if(temp_bm!=null) {
									
									imageView.setImageBitmap(temp_bm);
								} else {
									
									imageView.setImageResource(R.drawable.icvideo);
									
								}
							}
					} else {
						imageView.setImageResource(R.drawable.icvideo);
						
					}
					
				} 
				else  {			
					
					imageView.setImageDrawable(res
							.getDrawable(findIcon(chkFile)));

				}
			} else {
				/*
				 * for folders
				 */
				Drawable icon;
				if(favsList.contains(rowData.fPath)) {
					icon = res.getDrawable(R.drawable.favfold);
					
				} else {
					icon = res.getDrawable(R.drawable.foldered);
				}
				imageView.setImageDrawable(icon);
			

			}
			
			TextView typeText = (TextView) rowView
					.findViewById(R.id.typetxt);
			TextView modText = (TextView) rowView
					.findViewById(R.id.modtxt);
			TextView lblTypeText = (TextView) rowView
					.findViewById(R.id.lbltypetxt);
			TextView lblModText = (TextView) rowView
					.findViewById(R.id.lblmodtxt);
			CheckBox checkSel = (CheckBox) rowView.findViewById(R.id.checkSel);
			checkSel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						if (viewMode == VIEWMODE.ListView) {
							fmListView.setItemChecked(position, true);
						} else {
							fmGridView.setItemChecked(position, true);
						}
					} else {
						if (viewMode == VIEWMODE.ListView) {
							fmListView.setItemChecked(position, false);
						} else {
							fmGridView.setItemChecked(position, false);
						}
					}
				}
			});
			if (viewMode == VIEWMODE.ListView) {
				if (mlistshow == LISTMODE.DETAILED) {
					lblModText.setVisibility(View.VISIBLE);
					modText.setVisibility(View.VISIBLE);
					lblModText.setText("Modified:");
					modText.setText(rowData.fDate);
					if (rowData.ftype == 1) {
						lblTypeText.setVisibility(View.VISIBLE);
						typeText.setVisibility(View.VISIBLE);
						lblTypeText.setText("Size:");
						typeText.setText(rowData.fSize);
					} else {

						lblTypeText.setVisibility(View.GONE);
						typeText.setVisibility(View.GONE);
					}

				} else {
					lblTypeText.setVisibility(View.GONE);
					typeText.setVisibility(View.GONE);
					lblModText.setVisibility(View.GONE);
					modText.setVisibility(View.GONE);
				}
			}
			if (viewMode == VIEWMODE.ListView) {
				if (!multChk) {

					if (checkSel.getVisibility() != View.GONE)
						checkSel.startAnimation(rbm_anim_out);

					checkSel.setVisibility(View.GONE);
					rowView.setBackgroundResource(R.drawable.bg_listed);	
				} else {
					if (checkSel.getVisibility() != View.VISIBLE)
						checkSel.startAnimation(rbm_anim_in);

					checkSel.setVisibility(View.VISIBLE);
					if (fmListView.isItemChecked(position)) {
						setMultiple++;
						checkSel.setChecked(true);

						rowView.setBackgroundResource(R.color.button_norm);	
					} else {

						setMultiple--;
						checkSel.setChecked(false);
						rowView.setBackgroundResource(R.drawable.bg_listed);
					}

				}
			} else {
				if (!multChk) {

					checkSel.setVisibility(View.GONE);
					rowView.setBackgroundResource(R.drawable.bg_listed);
				} else {
					checkSel.setVisibility(View.VISIBLE);
					if (fmGridView.isItemCheckedC(position)) {
						setMultiple++;

						rowView.setBackgroundResource(R.color.button_norm);
						checkSel.setChecked(true);
					} else {

						setMultiple--;

						rowView.setBackgroundResource(R.drawable.bg_listed);
						checkSel.setChecked(false);
					}

				}
			}
			return rowView;
		}
	}
	class LoadImage extends AsyncTask<Object, Void, Bitmap> {
		private ImageView imv;
		private String path;

		public LoadImage(ImageView imv) {
			this.imv = imv;
			path = imv.getTag().toString();

		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			if (!isCancelled()) {
				int thumbnailHeight = 48;
				int thumbnailWidth = 64;

				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, bounds);

				if (bounds.outWidth != -1 && bounds.outHeight != -1) {
					int scaleW = (bounds.outWidth + thumbnailWidth - 1) / thumbnailWidth;
					int scaleH = (bounds.outHeight + thumbnailHeight - 1) / thumbnailHeight;
					int scale = Math.max(Math.max(scaleW, scaleH), 1);

					// round the scale up to a power of 2
					int powerOf2 = 1;
					while (powerOf2 < scale) {
						powerOf2 *= 2;
					}

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = powerOf2;
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(path, opts);
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (!imv.getTag().toString().equals(path)) {

				cancel(true);
			} else {

				if (result != null && imv != null) {

					imv.setVisibility(View.VISIBLE);
					imv.setImageBitmap(result);
				} else {

					imv.setVisibility(View.GONE);
				}
			}

		}
	}
}
