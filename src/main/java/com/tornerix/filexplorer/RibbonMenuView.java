/*
 * Builds a slide-in side menu that lists storage drives, media libraries and app sections, and
 * routes taps on its rows to other activities. The constructor first counts images, videos, music
 * and documents through MediaStore. It then builds the label array from StorageOptions and hands
 * it to StorArrayAdapter, whose rows read those counts and show free space per drive. A tap clears
 * the shared StorList.libdata list, refills it when a library row is chosen, and starts fileMain,
 * bookmark or preferences. showMenu and hideMenu change the menu's visibility after a short delay
 * and keep OnSimpleTouchListener.flinging in step with it.
 */
package com.tornerix.filexplorer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Extends LinearLayout so it can be placed in XML layouts; the two-argument constructor is the one
 * the layout inflater calls with the layout's attributes.
 */
public class RibbonMenuView extends LinearLayout {

	/**
	 * Context given to the constructor; it inflates grid cells, runs every MediaStore query and
	 * starts each activity from the click handler.
	 */
	public Context mainContext;
	private LinearLayout menu;
	ListView strlist;
	GridView dashgrid;
	StorageOptions stor=null;
	/**
	 * Library totals that getAllCount fills before the menu adapter exists; StorArrayAdapter reads
	 * them to show a file count or grey out an empty library. A count stays 0 when all of its
	 * queries fail.
	 */
	public int imgcount=0;
	public int musiccount=0;
	public int doccount=0;
	public int vidcount=0;
	/**
	 * Row labels in display order, built by process_mnt; drive labels sit right after Drives at
	 * index 0, so row i of a drive maps to StorageOptions.paths[i-1].
	 */
	public String[] stordrv;
	String[] paths=new String[10];

	public RibbonMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching with true makes the slidemenu layout a child of this view, which is why
		// findViewById below can reach the menu and the list.
		inflater.inflate(R.layout.slidemenu, this, true);
		menu = (LinearLayout) findViewById(R.id.menu);
		strlist=(ListView) findViewById(R.id.list);
		
		
		// Swipes over the list itself drive the menu: a left swipe hides it and a right swipe
		// shows it.
		strlist.setOnTouchListener(new OnSimpleTouchListener() {

			@Override
			public void onSwipeLeft() {
				hideMenu();
			}
			
			@Override
			public void onSwipeRight() {
				showMenu();
			}
		});


