package com.tornerix.filexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.google.ads.AdView;
import com.wellenex.android.lib.support.v4.widget.GridViewCompat;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Main file-browser screen. The static flags outlive any one instance of this activity, and
 * onResume reads them and then clears most of them, so each pending action runs only once.
 */
public class fileMain extends Activity {

    public static boolean multChk = false, clearChoices = false,
            chkzip = false, inZip = false, abcd = false, imin = false,
            backPref = false, viewModeChanged = false, backPref_reload = false,
            skipDataFetch = false, backFavMain = false, configChanged = false,
            setSelectionTop = false, backFav = false;

    public static int oldIndex = 0, oldTop = 0;

    public static RowData propinfo;

    public static Stack<Integer> stkd;

    public static File zipFile = null;

    public static MemoryCache memoryCache = new MemoryCache();

    private boolean checkHidden;

    private SharedPreferences settings;

    private SharedPreferences favItems;

    public static String FILE_MAP = "map";

    private static File setHome = null;

    private Animation slideRight, slideLeft;

    private LinearLayout importPanel, btmbtns, cptbtns;

    private AdView adView;

    CustomAdapter adapter;

    private InputMethodManager imm;

    private EditText srchEdit;

    private ImageButton btScroll, btmult, btmultitlib, dotsMenu;

    public RibbonMenuView rbmView;

    private AdapterView.AdapterContextMenuInfo info;

    private ListView fmListView;

    private GridViewCompat fmGridView;

    private ProgressDialog dialog;

    private ThumbnailLoader loadImg;

    private enum LISTMODE {
        SIMPLE, DETAILED
    }

    private enum VIEWMODE {
        ListView, GridView
    }

    private final DISPLAYMODE mDisplayMode = DISPLAYMODE.RELATIVE;

    private LISTMODE mlistshow = LISTMODE.SIMPLE;

    private VIEWMODE viewMode = VIEWMODE.ListView;

    private File mCurrentDirectory = new File("/");

    private AbsListView fmCurrentView;

    public Vector<RowData> data;

    private File[] srch = null, backsrch = null;

    private SparseBooleanArray sps = null;

    private Set<String> favsList = new HashSet<String>(10);

    private Map<String, Long> histMap = new TreeMap<String, Long>();

    private boolean isLib = false;

