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

/**
 * Main browser activity. Its many public static flags pass state between screens and the handlers
 * below. Each flag is cleared by the code that consumes it.
 */
public class fileMain extends Activity{

	public static String FILE_MAP = "map";
	public static Stack<Integer> stkd = null;

	private AdView adView;

	Bitmap TheBitmap;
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
	private View dividerRename;
	private View dividerProperties;
	private ImageButton proAd;
	
    private final DISPLAYMODE mDisplayMode = DISPLAYMODE.RELATIVE;
    private LISTMODE mlistshow = LISTMODE.SIMPLE;
    private enum VIEWMODE {ListView, GridView};
    private VIEWMODE viewMode = VIEWMODE.ListView;
    private enum DISPLAYMODE {ABSOLUTE, RELATIVE;};
    private enum LISTMODE {SIMPLE, DETAILED;};
	private AdapterView.AdapterContextMenuInfo info;

	public static boolean multChk=false;

    public static boolean dshow = false;

    public static boolean configChanged = false;

	public static File prnt = null;

	public static LinearLayout progress;

	private File mCurrentDirectory = new File("/");

	public static RowData propinfo;

	RowData rd;

	public static boolean clearChoices = false;

	public static boolean chkzip = false;

	public static boolean inZip = false;

	public static boolean srching = false;

	public static File zipFile = null;

	public static File[] files_array;

	public static File dst2 = null;

	private ImageButton btScroll;

	private TextView currlib;

	private TextView emptyFolder;

	private boolean hTest = false;

	public static boolean abcd = false;

	public static boolean imin = false;

	public static boolean slide_visible = false;
	public static int oldIndex = 0, oldTop = 0;

	private int setMultiple = 0;

	private LinearLayout cptbtns;

	private Button btcancelme;

	private Button btpasteme;

	public static boolean backPref = false;
	public static boolean viewModeChanged = false;
	public static boolean backPref_reload = false;

	public static boolean skipDataFetch = false;
	private EditText srchEdit;
	private InputMethodManager imm;
	public static boolean backFavMain = false;
	public static boolean goingUp = false;
	public static boolean pasteScrollIssue = false;
	private AbsListView fmCurrentView;
	private ListView fmListView;
	private GridViewCompat fmGridView;
	public static boolean clear_thumbnail_cache = true;

	public static boolean threadRunning=false;
	public static boolean setSelectionTop = false;

	private int copy_file_count = 0;
	private boolean conditionalCopy = false;
	View.OnTouchListener gestureListener;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Animation slideLeft;
	private Animation slideRight;
	private Animation rbm_anim_in;
	private Animation rbm_anim_out;

	private GridView gridView;

	public static MemoryCache memoryCache=new MemoryCache();
	private ThumbnailLoader loadImg;
	public static String favPath = null;
	public static boolean backFav=false;
	private static int apiLevel = 0;

	private SharedPreferences favItems;
	private SharedPreferences settings;

	private Set<String> favsList=new HashSet<String>(10);

	private int MAX_HISTORY = 20;
	private Map<String, Long> histMap = new TreeMap<String, Long>();

	private static File setHome=null;
	
	public RibbonMenuView rbmView;
	private ImageButton btback;
	private ImageButton btHome;
	private ImageButton btmult;
	private ImageButton btmultitlib;
	private ImageButton btadd;
	private ImageButton btuplevel;
	private ImageButton btallFav;
	private ImageButton btlibimg;
	private ImageButton btsearch;
	private ImageButton btsearchlib;
	private ImageButton btlibhome;
	private ImageButton btsearched;
	private LinearLayout btmbtns;
	private LinearLayout importPanel;
	private TextView currdir;
	CustomAdapter adapter;
	private SparseBooleanArray sps=null;
	private ImageButton mulbtcopy;
	private ImageButton mulbtcut;
	private ImageButton mulbtdel;
	private ImageButton mulbtpaste;
	private ImageButton mulbtDotsMenu;
	private ImageButton mulbtzip;
	public File[] libsrch;
	public Vector<RowData> data ;

	private File[] srch=null,backsrch=null;
	private int tm=0;
	private List<File> matches = new ArrayList<File>();
	
	private String srchtext=null;

	public int THUMBNAIL_SIZE = 48;