		// The counts must be ready before process_mnt installs the adapter, because each library
		// row reads them when it is drawn.
		this.getAllCount();
		this.process_mnt();
	}

	/**
	 * Method to display the menu
	 */
	public void showMenu() {
		// Acts only on a hidden (GONE) menu, so repeated right swipes do not restart the
		// animation. The flinging flag is raised at once, before the 50 ms delay, while the view
		// change and slide-in animation run later on the posted Runnable.
		if (menu != null && menu.getVisibility() == View.GONE) {
			OnSimpleTouchListener.flinging = true;
			// The no-argument Handler binds to the looper of the calling thread, so this must run
			// on a thread with a looper, normally the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					menu.setVisibility(View.VISIBLE);
					menu.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_in_from_left));
				}
			}, 50L);
		}
	}

	/**
	 * Method to hide the menu
	 */
	public void hideMenu() {
		// Mirrors showMenu: only a VISIBLE menu is hidden. Here flinging is cleared inside the
		// delayed Runnable, after the menu is set GONE and the slide-out starts, rather than at
		// once.
		if (menu != null && menu.getVisibility() == View.VISIBLE) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					menu.setVisibility(View.GONE);
					menu.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_out_to_left));
					OnSimpleTouchListener.flinging = false;
				}
			}, 50L);
		}
	}

	/**
	 * Method to toggle between showing and hiding the menu
	 */
	public void toggleMenu() {
		if (menu != null) {
			// Any state other than GONE goes to hideMenu, so an INVISIBLE menu is left as it is,
			// because hideMenu acts only on VISIBLE.
			if (menu.getVisibility() == View.GONE) {
				showMenu();
			} else {
				hideMenu();
			}
		}
	}

	/**
	 * Method to determine if the menu is currently being displayed
	 * 
	 * @return boolean -- true if menu is showing.
	 */
	public boolean isMenuShowing() {
		return (menu != null && menu.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * determineStorageOptions runs first so that the static count, labels and paths read below are
	 * current. Calling this method again rebuilds stordrv and replaces both the adapter and the
	 * click listener.
	 */
	public void process_mnt(){
		// Set mount point for internal and sd card
	    StorageOptions.determineStorageOptions();
	    int pos;
	    // With detected drives the array holds Drives, count labels, [Root], then eight fixed
	    // entries, plus Documents on Honeycomb and later, hence 11+count or 10+count slots.
	    // Example: count 2 on Honeycomb gives 13 slots, with labels at 1 and 2, [Root] at 3,
	    // Libraries at 4 and Settings at 12.
	    if(StorageOptions.count>0)
	    {
	    // Use auto-detected paths and labels if found

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    stordrv=new String[11+StorageOptions.count];
	    }
	    else
	    {
	    stordrv=new String[10+StorageOptions.count];	
	    }
	    
	    // The labels fill positions 1 to count, so pos starts just past them, where [Root] goes.
	    pos=StorageOptions.count+1;
	    for(int y=0;y<StorageOptions.count;y++)
	    {
	    stordrv[y+1]=StorageOptions.labels[y];	
	    }
	    stordrv[pos]="[Root]";
	    pos=pos+1;
		    }
	    else
	    {
	   // Use default mount paths and labels if auto-detection fails
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    // Fallback layout: Drives, one External SD Card row, [Root], then the same library and
	    // section entries, giving 12 slots, or 11 without Documents.
	    stordrv=new String[12];
	    }
	    else
	    {
	    stordrv=new String[11];	
	    }
	    pos=1;
	    stordrv[pos]="External SD Card";
	    pos=pos+1;
	    stordrv[pos]="[Root]";
	    pos=pos+1;
	    }
	    
		    // Both branches share this tail; pos already points to the slot after [Root].
		    stordrv[0]="Drives";
		    stordrv[pos]="Libraries";
		    pos=pos+1;
		    stordrv[pos]="Music";
		    pos=pos+1;
		    stordrv[pos]="Videos";
		    pos=pos+1;
		    stordrv[pos]="Images";
		    pos=pos+1;
        	// Documents is listed only from Honeycomb on, matching getAllCount and the click
        	// handler, which query MediaStore.Files only at that level.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	stordrv[pos]="Documents";
        	pos=pos+1;
        	}
		    stordrv[pos]="Shortcuts";
		    pos=pos+1;
		    stordrv[pos]="Favorites";
		    pos=pos+1;
		    stordrv[pos]="History";		
		    pos=pos+1;
		    stordrv[pos]="Settings";
		    
		    pos=pos+1;

	    
        strlist.setAdapter(new StorArrayAdapter(mainContext, stordrv));
        
		strlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			  @Override
			  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				  
				  // Rows are matched by their label text; drive rows match none of the names and
				  // fall through to the final else.
				  String item = (String) strlist.getItemAtPosition(position);
				  // libdata is a shared static list; clearing it on every tap keeps files from an
				  // earlier library out of the next one. It is cleared even for rows that then do
				  // nothing.
				  StorList.libdata.clear();
				  
				  if( item.equals("Libraries") || item.equals("Drives") || item.equals("Shortcuts") || item.equals("History") )
				  { /*Do Nothing for these category*/
					  
				  }
				  else if( item.equals("Images") )
				  {
					  getImageFiles();
					  
					  // fileMain opens only when at least one image path was collected; a tap on
					  // an empty library has no further effect.
					  if(StorList.libdata.size()>=1)
						{
							  Intent nIntent = new Intent(mainContext,fileMain.class);
				                	// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
				                	// activity, and CLEAR_TOP brings an existing fileMain in the
				                	// task forward by closing the activities above it.
				                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				                	// Library launches set a type extra, while drive and root
				                	// launches set a path extra instead.
				                	nIntent.putExtra("type", "image");
				                mainContext.startActivity(nIntent);
			                
							}
				  }
				  else if( item.equals("Music") )
				  {
					  getMusicFiles();
					  if(StorList.libdata.size()>=1)
						{
							  Intent nIntent = new Intent(mainContext,fileMain.class);
				                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				                	nIntent.putExtra("type", "music");
				                mainContext.startActivity(nIntent);
						}
				  }
				  else if( item.equals("Videos") )
				  {
					  getVideoFiles();
					  if(StorList.libdata.size()>=1)
						{
							  Intent nIntent = new Intent(mainContext,fileMain.class);
				                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				                	nIntent.putExtra("type", "video");
				                mainContext.startActivity(nIntent);
						}					  
				  }
				  else if( item.equals("[Root]") )
				  {
					  Intent nIntent = new Intent(mainContext,fileMain.class);
		                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                	// [Root] always opens the filesystem root, whatever StorageOptions
		                	// detected.
		                	nIntent.putExtra("path", "/");
		                mainContext.startActivity(nIntent);					  
				  }
				  else if( item.equals("Documents") )
				  {
          	// The Honeycomb check is repeated because getDocFiles relies on MediaStore.Files,
          	// which exists only from that level.
          	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {						  					  
            getDocFiles();						  
				  if(StorList.libdata.size()>=1)
					{
					  Intent nIntent = new Intent(mainContext,fileMain.class);
		                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                	nIntent.putExtra("type", "docs");
		                mainContext.startActivity(nIntent);
		                
						}				  
					}
				  }
				  else if( item.equals("Favorites") )
				  {
					  // Favorites and Settings open their own activities without any extras.
					  Intent nIntent = new Intent(mainContext,bookmark.class);
		                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                mainContext.startActivity(nIntent);					  
				  }
				  else if( item.equals("Settings") )
				  {
					  Intent nIntent = new Intent(mainContext,preferences.class);
		                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                mainContext.startActivity(nIntent);					  
				  }
				  else
				  {
					Intent nIntent = new Intent(mainContext,fileMain.class);
	                	nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                	// Drive labels start at index 1 of stordrv, so position-1 is the matching
	                	// StorageOptions.paths index; for example the first label, at position 1,
	                	// opens paths[0].
	                	nIntent.putExtra("path", StorageOptions.paths[position-1]);
	                mainContext.startActivity(nIntent);
				  }
			  }
			});			
		
	   }//end of process_mnt()
	
	
	
	/**
	 * Checks if external storage is currently mounted
	 */
	public boolean externalMemoryAvailable() 
    {
		boolean state = false;
		// Only MEDIA_MOUNTED counts; any other state, including a read-only mount, gives false.
		// The check reads the primary external storage, whichever drive row asks.
		String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState) ) 
        {
            state = true;
        }
        
        return state;
    }
	
	/**
	 * Counts the rows for the three media libraries by querying the internal table and then the
	 * external one, adding the two totals; documents are counted file by file instead. Each query
	 * has its own try, so a failing or null cursor loses only that part of the total and the
	 * exception is swallowed.
	 */
	public void getAllCount() {

		
		 
		//Image Count
		     
		       String[] imgproj = { MediaStore.Images.Media.DATA};   
		       
		       try { 
		    	   
		    	   // Only the DATA column is projected; getCount gives the number of rows without
		    	   // reading any of them.
		    	   Cursor imgcursor=mainContext.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,imgproj,null, null, null);
		           imgcursor.moveToFirst();	
		           
		           // The internal count is assigned and the external one added below, so items on
		           // both volumes are summed; these media counts do not check that the files still
		           // exist.
		           imgcount=imgcursor.getCount();
		    	   imgcursor.close();
		       }
		       catch(Exception e)
		       {
		    	   
		       }
		       
		       try { 
		    	   Cursor imgcursor=mainContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,imgproj,null, null, null);
		           imgcursor.moveToFirst();	
		           
		           imgcount=imgcount+imgcursor.getCount();
		    	   imgcursor.close();
		       }
		       catch(Exception e)
		       {
		    	   
		       }
		       

		     // Video Count
		       
		       String[] vidproj = { MediaStore.Video.Media.DATA};   
		       
		       try { 
		    	   
		    	   
		    	   Cursor vidcursor=mainContext.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI,vidproj,null, null, null);
		           vidcursor.moveToFirst();	
		           
		           vidcount=vidcursor.getCount();
		    	   vidcursor.close();
		       }
		       catch(Exception e)
		       {
		  
		       }
		       
		       try { 
		    	   
		    	   Cursor vidcursor=mainContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,vidproj,null, null, null);
		           vidcursor.moveToFirst();	
		           
		           vidcount=vidcount+vidcursor.getCount();
		    	   vidcursor.close();
		       }
		       catch(Exception e)
		       {
		  
		       }
		     
		     //music count
		       
		       String[] musicproj = { MediaStore.Audio.Media.DATA};   
		       
		       try { 
		    	   
		    	   Cursor musiccursor=mainContext.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,musicproj,null, null, null);
		           musiccursor.moveToFirst();	
		           
		           musiccount=musiccursor.getCount();
		    	   musiccursor.close();
		       }
		       catch(Exception e)
		       {
		  
		       }
		       
		       try { 
		    	   
		    	   Cursor musiccursor=mainContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,musicproj,null, null, null);
		           musiccursor.moveToFirst();	
		           
		           musiccount=musiccount+musiccursor.getCount();
		    	   musiccursor.close();
		       }
		       catch(Exception e)
		       {
		  
		       }
		       
		       //Doc Count
		       String[] docproj = { MediaStore.Files.FileColumns.DATA};

		       // MediaStore.Files arrived in Honeycomb; on older levels doccount stays 0 and the
		       // Documents row is never built.
		       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		       		
		       		doccount=0;
		       		
			       try { 
			    	   
			    	   Uri docuri = MediaStore.Files.getContentUri("internal");
			    	   
			    	   // The selection ORs together one MIME_TYPE='…' test per extension, nine in
			    	   // all, each type looked up from MimeTypeMap; an extension with no mapping
			    	   // contributes the text null inside its quotes.
			    	   String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") + "'"
			   		            + " OR " 
			   		            + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") + "'"
			   		            + " OR " 
			   		         + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx") + "'"
			   		         + " OR " 
			   		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls") + "'"
			   		         + " OR " 
			   		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx") + "'"
			   		     + " OR " 
			   		              + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt") + "'"
			   		     + " OR " 
			   		           + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt") + "'"
			   		     + " OR " 
			   		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx") + "'"
			                                             + " OR " 
			                                           + MediaStore.Files.FileColumns.MIME_TYPE + "="
			                                            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'";       

			    	   final Cursor doccursor=mainContext.getContentResolver().query(docuri,docproj,selectionMimeType, null, null);
			           
			    	   // moveToFirst before the loop and moveToNext at the end of each pass step
			    	   // through the rows exactly getCount times.
			    	   doccursor.moveToFirst();
			    	   
			           int column_index = doccursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
			           
			           // Unlike the media counts, a document row counts only when its DATA path is
			           // an existing regular file. Example: 5 matching rows, one of whose files
			           // was deleted, add 4 to doccount.
			           for (int k = 0; k < doccursor.getCount(); k++) {
					        	   
							    File temp_file=new File(doccursor.getString(column_index));
			            	 
			            	   if(temp_file.isFile())
				     	         {
			            		 doccount=doccount+1;
				     	         }			            	   
		            	   
			            	   doccursor.moveToNext();
				            }			           
			           
			    	   doccursor.close();
			       }
			       catch(Exception e)
			       {
			  
			       }
			       
			       try { 
			    	   
			    	   // Same query against the external volume; its matches are added to the
			    	   // internal total.
			    	   Uri docuri = MediaStore.Files.getContentUri("external");
			    	   
			    	   String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") + "'"
			   		            + " OR " 
			   		            + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") + "'"
			   		            + " OR " 
			   		         + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx") + "'"
			   		         + " OR " 
			   		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls") + "'"
			   		         + " OR " 
			   		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx") + "'"
			   		         + " OR " 
			   		          + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt") + "'"
			   		         + " OR "	
			   		           + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt") + "'"
			   		         + " OR " 
			   		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
			   		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx") + "'"
			                                             + " OR " 
			                                           + MediaStore.Files.FileColumns.MIME_TYPE + "="
			                                            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'";       

			    	   final Cursor doccursor2=mainContext.getContentResolver().query(docuri,docproj,selectionMimeType, null, null);
			    	   
			    	   doccursor2.moveToFirst();
			           
			    	   int column_index = doccursor2.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
			    	   
			    	   for (int k = 0; k < doccursor2.getCount(); k++) {
					        	   
			            	   File temp_file=new File(doccursor2.getString(column_index));
			            	 
			            	   if(temp_file.isFile())
				     	         {
			            		 doccount=doccount+1;
				     	         }			            	   
		            	   
			            	   doccursor2.moveToNext();
				            }

			           
			    	   doccursor2.close();
			       }
			       catch(Exception e)
			       {
			  
			       }
		       }
		       else
		       {
		    	   //Other
		    	   doccount=0;
		    	   
		       }
		     
		       		     
}

  
	
	//Images List
	  public void getImageFiles() {
		  
			    
			    // Appends a File for every image row, internal volume first and then external,
			    // without checking that the file exists. The click handler clears StorList.libdata
			    // before calling; without that, entries would pile up across calls.
			    String[] proj = { MediaStore.Images.Media.DATA};
	
		       
		       try { 
		    	   
		    	   Cursor imgcursor= mainContext.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,  proj, null, null,null);
		           
		    	   // getColumnIndexOrThrow raises IllegalArgumentException if DATA is missing, and
		    	   // the catch then skips this volume.
		    	   int column_index = imgcursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			        imgcursor.moveToFirst();
			        for (int k = 0; k < imgcursor.getCount(); k++) {
			            StorList.libdata.add(new File(imgcursor.getString(column_index)));
			            imgcursor.moveToNext();
			            }
		           
		    	   imgcursor.close();
		       }
		       catch(Exception e)
		       {

		    	   
		       }
		       
		       try { 
		    	   
		    	   Cursor imgcursor= mainContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  proj, null, null,null);
		           
		    	   int column_index = imgcursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			        imgcursor.moveToFirst();
			        for (int k = 0; k < imgcursor.getCount(); k++) {
			            StorList.libdata.add(new File(imgcursor.getString(column_index)));
			            imgcursor.moveToNext();
			            }
		           
		    	   imgcursor.close();
		       }
		       catch(Exception e)
		       {

		    	   
		       }

	   
	    }
		
	  //Video List

