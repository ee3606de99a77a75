/*
 * Fetches repayment rows once, keeps them in GlobalData.g_jsonarray_userFutureHuanKuanMingXi and
 * lists them. onCreate sets up the list and loading dialog, then calls Query_FutureHuanKuanMingXi.
 * That method either sends the request built by initParams through DalFactory.doCommon with
 * mhandler as the callback, or rebinds the cached array. mhandler dismisses the dialog and passes
 * the payload to dispatchJson. On code 0, dispatchJson stores the wlhkmx rows through doPackage
 * and binds MySimpleAdapter via doJsonData; a null payload or any other code closes the screen
 * through onClose. The adapter reads the shared array on every call, so its rows follow the
 * current cache.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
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

public class PersonFutureDaiKuanMingXiActivity extends Activity{
	private String m_htbh = "";//合同编号
	private int m_position;//记录item位置
	
	private MySimpleAdapter myAdapter = null;
	
	private Dialog hud;
	
	
	public static final int REQUEST=1;
	
	
	/**
	 * Shared exit path for failed replies: shows the reason as a long toast, closes the loading
	 * dialog if it exists, then finishes.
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
	
	private void doPackage(JSONArray rows)
	{
		// The cache is set before binding because the adapter reads
		// GlobalData.g_jsonarray_userFutureHuanKuanMingXi directly.
		GlobalData.g_jsonarray_userFutureHuanKuanMingXi = rows;
		doJsonData();
	}
	
	private void dispatchJson(JSONObject json) {
		if (json == null)
		{
			onClose("获取数据错误");
			return;
		}
		
		try {
			GlobalData.updateLastTime();
			int code = json.getInt("code");
			// Only code 0 counts as success; every other code closes the screen with the same
			// message.
			switch (code){
			case 0:{
				JSONObject jsonObj = json.getJSONObject("body");
				String temp = jsonObj.getString("wlhkmx");
				// getString turns a JSON null into the text null, so a null wlhkmx gives a toast
				// and leaves the cache unchanged. A missing key throws JSONException, which is
				// only logged.
				if (temp.equals("null")||temp.equals(null)){
					Toast.makeText(this, "没有未来还款明细", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray rows = jsonObj.getJSONObject("wlhkmx").getJSONArray("rows");
				doPackage(rows);
			}
				break;
			
				default:{
					onClose("访问失败，请重新登录");
				}
				break;
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Dismisses the loading dialog before dispatching, whatever the payload.
			case GlobalData.G_MYSELF_FUTUREHUANKUANMINGXI: {	
				hud.dismiss();
				dispatchJson((JSONObject)msg.obj);
			}
				break;

			}
		}

	};

	/**
	 * Binds a new adapter for any non-null array, including an empty one, which then shows no rows
	 * and no toast.
	 */
	private void doJsonData() {
		if (GlobalData.g_jsonarray_userFutureHuanKuanMingXi != null) {
			myAdapter = new MySimpleAdapter(this);
			list.setAdapter(myAdapter);
		}
	}

	private class MySimpleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MySimpleAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts straight from the shared array, so a null cache gives an empty list.
			return GlobalData.g_jsonarray_userFutureHuanKuanMingXi == null ? 0 : GlobalData.g_jsonarray_userFutureHuanKuanMingXi.length();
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
			
			if (convertView == null){
				convertView = mInflater.inflate(
						R.layout.listview_future_huankuan_item, parent, false);
			}
			
			
			JSONArray jsonarray = GlobalData.g_jsonarray_userFutureHuanKuanMingXi;
			try {
				// With no cache, the recycled or newly inflated view is returned unfilled.
				if (jsonarray != null) {
					JSONObject json = GlobalData.g_jsonarray_userFutureHuanKuanMingXi.getJSONObject(position);
					String temp = json.getString("hkrq");
					
					String ny = "";
					// hkrq is expected as yyyy-MM-dd. For example, year Y, month 07, day 01 shows
					// as Y年07月01日 after the due-date label and as Y年07月 in the month header. If
					// parsing fails, the raw text is shown and the header is blank.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date dt = sdf.parse(temp);
						SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");
						temp = df2.format(dt);
						SimpleDateFormat df3 = new SimpleDateFormat("yyyy年MM月");
						ny = df3.format(dt);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				
					TextView tv = (TextView) convertView.findViewById(R.id.futurehkmx_item_ny);
					tv.setText(ny);
					
					tv = (TextView) convertView.findViewById(R.id.lv_item_futurehuankuan_date);//应还日期
					tv.setText("应扣日期："+temp);
					
					tv = (TextView) convertView.findViewById(R.id.lv_item_futurehuankuan_bxhj);//还款金额
					tv.setText("还款金额:" + Utils.fmtMicrometer(json.getString("bxhj")));
					
					tv = (TextView) convertView.findViewById(R.id.lv_item_futurehuankuan_ye);//贷款余额
					tv.setText("贷款余额:" + Utils.fmtMicrometer(json.getString("ye")));
					
					
					tv = (TextView)convertView.findViewById(R.id.lv_item_futurehuankuan_endtips);
					// Only the last row shows the end tip, filled with the current year. Other
					// rows hide it, so a recycled view from the last row does not keep it.
					if ( (position+1) == GlobalData.g_jsonarray_userFutureHuanKuanMingXi.length())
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
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
	
	private ListView list;

	/**
	 * A cached array skips the request, so the rows are fetched once and reused until
	 * GlobalData.g_jsonarray_userFutureHuanKuanMingXi is null again. hud must already exist
	 * because it is shown here.
	 */
	private void Query_FutureHuanKuanMingXi() {
		if (GlobalData.g_jsonarray_userFutureHuanKuanMingXi==null){
			hud.show();
			JSONObject json = initParams();
			DalFactory.doCommon(json, GlobalData.G_MYSELF_FUTUREHUANKUANMINGXI, mhandler);
		}else{
			doJsonData();
		}
		
	}

	/**
	 * Returns the request instead of storing it in GlobalData. It holds method gr_wlhkmx, the
	 * stored session id (empty if none was saved), and hth from the user info (empty when that key
	 * is absent).
	 */
	private JSONObject initParams() {
		Calendar mCal = Calendar.getInstance(Locale.CHINA);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String end = sdf.format(mCal.getTime());
		mCal.add(Calendar.MONTH, -12);
		String start = sdf.format(mCal.getTime());
		
		SharedPreferences preferences = getSharedPreferences("sessionid",  
                MODE_PRIVATE);
		
		String ses = preferences.getString("sessionid","");
		
		JSONObject json = new JSONObject();
		JSONObject body = new JSONObject();
		try{
			if(ses!=null){
				body.put("sessionid", ses);
			}
			
			String hth = GlobalData.g_jsonobject_userInfo.optString("hth", "");
			
			body.put("hth", hth);
			
			json.put("body", body);
			
			json.put("method", "gr_wlhkmx");
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_future_dai_kuan_ming_xi);
		list = (ListView) findViewById(R.id.lv_futurehuankuanmingxi_main);
		
		Button mbtn = (Button) findViewById(R.id.btn_futurehuankuanpersonmingxi_return);
		mbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (hud != null){
					hud.hide();
					hud.dismiss();
				}
				finish();
			}
			
		});
		
		// Created before the first query because Query_FutureHuanKuanMingXi shows it.
		hud = Utils.createLoadingDialog(this, "正在获取数据，请稍后...");
		Query_FutureHuanKuanMingXi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

}