	private boolean gridOn = false;
	
	private Message msg2;

	private boolean checkHidden;

	private ProgressDialog dialog;

	public String fileSize;

	private String[] numbers;

	private boolean scrolling=false;

	private boolean show_thumb=false;

	private boolean isLib=false;

	// Handler for results of compression
	Handler cmpMsgHndlr = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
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
				// An aborted compression clears chkzip; a completed one leaves it unchanged.
				chkzip = false;
				Toast.makeText(fileMain.this,"Operation Aborted.", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try{
				// Disable dialog
				if (dialog.isShowing()) dialog.dismiss();
				// Cleared on every result so a finished operation leaves no pending source behind.
				CustomTab.src = null;
				// A delete (code 4) updates the current adapter without reloading the folder, and
				// shows the empty-folder view if no rows remain. Every other result reloads the
				// folder, except in library view.
				if (msg.what == 4){
					clearChoices();
					adapter.notifyDataSetChanged();
					if (fmCurrentView.getCount() < 1)
						setFolderEmpty();
					Toast.makeText(fileMain.this, "Deleted.", Toast.LENGTH_SHORT).show();
				}
				else{	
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
			// Codes 15 (same source and destination names) and 3 (permission denied) end the
			// batch. They only dismiss the dialog, with no count decrement and no reload.
			if(msg.what != 15 && msg.what != 3){
				// With conditionalCopy set, the dialog is dismissed on the first completion
				// message rather than on the last.
				if (conditionalCopy) {
					// dismiss the progress dialog
					if ((dialog!=null)&&(dialog.isShowing())) dialog.dismiss();
					conditionalCopy=false;
				}
				try{
					// One message arrives per finished file. The list is reloaded only when the
					// count reaches exactly zero, so the count must equal the number of messages
					// the workers will send.
					--copy_file_count;
					if (copy_file_count == 0) {
						try{
							// Disable dialog
							if ((dialog!=null)&&(dialog.isShowing())) dialog.dismiss();
							// Save the first visible row and its pixel offset before reloading.
							// The setSelectionTop branch of folderLoadMessageHandler uses them to
							// put the view back where it was.
							oldIndex = fmCurrentView.getFirstVisiblePosition();
							View v = fmCurrentView.getChildAt(0);
							oldTop = (v == null) ? 0 : v.getTop();
						} catch (Exception e) {}
						// setSelectionTop restores the saved position after the load, and the load
						// handler clears skipDataFetch. These flags must be set before browseTo
						// starts the load.
						setSelectionTop = true;
						skipDataFetch = true;
						clear_thumbnail_cache = false;

						// Reload file list
						browseTo(mCurrentDirectory);
						// Show status message
						if(msg.what==2) Toast.makeText(fileMain.this,"Copied.",Toast.LENGTH_SHORT).show();
						if(msg.what==1) Toast.makeText(fileMain.this, "Moved.",Toast.LENGTH_SHORT).show();
						if(msg.what==0) Toast.makeText(fileMain.this, "Some Skipped.",Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {}
			}
			else{
				// dismiss the progress dialog
				if ((dialog!=null)&&(dialog.isShowing())) dialog.dismiss();
			}
		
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
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			case 10:
					if(msg!=null){
						Long.valueOf(System.currentTimeMillis());

						if(data.size()>=1){
							emptyFolder.setVisibility(View.GONE);
							show_thumb=settings.getBoolean("show_thumbs", true);
							if(viewMode == VIEWMODE.ListView)
								adapter = new CustomAdapter(fileMain.this, R.layout.listed, R.id.title, data);
							else
								adapter = new CustomAdapter(fileMain.this, R.layout.grided, R.id.title, data);
							if(viewMode == VIEWMODE.ListView)
								fmListView.setAdapter(adapter);
							else
								fmGridView.setAdapter(adapter);
							if(isLib)
								cptbtns.setVisibility(View.GONE);
							registerForContextMenu(fmCurrentView);
							
							// Once the new adapter is attached, scrolling is cleared and the rows
							// are redrawn after 250 ms on the main thread.
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {

									scrolling=false;
									adapter.notifyDataSetChanged();
								}
							}, 250);

						       // The fast-scroll letter grid is built only for more than 5 rows.
						       // Names "b.txt", "Apps" and "a.jpg" give the sorted, lower-cased,
						       // distinct letters ["a", "b"].
						       if(data.size()>5){
						    	   if(settings.getBoolean("new_scroll", true)){
						    		   btScroll.setVisibility(ImageButton.VISIBLE);
						    	   }
						    	   // Collect the distinct first letters of the names for the fast scroll grid
						    	   ArrayList<String> arr = new ArrayList<String>();
						    	   for(int i=0; i<fmCurrentView.getCount();i++)
						    		   {
						    		   		RowData rds = (RowData) fmCurrentView.getItemAtPosition(i);
						    		   		String alpha = (rds.fName).substring(0, 1).toLowerCase();
						    		   		if(!arr.contains(alpha))
					    		   			arr.add(alpha);
						    		   }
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
						// The progress bar and threadRunning are reset after every load, whether
						// or not the folder was empty.
						progress.setVisibility(View.GONE);

						threadRunning=false;

						// Only the first matching restore rule runs, in the order goingUp,
						// configChanged, backFavMain, backFav, setSelectionTop. Each branch clears
						// only its own flag, so a lower flag that is also set stays set and
						// applies on a later load.
						if(goingUp){
							if(!stkd.isEmpty())
								try {
									// Pops the last position pushed onto stkd so going up returns
									// to the row that was shown before.
									fmCurrentView.setSelection(stkd.pop());
								} catch (Exception e) {
									stkd.empty();
								}
							else
								fmCurrentView.setSelection(0);
							goingUp=false;
						}
					else if(configChanged){
									try{
										if(viewMode == VIEWMODE.ListView)
											fmListView.setSelectionFromTop(oldIndex, oldTop);
										else{
											fmGridView.setSelection(oldIndex);
											// The grid has no setSelectionFromTop, so the offset
											// is applied by scrolling. With oldTop = -40 (first
											// row partly scrolled off) this scrolls by 45 pixels.
											fmGridView.scrollBy(0, -(oldTop - 5));
										}
									}catch (Exception e) {}

							configChanged=false;
							onResume();
						}
						else if(backFavMain){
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
							backFav=false;
						}
						else if(setSelectionTop){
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

						if(skipDataFetch==true) skipDataFetch=false;
					}

				break;
			case 15:
				// Applies the saved grid offset on its own, using the same -(oldTop - 5) rule as
				// the restore branches.
				fmGridView.scrollBy(0, -(oldTop - 5));
				break;
			}
		}
	};
	
	Handler zipMsgHndlr = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try{
				if (dialog.isShowing()) dialog.dismiss();
				// Code 2 opens the archive for browsing unless chkzip is set. File controls are
				// hidden, the context menu is removed, and btmult becomes the extract button
				// acting on prnt.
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
					
					btmult.setImageResource(R.drawable.zipex);
					Button.OnClickListener newadp = new Button.OnClickListener(){
						@Override
						public void onClick(View v){
							File abc = prnt;
							renzip(abc);
						}
					};
					btmult.setOnClickListener(newadp);
					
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
					// On abort or cancel, the partly extracted destination is deleted. zipFile is
					// kept in abc before it is nulled so its parent folder can still be shown.
					delete(dst2);
					dst2=null;
					File abc = zipFile;
					chkzip = false;
					zipFile=null;
					Toast.makeText(fileMain.this,"Operation Aborted.",Toast.LENGTH_SHORT).show();
					browseTo(abc.getParentFile());
				break;
				case 2:
					Toast.makeText(fileMain.this, "Extracted.",Toast.LENGTH_SHORT).show();
					File abcd;
					zipFile=null;
					// dst2 is kept before being nulled so the list opens the extraction
					// destination.
					abcd = dst2;
					dst2=null;
					chkzip = false;
					zipFile=null;
					browseTo(abcd);
				break;
				}
			}catch (Exception e) {
				Toast.makeText(fileMain.this,"Error Occurred",Toast.LENGTH_SHORT).show();
			}
		}
	};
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
					// srching is cleared on every outcome. Results replace the list only when
					// there are matches; an empty search leaves the current list in place.
					if(!matches.isEmpty()){
						Toast.makeText(fileMain.this, "Search Completed", Toast.LENGTH_SHORT).show();
						srch = new File[tm];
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
}
