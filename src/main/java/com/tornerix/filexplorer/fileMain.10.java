package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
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
import java.util.ArrayList;
import java.util.Collections;

/**
 * Main browser screen. The static flags are class-wide, so they keep their values when the
 * activity is recreated in the same process, and InitializeUI reads them to rebuild the screen in
 * the same mode.
 */
public class fileMain extends Activity {
	public static LinearLayout progress;
	public static boolean multChk = false;
	public static boolean chkzip = false;
	public static boolean inZip = false;
	public static boolean imin = false;
	public static boolean configChanged = false;
	public static boolean setSelectionTop = false;
	Bitmap TheBitmap;
	private AdView adView; // for google
	private ImageButton proAd;
	private Animation slideLeft, slideRight;
	private Animation rbm_anim_in, rbm_anim_out;
	private SharedPreferences settings;
	private TextView currdir,currlib;
	private ImageButton btHome,btsearch,btsearchlib,btsearched,btback,btuplevel,btadd,btallFav ;
	private LinearLayout btmbtns,cptbtns;
	private Button btpasteme,btcancelme;
	private ImageButton btmult,mulbtcut,mulbtcopy,mulbtpaste,mulbtdel,mulbtzip,mulbtDotsMenu,btmultitlib;
	private TextView emptyFolder;
	private ListView fmListView;
	private GridViewCompat fmGridView;
	private AbsListView fmCurrentView;
	private LinearLayout importPanel,dotsMenuPopup,dotsMenuPopupLib,popupMenu;
	private TextView popupRefresh,popupSortBy,popupSortByLib,popupFavorites,popupDisplayMode,popupDisplayModeLib,popupSettings,popupNewFolder,popupRename,popupProperties,popupAddToFavorite,popupSelectAll,popupUnselectAll;
	private View dividerRename,dividerProperties,dividerAddToFavorite,dividerSelectAll,dividerUnselectAll;
	private ImageButton dotsMenu,dotsMenulib,btlibhome,btlibimg,btScroll;
	private EditText srchEdit;
	private InputMethodManager imm;
	private GridView gridView;
	private String[] numbers;
	public RibbonMenuView rbmView;
	private File mCurrentDirectory = new File("/");
	private File[] srch = null;
	private File[] backsrch = null;
	private boolean gridOn = false;
	private String srchtext = null;
	private SparseBooleanArray sps = null;
	private boolean isLib = false;
	  
	/**
	 * Looks up every view, wires the listeners and restores the state held in fields. The content
	 * view holding these ids and the settings field must both be in place before this is called.
	 */
	public void InitializeUI()
	{
		// Saved search results are put back first, because a non-null srch later decides whether
		// results or the current directory are shown.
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
				// The upgrade button is hidden only after a banner arrives, so it stays visible
				// when the ad fails to load.
				proAd.setVisibility(View.GONE);
			}
		});
		adView.loadAd(adRequest);
		TheBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.scrollmain);
		emptyFolder = (TextView)findViewById(R.id.empty_folder);
		fmListView = (ListView) findViewById(R.id.list);
		fmGridView = (GridViewCompat) findViewById(R.id.fmgrid);
		
		// A stored view_mode that is not numeric makes Integer.valueOf throw here. A missing value
		// falls back to "0".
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
		// The paste and cancel bar stays only while CustomTab.src holds something and multi-select
		// is off.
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
	                    // The bounds are checked before getPixel, which throws for coordinates
	                    // outside the bitmap. The touch point is in view coordinates, so the test
	                    // matches the image only when it is drawn unscaled from the view's
	                    // top-left corner.
	                    hndld = (iX >= 0) & (iY >= 0) & (iX < TheBitmap.getWidth()) & (iY < TheBitmap.getHeight());
	                    if (hndld){
	                        // Only a pixel whose ARGB value is exactly 0 is ignored.
	                        if(TheBitmap.getPixel(iX,iY) != 0){
	                        	gridView.setVisibility(View.VISIBLE);
	                        	gridOn = true;
	    	        			imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
	                        }
	                    }
	            }
	            // Returning true consumes the down event, so the view's own click and long-click
	            // handling does not start for touches inside the bitmap. The long-click listener
	            // only sees touches outside the bitmap's bounds.
	            return(hndld);
	        }
	    });
		btScroll.setOnLongClickListener(commonLongClickListener);
		// The scroll button is shown unless new_scroll has been turned off.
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
		if (imin)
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
	            // Any other editor action returns false and falls through to the default handling.
	            if (arg1 == EditorInfo.IME_ACTION_SEARCH)
	            {
	            	if (srchEdit.getText().toString().length() > 0){
	            		searchMe();
	            		}
	            	else
	            		Toast.makeText(getApplicationContext(), "Enter Text", Toast.LENGTH_SHORT).show();
	            // The search action is consumed even for empty text, so that case only shows the
	            // toast.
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
		
		// Each popup closes itself as soon as it loses focus.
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
		
		// The bottom bar starts hidden and is shown again only for multi-select outside an
		// archive.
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
				// Exceptions from loading are dropped, so a failed load still lets the rest of
				// this setup run.
				configChanged = true;
				if (srch != null)
				{
					// The flag is set before the message is posted, so it is already in place when
					// the queued message runs.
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
			  // Inside an archive the directory and search paths are skipped, and the zip handler
			  // gets message 2 instead.
			  chkzip = false;
			  zipMsgHndlr.sendEmptyMessage(2);
		}
		
		gridView = (GridView)findViewById(R.id.grid);
		// fast-scroll grid: one entry per distinct first letter of the listed names
		if (fmCurrentView.getCount() > 1)
		{
			ArrayList<String> arr = new ArrayList<String>();
			for (int i=0;i<fmCurrentView.getCount();i++)
			{
				RowData rds = (RowData) fmCurrentView.getItemAtPosition(i);
				// An empty fName would make substring throw.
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
		// Checked positions are restored only up to the current item count. Indices beyond it are
		// ignored.
		if (sps != null)
			for (int i = 0;i <fmCurrentView.getCount();i++)
				if (sps.get(i))
					setItemChecked(i, true);
        
	    currlib = (TextView)findViewById(R.id.currlib);
	    currlib.setOnClickListener(commonClickListener);
	    currlib.setOnLongClickListener(commonLongClickListener);
        
		LinearLayout altmnbt = (LinearLayout)findViewById(R.id.altmnbt);
		LinearLayout linmnbt = (LinearLayout)findViewById(R.id.linmnbt);
		LinearLayout mtbtns = (LinearLayout)findViewById(R.id.mtbtns);
		btlibimg = (ImageButton)findViewById(R.id.imglib);
		// The library button row is hidden by default and shown only in library mode.
		altmnbt.setVisibility(View.GONE);
		// Library mode is on for any type extra other than absent or "none". An unrecognised type
		// still switches the button rows but leaves the title and icon unchanged.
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

		// This runs after every view above has been looked up and wired.
		initMultChk();
	}
}
