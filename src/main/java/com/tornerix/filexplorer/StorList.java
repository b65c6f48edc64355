/*
 * Shows a storage dashboard: a list with a Drives header, a row per storage location reported by
 * StorageOptions and a [Root] row, then a Libraries header with music, video, image and, on API 11
 * and up, document rows. onCreate first counts media files through MediaStore queries, then fills
 * a combined free/used bar for the data directory and primary external storage, then builds the
 * row labels and attaches the list adapter and listeners. The adapter reads those counts and
 * StorageOptions.paths while drawing rows, so the counts must be set before the list appears.
 * Tapping a library row refills the static libdata list and starts fileMain with a type extra.
 * Tapping a drive or root row starts fileMain with a path extra, and horizontal swipes on the list
 * switch tabs through CustomTab.
 */
package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StorList extends Activity
{
	 StorageOptions stor = null;
	 /**
	  * Totals set by getAllCount, each the sum of the internal and external MediaStore results;
	  * StorArrayAdapter prints them as "N Files" or greys the row out when a total is zero.
	  */
	 public int imgcount = 0, musiccount = 0, doccount = 0, vidcount = 0;
	 String[] paths = new String[10];
	 GridView dashgrid;
	 ListView strlist;
	 /**
	  * Row labels for strlist in display order; index 0 is always "Drives", and drive rows sit
	  * between it and "Libraries".
	  */
	 public String[] stordrv;
	 /**
	  * Files of the last chosen library, cleared on every row tap and refilled by one of the
	  * get*Files methods before fileMain is started. Being static, it is one list shared by every
	  * StorList instance and by any code reading StorList.libdata.
	  */
	 public static List<File> libdata = new ArrayList<File>();
	 
	 /**
	  * Order matters: the counts are gathered before process_mnt attaches the adapter, because
	  * getView reads them when it draws the library rows.
	  */
	 public void onCreate(Bundle savedInstanceState)
	 {
		  super.onCreate(savedInstanceState);		  
		  setContentView(R.layout.storlist);		 
		  getAllCount();	
		  updateTotalMemoryBar();
		  process_mnt();
	 }
	 
	 /**
	  * Builds stordrv, then attaches the adapter and the touch and click listeners to the list.
	  * The array length is the drive count plus fixed slots for Drives, [Root], Libraries, Music,
	  * Videos and Images, plus one for Documents on API 11 and later.
	  */
	 public void process_mnt()
	 {
		  StorageOptions.determineStorageOptions();
		  // next free slot after the drive entries
		  int j;
		  if (StorageOptions.count > 0) 
		  {
			   // Example with two drives on API 11+: the length is 9, with Drives at 0, the labels
			   // at 1 and 2, [Root] at 3, Libraries at 4, then Music, Videos, Images and Documents
			   // at 5 to 8.
			   if (android.os.Build.VERSION.SDK_INT >= 11)
			    stordrv = new String[StorageOptions.count + 7];
			   else
			    stordrv = new String[StorageOptions.count + 6];
			   // Drive labels take indices 1 to count, so the shared entries start right after
			   // them; the click handler depends on this to map position p to
			   // StorageOptions.paths[p - 1].
			   j = StorageOptions.count + 1;			   
			   for (int i = 0; i < StorageOptions.count; i++)
				    stordrv[i + 1] = StorageOptions.labels[i];
			   stordrv[j++] = "[Root]";    		 		   
		  } 
		  else
		  {
			   // With no drives found, a single "External SD Card" row takes index 1, and the
			   // arrays are sized for exactly that one drive row.
			   if (android.os.Build.VERSION.SDK_INT >= 11)
			    stordrv = new String[8];
			   else
			    stordrv = new String[7];  			   
			   j = 1;  			   
			   stordrv[j++] = "External SD Card";
			   stordrv[j++] = "[Root]";
		  }
		  stordrv[0] = "Drives";
		  stordrv[j++] = "Libraries";
		  stordrv[j++] = "Music";
		  stordrv[j++] = "Videos";
		  stordrv[j++] = "Images";
		  
		  // Documents needs MediaStore.Files, which exists from API 11; that is why the array has
		  // one slot less below that level.
		  if (android.os.Build.VERSION.SDK_INT >= 11)
		  	  stordrv[j++] = "Documents";	
  
		  strlist = (ListView) findViewById(R.id.list);
		  strlist.setAdapter(new StorArrayAdapter(this,stordrv));
		  // Swipes move between three tabs chosen by the current tab's tag: a left swipe goes
		  // storage→1, favs→2, history→0, and a right swipe goes storage→2, favs→0, history→1.
		  strlist.setOnTouchListener(new OnSimpleTouchListener() 
		  {			   
			   @Override			   
			   public void onSwipeLeft() 
			   {				    
				    // Styles are cleared first so that, after the switch, only the newly chosen
				    // tab shows its selected divider.
				    CustomTab.clearTabStyles();
				    View temp = null;
				    String current = CustomTab.tabHost.getCurrentTabTag();
				    if(current.equals("storage"))
				    {
				    	temp = CustomTab.tabwidget.getChildAt(1);
				    	CustomTab.tabHost.setCurrentTab(1);
				    	CustomTab.currTab=1;
				    } 
				    else if(current.equals("favs"))
				    {
				    	temp = CustomTab.tabwidget.getChildAt(2);
				    	CustomTab.tabHost.setCurrentTab(2);
				    	CustomTab.currTab=2;
				    }
				    else if(current.equals("history"))
				    {
				    	temp = CustomTab.tabwidget.getChildAt(0);
				    	CustomTab.tabHost.setCurrentTab(0);
				    	CustomTab.currTab=0;
				    }
				    // The divider inside the chosen tab widget child is what marks it as current.
				    View selected = temp.findViewById(R.id.tabSelectedDivider);
				    selected.setVisibility(View.VISIBLE);
			   }
			   
			   @Override
			   public void onSwipeRight() 
			   {
				   CustomTab.clearTabStyles();
				   View temp = null;
				    String current = CustomTab.tabHost.getCurrentTabTag();
				    if(current.equals("storage"))
				    {
				    	temp = CustomTab.tabwidget.getChildAt(2);
				    	CustomTab.tabHost.setCurrentTab(2);
				    	CustomTab.currTab=2;
				    } 
				    else if(current.equals("favs"))
				    {
				    	temp = CustomTab.tabwidget.getChildAt(0);
				    	CustomTab.tabHost.setCurrentTab(0);
				    	CustomTab.currTab=0;
				    }
				    else if(current.equals("history"))
				    {
				    	temp = CustomTab.tabwidget.getChildAt(1);
				    	CustomTab.tabHost.setCurrentTab(1);
				    	CustomTab.currTab=1;
				    }
				    View selected = temp.findViewById(R.id.tabSelectedDivider);
				    selected.setVisibility(View.VISIBLE);
			    }		  
		  });		  
		  // Rows are dispatched by label rather than by position, except drive rows, whose
		  // position is used to index StorageOptions.paths.
		  strlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		  {
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id)  
			   {
			 	   // The label is read back from the adapter, so each branch must compare against
			 	   // the exact strings placed in stordrv.
			 	   String ClickedTabName = (String) strlist.getItemAtPosition(position);
				   // Cleared before any branch runs, so a new library never mixes with files from
				   // an earlier tap; header rows return with the list left empty.
				   libdata.clear();	
				   
				   if(ClickedTabName.equals("Libraries") || ClickedTabName.equals("Drives"))
					return;
				   
				   if(ClickedTabName.equals("Images"))
				   {		
					   getImageFiles();					   
					   // An empty result starts nothing, so fileMain is never opened with an empty
					   // libdata.
					   if(libdata.size()<1)  //if no files
							return;
					   Intent launch = new Intent(getApplicationContext(),fileMain.class);
					   launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   // The "type" extra names the library, while the files themselves travel
					   // through the static libdata list.
					   launch.putExtra("type","image");
					   startActivity(launch); 
				   }
				   
				   else if(ClickedTabName.equals("Music"))
				   {
					   getMusicFiles();
					   if(libdata.size()<1) //if no files
							return;
					   Intent launch = new Intent(getApplicationContext(),fileMain.class);
					   launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   launch.putExtra("type","music");
					   startActivity(launch); 
				   }
				   
				   else if(ClickedTabName.equals("Videos"))
				   {
					   getVideoFiles();
					   if(libdata.size()<1) //if no files
							return;
					   Intent launch = new Intent(getApplicationContext(),fileMain.class);
					   launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   launch.putExtra("type","video");
					   startActivity(launch); 
				   }
				   
				   else if(ClickedTabName.equals("[Root]"))
				   {					   
					    Intent launch = new Intent(getApplicationContext(),fileMain.class);
						launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The root row opens "/" directly through the path extra; no file list is
						// gathered.
						launch.putExtra("path","/");
						startActivity(launch);
				   }
				   
				   else if(ClickedTabName.equals("Documents"))
				   {
					   // Documents only appears in stordrv at API 11 and above, matching this
					   // check.
					   if (android.os.Build.VERSION.SDK_INT >= 11)
					   {
						   getDocFiles();
						   if(libdata.size()<1) //if no files
								return;
						   Intent launch = new Intent(getApplicationContext(),fileMain.class);
						   launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						   launch.putExtra("type","docs");
						   startActivity(launch); 
					   }
				   }
				   
				   else //if a storage drive
				   {
				   	    Intent launch = new Intent(getApplicationContext(),fileMain.class);
						launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Drive labels start at index 1, so position 1 maps to paths[0]. In the
						// no-drive layout, the "External SD Card" row at position 1 also reads
						// paths[0].
						launch.putExtra("path", StorageOptions.paths[position-1]);
						startActivity(launch);
				   }
				  
			   }		  
		  });			  
	 }

	 /**
	  * Two-step exit: the first press sets CustomTab.getOut and shows a toast, and a later press
	  * while the flag is still set finishes the activity.
	  */
	 @Override
	 public void onBackPressed()
	 {
		  if (CustomTab.getOut)
		   finish();
		  else
		  {
			   CustomTab.getOut = true;
			   Toast.makeText(getApplicationContext(),"Press again to exit.", Toast.LENGTH_SHORT).show();
		  }
	 }

	 /**
	  * True only when primary external storage reports MEDIA_MOUNTED; a read-only mount reports a
	  * different state and so counts as unavailable here.
	  */
	 public boolean externalMemoryAvailable()
	 {
		  return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	 }
	  
	 /**
	  * Fills the header bar with free and used space for the data partition, adding primary
	  * external storage when it is mounted. Sizes are blocks times block size divided by 1048576,
	  * giving megabytes. Any exception, for example from StatFs, leaves the texts and bar as the
	  * layout inflated them.
	  */
	 private void updateTotalMemoryBar()
	 {
		  TextView free_memory = (TextView) findViewById(R.id.free_memory);
		  TextView total_memory = (TextView) findViewById(R.id.total_memory);
		  ImageView memory_bar_green = (ImageView) findViewById(R.id.memory_bar_green);
		  try
		  {
			   StatFs stat_in = new StatFs(Environment.getDataDirectory().getPath());
			   double megAvailable = (double) stat_in.getFreeBlocks() * stat_in.getBlockSize() / 1048576.0;
			   double megTotal = (double) stat_in.getBlockCount() * stat_in.getBlockSize() / 1048576.0;
			  
			   if (externalMemoryAvailable())
			   {
			    StatFs stat_ext = new StatFs(Environment.getExternalStorageDirectory().getPath());
			    double megAvailable_ext = (double) stat_ext.getFreeBlocks() * stat_ext.getBlockSize() / 1048576.0;
			    double megTotal_ext = (double) stat_ext.getBlockCount() * stat_ext.getBlockSize() / 1048576.0;
			    megAvailable += megAvailable_ext;
			    megTotal += megTotal_ext;
			   }

			   // Free fraction of the combined total, which becomes the green bar's layout weight;
			   // 4000 MB free of 16000 MB gives 0.25.
			   float percent = (float) megAvailable / (float) megTotal;

			   DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
			   // Rounds to at most one decimal. For example, 3000.46 becomes 3000.5. Used space is
			   // then worked out from the unrounded total. The point is fixed whatever the locale,
			   // so Double.valueOf reads the result back.
			   megAvailable = Double.valueOf(newFormat.format(megAvailable));
			   // Example: a total of 16000.0 and free space of 3000.46, rounded to 3000.5, give
			   // used = 12999.5, which formats back to 12999.5.
			   double used=megTotal-megAvailable;
			   used = Double.valueOf(newFormat.format(used));

			   // Below 1024 MB the value is shown in MB; otherwise it is divided by 1024 and
			   // rounded again, so 3000.5 MB prints as "Free: 2.9 GB" and 12999.5 MB as "Used:
			   // 12.7 GB".
			   if (megAvailable < 1024)
			    free_memory.setText("Free: " + megAvailable + " MB");
			   else
			    free_memory.setText("Free: " + Double.valueOf(newFormat.format(megAvailable / 1024)) + " GB");

			   if (used < 1024)
			    total_memory.setText("Used: " + used + " MB");
			   else
			    total_memory.setText("Used: " + Double.valueOf(newFormat.format(used / 1024)) + " GB");

			   // A width of 0 with a weight makes the bar's width follow percent within its
			   // LinearLayout parent rather than any fixed size.
			   LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, percent);
			   memory_bar_green.setLayoutParams(param);
		  } catch (Exception e) {
		  }
	 }
	 
	 /**
	  * Counts images, videos and audio by querying the DATA column of each internal and external
	  * MediaStore table and adding the two results. Each query has its own try block, so a failing
	  * table adds nothing while the others still count. When an internal query throws, its field
	  * keeps the value it had before.
	  */
	 public void getAllCount()
	 {
		  Cursor cursor = null;
		  String data = MediaStore.Files.FileColumns.DATA;
		  String image[] = { MediaStore.Images.ImageColumns.DATA };
		  try
		  {
		   cursor = this.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, image, null, null, null); 
		   cursor.moveToFirst(); 
		   imgcount = cursor.getCount(); 
		  }
		  catch (Exception ex) {}
		  finally 
		  {
		   if (cursor != null)
		    cursor.close();
		  }
		  try
		  {
		   cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image, null, null, null); 
		   cursor.moveToFirst(); 
		   imgcount += cursor.getCount(); 
		  }
		  catch (Exception ex) {}
		  finally 
		  {
		   if (cursor != null)
		    cursor.close();
		  }

		  String video[] = { MediaStore.Video.VideoColumns.DATA };
		  try
		  {
		   cursor = this.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, video, null, null, null); 
		   cursor.moveToFirst();
		   vidcount = cursor.getCount();
		  }
		  catch (Exception ex) {}
		  finally 
		  {
		   if (cursor != null)
		    cursor.close();
		  }
		  try
		  {
		   cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, null, null, null); 
		   cursor.moveToFirst();
		   vidcount += cursor.getCount();
		  }
		  catch (Exception ex) {}
		  finally 
		  {
		   if (cursor != null)
		    cursor.close();
		  }
		  
		  String audio[] = { MediaStore.Audio.AudioColumns.DATA };
		  try 
		  {
		   cursor = this.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, audio, null, null, null); 
		   cursor.moveToFirst();
		   musiccount = cursor.getCount();
		  }
		  catch (Exception ex) {}
		  finally
		  {
		   if (cursor != null)
		    cursor.close();
		  }
		  try 
		  {
		   cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio, null, null, null); 
		   cursor.moveToFirst();
		   musiccount += cursor.getCount();
		  }
		  catch (Exception ex) {}
		  finally
		  {
		   if (cursor != null)
		    cursor.close();
		  }
		  
		  Uri uri;
		  // The document filter uses the MIME types MimeTypeMap gives for nine extensions, joined
		  // with OR into one selection string on the mime_type column.
		  String pdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
		  String doc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
		  String docx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
		  String xls = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
		  String xlsx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
		  String txt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
		  String ppt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
		  String pptx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
		  String odf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf");
		  // MediaStore.Files only exists from API 11, so older devices always report zero
		  // documents.
		  if (android.os.Build.VERSION.SDK_INT >= 11)
		  {
			  	doccount=0;
			   	try
			   	{
				    uri = MediaStore.Files.getContentUri("internal");
				    String selection = "mime_type='" + pdf + "'"
							    + " OR mime_type='" + doc + "'"
							    + " OR mime_type='" + docx + "'"
							    + " OR mime_type='" + xls + "'"
								+ " OR mime_type='" + xlsx + "'"
								+ " OR mime_type='" + txt + "'"
								+ " OR mime_type='" + ppt + "'"
								+ " OR mime_type='" + pptx + "'"
								+ " OR mime_type='" + odf + "'";	
					cursor = getContentResolver().query(uri, new String[]{data}, selection, null, null);
					cursor.moveToFirst();
					int column_index_id = cursor.getColumnIndexOrThrow(data);
					// Unlike the media counts, a row adds to doccount only when its DATA path
					// names an existing regular file; other rows are skipped.
					for (int i = 0; i < cursor.getCount(); i++)
					{
					 File temp_file = new File(cursor.getString(column_index_id));
					 if (temp_file.isFile())
					   doccount++;					 
					 cursor.moveToNext();
					}					
				   }
			   catch (Exception ignored) { }
				finally 
				{
				   if (cursor != null)
				    cursor.close();
				}			   
			   
			   try
			   {
				    uri = MediaStore.Files.getContentUri("external");
				    String selection = "mime_type='" + pdf + "'"
							    + " OR mime_type='" + doc + "'"
							    + " OR mime_type='" + docx + "'"
							    + " OR mime_type='" + xls + "'"
								+ " OR mime_type='" + xlsx + "'"
								+ " OR mime_type='" + txt + "'"
								+ " OR mime_type='" + ppt + "'"
								+ " OR mime_type='" + pptx + "'"
								+ " OR mime_type='" + odf + "'";	
				    cursor = getContentResolver().query(uri, new String[]{data}, selection, null, null);
				    cursor.moveToFirst();
				    int column_index_id = cursor.getColumnIndexOrThrow(data);
				    for (int i = 0; i < cursor.getCount(); i++)
				    {
				     File temp_file = new File(cursor.getString(column_index_id));
				     if (temp_file.isFile())
				       doccount++;					 
				     cursor.moveToNext();
				    }
			   }
			   catch (Exception ignored) { }
			   finally 
			   {
			    	if (cursor != null)
			    		cursor.close();
			   }
		   
		  }
		  else
			  doccount=0;
	}
	 
	/**
	 * Appends the path of every internal image row and then every external one to libdata, with no
	 * existence check. It does not clear the list; the click handler does that beforehand.
	 */
	public void getImageFiles()
	{
		String data = MediaStore.Files.FileColumns.DATA;
		Cursor cursor = null;
		try
				{
					cursor = getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{data}, null, null, null);
					int column_index_id = cursor.getColumnIndexOrThrow(data);
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++)
					{
					 File temp_file = new File(cursor.getString(column_index_id));
					 libdata.add(temp_file);
					 cursor.moveToNext();
					}
				}
				catch (Exception ignored) { }
				finally 
				{
					if (cursor != null)
						cursor.close();
				}
		
		try
		{
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{data}, null, null, null);
			int column_index_id = cursor.getColumnIndexOrThrow(data);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
			 File temp_file = new File(cursor.getString(column_index_id));
			 libdata.add(temp_file);
			 cursor.moveToNext();
			}
		}
		catch (Exception ignored) { }
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Same pattern as getImageFiles, applied to the internal and then the external video tables.
	 */
	public void getVideoFiles()
	{
		String data = MediaStore.Files.FileColumns.DATA;
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, new String[]{data}, null, null, null);
			int column_index_id = cursor.getColumnIndexOrThrow(data);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
			 File temp_file = new File(cursor.getString(column_index_id));
			 libdata.add(temp_file);
			 cursor.moveToNext();
			}
		}
		catch (Exception ignored) { }
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
		try
		{
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{data}, null, null, null);
			int column_index_id = cursor.getColumnIndexOrThrow(data);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
			 File temp_file = new File(cursor.getString(column_index_id));
			 libdata.add(temp_file);
			 cursor.moveToNext();
			}
		}
		catch (Exception ignored) { }
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Same pattern as getImageFiles, applied to the internal and then the external audio tables.
	 */
	public void getMusicFiles()
	{
		String data = MediaStore.Files.FileColumns.DATA;
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{data}, null, null, null);
			int column_index_id = cursor.getColumnIndexOrThrow(data);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
			 File temp_file = new File(cursor.getString(column_index_id));
			 libdata.add(temp_file);
			 cursor.moveToNext();
			}
		}
		catch (Exception ignored) { }
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
		try
		{
			cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{data}, null, null, null);
			int column_index_id = cursor.getColumnIndexOrThrow(data);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
			 File temp_file = new File(cursor.getString(column_index_id));
			 libdata.add(temp_file);
			 cursor.moveToNext();
			}
		}
		catch (Exception ignored) { }
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Fills libdata with document files from MediaStore.Files, using the same MIME selection and
	 * regular-file check as getAllCount, so both count the same rows. The click handler calls it
	 * only on API 11 and up, since getContentUri on MediaStore.Files needs that level.
	 */
	public void getDocFiles()
	{
			String data = MediaStore.Files.FileColumns.DATA;
			Uri uri;
			String pdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
			String doc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
			String docx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
			String xls = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
			String xlsx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
			String txt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
			String ppt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
			String pptx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
			String odf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf");
			Cursor cursor = null;
			
			try
			{
				 uri = MediaStore.Files.getContentUri("internal");
				 String selection = "mime_type='" + pdf + "'"
						 + " OR mime_type='" + doc + "'"
						 + " OR mime_type='" + docx + "'"
						 + " OR mime_type='" + xls + "'"
						 + " OR mime_type='" + xlsx + "'"
						 + " OR mime_type='" + txt + "'"
						 + " OR mime_type='" + ppt + "'"
						 + " OR mime_type='" + pptx + "'"
					     + " OR mime_type='" + odf + "'";
				 cursor = getContentResolver().query(uri, new String[]{data}, selection, null, null);
				 int column_index_id = cursor.getColumnIndexOrThrow(data);
				 cursor.moveToFirst();				
				 for (int i = 0; i < cursor.getCount(); i++)
				 {
					 File temp_file = new File(cursor.getString(column_index_id));
					 if (temp_file.isFile())
						libdata.add(temp_file);
					 cursor.moveToNext();
				 }
			}
		    catch (Exception ignored) { }
			finally 
			{
				 if (cursor != null)
				  cursor.close();
			}

		   try
		   {
				uri = MediaStore.Files.getContentUri("external");
				String selection = "mime_type='" + pdf + "'"
				 + " OR mime_type='" + doc + "'"
				 + " OR mime_type='" + docx + "'"
				 + " OR mime_type='" + xls + "'"
				 + " OR mime_type='" + xlsx + "'"
				 + " OR mime_type='" + txt + "'"
				 + " OR mime_type='" + ppt + "'"
				 + " OR mime_type='" + pptx + "'"
				 + " OR mime_type='" + odf + "'";
				cursor = getContentResolver().query(uri, new String[]{data}, selection, null, null);
				int column_index_id = cursor.getColumnIndexOrThrow(data);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++)
				{
				 File temp_file = new File(cursor.getString(column_index_id));
				 if (temp_file.isFile())
					 libdata.add(temp_file);
				 cursor.moveToNext();
				}
		   }
		   catch (Exception ignored) { }
		   finally 
		   {
			    if (cursor != null)
			     cursor.close();
		   }
}

	 
	 /**
	  * Adapter for five fixed category tiles; the items carry no data, so getItem returns null and
	  * every id is 0.
	  */
	 public class GridAdapter extends BaseAdapter 
	 {
		  Context MyContext;
		  public String[] cats =
		  { "Music", "Videos", "Images", "Docs", "Apks"};

		  public GridAdapter(Context _MyContext)
		  {
		   MyContext = _MyContext;
		  }

		  public int getCount() 
		  {
		   return cats.length;
		  }

		  public Object getItem(int position)
		  {
		   return null;
		  }

		  public long getItemId(int position)
		  {
		   return 0;
		  }

		  public View getView(int position, View convertView, ViewGroup parent)
		  {
		   View MyView = convertView;
		   // Only a newly inflated view gets its background and title; a convertView passed in is
		   // returned as it came.
		   if (MyView == null)
		   {
		    MyView = getLayoutInflater().inflate(R.layout.dashgrid, null);
		    RelativeLayout rr = (RelativeLayout) MyView.findViewById(R.id.relmain);
		    rr.setBackgroundResource(R.drawable.bgdashitem);
		    TextView tv = (TextView) MyView.findViewById(R.id.cattitle);
		    tv.setText(cats[position]);
		    ImageView iv = (ImageView) MyView.findViewById(R.id.catimg);		    
		   }
		   return MyView;
		  }
		 }
	 
	
	/**
	 * Draws each stordrv row: the two headers, drive rows with a usage bar, the root row, and
	 * library rows with file counts.
	 */
	public class StorArrayAdapter extends ArrayAdapter<String> 
	{
	 private final Context context;
	 private final String[] values;
	
	 public StorArrayAdapter(Context context, String[] values)
	 {
	  super(context, R.layout.dashlist, values);
	  this.context = context;
	  this.values = values;
	 }
	
	 @SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent)
	 {
	  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  // A fresh row is inflated on every call, so changes such as disabling or greying a row never
	  // carry over to another position.
	  View rowView = inflater.inflate(R.layout.dashlist, parent, false);;
	   
	  RelativeLayout linstor = (RelativeLayout) rowView.findViewById(R.id.lineartop);
	  RelativeLayout storbar = (RelativeLayout) rowView.findViewById(R.id.stor_memory_bar);
	  TextView label = (TextView) rowView.findViewById(R.id.storlabel);
	  TextView storfnum = (TextView) rowView.findViewById(R.id.storfnum);
	  ImageView dashlogo = (ImageView) rowView.findViewById(R.id.storlogo);
	   	   	   
	  int p1=0,p2=0;
	  // Header rows become centred white titles on a blue background, with no icon, bar or count,
	  // and are disabled.
	  if(values[position]=="Libraries" || values[position]=="Drives")
	  {
		  linstor.setBackgroundResource(R.color.sel_blue);
		  linstor.setEnabled(false);
		  dashlogo.setVisibility(View.GONE);
		  label.setText(values[position]);
		  label.setTextColor(Color.WHITE);
		  label.setTextSize(21);
		  label.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);  
		  storbar.setVisibility(View.GONE);
		  storfnum.setVisibility(View.GONE);				  
	  }
	  else
	  {
		  label.setText(values[position]);
		  
		  // The icon is chosen by substring of the label (Internal, External, USB or Root); other
		  // labels keep the layout's default image, and library rows set theirs further down.
		  if (values[position].contains("Internal")) 
			dashlogo.setImageResource(R.drawable.homeintmem);
		  else if (values[position].contains("External")) 
		    dashlogo.setImageResource(R.drawable.homesd);
		  else if (values[position].contains("USB")) 
			dashlogo.setImageResource(R.drawable.usbstorage);
		  else if (values[position].contains("Root")) 
		   dashlogo.setImageResource(R.drawable.homeroot);
	  }	
	  
	  // Finds the indices of the Drives and Libraries headers; drive rows are the positions
	  // strictly between them.
	  for(int i=0;i<values.length;i++)
	  {
		if(values[i] == "Drives") 
		{
			p1 = i;
		}
		if(values[i] == "Libraries")
		{
			p2 = i;
			break;
		}
	  }	  
	  // Example with Drives at 0 and Libraries at 4: positions 1 to 3 qualify, [Root] among them
	  // is excluded, and position 2 reads StorageOptions.paths[1].
	  if (position > p1 && position < p2 && values[position]!="[Root]") 
	  {
	    // A label containing External gets the usage bar only while external storage is mounted;
	    // every other drive row always gets it.
	    if((values[position].contains("External") && externalMemoryAvailable()) || (!values[position].contains("External"))) 
	    {  
	    	 storbar.setVisibility(View.VISIBLE);
	    	 TextView free_memory = (TextView) rowView.findViewById(R.id.stor_free_memory);
		     TextView total_memory = (TextView) rowView.findViewById(R.id.stor_total_memory);
		     ImageView memory_bar_green = (ImageView) rowView.findViewById(R.id.stor_memory_bar_green);  
	    	  
	    	 storfnum.setVisibility(View.GONE);
	    	 
	    	 try
		     {
		      // Same megabyte arithmetic and one-decimal rounding as updateTotalMemoryBar, but for
		      // one path only; an exception leaves this row's texts and bar at their layout
		      // values.
		      StatFs stat = new StatFs(StorageOptions.paths[position - p1 - 1]);
		      double megAvailable = (double) stat.getFreeBlocks() * stat.getBlockSize() / 1048576.0;
		      double megTotal = (double) stat.getBlockCount() * stat.getBlockSize() / 1048576.0; 
		      float percent = (float) megAvailable / (float) megTotal; 
		      DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)); 
		      megAvailable = Double.valueOf(newFormat.format(megAvailable));  
		      double used=megTotal-megAvailable;
		      used = Double.valueOf(newFormat.format(used)); 
		      if (megAvailable < 1024)
		    	    free_memory.setText("Free: " + megAvailable + " MB");
		      else		   
		    		free_memory.setText("Free: " + Double.valueOf(newFormat.format(megAvailable / 1024)) + " GB");  
		     
		      if (used < 1024)	    	  
		    	 total_memory.setText("Used: "+ used + " MB");
		      else	    	 
		    	 total_memory.setText("Used: " + Double.valueOf(newFormat.format(used / 1024)) + " GB");    
		      
		      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, percent);  
              memory_bar_green.setLayoutParams(param);
		     } 
		     catch (Exception e) {}
	    }
	    else
	    {
	    	// An unmounted external row loses its bar, shows "Unmounted" instead of a count, and
	    	// is drawn greyed and disabled.
	    	storbar.setVisibility(View.GONE);
	    	storfnum.setText("Unmounted");
	    	linstor.setEnabled(false);
	    	linstor.setBackgroundDrawable(null);
	    	linstor.setOnClickListener(null);
	    	label.setTextColor(Color.GRAY);
	    }
	  }
	  else 
	  {
		  storbar.setVisibility(View.GONE);
		  if(values[position].equals("Drives") || values[position].equals("Libraries"))
		  {
			  storfnum.setVisibility(View.GONE);
		  }	
		  else
		  {
			  storfnum.setVisibility(View.VISIBLE);			  
			  // Library rows show the totals from getAllCount; a zero total gives a white
			  // background, a grey label and a disabled row layout.
			  if(values[position].equals("Images"))
			  {
				   dashlogo.setImageResource(R.drawable.libimages);
				   if(imgcount > 0)
				   		storfnum.setText(imgcount + " Files");
				   else
				   {
					    storfnum.setText("No Files");
					    linstor.setBackgroundColor(Color.WHITE);
					    label.setTextColor(Color.LTGRAY);
					    linstor.setEnabled(false);
				   }
					    		
			  }
			  
			  else if(values[position].equals("Videos"))
			  {
				   dashlogo.setImageResource(R.drawable.libvideo);
				   if(vidcount > 0)
				   		storfnum.setText(vidcount + " Files");
				   else
				   {
					    storfnum.setText("No Files");
					    linstor.setBackgroundColor(Color.WHITE);
					    label.setTextColor(Color.LTGRAY);
					    linstor.setEnabled(false);
				   }				  
			  }
			  
			  else if(values[position].equals("Music"))
			  {
				   dashlogo.setImageResource(R.drawable.libmusic);
				   if(musiccount > 0)
				   		storfnum.setText(musiccount + " Files");
				   else
				   {
					    storfnum.setText("No Files");
					    linstor.setBackgroundColor(Color.WHITE);
					    label.setTextColor(Color.LTGRAY);
					    linstor.setEnabled(false);
				   }				  
			  }
			  
			  else if(values[position].equals("Documents"))
			  {
				   dashlogo.setImageResource(R.drawable.libdocs);
				   if(doccount > 0)
				   		storfnum.setText(doccount + " Files");
				   else
				   {
					    storfnum.setText("No Files");
					    linstor.setBackgroundColor(Color.WHITE);
					    label.setTextColor(Color.LTGRAY);
					    linstor.setEnabled(false);
				   }				  
			  }	
			  
			  else if(values[position].equals("[Root]"))
			  {
				   // The root row gets a fixed caption in place of a count, and its icon comes
				   // from the label check above.
				   storfnum.setText("Root Directory");				    	
			  }	
		  }		    
	  }
		
	  return rowView;
	 }
	}
}
