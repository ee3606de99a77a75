/*
 * Builds the home screen: an advertising carousel fed from a cached JSON array of url/link pairs,
 * and two icon grids whose items open account and loan screens. Creation runs in a fixed order:
 * the ad arrays are filled, the saved login settings may trigger an account-info request, the
 * image loader is configured, the carousel and grids are built, and a user-info request is sent if
 * none is cached. Network replies come back through one Handler, which hides the progress bar and
 * stores results in GlobalData fields that the loan grid later reads. Logging out clears saved
 * settings, sends a logout request and finishes the activity.
 */
package com.bravolio.bravolio_zsgjj;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.pelnodor.alipay.MyGridAdapter;
import com.pelnodor.alipay.MyGridView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.stevenhu.android.phone.bean.ADInfo;
import com.stevenhu.android.phone.utils.ViewFactory;
import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.HardWareInfo;
import com.bravolio.util.SoftWareInfo;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.comprehensivebusiness.ComprehensiveBusinessActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends Activity {
	/**
	 * Loading dialog, created lazily by showProgress, reused across show and hide calls, and
	 * dismissed in onDestroy.
	 */
	private Dialog dlg=null;
	
	private CycleViewPager cycleViewPager;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	
	/**
	 * imageUrls and imageLink are parallel arrays, so index i of each forms one ad. The defaults
	 * give one ad with an empty link, which the click listener ignores. onCreate replaces both
	 * arrays when the cached ads array is non-empty.
	 */
	private String[] imageUrls={"http://203.0.113.10/mobileWeb/images/ad/ad5.jpg"};
	private String[] imageLink={""};
    /**
     * Created only by readCfg when the auto-login flag is 1, so it stays null otherwise; the
     * handler checks it before hiding it.
     */
    private ProgressBar progressbar;  
    
	private MyGridView gridview_gjj;
	private MyGridView gridview_loan;
	
    private String[] img_text;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so replies posted by DalFactory are handled on the UI thread.
     */
    private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressbar!=null){
				progressbar.setVisibility(View.INVISIBLE);
				progressbar.setVisibility(View.INVISIBLE);
			}
			// msg.what selects the request that produced the reply; msg.obj is cast to JSONObject,
			// and a null obj passes through to the null checks in doResult and dispatchJson.
			if(msg.what==GlobalData.G_GETACCOUNTINFO){
				doResult((JSONObject)msg.obj);
			}else 
				if (msg.what==GlobalData.G_MYSELF_QUERYUSERINFO){
			    dispatchJson((JSONObject)msg.obj);
			}else if(msg.what==GlobalData.G_MYSELF_LOGOUT){
				// Any logout reply resets the shared state, whatever its content.
				GlobalData.init();
			}
		}
	};
	
	/**
	 * Acts only on flag 0. The "response" object becomes the shared base request: "yzm" is
	 * removed, the account goes under "sfz", and empty start and end dates are added. Its "gjjbh"
	 * is then cached. A missing key throws, and the exception is printed, leaving any fields
	 * already assigned in place.
	 */
	private void doResult(JSONObject json){
		try{
			if(json!=null){
				int iFlag = json.getInt("flag");
				if(iFlag==0){
					GlobalData.g_jsonobject_base=json.getJSONObject("response");
					GlobalData.g_jsonobject_base.remove("yzm");
					GlobalData.g_jsonobject_base.put("sfz", GlobalData.g_myself_account);
					GlobalData.g_jsonobject_base.put("startDate", "");
					GlobalData.g_jsonobject_base.put("endDate", "");
					GlobalData.g_mySelf_gjjAccount=GlobalData.g_jsonobject_base.getString("gjjbh");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}  
	
	/**
	 * Its public single-View signature is the form Android uses for layout onClick handlers. It
	 * clears auto-login and the stored session, then finishes without waiting for the logout
	 * reply.
	 */
	public void btnQuitlistener(View view){
		SharedPreferences sp=this.getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("autoflag", 0);
		editor.commit();
		SharedPreferences sp2=this.getSharedPreferences("sessionid", MODE_PRIVATE);
		SharedPreferences.Editor editor2=sp2.edit();
		// The old session id is read before it is blanked so the logout request can still carry
		// it.
		String ses = sp2.getString("sessionid", "");
		editor2.putString("sessionid", "");
		editor2.commit();
		JSONObject body = new JSONObject();
		JSONObject parms = new JSONObject();
		try {
			body.put("sessionid", ses);
			parms.put("body", body);
			parms.put("method", "gr_logout");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DalFactory.doCommon(parms,GlobalData.G_MYSELF_LOGOUT,mhandler);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		
	    // One ad per array entry. If an entry lacks a key, the exception leaves that index partly
	    // filled. For example, if entry 1 has "url" but no "link", imageUrls[1] is set and
	    // imageLink[1] stays null.
	    if(GlobalData.g_jsonArray_ads!=null){
	    	int isz=GlobalData.g_jsonArray_ads.length();
	    	if(isz>0){
	    		imageUrls=new String[isz];
	    		imageLink=new String[isz];
	    		for(int i=0;i<isz;i++){
	    			JSONObject json;
					try {
						json = GlobalData.g_jsonArray_ads.getJSONObject(i);
						imageUrls[i]=json.getString("url");
						imageLink[i]=json.getString("link");
		    		} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
	    	}
	    }

		// readCfg runs after setContentView because createProgressBar attaches to the
		// android.R.id.content container.
		readCfg();
		configImageLoader();
		initialize();
		
		initView_myGjj();
		initView_myLoan();
		try {
			invoke_UserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sent only while no user info is cached, so returning to this screen after a successful reply
	 * sends no new request. A missing session is sent as the empty default string.
	 */
	private void invoke_UserInfo() throws JSONException { 
			if(GlobalData.g_jsonobject_userInfo==null){
			try {
				SharedPreferences sp=this.getSharedPreferences("sessionid", MODE_PRIVATE);
				String ses=sp.getString("sessionid", "");
				JSONObject json=new JSONObject();
				JSONObject body=new JSONObject();
				if(ses!=null){
					body.put("sessionid", ses);
				}
				json.put("body", body);
				json.put("method", "gr_gjjzl");
				DalFactory.doCommon(json, GlobalData.G_MYSELF_QUERYUSERINFO, mhandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}	  
	    	}
	}
	/**
	 * Any non-null reply refreshes the last-activity time before its content is checked. "body" is
	 * read before the switch, so a reply without it throws even for non-zero codes. Only code 0
	 * caches the body.
	 */
	private void dispatchJson(JSONObject _json){
		try {
			if(_json!=null) {
				GlobalData.updateLastTime();
				int iret=_json.getInt("code");
				JSONObject json=_json.getJSONObject("body");
				switch(iret){
				case 0:
					doPackage(json);
					break;
				default:
					break;			
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	  
	}
	private void doPackage(JSONObject _json) throws JSONException{
		GlobalData.g_jsonobject_userInfo=_json;
	}	
	
	/**
	 * Auto-login flag 1 means a saved account. That account is sent with device and app details to
	 * fetch account info. btnQuitlistener resets the flag to 0.
	 */
	private void readCfg(){
		SharedPreferences sp=this.getSharedPreferences("login", MODE_PRIVATE);
		sp.edit();
		int iflag=sp.getInt("autoflag", 0);
		if(iflag==1){
			progressbar=createProgressBar(this,null);
			GlobalData.g_myself_account=sp.getString("account", "");
			try {
				// Device and app details are gathered once, while the shared object is null, and
				// reused on later calls. "sfz" is overwritten each time with the current account.
				if(GlobalData.g_jsonobject_AppInfo==null){
					GlobalData.g_jsonobject_AppInfo=new JSONObject();
					GlobalData.g_jsonobject_AppInfo.put("versioncode", SoftWareInfo.getAppVersionCode(this));
					GlobalData.g_jsonobject_AppInfo.put("versionname", SoftWareInfo.getAppVersionName(this));
					GlobalData.g_jsonobject_AppInfo.put("channel", SoftWareInfo.getAppChannel(this));
					GlobalData.g_jsonobject_AppInfo.put("imei", HardWareInfo.getDeviceIMEI());
					GlobalData.g_jsonobject_AppInfo.put("imsi", HardWareInfo.getDeviceIMSI());
					GlobalData.g_jsonobject_AppInfo.put("os", "android");
					GlobalData.g_jsonobject_AppInfo.put("osVersion", HardWareInfo.getOSReleaseVersion());
					GlobalData.g_jsonobject_AppInfo.put("screenWidth", HardWareInfo.getScreenWidth(this));
					GlobalData.g_jsonobject_AppInfo.put("screenHeight", HardWareInfo.getScreenHeight(this));
					GlobalData.g_jsonobject_AppInfo.put("ramsize", HardWareInfo.getRomAvailableSize());
					GlobalData.g_jsonobject_AppInfo.put("hsman", HardWareInfo.getProductName());
					GlobalData.g_jsonobject_AppInfo.put("hstype", HardWareInfo.getDeviceModelNumber());					
				}
				GlobalData.g_jsonobject_AppInfo.put("sfz", GlobalData.g_myself_account);
				
				progressbar.setVisibility(View.VISIBLE);
				// The shared AppInfo object itself is the request body; the reply arrives as
				// G_GETACCOUNTINFO and is handled by doResult.
				DalFactory.doCommon(GlobalData.g_jsonobject_AppInfo, GlobalData.G_GETACCOUNTINFO, mhandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Adds a centered, wrap-content spinner to the activity's content FrameLayout. It starts GONE;
	 * readCfg makes it visible, and the handler hides it on the next reply.
	 */
	@SuppressWarnings("deprecation")
	private ProgressBar createProgressBar(Activity activity,
			Drawable customIndeterminateDrawable) {
		// content顶层容器为FrameLayout
		FrameLayout rootContainer = (FrameLayout) activity
				.findViewById(android.R.id.content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		// 创建ProgressBar
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setVisibility(View.GONE);
		progressBar.setLayoutParams(lp);

		// 自定义样式
		if (customIndeterminateDrawable != null) {
			progressBar
					.setIndeterminateDrawable(customIndeterminateDrawable);
		}

		// 将ProgressBar加上顶层容器中
		rootContainer.addView(progressBar);

		// 返回ProgressBar
		return progressBar;
	}
	
	/**
     *显示或隐藏加载对话框
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(boolean show) {
    	// hide keeps the dialog for the next show call; only onDestroy dismisses it.
    	if(show){
    		if(dlg==null){
    			dlg=Utils.createLoadingDialog(this, "正在登录...");
    		}
    		dlg.show();
    	}else{
    		if(dlg!=null) dlg.hide();
    	}
    }
	
    @Override
    protected void onResume(){
    	super.onResume();
    	// Checked each time the activity returns to the foreground; onTimeOut resets the shared
    	// GlobalData state.
    	if(GlobalData.isSessionTimeOut()){
    	  onTimeOut();
    	}
    }
    
	@SuppressLint("NewApi")
	private void initialize() {		
		// The carousel fragment is declared in the layout. One ADInfo is built per index of the
		// parallel url and link arrays.
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		for(int i=0;i<imageUrls.length;i++)
		{
		 ADInfo info = new ADInfo();
		 info.setUrl(imageUrls[i]);
		 info.setLink(imageLink[i]);
		 infos.add(info);
		}
		
		// For n > 1 ads, the views list gets the last ad, all ads, then the first ad: n + 2 views
		// against n infos. For example, ads A, B, C give views C, A, B, C, A.
		if(infos.size()>1){
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1)
				.getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory
					.getImageView(this, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(5000);
		//设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();	
		}
		else{
			// Single ad: one view, the indicator hidden, swiping disabled, and no auto-rotation
			// set.
			cycleViewPager.setIndicatorvisible(false);
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
			
			//禁止滑动
			cycleViewPager.setScrollable(false);
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			
		}
	}
	@SuppressWarnings("deprecation")
	private void configImageLoader()
	{
		// 初始化ImageLoader
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aderror) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.aderror) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.aderror) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// Initializes the ImageLoader singleton for the app context. Tasks run LIFO so the newest
		// requests load first, loader threads run two below normal priority, disc cache names are
		// MD5 hashes, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 点击主页广告的响应事件
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		// Opens WebActivity only for a non-null, non-empty link. It passes the link as "weburl",
		// the app name as "title" and 0 as "img".
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			position = position - 1;
			if(info.getLink()!=null && info.getLink().length()>0){
				Intent intent=new Intent();
				intent.setClass(IndexActivity.this, WebActivity.class);
				intent.putExtra("weburl",info.getLink());
				intent.putExtra("title", getResources().getString(R.string.app_name));
				intent.putExtra("img", 0);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Labels come from a string array and icons from a typed array resolved to resource ids (0
	 * where an entry is not a resource). The typed array is recycled once the ids are copied. The
	 * adapter pairs labels and icons by index.
	 */
	private void initView_myGjj() {
		gridview_gjj = (MyGridView)findViewById(R.id.gridview_gjj);
		
		Resources res = this.getResources();
		img_text = res.getStringArray(R.array.wzMyGjj);
		//创建一个与资源文件内TypedArray对象，该对象专门用来保存XML的资源
		TypedArray mTabIcons = res.obtainTypedArray(R.array.wzMyGjjImage);
		int[] imgs = new int[mTabIcons.length()]; //存放图片资源
		for(int i = 0; i < mTabIcons.length(); i++){
			imgs[i] = mTabIcons.getResourceId(i, 0);//获取每个图标资源的id值
		}
		mTabIcons.recycle();
		MyGridAdapter adapter = new MyGridAdapter(this, img_text,imgs);
		gridview_gjj.setAdapter(adapter);
		
		gridview_gjj.setOnItemClickListener(new GjjItemClickListener());
	}//初始化布局文件结束

	/**
	 * Built the same way as the account grid. Grid positions map directly to
	 * LoanItemClickListener's cases, so reordering the resource arrays changes which screen each
	 * item opens.
	 */
	private void initView_myLoan() {
		gridview_loan = (MyGridView)findViewById(R.id.gridview_loan);
		
		Resources res = this.getResources();
		img_text = res.getStringArray(R.array.wzMyLoan);
		//创建一个与资源文件内TypedArray对象，该对象专门用来保存XML的资源
		TypedArray mTabIcons = res.obtainTypedArray(R.array.wzMyLoanImage);
		int[] imgs = new int[mTabIcons.length()]; //存放图片资源
		for(int i = 0; i < mTabIcons.length(); i++){
			imgs[i] = mTabIcons.getResourceId(i, 0);//获取每个图标资源的id值
		}
		mTabIcons.recycle();
		MyGridAdapter adapter = new MyGridAdapter(this, img_text,imgs);
		gridview_loan.setAdapter(adapter);
		
		gridview_loan.setOnItemClickListener(new LoanItemClickListener());
	}//初始化布局文件结束
		
	/**
	 * Positions 0 to 3 each log a named analytics event and then open their screen. Position 4
	 * uses the business screen's static starter, and other positions do nothing.
	 */
	class GjjItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			  case 0:
				  MobclickAgent.onEvent(IndexActivity.this,"btn_myGjj_grzhxx");
				  Intent intent1 = new Intent(IndexActivity.this,
				     PersonAccountActivity.class);
				  IndexActivity.this.startActivity(intent1);
			  	break;
			    case 1:
			    	MobclickAgent.onEvent(IndexActivity.this,"btn_myGjj_zhmx");
			    	intent1 = new Intent(IndexActivity.this,
						     PersonMingXiActivity.class);
			    	IndexActivity.this.startActivity(intent1);
				  	break;
			    case 2:
			    	MobclickAgent.onEvent(IndexActivity.this,"btn_myGjj_jcmx");
			    	intent1 = new Intent(IndexActivity.this,
						     PersonJiaoCunMingXi.class);
			    	IndexActivity.this.startActivity(intent1);
				  	break;
			    case 3:
			    	MobclickAgent.onEvent(IndexActivity.this,"btn_myGjj_tqxx");
			    	intent1 = new Intent(IndexActivity.this,
						     PersonTiQuQueryActivity.class);
			    	IndexActivity.this.startActivity(intent1);
				  	break;
			    case 4:
			    	ComprehensiveBusinessActivity.startActivity(IndexActivity.this);
			    	break;
			    default:
			    	break;
			}
		}
		 
	}
	
	class LoanItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			// Items 0 to 3 require a non-empty "hth" in the cached user info. When it is empty, a
			// toast is shown and the inner break leaves the switch. If the key or the user info is
			// absent (not yet arrived, failed or reset), nothing opens. Item 4 opens without this check.
			if (position < 4 && GlobalData.g_jsonobject_userInfo == null) {
				return;
			}
			switch (position) {
			  case 0:
				try {
					if(GlobalData.g_jsonobject_userInfo.getString("hth").equals("")){
						Toast.makeText(IndexActivity.this, "您目前没有贷款信息", Toast.LENGTH_SHORT).show();
						break;
					}
				    // The analytics event is logged only after the "hth" check passes, so the
				    // no-loan toast records no event.
				    MobclickAgent.onEvent(IndexActivity.this,"btn_myLoan_dkbljd");
					intent= new Intent();
					intent.setClass(IndexActivity.this, LoanQueryActivity.class);
					IndexActivity.this.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			  	break;
			    case 1:
			    	try {
						if(GlobalData.g_jsonobject_userInfo.getString("hth").equals("")){
							Toast.makeText(IndexActivity.this, "您目前没有贷款信息", Toast.LENGTH_SHORT).show();
							break;
						}
				    	MobclickAgent.onEvent(IndexActivity.this,"btn_myLoan_dkxx");
						intent= new Intent(IndexActivity.this, PersonContractQueryActivity.class);
						IndexActivity.this.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  	break;
			    case 2:
			    	try {
						if(GlobalData.g_jsonobject_userInfo.getString("hth").equals("")){
							Toast.makeText(IndexActivity.this, "您目前没有贷款信息", Toast.LENGTH_SHORT).show();
							break;
						}
				    	MobclickAgent.onEvent(IndexActivity.this,"btn_myLoan_hkmx");
						intent= new Intent(IndexActivity.this, PersonDaiKuanMingXiActivity.class);
						IndexActivity.this.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  	break;
			    case 3:
			    	try {
						if(GlobalData.g_jsonobject_userInfo.getString("hth").equals("")){
							Toast.makeText(IndexActivity.this, "您目前没有贷款信息", Toast.LENGTH_SHORT).show();
							break;
						}
				    	MobclickAgent.onEvent(IndexActivity.this,"btn_myLoan_wlhkmx");
						intent= new Intent(IndexActivity.this, PersonFutureDaiKuanMingXiActivity.class);
						IndexActivity.this.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  	break;
			    case 4:
			    	// The loan calculator starts through its own static starter and reads no
			    	// cached user info.
			    	LoanCalculatorActivity.startActivity(IndexActivity.this);
				  	break;
			    default:
			    	break;
			}
		}
		 
	}
	
	/**
	 * Resets the shared GlobalData state, the same reset a logout reply triggers. It does not
	 * change the screen shown.
	 */
	public void onTimeOut(){
		GlobalData.init();
	}

	@Override
	protected void onDestroy() {
		// dismiss releases the dialog window attached to this activity, which hide alone keeps in
		// place.
		if(dlg!=null) dlg.dismiss();
		super.onDestroy();
	}
	

}
