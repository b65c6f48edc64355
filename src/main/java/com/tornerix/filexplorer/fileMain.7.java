package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Activity holding the paste, multi-delete and zip actions. Long work runs on worker threads and
 * reports back to handlers through Message codes.
 */
public class fileMain extends Activity {
	private ProgressDialog dialog;
	private boolean conditionalCopy=false;
	public static boolean abcd = false;
	private File mCurrentDirectory = new File("/");
	private int copy_file_count = 0;
	private AbsListView fmCurrentView;
	/**
	 * Cancel flag for compression, set when the progress dialog is cancelled. compress and zipdir
	 * poll it between files and between 8192-byte blocks. It is static, so every instance shares
	 * it.
	 */
	public static boolean chkzip=false;
	private Message msg2;
	public Vector<RowData> data;
	public Drawable d;

	/* Custom Variables */
	private LinearLayout cptbtns;


	public static MemoryCache memoryCache = new MemoryCache();
	/**
	 * Zips file or folder into dst. Returns true only when the archive finished with no error and
	 * no cancellation; otherwise dst is deleted and false is returned.
	 */
	public boolean compress(File file, File dst) {

		ZipOutputStream out = null;
		BufferedInputStream in = null;
		final String compressed_folder_path;
		boolean cmpbool = false;
		if (file.isDirectory()) {

			// Entry names are cut relative to the parent, so the folder's own name becomes the
			// top-level directory: zipping /sdcard/docs gives entries starting with "docs/".
			compressed_folder_path = file.getParentFile().getAbsolutePath();
			try {

				out = new ZipOutputStream(new BufferedOutputStream(
						new FileOutputStream(dst)));

				zipdir(file, out,compressed_folder_path);
				out.close();
				// The stream is closed first so the file handle is released before a partial
				// archive is deleted.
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
				byte data[] = new byte[8192];
				in = new BufferedInputStream(new FileInputStream(file));
				out.putNextEntry(new ZipEntry(file.getName()));
				int count;

				// Cancellation is checked once per 8192-byte block, so a large single file stops
				// within one block of the request.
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
	public void zipdir(File inFolder,ZipOutputStream out,String baseName)
	{
		try
		{
			byte data[] = new byte[8192];
			String files[] = inFolder.list();
			String tabEntry;
			// Only reached for the top-level folder, because recursion below happens only for
			// non-empty subfolders. An empty folder still gets its own entry so it survives
			// extraction.
			if(files.length==0)
			{
				// new File(path, separator) normalises back to the folder's own path. The trailing
				// "/" added below is what marks a directory entry in a zip.
				File FilePath = new File(inFolder.getAbsolutePath(),
						System.getProperty("file.separator"));

				// Strips baseName plus one separator character: baseName "/sdcard" and
				// "/sdcard/docs/a.txt" give "docs/a.txt".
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
				// On cancel the stream is left open; compress closes it and deletes the partial
				// file.
				if(chkzip)
					return;
				File abcd = new File(inFolder.getAbsolutePath(), files[i]);
				BufferedInputStream in;

				if (abcd.isDirectory()) {
					if(abcd.list().length>0)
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
						// This directory entry is not closed here. The next putNextEntry closes
						// it, as ZipOutputStream does for any open entry.
						out.putNextEntry(new ZipEntry(tabEntry + "/"));
						zipdir(abcd,out,baseName);
					}
					else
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
						out.closeEntry();
					}
				} else {
					in = new BufferedInputStream(new FileInputStream(
							inFolder.getAbsolutePath() + "/" + files[i]),
							8192);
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

					while ((count = in.read(data, 0, 8192)) != -1) {
						out.write(data, 0, count);
					}
					out.closeEntry();
					in.close();
				}

			}

		}
		catch (IOException e) {

		}
	}

	/**
	 * Pastes the clipboard source. chkbtn true means the paste targets the list row at
	 * info.position. If that row is a folder the item goes inside it; otherwise it goes into the
	 * current directory.
	 */
	public void pasteCode(final AdapterView.AdapterContextMenuInfo info,final boolean chkbtn) {
		File chk1;
		if(chkbtn)
			chk1 = new File(mCurrentDirectory.getAbsolutePath() + "/"
					+ data.get(info.position).fName);
		else
			chk1 = new File(mCurrentDirectory.getAbsolutePath());
		boolean test = false; 

		//Copy-Cut-Paste string check
		if(CustomTab.src.isDirectory())
		{
			// A folder may not be pasted into itself or a descendant. The paste is refused when
			// the source path is a prefix of the target path, e.g. /sdcard/a into /sdcard/a/b.
			String s = CustomTab.src.getAbsolutePath();
			if(s.length()<=chk1.getAbsolutePath().length())
			{
				String d = chk1.getAbsolutePath().substring(0, s.length());
				if(s.equals(d))
					test=true;
			}

		}
		//Check ends

		if(chk1.isDirectory() && chkbtn)
			CustomTab.dst = new File(chk1.getAbsolutePath() + "/" + CustomTab.src.getName());
		else
			CustomTab.dst = new File(mCurrentDirectory.getAbsolutePath() + "/" + CustomTab.src.getName());

		if(CustomTab.cut)
		{
			// Compared ignoring case, so a move differing only in letter case counts as the same
			// path and is refused.
			if(CustomTab.src.getAbsolutePath().equalsIgnoreCase(CustomTab.dst.getAbsolutePath()))
			{
				Toast.makeText(this, "Cannot move file/folder. Source and destination file names are same.", Toast.LENGTH_LONG).show();
				return;
			}
			cptbtns.setVisibility(View.GONE);
		}
		else
			cptbtns.setVisibility(View.GONE);
		if(!test)
		{
			copy_file_count = 1;
			if(CustomTab.dst.exists())
			{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setIcon(R.drawable.foldered);
				alertDialog.setTitle("Overwrite");
				alertDialog.setMessage("Owerwrite : "+CustomTab.src.getName()+" ?");  
				alertDialog.setButton(AlertDialog.BUTTON2,"No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						copy_file_count=0;

					}
				});
				alertDialog.setButton(AlertDialog.BUTTON1,"Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog2, int which) {
						dialog = new ProgressDialog(fileMain.this);
						dialog.setMessage("Processing . . .");
						dialog.setCancelable(true);
						dialog.show();
						// Each paste starts a new thread, so Looper.prepare runs once per thread
						// as Looper requires.
						new Thread() {
							public void run() {

								Looper.myLooper();
								Looper.prepare();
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
								Looper.myLooper();
								Looper.prepare();
								File dst_alt = null;
								String src_filename = CustomTab.src.getName();
								String src_fileext = "";
								// Keep Both takes the first free numbered name, with the number
								// before the last dot. "a.txt" gives "a (0).txt", then "a
								// (1).txt"; "a.tar.gz" gives "a.tar (0).gz". A name with no dot
								// gets the suffix at the end.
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
								if(msg2.what==2 || msg2.what==1)
								{
									data.add(new RowData(dst_alt.getName(), dst_alt.isDirectory(), dst_alt.getAbsolutePath()));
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
						Looper.myLooper();
						Looper.prepare();
						Message msg2=mypasted2(CustomTab.src, CustomTab.dst);
						// When pasting into a row's folder the new item is not in this listing, so
						// a row is added only for pastes into the current directory. Clearing src
						// afterwards stops the same clipboard item from being pasted twice.
						if(msg2.what == 2 || msg2.what == 1 ) {
							//Update main file view
							if(!chkbtn)
							data.add(new RowData(CustomTab.dst.getName(), CustomTab.dst.isDirectory(), CustomTab.dst.getAbsolutePath()));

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
	 * Pastes src into the current directory; CustomTab.src is cleared at once and not used. The
	 * overwrite dialog is posted through runOnUiThread so this method can be called from a worker
	 * thread. The progress dialog open on entry is dismissed first.
	 */
	public void pasteCode2(final File src) {

		CustomTab.src=null;
		File chk1; 
		boolean test=false;
		chk1 = new File(mCurrentDirectory.getAbsolutePath());
		if(src.isDirectory())
		{
			String s = src.getAbsolutePath();
			if(s.length()<=chk1.getAbsolutePath().length())
			{
				String d = chk1.getAbsolutePath().substring(0, s.length());
				if(s.equals(d))
					test=true;
			}
		}

		if(!test)
		{
			final File dst = new File(mCurrentDirectory.getAbsolutePath() + "/" + src.getName());
			if(dst.exists())
			{
				dialog.dismiss();
				runOnUiThread(new Runnable(){
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(fileMain.this).create();
						alertDialog.setIcon(R.drawable.foldered);
						alertDialog.setTitle("Overwrite");
						alertDialog.setMessage("Owerwrite : "+src.getName()+" ?");  
						alertDialog.setButton(AlertDialog.BUTTON2,"No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Code 0 tells the handler the paste was declined.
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
										Looper.myLooper();
										Looper.prepare();
										msg2=mypasted2(src, dst);
										if(msg2.what==2 || msg2.what==1)
											memoryCache.remove(dst.getPath());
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
										Looper.myLooper();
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
											dst_alt = new File(mCurrentDirectory.getAbsolutePath() +  "/" + src_filename + " (" + file_count + ")" + 
													src_fileext);
											if(!dst_alt.exists())
												found = true;
											file_count++;
										}
										msg2=mypasted2(src, dst_alt);
										if(msg2.what==2 || msg2.what==1)
										{
											data.add(new RowData(dst_alt.getName(), dst_alt.isDirectory(), dst_alt.getAbsolutePath()));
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
				msg2 = mypasted2(src, dst);
				if(msg2.what == 2 || msg2.what == 1 ) {
					//Update main file view
					data.add(new RowData(dst.getName(), dst.isDirectory(), dst.getAbsolutePath()));
					
				}
					messageHandler1.sendMessage(msg2); 	
			}
		}
		else
		{
			//Can't copy to sub-folder
			msg2.what=6;
			messageHandler1.sendMessage(msg2); 	
		}
	}

	/**
	 * Result codes: 1 moved, 2 copied, 3 failed, 5 source and destination are the same path
	 * (compared ignoring case). CustomTab.cut chooses between move and copy.
	 */
	public Message mypasted2(File src,File dst) {
		Message msg = Message.obtain();

		if(!src.getAbsolutePath().equalsIgnoreCase(dst.getAbsolutePath()))
		{
			try {
				if(CustomTab.cut) //FOR CUT-PASTE
				{
					boolean abc = move(src, dst);
					if(!abc)
						msg.what=3;
					else
						msg.what=1; 
				}
				else //FOR COPY-PASTE
				{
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

				Thread hello = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						Message msg = Message.obtain();


						File FilePath;
						// Positions are scanned over the view's count but read from data, so both
						// must hold the same rows in the same order.
						int len = fmCurrentView.getCount();
						int count_del=0;
						CustomTab.multdata.clear();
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

								boolean abc = delete(FilePath);
								if(!abc)
									msg.what=3;
								else
								{
									msg.what=4;
									// Each successful removal shifts later rows left by one, so
									// the saved index is reduced by the number already removed.
									// For checked rows 2 and 5, index 2 goes first, then 5-1=4. A
									// failed delete removes nothing and does not advance the
									// offset.
									data.removeElementAt(clear_check_index.get(i)-count_del); 
									count_del++;
								}
							}
						}
						catch (Exception e) {
							msg.what=7;
						}
						CustomTab.multdata.clear();
						// The code sent is that of the last file processed: 4 deleted, 3 failed, 7
						// an exception stopped the loop.
						messageHandler.sendMessage(msg);
					}
				});
				hello.start();

			}
		});            
		alertDialog.show();
	}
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

			// Names shorter than three characters are rejected and the dialog reopens. ".zip" is
			// always appended.
			if(edited.getText().toString().length()>2)
			{
				final File cmpdst =new File(mCurrentDirectory.getAbsolutePath(),edited.getText().toString()+".zip");
				// An existing archive is never overwritten; the dialog reopens for another name.
				if(!cmpdst.exists())
				{
					//Create Progress Dialog
					dialog = new ProgressDialog(fileMain.this);
					dialog.setMessage("Compressing . . .");
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog asks the compress loops to stop through
							// chkzip.
							chkzip = true;
						}
					});

					dialog.show();



					final Thread hello = new Thread(new Runnable() {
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
								// An I/O error reports code 2 and removes the partial archive.
								delete(cmpdst);
							}
							cmpMsgHndlr.sendMessage(msg);
						}
					});
					hello.start(); 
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
}
