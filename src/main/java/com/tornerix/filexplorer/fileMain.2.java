package com.tornerix.filexplorer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class fileMain extends Activity {

    /**
     * These fields are compared by identity in the long-click listener below.
     */
    private ImageButton btadd, btmult, mulbtcopy, mulbtpaste, mulbtcut, mulbtzip, mulbtdel,
            btHome, btallFav, btuplevel, btback, btScroll, mulbtDotsMenu, dotsMenu,
            dotsMenulib, btsearch, btsearched, btlibhome, btmultitlib, btsearchlib;
    private TextView currlib, currdir;
    // Shows a toast naming the long-pressed toolbar or menu control.
    public View.OnLongClickListener commonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Views are compared by reference, so each field must hold the same instance this
            // listener is set on. A field still null at long-press time matches no real view.
            // Branches are tested in order and the first match wins.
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
            // Returning true for every view, even one that matches no branch and shows no toast,
            // consumes the long press so no ordinary click follows it.
            return true;
        }
    };
}
