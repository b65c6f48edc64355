package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * About Screen class
 *
 */
public class about extends Activity implements View.OnClickListener {

	private TextView txtVersion;
	private Button btmore, btrate,buyPro;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.about);

		// Create and set button action listener for rate, more and pro buttons.
		btmore = (Button) findViewById(R.id.btmore);
		btrate = (Button) findViewById(R.id.btrate);
		buyPro = (Button) findViewById(R.id.buypro);
		
		btmore.setOnClickListener(this);
		btrate.setOnClickListener(this);
		buyPro.setOnClickListener(this);
		
		txtVersion = (TextView) findViewById(R.id.abtTextlow);

		// Get File Explorer version dynamically
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			txtVersion.setText("File Explorer " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {

			txtVersion.setText("File Explorer");

		}

	}

	/**
	 * Common onclick event used by the rate, more and pro buttons.
	 * 
	 */
	@Override
	public void onClick(View v) {
		if (v == btrate) {

			// From market listing of File Explorer, i.e., rate.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName()));
			this.getApplicationContext().startActivity(intent);

		} else if (v == btmore) {

			// Publisher search - more.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
			this.getApplicationContext().startActivity(intent);

		}else if (v == buyPro) {

			// Market listing of the pro version.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName()+"pro"));
			this.getApplicationContext().startActivity(intent);

		}
	}
}