public void getVideoFiles() {
	  
	    // Same two-volume walk as for images, over the video tables; rows from the internal table
	    // come first in StorList.libdata.
	    String[] proj = { MediaStore.Video.Media.DATA};

       
       try { 
    	   
    	   Cursor videocursor=  mainContext.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, proj, null,null, null);
           
    	   int column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
	        videocursor.moveToFirst();	        
	        
	        for (int k = 0; k < videocursor.getCount(); k++) {
	            
	            StorList.libdata.add(new File(videocursor.getString(column_index)));
	            videocursor.moveToNext();
	            }
           
    	   videocursor.close();
       }
       catch(Exception e)
       {

    	   
       }
       // A failed internal query does not stop this external one, since each runs in its own try.
       try { 
    	   
    	   Cursor videocursor=  mainContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,null, null);
           
    	   int column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
	        videocursor.moveToFirst();	        
	        
	        for (int k = 0; k < videocursor.getCount(); k++) {
	            
	            StorList.libdata.add(new File(videocursor.getString(column_index)));
	            videocursor.moveToNext();
	            }
           
    	   videocursor.close();
       }
       catch(Exception e)
       {

    	   
       }
       

   
    }

public void getMusicFiles() {
  
    // Audio version: each DATA path from the internal and then the external audio table becomes an
    // unchecked File in libdata.
    String[] proj = { MediaStore.Audio.Media.DATA};

	try { 
	    
	    Cursor musiccursor=  mainContext.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj,null, null, null);
       
	    int column_index = musiccursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	    musiccursor.moveToFirst();        
    
	    for (int k = 0; k < musiccursor.getCount(); k++) {
        
	        StorList.libdata.add(new File(musiccursor.getString(column_index)));
	        musiccursor.moveToNext();
        }
       
	    musiccursor.close();
	 }
	 catch(Exception e)
	 {

	   
	 }
	 
	 try { 
		    
		    Cursor musiccursor=  mainContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,null, null, null);
	       
		    int column_index = musiccursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		    musiccursor.moveToFirst();        
	    
		    for (int k = 0; k < musiccursor.getCount(); k++) {
	        
		        StorList.libdata.add(new File(musiccursor.getString(column_index)));
		        musiccursor.moveToNext();
	        }
	       
		    musiccursor.close();
		 }
		 catch(Exception e)
		 {

		   
		 }

   
    }
