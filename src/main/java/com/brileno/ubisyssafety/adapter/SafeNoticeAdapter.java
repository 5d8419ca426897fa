/*
 * Feeds a RecyclerView with notice items from a list held by reference, picking one of two row
 * layouts per item from which of its three title image URLs are non-empty. getItemViewType decides
 * the type, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder calls
 * getItemViewType again to choose its cast, so both paths depend on the same codes, 1 and 2. Type
 * 2 rows go through setImageView, which picks the strip height and a URL for each slot, then
 * through setPhotoImageView, which shows or hides each of the three image views. Each row tap
 * reaches the listener given to setOnItemClick, which onClick calls directly, so it must be set
 * before rows can be tapped.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.SafeNoticeBean;
import com.brileno.ubisyssafety.utils.DimenUtil;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.Date;
import java.util.List;

public class SafeNoticeAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount and every bind read it live, so a change to the
     * caller's list shows once the caller notifies the adapter.
     */
    private List<SafeNoticeBean.DataBean> dataBeanList;
    /**
     * Used for Glide loads in both row types; inflation uses the parent's context instead.
     */
    private Context context;

    public SafeNoticeAdapter(List<SafeNoticeBean.DataBean> dataBeanList, Context context) {
        this.dataBeanList = dataBeanList;
        this.context = context;
    }

    /**
     * Null until setOnItemClick is called; each row's click handler reads it at tap time, so a
     * later call also applies to rows already bound.
     */
    private setOnRvItemClickListener listener;

    //用于生成事件方法。
    public interface setOnRvItemClickListener {
        /**
         * view is the whole row view, and position is the position the row had when it was last
         * bound.
         */
        void onRvItemClickListener(View view, int position);
    }

    //为点击事件方法赋值。
    public void setOnItemClick(setOnRvItemClickListener listener) {
        this.listener = listener;
    }

    // 单张图片条目的ViewHolder
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvReadNum;
        private TextView tvLike;
        private TextView tvComment;
        private TextView tvTime;
        private ImageView ivItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            //获取布局文件中的控件
            tvContent = (TextView) itemView.findViewById(R.id.tv_item_safe_content);
            tvReadNum = (TextView) itemView.findViewById(R.id.tv_item_safe_read_num);
            tvLike = (TextView) itemView.findViewById(R.id.tv_item_safe_like_num);
            tvComment = (TextView) itemView.findViewById(R.id.tv_item_safe_comment_num);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_safe_time);
            ivItem = (ImageView) itemView.findViewById(R.id.iv_item_safe_notice);

        }
    }

    /**
     * Holder for type 2 rows: three image slots inside a LinearLayout whose height setImageView
     * sets from how many images are shown.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent2;
        private TextView tvReadNum2;
        private TextView tvLike2;
        private TextView tvComment2;
        private TextView tvTime2;
        private ImageView ivLeft;
        private ImageView ivMiddle;
        private ImageView ivRight;
        private LinearLayout linearLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            tvContent2 = (TextView) itemView.findViewById(R.id.tv_image_for_safe_content);
            tvComment2 = (TextView) itemView.findViewById(R.id.tv_image_safe_comment_num);
            tvReadNum2 = (TextView) itemView.findViewById(R.id.tv_image_safe_read_num);
            tvTime2 = (TextView) itemView.findViewById(R.id.tv_image_safe_time);
            tvLike2 = (TextView) itemView.findViewById(R.id.tv_image_safe_lik_num);
            ivLeft = (ImageView) itemView.findViewById(R.id.iv_image_for_safe_left);
            ivMiddle = (ImageView) itemView.findViewById(R.id.iv_image_for_safe_middle);
            ivRight = (ImageView) itemView.findViewById(R.id.iv_image_for_safe_right);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_image_for_safe_group);
        }
    }

    //得到当前条目的类型。
    @Override
    public int getItemViewType(int position) {
        String image1 = dataBeanList.get(position).getTitleimgurl1();
        String image2 = dataBeanList.get(position).getTitleimgurl2();
        String image3 = dataBeanList.get(position).getTitleimgurl3();
        //判断它的类型，只有一条图片，就用上面的布局，否则用下面的布局。
        int type = 1;
        // Type 1 needs the first URL non-empty and the other two empty, with TextUtils.isEmpty
        // counting both null and "" as empty; every other mix is type 2. For example (a, "", null)
        // gives 1, (a, b, "") gives 2, and ("", "", "") gives 2.
        if (TextUtils.isEmpty(image2) && TextUtils.isEmpty(image3) && !TextUtils.isEmpty(image1)) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    //创建ViewHolder方法
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 1 or 2, but getItemViewType only returns those
        // two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {//一张图
            //将item文件转换为View类
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_safe_notice, parent, false);
            //new 一个ViewHolder对象。
            viewHolder = new ItemViewHolder(view);
            //多张图的item视图
        } else if (viewType == 2) {
            // attachToRoot is false because RecyclerView attaches the row itself, while the parent
            // still supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_for_safe_notice, parent, false);
            viewHolder = new ImageViewHolder(view);

        }
        return viewHolder;
    }

    //将数据获取并显示到相应的条目上。
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The bean and position are final so the click handler below can capture them.
        final SafeNoticeBean.DataBean dataBean = dataBeanList.get(position);
        // Uses the same rule that produced the viewType for onCreateViewHolder, so the cast below
        // matches the holder that was created for this position.
        if (getItemViewType(position) == 1) {
            // 类型转换
            ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            //获得的数据设置到控件位置。
            itemViewHolder.tvContent.setText(dataBean.getTitle());
            // Each count is concatenated with a fixed label suffix; for example, a count of 12
            // shows as 12 followed by the read label.
            itemViewHolder.tvReadNum.setText(dataBean.getClicknum() + "阅读");
            itemViewHolder.tvLike.setText(dataBean.getLikenum() + "点赞");
            itemViewHolder.tvComment.setText(dataBean.getCommentnum() + "评论");
            // getCtime is parsed with Long.valueOf as epoch milliseconds for Date; a null or
            // non-numeric value throws NumberFormatException and stops the bind.
            itemViewHolder.tvTime.setText(TimerUtils.format(new Date(Long.valueOf(dataBean.getCtime()))));
            // Loaded with Glide's defaults, whereas the multi-image slots get a placeholder, an
            // error image and full disk caching.
            Glide.with(context).load(dataBean.getTitleimgurl1()).into(itemViewHolder.ivItem);
        } else if (getItemViewType(position) == 2) {
            ImageViewHolder imageViewHolder = ((ImageViewHolder) holder);
            imageViewHolder.tvContent2.setText(dataBean.getTitle());
            imageViewHolder.tvReadNum2.setText(dataBean.getClicknum() + "阅读");
            imageViewHolder.tvLike2.setText(dataBean.getLikenum() + "点赞");
            imageViewHolder.tvComment2.setText(dataBean.getCommentnum() + "评论");
            imageViewHolder.tvTime2.setText(TimerUtils.format(new Date(Long.valueOf(dataBean.getCtime()))));
            // Slot visibility and strip height are set on every bind because a recycled holder may
            // still carry a different item's state.
            setImageView(imageViewHolder, dataBean);
        }


        //给整个条目添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRvItemClickListener(holder.itemView, position);
            }
        });
    }

    /**
     * 设置多张图片条目的图片
     *
     * @param holder
     * @param dataBean
     */
    private void setImageView(ImageViewHolder holder, SafeNoticeBean.DataBean dataBean) {

        //三张、两张、一张图片时的高度
        int PhotoThreeHeight = (int) DimenUtil.dp2px(90);
        int PhotoTwoHeight = (int) DimenUtil.dp2px(120);
        int photoOneHeight = (int) DimenUtil.dp2px(150);

        // A slot left null is hidden by setPhotoImageView.
        String imgSrcLeft = null;
        String imgSrcMiddle = null;
        String imgSrcRight = null;

        //多张图的条目的大小设置与设置显示的内容
        ViewGroup.LayoutParams layoutParams = holder.linearLayout.getLayoutParams();
        String image1 = dataBean.getTitleimgurl1();
        String image2 = dataBean.getTitleimgurl2();
        String image3 = dataBean.getTitleimgurl3();
        // Only two patterns fill slots: all three URLs set, or the first two set with the third
        // empty. Any other type 2 item, for example one with only the third URL or with none,
        // leaves all three slots null so every view is hidden and the height is not assigned.
        if (!TextUtils.isEmpty(image1) && !TextUtils.isEmpty(image2) && !TextUtils.isEmpty(image3)) {
            //三张图片
            imgSrcLeft = image1;
            imgSrcMiddle = image2;
            imgSrcRight = image3;
            layoutParams.height = PhotoThreeHeight;
        } else if (!TextUtils.isEmpty(image1) && !TextUtils.isEmpty(image2) && TextUtils.isEmpty(image3)) {
            //两张图片
            imgSrcLeft = image1;
            imgSrcMiddle = image2;
            layoutParams.height = PhotoTwoHeight;
        }


        //设置照片显示
        setPhotoImageView(holder, imgSrcLeft, imgSrcMiddle, imgSrcRight);

        //设置条目大小
        holder.linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * 是否显示图片
     *
     * @param holder
     * @param imgSrcLeft   左边照片
     * @param imgSrcMiddle 中间照片
     * @param imgSrcRight  右边照片
     */
    private void setPhotoImageView(ImageViewHolder holder, String imgSrcLeft, String imgSrcMiddle, String imgSrcRight) {

        // Null means hide; an empty string never gets here because setImageView only assigns
        // non-empty URLs.
        if (imgSrcLeft != null) {
            showAndSetPhoto(holder.ivLeft, imgSrcLeft);
        } else {
            hidePhoto(holder.ivLeft);
        }
        if (imgSrcMiddle != null) {
            showAndSetPhoto(holder.ivMiddle, imgSrcMiddle);
        } else {
            hidePhoto(holder.ivMiddle);
        }
        if (imgSrcRight != null) {
            showAndSetPhoto(holder.ivRight, imgSrcRight);
        } else {
            hidePhoto(holder.ivRight);
        }

    }

    /**
     * 设置相应的照片并显示
     */
    private void showAndSetPhoto(ImageView imageView, String imgSrc) {
        // Visibility is restored first because a recycled view may have been set GONE by hidePhoto
        // for an earlier item.
        imageView.setVisibility(View.VISIBLE);
        // Decodes as an ARGB_8888 bitmap, caches both source and result on disk, shows a colour
        // placeholder while loading and a fallback drawable if the load fails.
        Glide.with(context).load(imgSrc).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.error_item_color).error(R.drawable.em_empty_photo).into(imageView);

    }

    /**
     * 隐藏照片
     *
     * @param imageView
     */
    private void hidePhoto(ImageView imageView) {
        // GONE rather than INVISIBLE, so a hidden slot takes no space in the strip.
        imageView.setVisibility(View.GONE);
    }

    //获取其内容条数
    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
