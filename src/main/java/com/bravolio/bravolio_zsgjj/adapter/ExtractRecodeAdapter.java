/*
 * Shows withdrawal-record rows, each with a delete button and an optional remark line. The adapter
 * owns its list: addDatas replaces the contents and removeItem drops one entry, and both then call
 * notifyDataSetChanged. getView reuses rows through a ViewHolder tag and, on each bind, fills the
 * row text and decides button and remark visibility from the zt status. It also attaches a click
 * listener that reports the position and row to the OnDeleteListener.
 */
package com.bravolio.bravolio_zsgjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.res.ExtractRecodeResBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 公积金提取记录适配器
 */
public class ExtractRecodeAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and never null; callers change it only through addDatas and removeItem.
     */
    private ArrayList<ExtractRecodeResBody.RowsBean> data = new ArrayList<>();
    private OnDeleteListener onDeleteListener;
    private Context context;
    /**
     * Fixed at construction; when false, no row shows a delete button.
     */
    private boolean deleteEnabled;

    public ExtractRecodeAdapter(Context context, boolean deleteEnabled) {
        this.context = context;
        this.deleteEnabled = deleteEnabled;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExtractRecodeResBody.RowsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addDatas(List<ExtractRecodeResBody.RowsBean> datas) {
        // Clears first, so the call replaces the rows rather than appending; a null argument makes
        // addAll throw after the list has already been emptied.
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        // Throws IndexOutOfBoundsException for a position outside the list; otherwise the later
        // rows shift up by one.
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_extract_record, parent, false);

            holder = new ViewHolder();
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_tqsx = (TextView) convertView.findViewById(R.id.tv_tqsx);
            holder.tv_tqje = (TextView) convertView.findViewById(R.id.tv_tqje);
            holder.tv_sqrq = (TextView) convertView.findViewById(R.id.tv_sqrq);
            holder.tv_skyh = (TextView) convertView.findViewById(R.id.tv_skyh);
            holder.tv_skzh = (TextView) convertView.findViewById(R.id.tv_skzh);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
            holder.llBeiz = (LinearLayout) convertView.findViewById(R.id.ll_beiz);
            holder.tvBeiz = (TextView) convertView.findViewById(R.id.tv_beiz);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final ExtractRecodeResBody.RowsBean rowsBean = getItem(position);

        holder.tv_skyh.setText(rowsBean.skyh);
        holder.tv_skzh.setText(rowsBean.skzh);
        holder.tv_sqrq.setText(rowsBean.sqrq);
        // An empty amount shows "柜台审核核定" in its place.
        holder.tv_tqje.setText("".equals(rowsBean.zqje) ? "柜台审核核定":rowsBean.zqje);
        holder.tv_tqsx.setText(rowsBean.zqyyname);
        holder.tvState.setText(rowsBean.ztname);
        // Example: with deleteEnabled true, a row with zt "3" hides the button and a row with zt
        // "1" shows it.
        holder.btnDelete.setVisibility(deleteEnabled && !"3".equals(rowsBean.zt) ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind, so the captured position and row match what this
        // recycled view now shows. onDeleteListener is called without a null check, so it must be
        // set before any visible delete button is pressed.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDeleteListener.onDelete(position, rowsBean);
            }
        });

        holder.tvBeiz.setText(rowsBean.beiz);
        // The remark text is always filled, but its row is shown only when zt is "4" and the
        // remark is non-empty.
        if ("4".equals(rowsBean.zt) && !TextUtils.isEmpty(rowsBean.beiz)) {
            holder.llBeiz.setVisibility(View.VISIBLE);
        }else{
            holder.llBeiz.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView tvState;
        private TextView tv_tqsx;
        private TextView tv_tqje;
        private TextView tv_sqrq;
        private TextView tv_skyh;
        private TextView tv_skzh;
        private Button btnDelete;
        private LinearLayout llBeiz;
        private TextView tvBeiz;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener{

        void onDelete(int position, ExtractRecodeResBody.RowsBean rowsBean);
    }
}
