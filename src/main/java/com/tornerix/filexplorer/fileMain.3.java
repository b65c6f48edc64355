package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

// File browser activity: shared click handling for the browser's buttons, menus and multi-select actions.
public class fileMain extends Activity {

	/**
	 * True while multi-select mode is active.
	 */
	public static boolean multChk= false;
	public static boolean clearChoices= false;
    public static boolean inZip= false;
	public static boolean imin= false;
	public static int oldIndex = 0;
	public static boolean backPref = false;
	public static boolean viewModeChanged = false;
    public static boolean backPref_reload = false;
    public static boolean clear_thumbnail_cache = true;
    /**
     * While true, the home buttons are ignored.
     */
    public static boolean threadRunning= false;
    /**
     * Row last picked by Properties or Add to Favorite; Properties sets it before starting Propme.
     */
    public static RowData propinfo;

	private enum VIEWMODE { ListView, GridView };
	private VIEWMODE viewMode = VIEWMODE.ListView;
	private File mCurrentDirectory= new File("/");
	public Vector<RowData> data;
	/**
	 * Null means paste is allowed in any folder.
	 */
	private static File setHome = null;
	private int copy_file_count= 0;
	private Set<String> favsList = new HashSet<String>(10);
	
	CustomAdapter adapter;
    private SharedPreferences settings;
    
	private ImageButton btuplevel;
	private ImageButton btHome;
	private ImageButton btmult, btmultitlib;
	private ImageButton btlibhome;
	private ImageButton btadd;
	private ImageButton btsearch, btsearchlib;
	private ImageButton btsearched;
	private ImageButton btback;
	private ImageButton btallFav;
	
	private Button btcancelme;
	private Button btpasteme;
	
	private LinearLayout cptbtns;
	private LinearLayout btmbtns;
	private LinearLayout importPanel;

	private EditText srchEdit;

	private ImageButton dotsMenu, dotsMenulib;
	
	private TextView popupSelectAll;
	private TextView popupUnselectAll;
	private TextView popupRefresh;
	private TextView popupNewFolder;
	private TextView popupRename;
	private TextView popupProperties;
	private TextView popupAddToFavorite;
	private TextView popupSortBy, popupSortByLib;
	private TextView popupDisplayMode, popupDisplayModeLib;
	private TextView popupSettings;
    private TextView popupFavorites;
    
    private View dividerSelectAll;
	private View dividerUnselectAll;
	private View dividerRename;
	private View dividerProperties;
	private View dividerAddToFavorite;

	private LinearLayout dotsMenuPopup, dotsMenuPopupLib, popupMenu;

	private ProgressDialog dialog;

	private ImageButton mulbtcut;
	private ImageButton mulbtcopy;
	private ImageButton mulbtpaste;
	private ImageButton mulbtDotsMenu;
	private ImageButton mulbtdel;
	private ImageButton mulbtzip;

	private InputMethodManager imm;
    private Animation slideLeft, slideRight;
    private TextView currdir, currlib;
    
    private Message msg2;
    public File[] libsrch;
    private boolean isLib= false;
    public RibbonMenuView rbmView;
    private AbsListView  fmCurrentView;

