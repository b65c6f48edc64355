package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class fileMain extends Activity {

	private AbsListView fmCurrentView;
	private File mCurrentDirectory = new File("/");

	public static int oldIndex = 0;
	public static int oldTop = 0;
	public static boolean skipDataFetch = false;
	public static boolean goingUp = false;
	public static boolean clear_thumbnail_cache = true;
	public static boolean setSelectionTop = false;
	public static boolean clearChoices = false;
	private ProgressDialog dialog;
	public static MemoryCache memoryCache = new MemoryCache();
	private static File setHome = null;

	public static boolean srching = false;
	public File[] libsrch;

	public Vector<RowData> data;

	/**
	 * chkzip is the interruption flag for archive work: multzip2 stops and returns 2 once it is
	 * set.
	 */
	public static boolean chkzip = false;
	public static boolean inZip = false;
	public static File zipFile = null;


    	public Message multzip2(File dst) throws IOException{
		
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dst)));
		final String basePath = mCurrentDirectory.getAbsolutePath();
		Message msg = Message.obtain();

		// multdata is shared static state. It is emptied before it is filled and again before
		// returning, so each run starts from an empty list.
		CustomTab.multdata.clear();

        	int len = fmCurrentView.getCount();
		SparseBooleanArray checked = getCheckedItemPositions();

		// Checked positions are mapped to rows by index, so data must be in the same order as the
		// items shown in fmCurrentView.
		for (int i = 0; i < len; i++) {
    			if (checked.get(i)) {
				final RowData item = data.get(i);
				CustomTab.multdata.add(item);
        		}
    		}
		try{
		// chkzip is checked before each top-level item, so a cancel stops the archive between
		// items. A file already being written is finished first.
		for(int i=0;i<CustomTab.multdata.size() && !chkzip;i++)
		{
			final File src = new File(CustomTab.multdata.get(i).fPath);
			final File f = new File(mCurrentDirectory.getAbsolutePath() + "/" +src.getName());
		if (!f.isDirectory()) 
		{
            		byte[] buf = new byte[8192];
            		BufferedInputStream origin = new BufferedInputStream(new FileInputStream(src));
            		// Entries are named by file name alone, so top-level files sit at the archive
            		// root.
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
		// was cancelled, in which case the partial archive is deleted, or an exception was thrown.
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
			out.close();
			msg.what = 2;
		}
		CustomTab.multdata.clear();
		return msg;
    	}

    void copy(File src, File dst) throws IOException{
	if (src.isDirectory())        
	{
            if (!dst.exists())
                dst.mkdir();

            String[] files = src.list();
            for (String file : files) {
		// Names starting with a dot are skipped at every level, so hidden files and folders are
		// not copied.
		if (! file.startsWith(".")) {
                	File srcfile = new File(src, file);
                	File dstfile = new File(dst, file);
                	copy(srcfile, dstfile);
		}
            }
        }

	else
	{
        // Errors opening, reading or writing either stream are caught here and not passed to the
        // caller.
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
	catch (Exception e) {}
        }
    }

    public boolean move(File src, File dst)
	throws IOException
 	{
	// done reports the destination mkdir or the file copy. Deleting the source does not change it.
	boolean done = false;
	try
	{
	done = true;
	if (src.isDirectory()) 
	{
        	if (!dst.exists())
            		done = dst.mkdir();

        	String[] files = src.list();
        	for (String file : files)
		{
            		File srcfile = new File(src, file);
            		File dstfile = new File(dst, file);
            		// A child is moved only when nothing of that name exists at the destination.
            		if (!(dstfile.exists()))
	    			move(srcfile, dstfile);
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
	delete(src);
	}
	catch (Exception e){
	done = false;
	}
	return done;
	}

  
	public boolean delete(File toDel)
	throws StackOverflowError{

	boolean done = false;
	try{
	// A non-empty directory is emptied first and then passed back in. On that second call it lists
	// nothing and falls through to File.delete. The result of that final call is not used, so a
	// non-empty directory reports true once its children were attempted.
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


	private int tm = 0;

	private List<File> matches = new ArrayList<File>();

	public void searchFromDirectory(String match, File dir) {

        	matches.clear();

        	// tm counts matches and is reset together with the list, so after a search it equals
        	// matches.size().
        	tm = 0;
        	findMatch(dir, match);

    	}

    	private void findMatch(File curDir, String match) {

        	try {
		File[] dirContent;
			// In library mode the fixed libsrch list replaces the directory listing.
			if (!isLib)
				dirContent = curDir.listFiles();
			else
				dirContent = libsrch;
            	// srching doubles as a cancel flag. When it is set, the walk stops at the next
            	// entry and matches keeps whatever was already found.
            	if (dirContent != null && (!(srching))) {
                	for (File f : dirContent) {

                    		if (srching)
                        		return;
                    		if (f.isDirectory()) {
                        		// Matching is a case-insensitive substring test on the name. A
                        		// matching directory is added before its contents, so parents come
                        		// before their children in matches.
                        		if (f.getName().toLowerCase()
                                		.contains(match.toLowerCase())) {
                            		tm++;
                           		matches.add(f);
                        		}
                        	findMatch(f, match);
                    	} else {
                        		if (f.getName().toLowerCase()
                                		.contains(match.toLowerCase())) {
                            		tm++;
                            		matches.add(f);
                        		}
                    		}
                	}
            	}
        	} catch (Exception e) {}
    	}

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
		// Each test is a substring match and the first hit wins, so order matters. "text/html"
		// gets the web icon before the generic "text" test is reached. "text/xml" and
		// "application/xml" get the code icon because "xml" is tested before "text".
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
		// The extension fallback runs only when no MIME type is known. "jar" matches in any case,
		// but the other lists compare exactly. So "Main.JAVA" keeps the default icon, and "AS" or
		// "CS" match only in upper case.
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

  public static String getMIMEType(File f) {
        String type = null;
        String extension = null;
	// The extension is everything after the last dot of the name, lowercased, so
	// "Photo.Backup.JPG" looks up "jpg". A name with no dot, or an extension the platform map does
	// not know, yields null.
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

	void goingUp() {
        final File zip = zipFile;
        goingUp = true;
	// Inside an archive the view stays in extracted-tree mode while the parent path still contains
	// "._temp/" plus the archive name. Once it does not, the next step up would leave the
	// extracted copy, so zip mode is dropped and browsing resumes in the folder that holds the
	// archive. zipFile must be set whenever inZip is true.
	if (inZip && (!(mCurrentDirectory.getParentFile().getAbsolutePath().contains("._temp/" + zip.getName())))) {
            backfrmZip();
            browseTo(zip.getParentFile());
        } else
            browseTo(mCurrentDirectory.getParentFile());
	clearChoices();
    }

	/**
	 * With no home set, or when already at home, going up closes the activity.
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

    void openFile(final File f) {
        Intent myIntent = new Intent();
	// Files opened from inside an extracted archive are kept out of history.
	if(!inZip)
        	addToHistory(f);
        String type = getMIMEType(f);
        if (type == null) {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(fileMain.this);
        	builderSingle.setIcon(R.drawable.icon);
        	builderSingle.setTitle("Open As: ");
            	// The order of these four entries must match switch positions 0 to 3 in the click
            	// handler.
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

	else if (type == "application/zip") {
                try {
                    // chkzip is the interruption flag, cleared here so an earlier cancel does not
                    // stop this extraction.
                    chkzip = false;
                    inZip = true;
                    // Only an archive opened from outside the "._temp" extraction area becomes
                    // zipFile. Opening a nested archive therefore keeps the outermost one as the
                    // place goingUp returns to.
                    if(!(f.getAbsolutePath().contains("._temp")))
                        zipFile = f;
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
            	try {
                	startActivity(myIntent);
            	} catch (Exception e) 
		{
                	// When no app handles the type, the user is offered opening the file as text
                	// instead.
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
private int MAX_HISTORY = 20;

/**
 * A TreeMap orders by path, not by time, so finding the oldest entry needs the full scan in
 * addToHistory.
 */
private Map<String,Long> histMap = new TreeMap<String,Long>();

public void addToHistory(File f){    	
if(!histMap.containsKey(f.getPath())) {
    	// Eviction starts only when size exceeds MAX_HISTORY, so the map grows to MAX_HISTORY + 1
    	// entries and then stays there. With 21 entries the oldest is removed and the new one
    	// added, leaving 21.
    	if(histMap.size() > MAX_HISTORY ){
        	// Timestamps are whole seconds since the epoch. The scan starts from the current time,
        	// so only an entry strictly older than now can be picked as the oldest.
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
    	// Re-adding a path already present refreshes its timestamp without changing the entry
    	// count.
    	histMap.remove(f.getPath());
    	histMap.put(f.getPath(), (System.currentTimeMillis() / 1000));
}
}

	void sendFile(File f) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        String type = getMIMEType(f);
        // The type is set before the null check. With no type the chooser is never started.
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

	
	private boolean isLib = false;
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
							// The new row is appended to data and the scroll position saved. With
							// skipDataFetch set, browseTo can then reuse this list.
							// clear_thumbnail_cache is false, so cached thumbnails are kept.
							data.add(new RowData(newFile
                        					.getName(), newFile.isDirectory(), newFile
                        					.getAbsolutePath()));
                					try {
								int index = fmCurrentView.getFirstVisiblePosition();
								oldIndex = index;
								View v = fmCurrentView.getChildAt(0);
								// With no visible child the saved top offset falls back to 0.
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
						// An empty name reopens the dialog.
						Toast.makeText(getApplicationContext(), "Enter a Filename.",Toast.LENGTH_SHORT).show();
						newfolder();
					}	
                                        
                                }
                        });
        	
                alertDialog.show();
	}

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
                        		// A name that differs from the current one only in case does not
                        		// count as a clash, so "a.txt" can be renamed to "A.txt".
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
							// Any cached entry under the new path is dropped, so nothing cached
							// earlier under that name is shown for the renamed file.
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

}
