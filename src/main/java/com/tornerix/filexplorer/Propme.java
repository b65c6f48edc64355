/*
 * Shows the properties of the row the browser left in the static fileMain.propinfo: name, parent
 * folder, MIME type (Folder for a directory, Unknown when none is found), size, modified time and
 * read/write/execute flags; OK only finishes the screen.
 */
package com.tornerix.filexplorer;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

/**
 * Properties of the row in fileMain.propinfo: name, location, type, size, modified date and
 * permissions.
 */
public class Propme extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propget);

		// propinfo must be set before this screen starts.
		fileMain.RowData row = fileMain.propinfo;
		File file = new File(row.fPath);
		String type = fileMain.getMIMEType(file);
		((TextView) findViewById(R.id.txtfname)).setText(row.fName);
		((TextView) findViewById(R.id.txtfloc)).setText(file.getParent());
		((TextView) findViewById(R.id.txtftype)).setText(row.fDir ? "Folder" : type != null ? type : "Unknown");
		((TextView) findViewById(R.id.txtfsize)).setText(Formatter.formatFileSize(this, sizeOf(file)));
		((TextView) findViewById(R.id.txtfmodified)).setText(row.fDateTime);
		((TextView) findViewById(R.id.txtfperm)).setText((file.canRead() ? "Read " : "") + (file.canWrite() ? "Write " : "")
				+ (file.canExecute() ? "Execute" : ""));

		((Button) findViewById(R.id.btokay)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// A folder's size is that of everything below it.
	private static long sizeOf(File file) {
		// listFiles returns null for a plain file, so it counts its own length; a folder adds up
		// its children recursively, e.g. one holding 5- and 4-byte files gives 9.
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += sizeOf(child);
		return size;
	}
}
