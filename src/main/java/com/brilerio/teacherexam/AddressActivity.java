/*
 * City picker step of quick registration. It receives the phone number and intentIndex from its
 * Intent and lists the names in the city_names array resource. On a tap it starts
 * RegisterBActivity with the chosen city, the phone and the same intentIndex, then finishes
 * itself. The back button only finishes, returning to the previous screen without a city.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerio.util.ExitAPP;

/**
 * 快速注册的城市选择
 */
public class AddressActivity extends Activity {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private ListView address_listview;
	private String[] cityNames;
	private String userPhone;
	private int intentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.address);

		Intent intent = getIntent();
		userPhone = intent.getStringExtra("userPhone");
		// Defaults to 0 when absent. LoginActivity sends 100 for registration and 101 for password
		// reset, and the value is forwarded unchanged.
		intentIndex = intent.getIntExtra("intentIndex", 0);

		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("选择城市");

		cityNames = getResources().getStringArray(R.array.city_names);
		address_listview = (ListView) findViewById(R.id.address_listview);
		address_listview.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, cityNames));
		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// CLEAR_TOP replaces the registration screen below with a new one that reads the city.
				Intent intent = new Intent(AddressActivity.this, RegisterBActivity.class);
				intent.putExtra("cityName", cityNames[position]);
				// Read from the userPhone extra but sent as phoneNumber, the key LoginActivity
				// also uses when starting RegisterBActivity.
				intent.putExtra("phoneNumber", userPhone);
				intent.putExtra("intentIndex", intentIndex);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

}
