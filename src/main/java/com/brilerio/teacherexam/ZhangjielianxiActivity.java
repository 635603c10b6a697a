package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.ExpandAdapter;
import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.ZhangjieChildBean;
import com.brilerio.adapter.ZhangjieGroupBean;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows chapters as an expandable list: groups holds the sections and children holds each
 * section's knowledge points at the same index. CallBack lets a login and subject selection re-run the load.
 */
public class ZhangjielianxiActivity extends Activity implements CallBack, ExpandableListView.OnChildClickListener {

	private final String TAG = ZhangjielianxiActivity.class.getSimpleName();
	private ZhangjieGroupBean zhangjieGroupBean;
    private ZhangjieChildBean zhangjieChildBean;
    /**
     * groups and children must stay index-aligned: group i's children are children.get(i). The
     * adapter keeps these same list objects, so they are filled in place.
     */
    private List<ZhangjieGroupBean> groups = new ArrayList<ZhangjieGroupBean>();  
    private List<List<ZhangjieChildBean>> children = new ArrayList<List<ZhangjieChildBean>>();
    private ExpandableListView mListView;
    private ExpandAdapter mAdapter;
    private Button titlebar_back_bt;
    private TextView titlebar_title;
    private Dialog dialog;
    private View re_load_view;
    LoginClass loginClass;
    SubjectSelectClass subjectSelectClass;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.zhangjielianxi);
		// initDatas only starts the request. Its callbacks use re_load_view and mAdapter, which
		// initView assigns.
		initDatas();
		initView();
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("章节练习");
		
		re_load_view = findViewById(R.id.re_load_view);
		re_load_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initDatas();
			}
		});
		
		mListView = (ExpandableListView) findViewById(R.id.listview);
		// The adapter wraps groups and children directly, so notifyDataSetChanged in onFinish shows
		// whatever onSuccess appended.
		mAdapter = new ExpandAdapter(this, groups, children);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
	}

	@Override
	public void loginFinished() {
		// Reached after a 110006 reply. On success a subject is selected, then the data is
		// reloaded. On failure the reload view is offered.
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(this);
			subjectSelectClass.subjectSelect(this);
		} else {
			// dialog is the one made by the most recent initDatas call.
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void subjectSelectFinished() {
		if (subjectSelectClass.mSucceed) {
			initDatas();
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}

	private void initDatas() {
		
		AsyncHttpClient client = HttpClientUtil.getClient();
		final String url = StaticClass.ExamUrl + "exam-app-lesson";
		dialog = new Dialog(this , R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_text = (TextView) window.findViewById(R.id.progress_msg);
		progress_text.setVisibility(View.GONE);
		// The dialog cannot be dismissed by the user. It only closes in onFinish or after a failed
		// login or subject selection.
		dialog.setCancelable(false);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				re_load_view.setVisibility(View.GONE);
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// 110000 fills the lists. 110006 starts a login that ends in loginFinished.
					// Any other code shows the server's message.
					if (110000 == code) {
						JSONArray result = jsonObject.getJSONArray("result");
						for (int j = 0; j < result.length(); j++) {
							JSONObject section = result.getJSONObject(j);
							zhangjieGroupBean=new ZhangjieGroupBean(section.getInt("sectionid"), section.getString("section"), section.getInt("sectionsubjectid"));  
			                
			                List<ZhangjieChildBean> list=new ArrayList<ZhangjieChildBean>();
			                
			                // A section with no knowledge points has JSON null here, which
			                // getString returns as "null". It still gets an empty child list, so
			                // children stays aligned with groups.
			                if (!section.getString("result").equals("null")) {
			                	JSONArray points = section.getJSONArray("result");
		                        for(int k=0;k<points.length();k++) {  
		                            JSONObject point=points.getJSONObject(k);  
		                            zhangjieChildBean=new ZhangjieChildBean(point.getInt("knowsid"), point.getString("knows"));  
		                            list.add(zhangjieChildBean);
		                        }
			                }
			                // keep children aligned with groups by group index: a section is added only
			                // once its knowledge points have all been read
			                groups.add(zhangjieGroupBean); 
			                children.add(list); 
						}
					} else if (110006 == code) {
						loginClass = new LoginClass(ZhangjielianxiActivity.this);
						loginClass.login(ZhangjielianxiActivity.this);
					} else {
						Toast.makeText(ZhangjielianxiActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Parse errors are only logged. Groups added before the error stay in the
					// lists.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				re_load_view.setVisibility(View.VISIBLE);
				Toast.makeText(ZhangjielianxiActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the dialog always closes and
				// the list refreshes.
				dialog.cancel();
			    mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The click positions index children directly, which relies on children matching groups
		// section for section.
		int knowsid = children.get(groupPosition).get(childPosition).getPartId();
		StaticClass.examtitle = "章节练习";
		Intent intent = new Intent(this, QuestionTypeActivty.class);
		intent.putExtra("knowsid", knowsid);
		startActivity(intent);
		return true;
	}

}
