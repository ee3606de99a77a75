/*
 * Grid of convenience-service shortcuts, each opening a web page. initView pairs the
 * ConvenienceService label array with the ConvenienceServiceIcon resource array and hands both to
 * MyGridAdapter. ItemClickListener then maps the tapped position to an analytics event and a URL
 * read from GlobalData.g_jsonObject_index for positions 0 to 3 or g_jsonObject_service for 4 to 7.
 * Positions 5 and 7 also check the shared login state in GlobalData and go through LoginActivity
 * when no account is set.
 */
package com.bravolio.bravolio_zsgjj;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.pelnodor.alipay.MyGridAdapter;
import com.pelnodor.alipay.MyGridView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class ToolsActivity extends NoTitleActivity {
    private MyGridView gridview;
    /**
     * Filled in initView and read by the click listener for page titles, so it must be set before
     * any click is handled.
     */
    private String[] img_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		Button btnReturn = (Button) findViewById(R.id.btn_tools_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});


        // initView runs after setContentView because it looks up the grid by id.
        initView();
	}
    /**
     * 加载控件
     */
    @Override
    protected void initView() {
        gridview = (MyGridView) findViewById(R.id.gridview_tools);
        Resources res = getResources();
        img_text=res.getStringArray(R.array.ConvenienceService);

        // Each icon entry is resolved to its resource id, and an entry that is not a resource
        // yields 0. recycle releases the TypedArray once the ids are copied, after which it must
        // not be used.
        TypedArray mTabIcons = res.obtainTypedArray(R.array.ConvenienceServiceIcon);
        int[] imgs = new int[mTabIcons.length()];
        for (int i = 0; i < mTabIcons.length(); i++) {
            imgs[i] = mTabIcons.getResourceId(i, 0);
        }
        mTabIcons.recycle();

        // Labels and icons go in as parallel arrays, so entry i of each describes grid cell i.
        gridview.setAdapter(new MyGridAdapter(this, img_text, imgs));

        gridview.setOnItemClickListener(new ItemClickListener());
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The grid position indexes the ConvenienceService labels used as titles. Each
         * case takes its URL from a server JSON key and falls back to a local string resource when
         * the object is null or the key is missing.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent;
            switch (position) {
                // Case 0 takes its title from home_dkjsq rather than from img_text, unlike the
                // other cases.
                case 0:
                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_ywwd");
                    intent = new Intent();
                    intent.setClass(ToolsActivity.this, WebActivity.class);
                    if (GlobalData.g_jsonObject_index != null) {
                        try {
                            intent.putExtra("weburl",GlobalData.g_jsonObject_index.getString("dkjsq"));
                        } catch (JSONException e) {
                            intent.putExtra("weburl", getResources().getString(R.string.hzyh));
                        }
                    } else {
                        intent.putExtra("weburl", getResources().getString(R.string.hzyh));
                    }
                    intent.putExtra("title", getResources().getString(R.string.home_dkjsq));
                    startActivity(intent);
                    break;
                case 1:
                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_kdlp");
                    intent = new Intent(ToolsActivity.this, WebActivity.class);
                    if (GlobalData.g_jsonObject_index != null) {
                        try {
                            // Only the server URL gets the app_id and app_key query string; the
                            // local fallback is used as it is. For example, a server value of "X"
                            // becomes "X?app_id=0501&app_key=0501".
                            intent.putExtra("weburl",GlobalData.g_jsonObject_index.getString("sfrz")+"?app_id=0501&app_key=0501");
                        } catch (JSONException e) {
                            intent.putExtra("weburl", getResources().getString(R.string.kdlp));
                        }
                    } else {
                        intent.putExtra("weburl", getResources().getString(R.string.kdlp));
                    }
                    intent.putExtra("title", img_text[position]);
                    startActivity(intent);
                    break;
                case 2:
                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_dkss");
                    intent = new Intent(ToolsActivity.this, WebActivity.class);
                    if (GlobalData.g_jsonObject_index != null) {
                        try {
                            intent.putExtra("weburl",GlobalData.g_jsonObject_index.getString("zhjh")+"?app_id=0501&app_key=0501");
                        } catch (JSONException e) {
                            intent.putExtra("weburl", getResources().getString(R.string.dkss));
                        }
                    } else {
                        intent.putExtra("weburl", getResources().getString(R.string.dkss));
                    }
                    intent.putExtra("title", img_text[position]);
                    startActivity(intent);
                    break;
                case 3:
                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_hkss");
                    intent = new Intent(ToolsActivity.this, WebActivity.class);
                    if (GlobalData.g_jsonObject_index != null) {
                        try {
                            intent.putExtra("weburl",GlobalData.g_jsonObject_index.getString("mmzh"));
                        } catch (JSONException e) {
                            intent.putExtra("weburl", getResources().getString(R.string.hkss));
                        }
                    } else {
                        intent.putExtra("weburl", getResources().getString(R.string.hkss));
                    }
                    intent.putExtra("title", img_text[position]);
                    startActivity(intent);
                    break;
                case 4:
                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_sfrz");
                    intent = new Intent(ToolsActivity.this, WebActivity.class);
                    // Positions 4 to 7 read from g_jsonObject_service; position 4 uses the same
                    // "sfrz" key that position 1 reads from the index object.
                    if (GlobalData.g_jsonObject_service != null) {
                        try {
                            intent.putExtra("weburl",GlobalData.g_jsonObject_service.getString("sfrz"));
                        } catch (JSONException e) {
                            intent.putExtra("weburl", getResources().getString(R.string.sfrz));
                        }
                    } else {
                        intent.putExtra("weburl", getResources().getString(R.string.sfrz));
                    }
                    intent.putExtra("title", img_text[position]);
                    startActivity(intent);
                    break;
                case 5:
                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_dxdy");
                    // The URL is resolved first so that both branches below can share it.
                    String weburl ="";
                    if (GlobalData.g_jsonObject_service != null) {
                        try {
                            weburl = GlobalData.g_jsonObject_service.getString("dxdy");
                        } catch (JSONException e) {
                            weburl = getResources().getString(R.string.dxdy);
                        }
                    } else {
                        weburl = getResources().getString(R.string.dxdy);
                    }

                    // A null base object or an empty account counts as logged out. The base check
                    // comes first, so the account string is only compared when the base is set.
                    // When logged out, LoginActivity gets the same weburl, title and img extras
                    // plus a clsname naming WebActivity.
                    if (GlobalData.g_jsonobject_base == null || GlobalData.g_mySelf_gjjAccount.equals("")) {
                        intent = new Intent(ToolsActivity.this, LoginActivity.class);
                        intent.putExtra("clsname", "WebActivity");
                        intent.putExtra("weburl", weburl);
                        intent.putExtra("title", img_text[position]);
                        intent.putExtra("img", R.drawable.dxdy_32);
                    } else {
                        intent = new Intent(ToolsActivity.this, WebActivity.class);
                        intent.putExtra("weburl", weburl);
                        intent.putExtra("title", img_text[position]);
                        intent.putExtra("img", R.drawable.dxdy_32);
                    }
                    startActivity(intent);
                    break;
                case 6:
                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_jhxx");
                    intent = new Intent(ToolsActivity.this, WebActivity.class);
                    if (GlobalData.g_jsonObject_service != null) {
                        try {
                            intent.putExtra("weburl",GlobalData.g_jsonObject_service.getString("jhxx"));
                        } catch (JSONException e) {
                            intent.putExtra("weburl", getResources().getString(R.string.jhxt));
                        }
                    } else {
                        intent.putExtra("weburl", getResources().getString(R.string.jhxt));
                    }
                    intent.putExtra("title", img_text[position]);
                    // Only cases 5 to 7 add an img extra, each with its own drawable.
                    intent.putExtra("img", R.drawable.line32);
                    startActivity(intent);
                    break;
                case 7:

                    MobclickAgent.onEvent(ToolsActivity.this, "btn_bmfw_sjyy");
                    // weburl here is the local declared under case 5. All cases share the switch
                    // block's scope, and both branches assign it before use, so it compiles even
                    // when case 5 never ran.
                    if (GlobalData.g_jsonObject_service != null) {
                        try {
                            weburl = GlobalData.g_jsonObject_service.getString("sjyy");
                        } catch (JSONException e) {
                            weburl = getResources().getString(R.string.sjyy);
                        }
                    } else {
                        weburl = getResources().getString(R.string.sjyy);
                    }
                    if (GlobalData.g_jsonobject_base == null || GlobalData.g_mySelf_gjjAccount.equals("")) {
                        intent = new Intent(ToolsActivity.this, LoginActivity.class);
                        intent.putExtra("clsname", "WebActivity");
                        intent.putExtra("weburl", weburl);
                        intent.putExtra("title", img_text[position]);
                        intent.putExtra("img", R.drawable.yuyue_32);
                    } else {
                        intent = new Intent(ToolsActivity.this, WebActivity.class);
                        intent.putExtra("weburl", weburl);
                        intent.putExtra("title", img_text[position]);
                        intent.putExtra("img", R.drawable.yuyue_32);
                    }
                    startActivity(intent);
                    break;
                // Positions past 7 do nothing, so grid entries beyond the eighth have no action.
                default:
                    break;
            }
        }

    }
}
