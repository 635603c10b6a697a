/*
 * Shows an about screen with a title, a back button and the version name of the installed package.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilerio.util.ExitAPP;

public class AboutUsActivity extends Activity 
{
	private Button titlebar_back_bt;
	private TextView titlebar_title, versionname;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers with ExitAPP so the shared exit path can close this screen along with the rest
		// of the app.
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.aboutus);
		titlebar_back_bt =(Button) findViewById(R.id.titlebar_back_bt);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("关于我们");
		versionname = (TextView) findViewById(R.id.versionName);
		try
		{
			PackageManager packageManager = getPackageManager();
			// Looks up this app's own package; if the lookup throws, the stack trace is printed
			// and the label keeps the text from the layout.
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionname.setText("版本V"+packInfo.versionName);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		titlebar_back_bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	

}