/**
 * Collects documents with the same nine-type MIME selection that getAllCount uses, and the same
 * existing-regular-file test. Both therefore see the same set of files while the media store does
 * not change. Internal matches come before external ones.
 */
public void getDocFiles() {

    Cursor doccursor;
    String[] proj = { MediaStore.Files.FileColumns.DATA};

    Uri docuri = MediaStore.Files.getContentUri("internal");
    
       
       try { 
    	   
    	   String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") + "'"
  		            + " OR " 
  		            + MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") + "'"
  		            + " OR " 
  		         + MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx") + "'"
  		         + " OR " 
  		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls") + "'"
  		         + " OR " 
  		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx") + "'"
  		     + " OR " 
  		              + MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt") + "'"
  		     + " OR " 
  		           + MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt") + "'"
  		     + " OR " 
  		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
  		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx") + "'"
                                  + " OR " 
                                + MediaStore.Files.FileColumns.MIME_TYPE + "="
                                 + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'";			    	   
    	   
    	   final Cursor doccursor1=mainContext.getContentResolver().query(docuri,proj,selectionMimeType, null, null);
           
    	   
    	   	int column_index = doccursor1.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
	        doccursor1.moveToFirst();
	        
	        for (int k = 0; k < doccursor1.getCount(); k++) {
	            File temp_file=new File(doccursor1.getString(column_index));
		         	// Rows whose file is gone or is a directory are dropped.
		         	if(temp_file.isFile())
		     	{		
				             StorList.libdata.add(temp_file);
		     	}			            	   
	            	   
	            	   doccursor1.moveToNext();
		            }
    	   
    	   doccursor1.close();
       }
       catch(Exception e)
       {

    	   
       }
       
       // docuri is reassigned for the second pass over the external volume; the selection is then
       // rebuilt the same way.
       docuri = MediaStore.Files.getContentUri("external");
	    
	       
	       try { 
	    	   
	    	   String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") + "'"
	 		            + " OR " 
	 		            + MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") + "'"
	 		            + " OR " 
	 		         + MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx") + "'"
	 		         + " OR " 
	 		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls") + "'"
	 		         + " OR " 
	 		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx") + "'"
	 		     + " OR " 
	 		              + MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt") + "'"
	 		     + " OR " 
	 		           + MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt") + "'"
	 		     + " OR " 
	 		             + MediaStore.Files.FileColumns.MIME_TYPE + "="
	 		            + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx") + "'"
	                                  + " OR " 
	                                + MediaStore.Files.FileColumns.MIME_TYPE + "="
	                                 + "'" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'";			    	   
	    	   
	    	   doccursor=mainContext.getContentResolver().query(docuri,proj,selectionMimeType, null, null);
	           
	    	   
	    	   	int column_index = doccursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
		        doccursor.moveToFirst();
		        
		        for (int k = 0; k < doccursor.getCount(); k++) {
		            File temp_file=new File(doccursor.getString(column_index));
			         	if(temp_file.isFile())
			     	{		
			             StorList.libdata.add(temp_file);
			     	}			            	   
		            	   
		            	   doccursor.moveToNext();
			            }
	    	   
	    	   doccursor.close();
	       }
	       catch(Exception e)
	       {

	    	   
	       }

   
    }

