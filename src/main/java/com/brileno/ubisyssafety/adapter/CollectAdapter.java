/*
 * Binds saved items to a RecyclerView: each row shows the title and the save time, with ctime
 * formatted by TimerUtils. The holder looks up both text views once per inflated row, and rows are
 * reused as the list scrolls.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.CollecterBean;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.List;

/**
 * 我的收藏列表的适配器，条目可侧滑删除（ItemRemoveRecyclerView）
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectViewHolder> {
    /**
     * The constructor stores this reference without copying, so changes the owner makes to the
     * list appear after a notify call.
     */
    private List<CollecterBean.DataBean> dataBeanList;
    private Context context;

    public CollectAdapter(List<CollecterBean.DataBean> dataBeanList, Context context) {
        this.dataBeanList = dataBeanList;
        this.context = context;
    }

    class CollectViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;

        public CollectViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_collect_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_collect_time);
        }
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_collection, parent, false);
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, int position) {
        CollecterBean.DataBean dataBean = dataBeanList.get(position);
        // A recycled row can keep a sideways offset from a swipe; scrolling back to 0,0 shows
        // every bound row unshifted.
        holder.itemView.scrollTo(0, 0);
        holder.tvTitle.setText(dataBean.getTitle());
        // Long.valueOf parses ctime, so a non-numeric value throws NumberFormatException.
        holder.tvTime.setText("收藏于" + TimerUtils.getYMDMS(Long.valueOf(dataBean.getCtime())));
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
