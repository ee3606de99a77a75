/*
 * Binds each LoanAgreementQueryResBody.RowBean from the inherited item list onto an
 * item_loan_agreement row, filling six text fields and a delete button. Rows are recycled through
 * a ViewHolder kept as the view's tag, so getView has to reset every visible state on each call. A
 * click on delete goes to whichever OnDeleteListener is set when the click happens, along with the
 * row's position and bean.
 */
package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementQueryResBody;

public class PayAgreementAdapter extends CommonAdapter<LoanAgreementQueryResBody.RowBean> {

    public PayAgreementAdapter(Context context) {
        super(context);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_loan_agreement, parent, false);
            holder = new ViewHolder();
            holder.tvHth = convertView.findViewById(R.id.tv_hth);
            holder.tvZtname = convertView.findViewById(R.id.tv_ztname);
            holder.tvZhhfgx = convertView.findViewById(R.id.tv_zhhfgx);
            holder.tvDjrq = convertView.findViewById(R.id.tv_djrq);
            holder.tvBeiz = convertView.findViewById(R.id.tv_beiz);
            holder.tvQsny = convertView.findViewById(R.id.tv_qsny);
            holder.btnDelete = convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LoanAgreementQueryResBody.RowBean data = getItem(position);
        holder.tvBeiz.setText(data.beiz);

        // Both branches set visibility because a recycled row keeps the state left by the bean it
        // showed before; a zt of "3" hides delete, and any other value, including null, shows it.
        if("3".equals(data.zt)){
            holder.btnDelete.setVisibility(View.GONE);
        }else{
            holder.btnDelete.setVisibility(View.VISIBLE);
        }

        holder.tvDjrq.setText(data.djrq);
        holder.tvHth.setText(data.hth);
        holder.tvQsny.setText(data.qsny);
        holder.tvZtname.setText(data.ztname);
        holder.tvZhhfgx.setText(data.zhhfgx);

        // A fresh listener is attached on every bind so that a click reports this call's position
        // and data, not those of the row's earlier bean.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(position, data);
                }
            }
        });

        return convertView;
    }

    /**
     * The listener is read at click time, so one set after the rows are shown still gets clicks;
     * while it is null, clicks do nothing.
     */
    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        public void onDelete(int position, LoanAgreementQueryResBody.RowBean rowBean);
    }


}
