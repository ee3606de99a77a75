/*
 * Shows one toggle per subscription item and writes each toggle change straight back into that
 * item's flag, so the list data itself holds the user's choices.
 */
package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.res.GetSmsSubscriptionResBody;

/**
 * 短信订阅：每项一个开关，flag 1 订阅 0 不订阅
 */
public class SmsSubscriptionAdapter extends CommonAdapter<GetSmsSubscriptionResBody.MxxxItemBean> {

	public SmsSubscriptionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_subscription, parent, false);
		}
		final GetSmsSubscriptionResBody.MxxxItemBean item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_subscription)).setText(item.ywmc);
		ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
		// The listener is removed before setChecked, because on a recycled row the old listener,
		// still bound to a different item, would fire and overwrite that item's flag.
		toggle.setOnCheckedChangeListener(null);
		toggle.setChecked(item.flag == 1);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.flag = isChecked ? 1 : 0;
			}
		});
		return convertView;
	}
}
