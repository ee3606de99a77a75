/*
 * Shows a list of repayment rows for the user and caches them in
 * GlobalData.g_jsonarray_userLoanDetails, so a later visit draws from the cache instead of sending
 * a request. onCreate creates the loading dialog and then calls invoke_UserLoanDetails, which
 * either builds a request with initParams and sends it through DalFactory.doCommon with mhandler
 * as the callback, or binds the cached rows. mhandler dismisses the dialog and passes the reply to
 * dispatchJson. On code 0, dispatchJson stores the rows through doPackage and binds
 * MySimpleAdapter; other codes close the screen. The more-query button opens
 * QueryConditionActivity, and its result goes through the same dispatch.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDaiKuanMingXiActivity extends NoTitleActivity {
	private String m_htbh = "";//合同编号
	private int m_position;//记录item位置
	
	/**
	 * Created again by doJsonData each time rows are bound. It stays null until the first
	 * non-empty result, so onActivityResult checks it before notifying.
	 */
	private MySimpleAdapter myAdapter = null;
	
	private Dialog hud;
	
	private JSONObject parms;
	
	/**
	 * Request code for QueryConditionActivity. onActivityResult acts only on this code together
	 * with RESULT_OK, and finishes the screen on any other outcome.
	 */
	public static final int REQUEST=1;
	
	
	/**
	 * Shared exit path for failed replies: shows the reason as a long toast, closes the loading
	 * dialog if it was created, then finishes.
	 */
	private void onClose(String reason){
		Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		
		if (hud != null)
		{
			hud.hide();
			hud.dismiss();
		}
		this.finish();
	}
	
	/**
	 * The cache is replaced before binding because the adapter reads
	 * GlobalData.g_jsonarray_userLoanDetails directly and holds no copy of its own.
	 */
	private void doPackage(JSONArray rows)
	{
		GlobalData.g_jsonarray_userLoanDetails = rows;
		doJsonData();
	}
	
	private void dispatchJson(JSONObject _json)
	{
		// A null message payload counts as a failed request and closes the screen.
		if (_json==null)
		{
			onClose("获取数据错误");
			return;
		}
		
		try {
			GlobalData.updateLastTime();
			int code = _json.getInt("code");
			switch (code)
			{
				case 0:{
					JSONObject jsonObj = _json.getJSONObject("body"); 
					String temp = jsonObj.getString("hkmx");
					// getString turns a JSON null into the text null, so this catches a body whose
					// hkmx is null. The toast is shown and the cached rows stay as they were. A
					// missing key throws JSONException instead, which is only logged.
					if (temp.equals("null")||temp.equals(null))
					{
						Toast.makeText(this, "没有还款明细", Toast.LENGTH_SHORT).show();
						return;
					}
					JSONArray rows = jsonObj.getJSONObject("hkmx").getJSONArray("rows");
					
					doPackage(rows);
				}
					break;
					
				// Code -1 and every other non-zero code both finish the screen; only the message
				// differs.
				case -1:{
					onClose("签名错误");
				}
					break;
				default:
				{
					onClose("访问失败，请重新登录");
				}
					break;
					
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				// The loading dialog is dismissed first, whatever the payload turns out to
				// contain.
				case GlobalData.G_MYSELF_QUERYLOANUSERDETAILS://个人贷款明细
				{
					hud.dismiss();
					dispatchJson((JSONObject) msg.obj);
					
				}break;
				
			}
		}
		
	};
	
	/**
	 * Binds a new adapter only for a non-empty array. An empty one gives a toast and leaves any
	 * earlier adapter in place; a null one does nothing.
	 */
	private void doJsonData() {
		if (GlobalData.g_jsonarray_userLoanDetails != null) {
			if (GlobalData.g_jsonarray_userLoanDetails.length() > 0) {
				myAdapter = new MySimpleAdapter(this);
				list.setAdapter(myAdapter);
			} else {
				Toast.makeText(this, "没有还款明细", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
	
	private class MySimpleAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		
		public MySimpleAdapter(Activity context){
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Counts straight from the shared array, so setting it to null and calling
			// notifyDataSetChanged empties the list.
			return GlobalData.g_jsonarray_userLoanDetails==null?0:GlobalData.g_jsonarray_userLoanDetails.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.listview_daikuan_item,parent, false);

			}
			
			JSONArray jsonarray = GlobalData.g_jsonarray_userLoanDetails;
			try {
				if (jsonarray == null)
					return convertView;
				JSONObject _json = GlobalData.g_jsonarray_userLoanDetails
						.getJSONObject(position);
				String rq = _json.getString("hkrq");
				
				String ny = "";
				// hkrq is expected as yyyy-MM-dd. For example, year Y, month 03, day 05 becomes
				// Y年03月05日 in the date field and Y年03月 in the month header. On ParseException the
				// raw text stays in rq and the header is left blank.
				SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date dt = sFormat.parse(rq);
					SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");
					rq = df2.format(dt);
					SimpleDateFormat df3= new SimpleDateFormat("yyyy年MM月");
					ny = df3.format(dt);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				TextView tv = (TextView) convertView.findViewById(R.id.dkmx_item_ny);
				tv.setText(ny);
				
				tv = (TextView) convertView.findViewById(R.id.lv_item_daikuan_date);//还款日期
				
				tv.setText(rq);

				tv = (TextView) convertView.findViewById(R.id.lv_item_daikuan_zhaiyao);//摘要
				
				tv.setText(_json.getString("mxlxcn") );
				
				tv=(TextView) convertView.findViewById(R.id.lv_item_daikuan_benjin);//本金
				
				tv.setText("本金:" + Utils.fmtMicrometer(_json.getString("qhbj")));
				
				tv = (TextView) convertView.findViewById(R.id.lv_item_daikuan_lx);//利息
				
				tv.setText("利息:" + Utils.fmtMicrometer(_json.getString("qhlx")));
				
				// Only the last row shows the end tip, filled with the current year. The else
				// branch hides it again because a recycled row view may come from the former last
				// row.
				tv = (TextView)convertView.findViewById(R.id.lv_item_daikuan_endtips);
				if ( (position+1) == GlobalData.g_jsonarray_userLoanDetails.length())
				{
					SimpleDateFormat df = new SimpleDateFormat("yyyy");
					String tipsString = getResources().getString(R.string.lv_item_endtips);
					tv.setText( String.format(tipsString, df.format(new Date())));
					tv.setVisibility(View.VISIBLE);
				}
				else
				{
					tv.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
	}

	private ListView list;

	
	/**
	 * A request is sent only when nothing is cached; otherwise the list is rebuilt from the cache.
	 * hud must already exist because it is shown here.
	 */
	private void invoke_UserLoanDetails(){
		
		if (GlobalData.g_jsonarray_userLoanDetails==null)
		{
			hud.show();
			initParams();
			DalFactory.doCommon(GlobalData.g_jsonobject_base,GlobalData.G_MYSELF_QUERYLOANUSERDETAILS,mhandler);
		}
		else
		{
			doJsonData();
		}
	}
	
	
	
	/**
	 * Writes the request into GlobalData.g_jsonobject_base rather than returning it. The request
	 * holds method gr_hkmx, the session id from preferences (empty if none was saved), hth from
	 * the user info, and a window from twelve months ago to today. Calendar.add moves back one
	 * year and clamps a missing day, so an end of Feb 29 gives a start of Feb 28.
	 */
	private void initParams() {

		Calendar mCal = Calendar.getInstance(Locale.CHINA);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String end = sdf.format(mCal.getTime());

		mCal.add(Calendar.MONTH, -12);

		String start = sdf.format(mCal.getTime());
		
		SharedPreferences preferences = getSharedPreferences("sessionid",  
                MODE_PRIVATE);
		
		String ses = preferences.getString("sessionid","");

		JSONObject _json = new JSONObject();

		JSONObject _body = new JSONObject();

		try {

			if (ses != null) {
				
				_body.put("sessionid", ses);
			}

			String hth = GlobalData.g_jsonobject_userInfo.optString("hth", "");

			_body.put("hth", hth);
			_body.put("start", start);
			_body.put("end", end);

			_json.put("body", _body);

			_json.put("method", "gr_hkmx");

			GlobalData.g_jsonobject_base = _json;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_dai_kuan_ming_xi);
		

		// list must be assigned before invoke_UserLoanDetails runs, because doJsonData sets its
		// adapter.
		list = (ListView) findViewById(R.id.lv_daikuanmingxi_main);
		
		
		
		Button mbtn = (Button) findViewById(R.id.btn_daikuanpersonmingxi_return);

		mbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hud != null)
				{
					hud.hide();
					hud.dismiss();
				}
				finish();
			}
		});

		
		Button mbtn1 = (Button) findViewById(R.id.btn_daikuanpersonmingxi_morequery);

		mbtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonDaiKuanMingXiActivity.this,QueryConditionActivity.class);
				intent.putExtra("jyh", GlobalData.G_MYSELF_QUERYLOANUSERDETAILS);
				// Refreshes GlobalData.g_jsonobject_base with a new twelve-month window before
				// QueryConditionActivity is opened with the jyh extra.
				initParams();
				startActivityForResult(intent, REQUEST);
			}
		});
		// The dialog is created before the first load because invoke_UserLoanDetails shows it.
		hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
		invoke_UserLoanDetails();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On each return to the foreground, if GlobalData.isSessionTimeOut reports true, the
		// dialog is dismissed and the screen closes.
		if (GlobalData.isSessionTimeOut())
		{
			if (hud != null){
				hud.dismiss();
			}
			this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST && resultCode==Activity.RESULT_OK){
			try {
				// The query screen returns its raw reply in the response extra. Code 0 goes
				// through dispatchJson, which replaces the cache and binds a new adapter. Any
				// other code clears the cache, so notifyDataSetChanged on the existing adapter
				// shows an empty list. A parse failure is only logged.
				JSONObject json = new JSONObject(data.getStringExtra("response"));
				if(json.getInt("code") ==0){
					dispatchJson(json);
				}else{
					GlobalData.g_jsonarray_userLoanDetails = null;
				}
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Cancelling the query screen, or any other request code, closes this screen too.
			this.finish();
		}
		
	}

}
