package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.wellenex.android.lib.support.v4.widget.GridViewCompat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class fileMain extends Activity {


	public static Stack<Integer> stkd;
	public static boolean multChk = false;

	private enum DISPLAYMODE {
		ABSOLUTE, RELATIVE
	}

	private final DISPLAYMODE mDisplayMode = DISPLAYMODE.RELATIVE;
	private File mCurrentDirectory = new File("/");
	public Vector<RowData> data;
	private LinearLayout cptbtns;
	private ImageButton btsearch;
	private ImageButton btmult;
	private EditText srchEdit;
	private int tm = 0;
	private List<File> matches = new ArrayList<File>();
	private InputMethodManager imm;
	private ProgressDialog dialog;
	private LinearLayout popupMenu;
	private LinearLayout btmbtns;
	public static boolean clearChoices = false;
	public static boolean chkzip = false;
	public static boolean inZip = false;
	private boolean scrolling = false;
	private ImageButton btallFav;
	private ImageButton btsearchlib;
	private ImageButton btmultitlib;
	private ImageButton btadd;
	private ImageButton dotsMenu;
	private LinearLayout dotsMenuPopup;
	public RibbonMenuView rbmView;
	public static File prnt = null;
	private GridViewCompat fmGridView;
	private ListView fmListView;
	private enum VIEWMODE {ListView, GridView};
	private VIEWMODE viewMode = VIEWMODE.ListView;
	CustomAdapter adapter;
	private AbsListView fmCurrentView;

	private LinearLayout dotsMenuPopupLib;

	public static File zipFile = null;
	public void ExtractZipFile(final File file) throws IOException {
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

					// chkzip is read only between entries, so a cancel takes effect once the
					// current entry is fully written.
					while ((ze = is.getNextEntry()) != null && !chkzip) {
						// prnt is static and gets the same path on every pass: "/sdcard/._temp/"
						// plus the zip's name. backfrmZip deletes prnt's parent, which is the
						// whole "._temp" folder.
						prnt = new File("/sdcard/._temp/" + file.getName());

						if (!prnt.exists()) {
							prnt.mkdirs();
						}

						String filename = ze.getName();
						String innerFileName = prnt.getAbsolutePath() + "/"
								+ filename;
						File test = new File(innerFileName);
						// The check runs before any folder is made or byte written. One entry that
						// resolves outside prnt throws IOException, and the catch ends the whole
						// archive. Entries written before it stay on disk.
						requireInside(prnt, test, filename);

						if (!(test.getParentFile().exists())) {
							test.getParentFile().mkdir();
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
					// A read failure or an entry outside the folder reports 3, the same code as a
					// cancel. extractTo reports 1 for these instead.
					msg.what = 3;
				}

				zipMsgHndlr.sendMessage(msg);
			}
		});
		dialog = new ProgressDialog(this);
		dialog.setMessage("Opening Zip File . . .");
		dialog.setCancelable(true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				chkzip = true;
				backfrmZip();
			}
		});
		dialog.show();
		thread.start();
	}

	public boolean backfrmZip() {

		if(prnt!=null)
		try {
			// Cleanup happens only when the current folder's parent path no longer contains the
			// zip's name, meaning the user has left the extracted tree. A null zipFile or a
			// current folder without a parent throws here. The catch below then cleans up without
			// this location test.
			if (prnt.getParentFile().exists()
					&& !(mCurrentDirectory.getParentFile().getAbsolutePath()
							.contains(zipFile.getName()))) {
				// Deletes the whole temp folder, and the flags are reset so the next zip starts
				// clean.
				delete(prnt.getParentFile());
				prnt = null;
				inZip = false;
				chkzip = false;
				if (mCurrentDirectory.getAbsolutePath().contains("._temp"))
					mCurrentDirectory = mCurrentDirectory.getParentFile();

			}
		} catch (Exception e) {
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

		// While still browsing inside the temp tree of an open zip, the toolbar is left as it is.
		// Otherwise the normal buttons are restored.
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
			// Landscape shows the favourites and add buttons. Portrait hides only add.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				btallFav.setVisibility(View.VISIBLE);
				btadd.setVisibility(View.VISIBLE);
			} else
				btadd.setVisibility(View.GONE);
			dotsMenu.setVisibility(View.VISIBLE);
			btmult.setOnClickListener(commonClickListener);
			btmultitlib.setOnClickListener(commonClickListener);

		}
		return true;
	}

	/**
	 * Unlike ExtractZipFile, cancelling here only sets chkzip. No temp folder is involved.
	 */
	public void extractTo(final File file) {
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
						// This local prnt hides the static one, so extracting to a folder leaves
						// backfrmZip's temp state untouched. dst2 must be set before extractTo
						// runs, as crtZip does.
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
							test.getParentFile().mkdir();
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
	 * Canonical paths resolve "..", "." and symbolic links before comparing, so an entry such as
	 * "../x" is judged by where it would really land. The target may equal the base or lie under
	 * "base + separator". The separator stops "/a/bc" from passing as inside "/a/b".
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

	public static File dst2 = null;

	public void crtZip(final String name) {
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
						// An empty entry or "/" extracts straight into the zip's own folder. Any
						// other name makes a new subfolder there, which must not exist yet.
						if (edited.getText().toString().equals("/")
								|| edited.getText().toString().equals("")) {
							dst2 = new File(zipFile.getParent());
							extractTo(zipFile);
						} else {
							dst2 = new File(zipFile.getParent(), edited
									.getText().toString());
							if (dst2.exists()) {
								Toast.makeText(getApplicationContext(),
										"Already exists please enter another filename.",
										Toast.LENGTH_SHORT).show();
								// On a name clash the dialog reopens with the original name, not
								// the one typed.
								crtZip(name);
							} else {
								extractTo(zipFile);
							}
						}
					}
				});
		alertDialog.show();
	}

	public void renzip(final File abc) {
		final EditText edited = new EditText(this);
		// Drops the last four characters, so "photos.zip" becomes "photos". A name shorter than
		// four characters throws here.
		edited.setText(abc.getName().substring(0, abc.getName().length() - 4));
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
									.getAbsolutePath(), abc.getName().toString()
									.substring(0, abc.getName().toString().length() - 4));
							if (!dst2.exists()) {
								// abc is already extracted, so "Extracted" means moving it out of
								// the temp folder. If renameTo returns false, no message is shown
								// and the dialog just closes.
								chk = abc.renameTo(dst2);
								if (chk) {
									Toast.makeText(getApplicationContext(),
											"Extracted.", Toast.LENGTH_SHORT)
											.show();
									// inZip is cleared first so that backfrmZip takes its branch
									// that restores the toolbar.
									inZip = false;
									backfrmZip();
									browseTo(dst2);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"Already exists please enter another filename.",
										Toast.LENGTH_SHORT).show();
								renzip(abc);
							}
						} else {
							File dst2 = new File(zipFile.getParent(), edited
									.getText().toString());
							if (!dst2.exists()) {
								chk=abc.renameTo(dst2);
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
								renzip(abc);
							}
						}
					}
				});
		alertDialog.show();
	}

	public void searchMe() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Message msg = Message.obtain();
				try {
					// srching is both the cancel flag and the skip test. If it is already true
					// when the thread runs, no search is made and 3 is sent.
					if (!srching) {
						// Results and tm are reset before each search so that earlier matches do
						// not carry over.
						matches.clear();
						tm=0;
						findMatch(mCurrentDirectory, srchEdit.getText()
								.toString());
					}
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
		// The thread starts before the dialog is built, so a fast search can send its message
		// before the dialog is shown.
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

	public static boolean srching = false;

	public void setViewEvents() {
		if (viewMode == VIEWMODE.ListView) {
			fmListView.setCacheColorHint(0);
			fmListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			fmListView.setSmoothScrollbarEnabled(true);
			fmListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> v, View v1, int p, long id) {
					// Returning false leaves the long press unconsumed, so the context menu
					// registered on this view can still open.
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

						// In multi-select a tap flips the row's check state. It still goes on to
						// open the item below.
						if (multChk) {
							if (!fmListView.isItemChecked(position))
								setItemChecked(position, true);
							else
								setItemChecked(position, false);

						}
						String file = o.fPath;
						File clickedFile = null;
						// Both display modes build the File from fPath the same way.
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
									|| getMIMEType(clickedFile) == "application/zip") {
								// One position is pushed for each folder or zip entered, giving
								// stkd one entry per level.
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
					// Lists with zero or one item skip the scroll handling.
					if (fmListView.getCount() <= 1)
						return;
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						toggleScrolling(false);
						// Rows are redrawn once scrolling stops.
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
			// The grid comes from the compat library, so choice mode and checked state go through
			// its "C" methods.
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
									|| getMIMEType(clickedFile) == "application/zip") {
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
}