/**
 * Adapter for a five-tile category grid; its cells are inflated with the outer view's mainContext
 * rather than the MyContext it stores.
 */
public class GridAdapter extends BaseAdapter {
	  Context MyContext; 
	  
	  
	  public GridAdapter(Context _MyContext) { 
	        MyContext = _MyContext; 
	    } 
	  
                public String[] cats = { 
                    "Music", 
                    "Videos", 
                    "Images",
                    "Docs",
                    "Apks"
                }; 
	             
	          
	    /**
	     * The tile count comes from cats, so adding a title adds a cell.
	     */
	    public int getCount() {
	        return cats.length;
	    }
	  
	    /**
	     * No item object or id is exposed: getItem gives null and every id is 0, so callers have
	     * to work from the position.
	     */
	    public Object getItem(int position) {
	        return null;
	    }
	  
	    public long getItemId(int position) {
	        return 0;
	    }
	  
	    
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	 View MyView = convertView; 
	        // The background is set only when a new view is inflated. A recycled convertView gets
	        // this position's title below.
	        if(convertView == null) { 
	        	LayoutInflater li = LayoutInflater.from(mainContext);
	            MyView = li.inflate(R.layout.dashgrid, null); 

	           
	        	RelativeLayout relmain=(RelativeLayout)MyView.findViewById(R.id.relmain);            
	            relmain.setBackgroundResource(R.drawable.bgdashitem);
	           
	            TextView tv = (TextView)MyView.findViewById(R.id.cattitle); 
	            tv.setText(cats[position]);

	            
	            ImageView iv = (ImageView)MyView.findViewById(R.id.catimg); 
	        	
	        }
	        ((TextView)MyView.findViewById(R.id.cattitle)).setText(cats[position]);
	        
