/*
 * Builds a tabbed screen whose tabs come from the subclass. onCreate loads the tab layout and
 * calls prepare. It then places the optional view from getTop and, for each position below
 * getTabItemCount, adds a tab with that position's id, a TextView indicator styled by
 * setTabItemTextView and the content Intent. setCurrentTab and getMyTabHost rely on the TabHost
 * stored during onCreate.
 */
package com.bravolio.baseapi;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.R;

/**
 * 带顶部栏的 TabHost 界面基类：子类给出标签数、标题、界面和顶部栏
 */
public abstract class TabHostActivity extends TabActivity {
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because Android rejects window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.api_tab_host);
		prepare();
		View top = getTop();
		if (top != null) {
			((LinearLayout) findViewById(R.id.tab_top)).addView(top);
		}
		mTabHost = getTabHost();
		for (int i = 0; i < getTabItemCount(); i++) {
			TextView tvTabItem = (TextView) getLayoutInflater().inflate(R.layout.api_tab_item, null);
			setTabItemTextView(tvTabItem, i);
			mTabHost.addTab(mTabHost.newTabSpec(getTabItemId(i)).setIndicator(tvTabItem)
					.setContent(getTabItemIntent(i)));
		}
	}

	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	protected TabHost getMyTabHost() {
		return mTabHost;
	}

	/** 准备标签数据，在建立标签前调用 */
	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView tvTabItem, int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract int getTabItemCount();

	protected View getTop() {
		return null;
	}
}
