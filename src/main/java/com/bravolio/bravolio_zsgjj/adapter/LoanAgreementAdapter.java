package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementQueryResBody;

/**
 * Renders loan-agreement rows on top of CommonAdapter, which supplies mInflater and getItem. Each
 * getView call inflates item_loan_agreement only when no recycled view exists and keeps the views
 * in a ViewHolder tag. It then fills six text fields and shows a delete button unless the row's zt
 * is "3". Pressing that button hands the row's position and data to the OnDeleteListener, if one
 * has been set.
 */
public class LoanAgreementAdapter extends CommonAdapter<LoanAgreementQueryResBody.RowBean> {

    private OnDeleteListener onDeleteListener;

    public LoanAgreementAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_loan_agreement, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tvHth = convertView.findViewById(R.id.tv_hth);
            viewHolder.tvZtname = convertView.findViewById(R.id.tv_ztname);
            viewHolder.tvZhhfgx = convertView.findViewById(R.id.tv_zhhfgx);
            viewHolder.tvDjrq = convertView.findViewById(R.id.tv_djrq);
            viewHolder.tvBeiz = convertView.findViewById(R.id.tv_beiz);
            viewHolder.tvQsny = convertView.findViewById(R.id.tv_qsny);
            viewHolder.btnDelete = convertView.findViewById(R.id.btn_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LoanAgreementQueryResBody.RowBean item = getItem(position);

        viewHolder.tvBeiz.setText(item.beiz);
        // Example: zt "3" hides the button, while any other value, including null, shows it.
        viewHolder.btnDelete.setVisibility("3".equals(item.zt) ? View.GONE : View.VISIBLE);
        viewHolder.tvDjrq.setText(item.djrq);
        viewHolder.tvHth.setText(item.hth);
        viewHolder.tvQsny.setText(item.qsny);
        viewHolder.tvZtname.setText(item.ztname);
        viewHolder.tvZhhfgx.setText(item.zhhfgx);
        // A fresh listener on each bind captures this row's position and item, so a recycled view
        // never reports the row it showed before.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener the press is ignored.
                if(onDeleteListener != null){
                    onDeleteListener.onDelete(position, item);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvHth;
        TextView tvZtname;
        TextView tvZhhfgx;
        TextView tvDjrq;
        TextView tvBeiz;
        TextView tvQsny;
        Button btnDelete;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Implemented by the owner, which decides how to delete; the adapter itself never removes the
     * row.
     */
    public interface OnDeleteListener{

        void onDelete(int position, LoanAgreementQueryResBody.RowBean data);
    }
}
