/*
 * Renders loan-certificate rows on top of CommonAdapter, which supplies mInflater and getItem,
 * with a download and a delete button on each row. getView reuses rows through a ViewHolder tag
 * and fills seven text fields from the item at the position. It also attaches listeners that
 * forward the position and item to the Operation callback. Neither button's visibility is changed
 * here, so both appear on every row.
 */
package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.res.LoanCertificateQueryResBody;

/**
 * 贷款证明信息适配器
 */
public class LoanCertificateAdapter extends CommonAdapter<LoanCertificateQueryResBody.RowsBean> {

    /**
     * Shared callback for both buttons; while it is null, presses do nothing.
     */
    private Operation operation;

    public LoanCertificateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_loan_certificate, parent, false);
            viewHolder.tvBh  = convertView.findViewById(R.id.tv_bh);
            viewHolder.tvHm  = convertView.findViewById(R.id.tv_hm);
            viewHolder.tvZhzt = convertView.findViewById(R.id.tv_zhzt);
            viewHolder.tvYdkzx = convertView.findViewById(R.id.tv_ydkzx);
            viewHolder.tvDjrq = convertView.findViewById(R.id.tv_djrq);
            viewHolder.tvZhdyzt = convertView.findViewById(R.id.tv_zhdyzt);
            viewHolder.tvDyrq = convertView.findViewById(R.id.tv_dyrq);
            viewHolder.btnDownload = convertView.findViewById(R.id.btn_download);
            viewHolder.btnDelete = convertView.findViewById(R.id.btn_delete);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LoanCertificateQueryResBody.RowsBean item = getItem(position);

        // Every text is set on each bind, so recycled rows show no stale values.
        viewHolder.tvBh.setText(item.bh);
        viewHolder.tvHm.setText(item.hm);
        viewHolder.tvZhzt.setText(item.zhzt);
        viewHolder.tvYdkzx.setText(item.ydkzx);
        viewHolder.tvDjrq.setText(item.djrq);
        viewHolder.tvZhdyzt.setText(item.zhdyzt);
        viewHolder.tvDyrq.setText(item.dyrq);


        viewHolder.btnDownload = (Button) convertView.findViewById(R.id.btn_download);
        viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
        // Listeners are reattached on each bind, so they capture this row's position and item
        // rather than those of the row the recycled view showed last.
        viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(operation != null){

                    operation.onDownload(position, item);
                }
            }
        });

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(operation != null){

                    operation.onDelete(position, item);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {

        TextView tvBh;
        TextView tvHm;
        TextView tvZhzt;
        TextView tvYdkzx;
        TextView tvDjrq;
        TextView tvZhdyzt;
        TextView tvDyrq;
        Button btnDownload;
        Button btnDelete;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    /**
     * The adapter only reports the request; the implementer does the downloading or deleting and
     * refreshes the list.
     */
    public interface Operation{

        void onDownload(int position, LoanCertificateQueryResBody.RowsBean data);
        void onDelete(int position, LoanCertificateQueryResBody.RowsBean data);
    }
}
