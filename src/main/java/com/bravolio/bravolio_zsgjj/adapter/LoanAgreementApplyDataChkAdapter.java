/*
 * Lists the data check results of a loan agreement application, one row per DatachkBean, with ywmc
 * in tv_label and cxjg in tv_value.
 */
package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementInfoResBody;

/**
 * 还款协议申请：数据检查结果（业务名称、查询结果）
 */
public class LoanAgreementApplyDataChkAdapter extends CommonAdapter<LoanAgreementInfoResBody.DatachkBean> {

	public LoanAgreementApplyDataChkAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the ListView passes one and inflates only otherwise;
		// attachToRoot is false because the ListView adds the row itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_loan_agreement_datachk, parent, false);
		}
		LoanAgreementInfoResBody.DatachkBean item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_label)).setText(item.ywmc);
		((TextView) convertView.findViewById(R.id.tv_value)).setText(item.cxjg);
		return convertView;
	}
}
