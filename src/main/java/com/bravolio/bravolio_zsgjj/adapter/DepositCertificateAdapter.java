/*
 * Binds deposit-certificate detail rows to a list, one row layout per item with eight text fields.
 * The constructor keeps the caller's list and getCount reads its size through ListUtils. getView
 * inflates a row only once and caches its TextViews in a ViewHolder stored as the view's tag. On
 * every call it refills those views from the item at that position.
 */
package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravolio.util.ListUtils;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.res.DepositCertificateResBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴存证明适配器
 */
public class DepositCertificateAdapter extends BaseAdapter {

    /**
     * The constructor's argument replaces this list; it is held by reference, so later changes by
     * the caller appear once the list view is refreshed.
     */
    private List<DepositCertificateResBody.MxxxItemBean> data = new ArrayList<>();

    private Context mContext;

    public DepositCertificateAdapter(Context context, List<DepositCertificateResBody.MxxxItemBean> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(data);
    }

    @Override
    public DepositCertificateResBody.MxxxItemBean getItem(int position) {
        // Reads the list directly, so position must be within the size that getCount reported.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; otherwise its tag already holds
        // the cached views.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deposit_certificate, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvXh = (TextView) convertView.findViewById(R.id.tv_xh);
            viewHolder.tvJzrq = (TextView) convertView.findViewById(R.id.tv_jzrq);
            viewHolder.tvJjyy = (TextView) convertView.findViewById(R.id.tv_jjyy);
            viewHolder.tvSsny = (TextView) convertView.findViewById(R.id.tv_ssny);
            viewHolder.tvDwje = (TextView) convertView.findViewById(R.id.tv_dwje);
            viewHolder.tvGrje = (TextView) convertView.findViewById(R.id.tv_grje);
            viewHolder.tvFse = (TextView) convertView.findViewById(R.id.tv_fse);
            viewHolder.tvYe = (TextView) convertView.findViewById(R.id.tv_ye);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        DepositCertificateResBody.MxxxItemBean item = getItem(position);

        // Every field is set on each call, so a recycled row never keeps text from the item it
        // showed before.
        viewHolder.tvXh.setText(item.xh);
        viewHolder.tvJzrq.setText(item.jzrq);
        viewHolder.tvJjyy.setText(item.jjyy);
        viewHolder.tvSsny.setText(item.ssny);
        viewHolder.tvDwje.setText(item.dwje);
        viewHolder.tvGrje.setText(item.grje);
        viewHolder.tvFse.setText(item.fse);
        viewHolder.tvYe.setText(item.ye);

        return convertView;
    }

    static class ViewHolder {

        TextView tvYe;
        TextView tvFse;
        TextView tvGrje;
        TextView tvDwje;
        TextView tvSsny;
        TextView tvJjyy;
        TextView tvJzrq;
        TextView tvXh;
    }
}