	/**
	 * One listener serves every button and popup entry, dispatching by comparing the clicked
	 * view's identity; after any branch, the tail closes all popup menus unless the click was one
	 * of the three buttons that toggle them.
	 */
	public View.OnClickListener commonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	
            if(v == btallFav) {
            	Intent newIntent = new Intent(getApplicationContext(), bookmark.class);
            	startActivity(newIntent);
            } else if (v == currdir || v == currlib) {
                rbmView.toggleMenu();
            } else if (v == btpasteme) {
                // With "/" as home, pasting is only allowed inside a storage location
                boolean can_paste_here = false;
                // With no home set, the location check is skipped and paste is always allowed.
                if (setHome != null) {
                    if (setHome.getAbsolutePath().equals("/")) {
                        String currPath = mCurrentDirectory.getAbsolutePath();
                        // The fixed sdcard paths are tested only inside this loop, so with
                        // StorageOptions.count at 0 paste is refused everywhere under "/".
                        // Matching uses contains(), so any path holding one of these strings
                        // qualifies.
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

                // No row was long-pressed, so the menu info is built around btHome with position
                // and id 0.
                AdapterView.AdapterContextMenuInfo newinfo= new AdapterView.AdapterContextMenuInfo(btHome, 0, 0);
                pasteCode(newinfo, false);
            } else if (v == btcancelme) {
				// Cancel empties the clipboard and hides the paste bar.
				CustomTab.src= null;
				CustomTab.multdata.clear();
				cptbtns.setVisibility(View.GONE);
				
			} else if (v == btsearch || v == btsearchlib) {
				imin= true;
				importPanel.setVisibility(View.VISIBLE);
				importPanel.startAnimation(slideRight);
				importPanel.requestFocus();
				imm.showSoftInput(srchEdit, 0);
				
			} else if (v == btsearched) {
				// Search needs non-empty text.
				if (srchEdit.getText().toString().length() > 0) {
					searchMe();
				} else 
					Toast.makeText(getApplicationContext(), "Enter Text", Toast.LENGTH_SHORT).show();
					
			} else if (v == btback) {
				// Leaving search restores the plain listing: the current folder, or the library
				// array in library view.
				imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
				importPanel.startAnimation(slideLeft);
				importPanel.setVisibility(View.GONE);
				imin= false;
				if (!isLib)
					browseTo(mCurrentDirectory);
				else
					fillThread(libsrch);
	                
			} else if (v == btHome || v == btlibhome ) {
			    // Home is ignored while a background operation runs, so the activity is not
			    // finished mid-work.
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
				// Switching selection mode discards any pending clipboard.
				CustomTab.multdata.clear();
				CustomTab.src= null;

				// multChk true means multi-select is on, so this branch returns to single select.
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

                    // Paste and zip are unavailable in library view.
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
				// The mode just chosen is persisted as "ls_select"; commit writes synchronously on
				// the UI thread.
				SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean("ls_select", multChk);
                editor.commit();
			       
			} else if (v == mulbtcut) {
				// With nothing checked, cut leaves the existing clipboard untouched.
				if (getCheckedItemCount() > 0) {
					CustomTab.multdata.clear();
					CustomTab.src= null;
				    CustomTab.cut= true;
				    int len= fmCurrentView.getCount();
				    SparseBooleanArray checked = getCheckedItemPositions();
				    // Positions index straight into data, so data must hold the same rows in the
				    // same order as the view. Unset positions read as false.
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
		        if (CustomTab.multdata.size() > 0) {
		           	// The cut flag is captured at tap time and written back before each item, so
		           	// every item in the batch uses the mode chosen when paste was tapped.
		           	final boolean abc = CustomTab.cut;
	        			dialog = new ProgressDialog(fileMain.this);
			     		dialog.setMessage("Processing . . .");
	 			   	dialog.setCancelable(true);
	 			   	
	 			   	if (!dialog.isShowing ()) {
	 			   		dialog.show();
				    }
	        			new Thread(new Runnable() {
						public void run() {
					
	        				Looper.myLooper();
	        				// Gives the worker thread its own looper. Each tap starts a new
	        				// thread, so prepare runs once per thread; a second call on the same
	        				// thread would throw.
	        				Looper.prepare();
 
	        				boolean clearMultData= true;
					        msg2= Message.obtain();
					        try {
					        	copy_file_count= CustomTab.multdata.size();
					        	int i= 0;
					        	while (i < CustomTab.multdata.size()) {
					        		CustomTab.cut= abc;
								CustomTab.src= new File(CustomTab.multdata.get(i).fPath);
					        		// Moving an item into the folder it already lives in is refused
					        		if  (( CustomTab.cut ) && (CustomTab.src.getParentFile().getAbsolutePath().equalsIgnoreCase(mCurrentDirectory.getAbsolutePath()))) {
					        			messageHandler1.sendEmptyMessage(15);
					        			clearMultData= false;
					        			break;
					        		}       
				                		pasteCode2(CustomTab.src);
					        		
				                		i++;
		                		  }	
					        }
					  	    catch (Exception e) {
					     	// Any failure sets msg2.what to 8 and zeroes the pending count; the
					     	// clipboard is still cleared below.
					     	msg2.what= 8;
					     	copy_file_count= 0;
					     }

	        				// This runs on the worker thread; the clipboard survives only the
	        				// same-folder refusal.
	        				if (clearMultData)
	        					CustomTab.multdata.clear();
					} 
    					}).start();
					
				} else {
					Toast.makeText(fileMain.this, "ClipBoard Empty.", Toast.LENGTH_SHORT).show();
				}

			}
    		
    		else if (v == mulbtdel) {
				CustomTab.multdata.clear();
				
				// The vector only tests whether anything is checked; it is emptied before muldel
				// runs, and any pending clipboard is dropped first.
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
				CustomTab.multdata.clear();
				
				// As with delete: the vector only tests for a selection, and the clipboard is
				// dropped first.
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
				if (popupMenu.getVisibility() == View.VISIBLE)
					popupMenu.setVisibility(View.GONE);
				else {
					popupMenu.setVisibility(View.VISIBLE);
					int selectCount = getCheckedItemCount();

					if (data.size() == 0) {
						popupMenu.setVisibility(View.GONE);
						Toast.makeText(fileMain.this, "Folder is empty.", Toast.LENGTH_SHORT).show();
						return;
					}
					// Menu entries depend on the selection count. None: only Select All. One:
					// rename, properties and favorite, with Select All hidden if that row is the
					// whole list. All of two or more: no Select All. Otherwise both select
					// entries.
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
					popupMenu.requestFocus();
				}
			} else if (v == popupSelectAll) {    
		        for (int i = 0; i < fmCurrentView.getCount(); i++) {
					setItemChecked(i, true);
				}
		        adapter.notifyDataSetChanged();
		        
			} else if (v == popupUnselectAll) {
				clearChoices();
				adapter.notifyDataSetChanged();
							     
			} else if (v == popupRename) {
				int pos= 0;
				SparseBooleanArray checked = getCheckedItemPositions();
				// The array can hold entries whose value is false, hence valueAt. Keys are
				// ascending, so the lowest checked position is renamed.
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) { 
						pos= checked.keyAt(i);
						File files = new File(data.get(pos).fPath);
	                    rename(files, pos);
	                    break;
					}
				}
			} else if (v == popupProperties) {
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
                SparseBooleanArray checked = getCheckedItemPositions();
                // Favorites are capped at 10: size 9 still has room for one. The cap is checked
                // again inside the loop because one tap can add several folders.
                if (favsList.size() <= 9) {
                    boolean allFiles = true;
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            propinfo = data.get(checked.keyAt(i));
                            // Only folders are added. allFiles turns false for any checked folder,
                            // even one already in favorites.
                            if (propinfo.fDir) {
                                allFiles = false;
                                if (!favsList.contains(propinfo.fPath)) {
                                    if (favsList.size() <= 9) {
                                        favsList.add(propinfo.fPath);

                                        // This reads the "FESettings" file into a local that
                                        // shadows the settings field.
                                        SharedPreferences settings = getSharedPreferences("FESettings", 0);
                                        String abc = settings.getString("myFav", "");
                                        SharedPreferences.Editor editor = settings.edit();
                                        // Paths are appended with a leading ':', e.g. "" becomes
                                        // ":/sdcard/a", then ":/sdcard/a:/sdcard/b".
                                        editor.putString("myFav", abc + ":" + propinfo.fPath);
                                        editor.commit();

                                        adapter.notifyDataSetChanged();
                                    } else
                                        break;
                                }
                            }

                        }
                    }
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
		    			
	                    // The label names the mode a tap would switch to.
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
				// Refresh does nothing in library view.
				if (!isLib)
					browseTo(mCurrentDirectory);
			} else if (v == popupSortBy || v == popupSortByLib)  {
				
	    			Intent newIntent = new Intent(getApplicationContext(), sortlist.class);
	           	startActivity(newIntent);
	           
			} else if (v == popupFavorites)  {
                Intent newIntent = new Intent(getApplicationContext(), bookmark.class);
                startActivity(newIntent);
            } else if (v == popupDisplayMode || v == popupDisplayModeLib) {
	    			{
	    				// The stored value is the mode being switched to: "1" when leaving list
	    				// view, "0" when leaving grid view.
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
                          // Keeps the first visible row so the rebuilt view can scroll back. On
                          // failure the previous oldIndex is left in place.
                          oldIndex= fmCurrentView.getFirstVisiblePosition();
                      } catch (Exception e) {}

                      // The listing is rebuilt by calling onResume directly, driven by the flags
                      // set just above.
                      onResume();
	    			}
	    			
			} else if (v == popupSettings)  {
	    			Intent newIntent = new Intent(getApplicationContext(), preferences.class);
	           	startActivity(newIntent);

			} 
            
            // The toggle buttons are excluded, or their popup would close the moment it opened.
            if ((v != mulbtDotsMenu) && (v != dotsMenu) && (v != dotsMenulib))  {
	    			popupMenu.setVisibility(View.GONE);
	    			dotsMenuPopup.setVisibility(View.GONE);
	    			dotsMenuPopupLib.setVisibility(View.GONE);
	    		}
        }
    };

}