	     	        return MyView;
	    }
}


/**
 * Builds each menu row from its label, styling header, drive and library rows differently and
 * reading the outer view's counts and StorageOptions.paths.
 */
public class StorArrayAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] values;

	  public StorArrayAdapter(Context context, String[] values) {
	    super(context, R.layout.dashlist, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    int drivemin=0;
	    int libmax=0;
	    
	    // A fresh row is inflated on every call and convertView is ignored, so each row's styling
	    // starts from the layout defaults.
	    View rowView = inflater.inflate(R.layout.dashlist, parent, false);
	    RelativeLayout linstor = (RelativeLayout) rowView.findViewById(R.id.lineartop);
	    RelativeLayout storbar = (RelativeLayout) rowView.findViewById(R.id.stor_memory_bar);
	    
	    TextView textView = (TextView) rowView.findViewById(R.id.storlabel);
	    TextView storfnum=(TextView)rowView.findViewById(R.id.storfnum); 
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.storlogo);

	    // Header rows become blue, centered banners with no icon, storage bar or subtitle.
	    if(values[position]=="Libraries" || values[position]=="Drives" || values[position]=="Shortcuts" ) 
	    	{
	    	linstor.setBackgroundResource(R.color.sel_blue);
	    	linstor.setEnabled(false);
	    	imageView.setVisibility(View.GONE);
	    	textView.setText(values[position]);
	    	textView.setTextColor(Color.WHITE);
	    	textView.setTextSize(21);
	    	textView.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER_HORIZONTAL);
	    	storbar.setVisibility(View.GONE);
	    	storfnum.setVisibility(View.GONE);
	    	
	    	}
	    else
	    {
	    
	    textView.setText(values[position]);

	    // Pick the icon by storage type
	    if (values[position].contains("Internal") ) {
	      imageView.setImageResource(R.drawable.homeintmem);
	    } else if(values[position].contains("External")) {
	      imageView.setImageResource(R.drawable.homesd);
	    } else if(values[position].contains("USB")) {
		      imageView.setImageResource(R.drawable.usbstorage);
		    } else if(values[position].contains("Root")) {
			      imageView.setImageResource(R.drawable.homeroot);
			    }
	    
	    
	    }
	    
	    // drivemin becomes the index of Drives and libmax the index of the first Libraries, where
	    // the loop stops. Rows strictly between them, except [Root], are drive rows. Example: with
	    // two drives, Drives is 0 and Libraries is 4, so positions 1 and 2 qualify and position 3
	    // is [Root].
	    for (int i=0;i<(values.length);i++)
	    {
	    if(values[i]=="Drives")
	    	drivemin=i;
	    if(values[i]=="Libraries")
	    	{
	    	libmax=i;
	    	break;
	    	}
	    }
	    

	    if(position>drivemin && position<libmax && values[position]!="[Root]" )
	    {
	    //any item with internal or external memory
	    	if ((values[position].contains("External") && externalMemoryAvailable())
	    			|| (!values[position].contains("External")))
	    	{	    	
		    storbar.setVisibility(View.VISIBLE);	    
		    TextView tv1=(TextView)rowView.findViewById(R.id.stor_free_memory); 
	  	    TextView tv2=(TextView)rowView.findViewById(R.id.stor_total_memory); 
	  	    ImageView bar1=(ImageView)rowView.findViewById(R.id.stor_memory_bar_green); 
	  	    
	  	    storfnum.setVisibility(View.GONE);
	  	    
			    try {
					    // Read block statistics of the storage path
			             StatFs pathstat = new StatFs(StorageOptions.paths[position-drivemin-1]);
		
			             // Each factor is cast to double before multiplying, so large volumes do
			             // not overflow int arithmetic; dividing by 1024*1024 gives megabytes.
			             double sdAvailSize = (double)pathstat.getFreeBlocks() * (double)pathstat.getBlockSize() / (1024 * 1024);
				         double sdTotalSize = (double)pathstat.getBlockCount() * (double)pathstat.getBlockSize() / (1024 * 1024);
				         // percent is the free fraction of the volume, from 0 to 1. Example: 2048
				         // MB free out of 8192 MB gives 0.25.
				         float percent=(float)sdAvailSize/(float)sdTotalSize;
					     
					    // US symbols keep the decimal separator a dot, so Double.valueOf can parse
					    // the formatted text in any locale; the pattern keeps at most one decimal.
					    DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
					    sdAvailSize =  Double.valueOf(newFormat.format(sdAvailSize));
					    // Below 1024 MB the value is shown in MB, otherwise in GB. Example: 512.34
					    // MB shows Free: 512.3 MB, and 1536 MB shows Free: 1.5 GB.
					    if(sdAvailSize<1024){
					    	tv1.setText("Free: "+sdAvailSize+" MB");
					    }
					    else
					    {   
					    	tv1.setText("Free: "+Double.valueOf(newFormat.format(sdAvailSize/1024))+" GB");
					    }
					    tv2.setText("");
					    // A width of 0 with weight percent lets the free fraction set the green
					    // bar's share of its parent.
					    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								0, LayoutParams.MATCH_PARENT, percent);
					    bar1.setLayoutParams(param);
					 
			         } catch(Exception e) {
			         }
	    }
	    	else
	    	{
	    		// An unmounted External drive gets a greyed, disabled row that reads Unmounted,
	    		// with its click listener and background removed.
	    		storbar.setVisibility(View.GONE);
	    		
	    	    
	    		storfnum.setText("Unmounted");
			    
			    linstor.setEnabled(false);
			    linstor.setBackgroundDrawable(null);
			    linstor.setOnClickListener(null);
			    textView.setTextColor(Color.GRAY);
			    
	    	}
	    } 
	    else
	    {
	    	storbar.setVisibility(View.GONE);
	    	   
	    	if(values[position].equals("Drives") || values[position].equals("Libraries") || values[position].equals("Shortcuts") )
	    	{
	    		storfnum.setVisibility(View.GONE);
	    	} 
	    	else
	    	{
	    		storfnum.setVisibility(View.VISIBLE);
	    	
	    		if(values[position].equals("Images"))
	    		
	    		{
	    			imageView.setImageResource(R.drawable.libimages);
	    			// A library with zero items is greyed and disabled and reads No Files;
	    			// otherwise the count is shown, for example 12 Files.
	    			if (imgcount>0) 
	    				{
	    				storfnum.setText(String.valueOf(imgcount+" Files"));
	    			} 
	    			else 
	    			{
	    				storfnum.setText("No Files");
	    			    linstor.setBackgroundColor(Color.WHITE);
	    			    textView.setTextColor(Color.LTGRAY);
	    			    linstor.setEnabled(false);
	    			}	
	    		}
	    		else if(values[position].equals("Videos")){
	    			imageView.setImageResource(R.drawable.libvideo);
	    			
	    			if (vidcount>0) 
	    				
	    			{
	    				storfnum.setText(String.valueOf(vidcount+" Files"));
	    			} 
	    			else 
	    			{
	    				storfnum.setText("No Files");
	    				linstor.setBackgroundColor(Color.WHITE);
	    				textView.setTextColor(Color.LTGRAY);
	    			    linstor.setEnabled(false);
	    			}
	    			
	    		}
	    		else if(values[position].equals("Music")){
	    			imageView.setImageResource(R.drawable.libmusic);
	    			
	    			if (musiccount>0) 	{
	    				storfnum.setText(String.valueOf(musiccount+" Files"));
	    			} 
	    			else 
	    			{
	    				storfnum.setText("No Files");
					    linstor.setBackgroundColor(Color.WHITE);
					    textView.setTextColor(Color.LTGRAY);
					    linstor.setEnabled(false);
					    
	    			}
	    		}
	    		else if(values[position].equals("Documents")){
	    			imageView.setImageResource(R.drawable.libdocs);
	    			
	    			// doccount stays 0 below Honeycomb, but this row is built only from Honeycomb
	    			// on, so it shows a real count.
	    			if (doccount>0) 	{
	    				storfnum.setText(String.valueOf(doccount+" Files"));
	    			} 
	    			else 
	    			{
	    				storfnum.setText("No Files");
					    linstor.setBackgroundColor(Color.WHITE);
					    textView.setTextColor(Color.LTGRAY);
					    linstor.setEnabled(false);
	    			}
	    		}
	    		else if(values[position].equals("[Root]")){
	    			// [Root] reaches this branch because the drive-row test above excludes it.
	    			storfnum.setText("Root Directory");
	    		}
	    		else if(values[position].equals("Settings")){
	    			storfnum.setText("Customize");
	    			imageView.setImageResource(R.drawable.settingshome);
	    		}
	    		else if(values[position].equals("History")){
	    			// History is always greyed out, and the click handler also does nothing for
	    			// it.
	    			storfnum.setText("Recently Opened Files");
				    linstor.setBackgroundColor(Color.WHITE);
				    textView.setTextColor(Color.LTGRAY);
				    linstor.setEnabled(false);
	    			imageView.setImageResource(R.drawable.historyhomealt);
	    		}
	    		else if(values[position].equals("Favorites")){
	    			storfnum.setText("Bookmarked Folders");
	    			imageView.setImageResource(R.drawable.favoriteshome);
	    		}
	    	}
	    	
	    	
	    }
	 return rowView;
}
	
}
}
