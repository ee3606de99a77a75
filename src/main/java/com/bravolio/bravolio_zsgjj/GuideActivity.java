/*
 * Shows the guide layout with this activity as the return button's listener; every onClick
 * finishes the screen, whatever view was clicked.
 */
package com.bravolio.bravolio_zsgjj;

import android.view.View;

/**
 * 业务指南
 */
public class GuideActivity extends NoTitleActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_business_guide;
	}

	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.btn_businessguide_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