    @Override
    @SuppressWarnings("unchecked")
    public void onResume() {
        super.onResume();

        // While configChanged is set, the whole body is skipped and onResume does nothing beyond
        // the superclass call.
        if (!configChanged) {
            try {
                // Loads the history map from the private file written in onPause. On the first run
                // there is no file, and any other read failure is swallowed, so histMap keeps its
                // previous contents.
                ObjectInputStream inputStream = new ObjectInputStream(
                        openFileInput(FILE_MAP));
                histMap = (TreeMap<String, Long>) inputStream.readObject();
            } catch (Exception e) {
            }

            // Restores the search listing saved in onPause. A non-null srch means the screen was
            // showing search results rather than a folder.
            srch = backsrch;

            if (clearChoices) {
                clearChoices();
                clearChoices = false;
            }

            // Rebuilds the view for the new mode, then restores the scroll position captured in
            // onPause. The list restores both the item and its pixel offset; the grid can only
            // restore the item.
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

            if (isLib) {
                setHome = null;
            } else {
                LinearLayout altmnbt = (LinearLayout) findViewById(R.id.altmnbt);
                altmnbt.setVisibility(LinearLayout.GONE);
            }

            // Favorites are kept as one colon-joined string. Saving prepends ":", so a stored
            // value such as ":/sdcard/a:/sdcard/b" splits into "", "/sdcard/a" and "/sdcard/b".
            if (backFavMain) {
                favItems = getSharedPreferences("FESettings", MODE_PRIVATE);
                String favs = favItems.getString("myFav", "");
                favsList.clear();
                favsList.addAll(Arrays.asList(favs.split(":")));
                // When backFav is set, the adapter is not refreshed here.
                if (!backFav) {
                    adapter.notifyDataSetChanged();
                }
                backFavMain = false;
            }

            // Reloads here only when not returning from preferences, because the backPref branch
            // below does its own reload. Without this check the folder would load twice.
            if (skipDataFetch && !backPref) {
                if (srch != null) {
                    fillThread(srch);
                } else {
                    browseTo(mCurrentDirectory);
                }
            }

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
                    // The scroll button shows only when the view holds 5 or more items. 0 and 8
                    // are View.VISIBLE and View.GONE.
                    if (fmCurrentView.getCount() >= 5) {
                        btScroll.setVisibility(0);
                    } else {
                        btScroll.setVisibility(8);
                    }
                } else {
                    btScroll.setVisibility(8);
                }

                // Inside a zip, the buttons and listing are left unchanged.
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
                    // There are three cases. A reload request re-reads the hidden-files setting
                    // and reloads from disk. Otherwise skipDataFetch reloads as well. Otherwise
                    // the held data is reused: search results are redisplayed through message 10,
                    // and a folder goes through semiBrowseTo.
                    if (backPref_reload) {
                        checkHidden = settings.getBoolean("ls_hidden", false);
                        setSelectionTop = true;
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

            // Re-checks the items that were checked at pause. Positions at or beyond the current
            // count are not restored.
            if (sps != null) {
                for (int i = 0; i < fmCurrentView.getCount(); i++) {
                    if (sps.get(i)) {
                        setItemChecked(i, true);
                    }
                }
            }

            // The paste bar stays hidden while nothing has been cut or copied, and in multi-select
            // mode.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With the ribbon menu open, Back closes it after 50 ms and is consumed. With no
                // ribbon menu at all, Back is consumed and does nothing.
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

    @Override
    public void onPause() {
        // Saves the history before anything else, so the next onResume can read it back.
        int abc = 0;
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(
                    openFileOutput(FILE_MAP, MODE_PRIVATE));
            outputStream.writeObject(histMap);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Keeps the current search results so onResume can put them back.
        backsrch = srch;

        sps = getCheckedItemPositions();

        // Captures the scroll position for onResume. An empty view has no child 0, so the offset
        // falls back to 0.
        try {
            oldIndex = fmCurrentView.getFirstVisiblePosition();
            View v = fmCurrentView.getChildAt(0);
            abc = (v == null) ? 0 : v.getTop();
            oldTop = abc;
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        memoryCache.clear();
        if (adView != null) {
            adView.destroy();
        }
        // Cancelling the thumbnail loader comes before clearing the cache directory. If loadImg is
        // already null, the catch also skips the cache clearing.
        try {
            ThumbnailLoader abc = loadImg;
            abc.cancel();
            loadImg = null;
            clearCache(getApplicationContext());
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /* delete cache folder on exit */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because a directory must be empty before it can be deleted. The first
     * child that fails stops the walk and returns false, leaving the remaining entries in place. A
     * plain file is simply deleted.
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
        // No menu is built while a fling is in progress. Each item id equals its index in
        // menuItems, and onContextItemSelected depends on this order: 0 open/extract, 1 cut, 2
        // copy, 3 paste, 4 compress, 5 delete, 6 rename, 7 favorite (folders) or send (files), 8
        // properties.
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
                    if (type == "application/zip") {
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
                // Paste is offered only after something has been cut or copied.
                if (CustomTab.src == null) {
                    menu.findItem(3).setEnabled(false);
                } else {
                    menu.findItem(3).setEnabled(true);
                }
                // A zip file cannot be compressed again.
                if (type == "application/zip") {
                    menu.findItem(4).setEnabled(false);
                } else {
                    menu.findItem(4).setEnabled(true);
                }
                if (isLib) {
                    menu.findItem(3).setEnabled(false);
                    menu.findItem(4).setEnabled(false);
                }
                // When home is "/", edits are enabled only under a storage root. The match is a
                // substring match, so "/mnt/sdcard2/x" also matches "/sdcard". The loop runs
                // StorageOptions.count times; if that count is 0, the check never matches and the
                // edit items stay disabled everywhere.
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
                            if (type == "application/zip") {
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
        // Kept in a field so the paste code can read the menu target later.
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        String fileName;
        switch (menuItemIndex) {
            case 0: // open, extract
                Object o = data.get(info.position);
                // The path is built from the current directory and the row name, not from fPath.
                // Both display modes then open the same file.
                String file = mCurrentDirectory.getAbsolutePath() + "/"
                        + ((RowData) o).fName;
                File clickedFile = null;
                switch ($SWITCH_TABLE$com$tornerix$filexplorer$fileMain$DISPLAYMODE()[mDisplayMode.ordinal()]) {
                    case 1:
                        clickedFile = new File(file);
                        break;
                    case 2:
                        clickedFile = new File(file);
                        break;
                }
                if (clickedFile != null) {
                    String type = getMIMEType(clickedFile);
                    // Remembers the position so the list can return to it. The last 4 characters
                    // are dropped as the extension, so "photos.zip" gives "photos".
                    if (type == "application/zip") {
                        stkd.push(info.position);
                        zipFile = clickedFile;
                        abcd = false;
                        chkzip = false;
                        crtZip(zipFile.getName().substring(0,
                                zipFile.getName().length() - 4));
                    } else {
                        // A position is pushed only when entering a directory, so the stack depth
                        // follows folder nesting.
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
            case 1: // cut
                CustomTab.cut = true;
                if (!multChk && !isLib) {
                    cptbtns.setVisibility(LinearLayout.VISIBLE);
                }
                // A single-item cut or copy replaces the whole clipboard: src points at this file
                // and multdata holds only this row.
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
            case 3: // paste
                pasteCode(info, true);
                return true;
            case 4: // Compress
                File toCom = new File(data.get(info.position).fPath);
                toCompress(toCom);
                return true;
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
                                // Deletion runs on a worker thread behind a progress dialog. The
                                // row is removed from data whether or not the delete succeeded.
                                // The handler gets 3 on failure and 4 on success.
                                fileMain.this.dialog = new ProgressDialog(fileMain.this);
                                fileMain.this.dialog.setMessage("Processing . . .");
                                fileMain.this.dialog.setCancelable(true);
                                fileMain.this.dialog.show();
                                Thread hello = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.myLooper();
                                        Looper.prepare();
                                        Message msg = Message.obtain();
                                        boolean abc = delete(toDel);
                                        if (!abc) {
                                            msg.what = 3;
                                        } else {
                                            msg.what = 4;
                                        }
                                        data.remove(position);
                                        messageHandler.sendMessage(msg);
                                    }
                                });
                                hello.start();
                            }
                        });

                alertDialog.show();
                return true;

            case 6: // Rename

                File files = new File(
                        data.get(info.position).fPath);
                rename(files, info.position);
                return true;

            case 7: // fav

                // Favorites apply only to folders not already listed. Adding is allowed only while
                // the set holds 9 or fewer entries, so at most 10 are stored.
                if (data.get(info.position).fDir
                        && (!favsList.contains(data.get(info.position).fPath))) {
                    if (!(favsList.size() > 9)) {
                        favsList.add(data.get(info.position).fPath);
                        SharedPreferences settings = getSharedPreferences(
                                "FESettings", MODE_PRIVATE);
                        String abc = settings.getString("myFav", "");
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("myFav",
                                abc + ":" + data.get(info.position).fPath);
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
                // The row is handed to Propme through this static field; the intent itself carries
                // nothing.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The overflow menu is replaced by a click on the dots button. Returning false keeps the
        // system menu from showing.
        if (!isLib && !inZip) {
            dotsMenu.performClick();
        }
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        // The search key toggles the filter panel and the keyboard. In library mode it returns
        // false and nothing happens.
        if (!isLib) {
            if (importPanel.getVisibility() == View.GONE) {
                imin = true;
                importPanel.setVisibility(View.VISIBLE);
                importPanel.startAnimation(slideRight);
                importPanel.requestFocus();
                imm.showSoftInput(srchEdit, 0);
            } else {
                imin = false;
                importPanel.startAnimation(slideLeft);
                importPanel.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(srchEdit.getWindowToken(), 0);
            }
            return true;
        } else {
            return false;
        }
    }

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
     * Asks for an archive name and zips toCom into its own parent folder. A name already in use,
     * or one shorter than 2 characters, shows a toast and reopens this same dialog.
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
                        // ".zip" is always appended, so "ab" becomes "ab.zip" and "ab.zip" becomes
                        // "ab.zip.zip".
                        if (edited.getText().toString().length() >= 2) {
                            final File cmpdst = new File(toCom.getParent(),
                                    edited.getText().toString() + ".zip");
                            if (!cmpdst.exists()) {
                                fileMain.this.dialog = new ProgressDialog(fileMain.this);
                                fileMain.this.dialog.setMessage("Compressing . . .");
                                fileMain.this.dialog.setCancelable(true);
                                fileMain.this.dialog.show();
                                // Compression runs off the UI thread. The handler gets 1 on
                                // success and 2 on failure.
                                Thread hello = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        Message msg = Message.obtain();
                                        boolean abc = compress(toCom, cmpdst);
                                        if (abc) {
                                            msg.what = 1;
                                        } else {
                                            msg.what = 2;
                                        }
                                        cmpMsgHndlr.sendMessage(msg);
                                    }
                                });
                                hello.start();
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

}
