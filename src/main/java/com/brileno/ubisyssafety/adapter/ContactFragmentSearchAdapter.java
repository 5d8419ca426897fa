/*
 * Binds contact search results into list rows. Each bean fills a name line, a secondary line and
 * an avatar. For parent entries the two text fields swap: the subject text goes in the name line
 * and the name goes in the secondary line.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.AdressListBean;

import java.util.List;

/**
 * 通讯录搜索结果：头像、名字和科目（家长以"某某家长"为名字）
 */
public class ContactFragmentSearchAdapter extends CommonAdapter<AdressListBean> {

    public ContactFragmentSearchAdapter(Context context, List<AdressListBean> list) {
        super(context, list, R.layout.activity_contacts_listviewitem);
    }

    /**
     * Only swaps mDatas; nothing here triggers a redraw.
     */
    public void setList(List<AdressListBean> list) {
        mDatas = list;
    }

    @Override
    public void convert(ViewHolder helper, AdressListBean item) {
        String subject = item.getSubject();
        // The literal text "null" counts as missing, like null or empty. This one check decides
        // whether the secondary line shows, for parents as well.
        boolean hasSubject = !TextUtils.isEmpty(subject) && !"null".equals(subject);
        helper.setText(R.id.tv_name, item.isIsparent() ? subject : item.getName());
        helper.setText(R.id.tv_subject, item.isIsparent() ? item.getName() : subject);
        helper.getView(R.id.tv_subject).setVisibility(hasSubject ? View.VISIBLE : View.GONE);
        ImageView head = helper.getView(R.id.expandButtonImage);
        // A usable picPath goes through Glide with the default head as placeholder. Otherwise the
        // default head is set directly.
        if (!TextUtils.isEmpty(item.getPicPath()) && !"null".equals(item.getPicPath())) {
            Glide.with(mContext).load(item.getPicPath()).placeholder(R.drawable.updata_head).into(head);
        } else {
            head.setImageResource(R.drawable.updata_head);
        }
    }
}
