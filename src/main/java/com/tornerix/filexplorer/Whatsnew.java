/*
 * Shows a cancelable dialog with no title whose web view displays the bundled whatsnew.html asset,
 * with an OK button that closes it.
 */
package com.tornerix.filexplorer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

public class Whatsnew extends Dialog implements android.view.View.OnClickListener{

	 Button ok;
     public Whatsnew(Context context) {
           super(context);
  		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
	       setContentView(R.layout.help);
	       ok = (Button) findViewById(R.id.btHelpOk);
           ok.setOnClickListener(this);
	       WebView help = (WebView)findViewById(R.id.webviewHelp);
	       help.loadUrl("file:///android_asset/whatsnew.html");
	 }

	public void onClick(View v) {
		// Dismisses only when the click comes from the OK button.
		if(v == ok)
			this.dismiss();
	}
}
