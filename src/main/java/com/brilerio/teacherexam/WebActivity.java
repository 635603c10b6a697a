/*
 * Shows a page in a WebView, taking the page address and the title-bar text from the intent extras
 * "url" and "title". The back button finishes the activity directly, without stepping back through
 * pages visited inside the WebView.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.brilerio.util.ExitAPP;

/**
 * 网页浏览：加载url，标题栏显示title
 */
public class WebActivity extends Activity {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.web);

		Intent intent = getIntent();
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		// A missing title extra leaves the title bar empty.
		titlebar_title.setText(intent.getStringExtra("title"));

		webview = (WebView) findViewById(R.id.webview);
		// 页面内的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(intent.getStringExtra("url"));
	}

}
