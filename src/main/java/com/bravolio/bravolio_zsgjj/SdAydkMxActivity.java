/*
 * Lists transaction rows held in GlobalData.g_jsonarray_sdaydk_mx. On a first visit with no cached
 * array, it writes a six-month date range into the shared g_jsonobject_base and requests the list.
 * The reply goes through mhandler, dispatchJson and doPackage, which store the "response" array.
 * doJsonData then attaches MySimpleAdapter, which reads the global array on every getCount and
 * getView. "More query" opens QueryConditionActivity for a result; its JSON reply replaces the
 * cached array and refreshes the list, while any other result closes this screen.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*按月贷款交易明细*/
public class SdAydkMxActivity extends NoTitleActivity implements View.OnClickListener{
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQUEST  = 1;
	
	private ListView mlv;	
	private Dialog hud;	
	/**
	 * Stays null until an array has been shown; onActivityResult uses this to choose between
	 * building an adapter and notifying the existing one.
	 */
	private MySimpleAdapter myAdapter = null;
	
	/**
	 * Handles the what-1009 reply on the UI thread. The loading dialog is dismissed before the reply
	 * is parsed.
	 */
	private Handler mhandler = new Handler()
	{
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {				
			case GlobalData.G_MYSELF_ANYUEDIKOUSYDETAILS://贷款交易明细
				hud.dismiss();
				dispatchJson((JSONObject)msg.obj);
				break;
			default:
				break;
			}	
		}
	};
	
	private void onClose(String strText)
	{
		Toast.makeText(this, strText, Toast.LENGTH_LONG).show();
		if(hud!=null)
		{
			hud.hide();
			hud.dismiss();
		}
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_aydk_mx);
        
		hud=Utils.createLoadingDialog(this,"正在获取数据,请稍后...");
		Button btn_return = (Button) findViewById(R.id.btn_sdaydkmx_return);
		btn_return.setOnClickListener(this);
		Button btn_morequery = (Button) findViewById(R.id.btn_sdaydkmx_morequery);
		btn_morequery.setOnClickListener(this);
		mlv = (ListView)findViewById(R.id.lv_sdaydkmx); 
		
		invoke_sdAydkMx();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sd_aydk_mx, menu);
		return true;
	}
	
		
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_sdaydkmx_return:				
			if(hud!=null)
			{
				hud.hide();
				hud.dismiss();
			}
			finish();
			break;
		case R.id.btn_sdaydkmx_morequery://更多查询
			intent = new Intent(this, QueryConditionActivity.class);
			intent.putExtra("jyh", GlobalData.G_MYSELF_ANYUEDIKOUSYDETAILS);		
			startActivityForResult(intent, REQUEST); 
			break;
		default:
			break;
		}
	}
	
	private void invoke_sdAydkMx()
	{
		if(GlobalData.g_jsonarray_sdaydk_mx==null)
		{
			hud.show();
			// endDate is today. Calendar.add(MONTH, -6) moves back six months and clamps the day
			// to the length of the target month, so a 31st becomes the last day of a shorter
			// month. Both keys are written into the shared base object, so they remain in it for
			// later requests that send g_jsonobject_base.
			Calendar calendar=Calendar.getInstance(Locale.CHINA);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            try {
        		GlobalData.g_jsonobject_base.put("endDate", sdf.format(calendar.getTime()));
        		calendar.add(Calendar.MONTH, -6);
        		GlobalData.g_jsonobject_base.put("startDate", sdf.format(calendar.getTime()));
			} catch (JSONException e) {
				e.printStackTrace();
			}            
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_ANYUEDIKOUSYDETAILS, mhandler);
		}
		else
			doJsonData();
	}

	private void dispatchJson(JSONObject json)
	{
		if(json==null) {
			onClose("获取数据错误");
			return;
		}		
		
		try {
			GlobalData.updateLastTime();//刷新session过期时间
			int iret = json.getInt("flag");
			switch (iret) {
				case 0:
					// Unlike the summary screen, the whole reply is passed on, and doPackage
					// extracts the "response" array itself.
					doPackage(json);
					break;
				default:
					onClose(json.getString("msg"));
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void doPackage(JSONObject json)//加工数据
	{
		try {
			// If "response" is missing or not an array, the exception is logged and the cache
			// stays null, so the list is never attached.
			GlobalData.g_jsonarray_sdaydk_mx= json.getJSONArray("response");
			doJsonData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	}
	
	private void doJsonData()
	{
		if(GlobalData.g_jsonarray_sdaydk_mx!=null){
	    	 // A new adapter replaces any previous one each time this runs; the rows come from the
	    	 // global array, not from a copy.
	    	 myAdapter = new MySimpleAdapter(this);
	    	 mlv.setAdapter(myAdapter); 
	     } 
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, including backing out of the query screen, also finishes this screen.
		if (requestCode == REQUEST && resultCode==RESULT_OK) {   // 处理返回
			try {
				// The query screen is expected to return the raw reply as a string extra named
				// "response", parsed here with the same flag rule as dispatchJson.
				JSONObject json = new JSONObject(data.getStringExtra("response"));				
				 if(json.getInt("flag")==0){
					GlobalData.g_jsonarray_sdaydk_mx= json.getJSONArray("response");				
				 }else{
					// A non-zero flag clears the cache, so getCount returns 0 and the list shows
					// empty.
					GlobalData.g_jsonarray_sdaydk_mx= null;
				 }				
				 // With no adapter yet there is nothing to notify, so doJsonData builds one;
				 // otherwise notifyDataSetChanged is enough, because the adapter reads the global
				 // array directly.
				 if (myAdapter == null) {
					 doJsonData();
				 } else {
					 myAdapter.notifyDataSetChanged();
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {
			finish();
		}
	}

	/**
	 * Holds no data of its own; every call reads GlobalData.g_jsonarray_sdaydk_mx, so swapping
	 * that array and notifying is all a refresh needs.
	 */
	private class MySimpleAdapter extends BaseAdapter {
			
			private LayoutInflater mInflater;  
		     
		    public MySimpleAdapter(Activity context) {
		        mInflater = LayoutInflater.from(context);  
		    }
		    
		    @Override  
		    public int getCount() {      
		        return GlobalData.g_jsonarray_sdaydk_mx==null?0:GlobalData.g_jsonarray_sdaydk_mx.length();  
		    }  
		      
		    @Override  
		    public Object getItem(int position) {  
		          
		        // Returns the position itself, not the JSON row; getView fetches the row by index
		        // instead.
		        return position;  
		    }  
		      
		    @Override  
		    public long getItemId(int position) {  
		        return position;  
		    }

			@Override  
	        public View getView(int position, View convertView, ViewGroup parent) { 
				if (convertView == null) {
					 //通过LayoutInfalter实例化布局 
					convertView = mInflater.inflate(R.layout.lv_aydy_item, parent, false);
				}
				if(GlobalData.g_jsonarray_sdaydk_mx!=null)
				{
					// The background is set on every call because recycled rows keep their old
					// color: positions 1, 3, 5 are white and 0, 2, 4 use the other color.
					if(position%2==1)  
		            { 
		            	convertView.setBackgroundColor(getResources().getColor(R.color.white));   //偶数行颜色  
		            } else { 
		            	convertView.setBackgroundColor(getResources().getColor(R.color.aydk_mx_item_bg));  //奇数行颜色  
		            }				
					try {
						JSONObject json = GlobalData.g_jsonarray_sdaydk_mx.getJSONObject(position);
						String rq = json.getString("jyrq");
						TextView tv = (TextView)convertView.findViewById(R.id.lv_aydk_item_date);
						tv.setText(rq);
						tv = (TextView)convertView.findViewById(R.id.lv_aydk_item_fse);
						tv.setText(json.getString("fse"));			
						
						tv = (TextView)convertView.findViewById(R.id.lv_aydk_item_zy);
						tv.setText(json.getString("zy"));
						
						tv = (TextView)convertView.findViewById(R.id.lv_aydk_item_endtips);
						// The tip appears only on the last row (position 4 of a 5-item array) and
						// shows the current year. Every other row hides it, since a recycled view
						// may still show it from an earlier last row.
						if(position+1 == GlobalData.g_jsonarray_sdaydk_mx.length())
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							tv.setText(String.format(getResources().getString(R.string.lv_item_endtips),  sdf.format(new Date())));
							tv.setBackgroundColor(getResources().getColor(R.color.white));
							tv.setVisibility(View.VISIBLE);
						}
						else
							tv.setVisibility(View.GONE);	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	        	return convertView;
			}
		} 

}
