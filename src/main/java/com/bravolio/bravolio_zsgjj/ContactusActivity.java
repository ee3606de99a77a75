/*
 * Shows a list of contact entries, each with a name, address and phone, and records the user's
 * location once per screen. onCreate builds the views, starts the location client and calls
 * init_data. init_data either reuses the contact array cached in GlobalData.g_jsonarray_centeraddr
 * or requests it with a loading dialog shown. The reply arrives in mhandler, and dispatchJson
 * caches it before attaching MyAdapter. MyAdapter reads its rows straight from that shared cache.
 */
package com.bravolio.bravolio_zsgjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactusActivity extends NoTitleActivity {
	/**
	 * Created and started in onCreate and stopped in onDestroy, so onDestroy relies on onCreate
	 * having run.
	 */
	LocationClient mLocClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared on the first non-null fix, so only that fix is written to GlobalData for each
	 * instance of this screen.
	 */
	boolean isFirstLoc = true;

	private ListView list;

	/**
	 * Filled from string-array resources in onCreate; the list rows are drawn from the cached JSON
	 * array, not from these arrays.
	 */
	private String[] arrjgmc = null;
	private String[] arrjgaddr = null;
	private String[] arrjgtele = null;

	/**
	 * Created lazily by showProgress and reused, hidden after each request and dismissed only in
	 * onDestroy.
	 */
	private Dialog hud = null;

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only replies tagged with the contact request id are handled; obj must be a
			// JSONObject or null, since any other type makes the cast throw ClassCastException.
			if (msg.what == GlobalData.G_CENTER_CONTACT) {
				dispatchJson((JSONObject) msg.obj);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus_details);

		Button btnReturn = (Button) this.findViewById(R.id.btn_contactus_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String title = getIntent().getStringExtra("title");
		if (title != null) {
			TextView tv = (TextView) findViewById(R.id.contactus_title);
			tv.setText(title);
		}

		list = (ListView) this.findViewById(R.id.lv_contactus_detail);

		arrjgmc = getResources().getStringArray(R.array.gjjjgmc);
		arrjgaddr = getResources().getStringArray(R.array.gjjjgaddr);
		arrjgtele = getResources().getStringArray(R.array.gjjjgtele);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
		init_data();
	}

	private void init_data() {
		// A null cache means the list was never fetched or was cleared by GlobalData.init, so only
		// then is a request sent; otherwise the list is shown without network access.
		if (GlobalData.g_jsonarray_centeraddr == null) {
			showProgress(true);
			DalFactory.doCommon(GlobalData.g_jsonobject_AppInfo, GlobalData.G_CENTER_CONTACT, mhandler);
		} else {
			doJsonData();
		}
	}

	private void dispatchJson(JSONObject _json) {
		// The dialog is hidden before parsing, so it closes whether the reply parses, fails or is
		// null.
		showProgress(false);
		if (_json != null) {
			try {
				int iflag = _json.getInt("flag");
				// Only flag 0 replaces the cache; for example a reply with flag 99 leaves
				// g_jsonarray_centeraddr unchanged, null on a first load.
				if (iflag == 0) {
					JSONObject itemObject = _json.getJSONObject("response");
					GlobalData.g_jsonarray_centeraddr = itemObject.getJSONArray("contact");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The adapter is attached even after a failed request, and getCount then returns 0 while
		// the cache is still null, so the list shows empty.
		doJsonData();
	}

	private void doJsonData() {
		list.setAdapter(new MyAdapter(this));
	}

	@Override
	protected void onDestroy() {
		if (hud != null) {
			hud.hide();
			hud.dismiss();
		}
		// Stopping the client here keeps the listener from receiving fixes after the activity is
		// gone.
		mLocClient.stop();
		super.onDestroy();
	}


	private void showProgress(boolean isShow) {
		if (isShow) {
			if (hud == null) {
				hud = Utils.createLoadingDialog(this, "正在获取数据，请稍后");
			}
			hud.show();
		} else {
			if (hud != null) {
				hud.hide();
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only its three text fields are rewritten.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_contactus_item, parent, false);
			}

			JSONObject json;
			try {
				json = GlobalData.g_jsonarray_centeraddr.getJSONObject(position);

				TextView v1 = (TextView) convertView.findViewById(R.id.lv_item_contactus_dwmc);
				v1.setText(json.getString("jgmc"));
				TextView v2 = (TextView) convertView.findViewById(R.id.lv_item_contatus_address);
				v2.setText(json.getString("addr"));
				TextView v3 = (TextView) convertView.findViewById(R.id.lv_item_contactus_phone);
				v3.setText(json.getString("tele"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		@Override
		public int getCount() {
			// The null check keeps the list empty, rather than throwing, until a successful reply
			// fills the cache.
			return GlobalData.g_jsonarray_centeraddr != null ? GlobalData.g_jsonarray_centeraddr.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and isFirstLoc stays true, so a later non-null fix is still
			// recorded.
			if (location == null) {
				return;
			}
			// **处理定位位置
			if (isFirstLoc) {
				isFirstLoc = false;

				// **取用户当前位置的经纬度
				GlobalData.g_llMyLatLng = new LatLng(location.getLatitude(), location.getLongitude());

				if (GlobalData.g_bDebug) {
					String city = location.getCity() + "," + location.getAddrStr();
					Toast.makeText(
							ContactusActivity.this,
							city + "经纬度:" + GlobalData.g_llMyLatLng.latitude + "," + GlobalData.g_llMyLatLng.longitude,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
