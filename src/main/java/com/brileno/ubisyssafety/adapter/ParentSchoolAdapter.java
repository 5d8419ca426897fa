/*
 * Feeds a RecyclerView with entries that each have a title, counters, a time and up to three title
 * image URLs, using one of two row layouts depending on which URLs are set. getItemViewType
 * chooses the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder recomputes the type to cast the holder and fill it. For multi-image rows,
 * setImageView picks which image slots get a URL and how tall the image strip is, and
 * setPhotoImageView shows or hides each slot. Row clicks are forwarded to the listener given to
 * setOnItemClick, which has to be set before any row is tapped.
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
import com.brileno.ubisyssafety.domain.ParentSchoolBean;
import com.brileno.ubisyssafety.utils.DimenUtil;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.Date;
import java.util.List;

public class ParentSchoolAdapter extends RecyclerView.Adapter {
    private List<ParentSchoolBean.DataBean> dataBeanList;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder handle
     * only these two values.
     */
    private static final int ONE_PHOTO = 1;//数据只有一张图片
    private static final int MULTIPLE_PHOTO = 2;//有多张图片
    private Context context;
    /**
     * Stays null until setOnItemClick is called; the click handler in onBindViewHolder calls it
     * without a check.
     */
    private setOnRvItemClickListener listener;

    public ParentSchoolAdapter(List<ParentSchoolBean.DataBean> dataBeanList, Context context) {
        this.dataBeanList = dataBeanList;
        this.context = context;
    }
    public void setOnItemClick(setOnRvItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        int photoType = -1;
        String image1 = dataBeanList.get(position).getTitleimgurl1();
        String image2 = dataBeanList.get(position).getTitleimgurl2();
        String image3 = dataBeanList.get(position).getTitleimgurl3();
        // ONE_PHOTO needs image1 set and both image2 and image3 empty; every other mix counts as
        // MULTIPLE_PHOTO. For example, ("a", "", "") gives ONE_PHOTO, while ("", "", "") or ("a",
        // "", "c") gives MULTIPLE_PHOTO.
        if (TextUtils.isEmpty(image2) && TextUtils.isEmpty(image3) && !TextUtils.isEmpty(image1)) {
            photoType = ONE_PHOTO;
        } else {
            photoType = MULTIPLE_PHOTO;
        }
        return photoType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null only for a type other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == ONE_PHOTO) {//只有一张图片的布局
            // Passing parent with attachToRoot false applies the row's layout parameters while
            // leaving attachment to the RecyclerView.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_safe_notice, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == MULTIPLE_PHOTO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_for_safe_notice, parent, false);
            viewHolder = new ImageViewHolder(view);

        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ParentSchoolBean.DataBean dataBean = dataBeanList.get(position);
        // RecyclerView binds a holder only to a position of the type it was created for, so
        // re-evaluating the type here keeps each cast matching the holder's class.
        if (getItemViewType(position) == ONE_PHOTO) {//有一张图片
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvContent.setText(dataBean.getTitle());
            // Counter values are concatenated with fixed suffix labels, so a null count shows as
            // the text "null".
            itemViewHolder.tvReadNum.setText(dataBean.getClicknum() + "阅读");
            itemViewHolder.tvComment.setText(dataBean.getCommentnum() + "评论");
            itemViewHolder.tvLike.setText(dataBean.getLikenum() + "点赞");
            // ctime is parsed as epoch milliseconds with Long.valueOf; a non-numeric value throws
            // NumberFormatException.
            itemViewHolder.tvTime.setText(TimerUtils.format(new Date(Long.valueOf(dataBean.getCtime()))));
            // The single-image row uses a plain Glide load, without the placeholder, error image
            // and cache settings that showAndSetPhoto applies.
            Glide.with(context).load(dataBean.getTitleimgurl1()).into(itemViewHolder.ivItem);

        }
        else if (getItemViewType(position) == MULTIPLE_PHOTO) {
            //超过一张图片
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.tvContent2.setText(dataBean.getTitle());
            imageViewHolder.tvReadNum2.setText(dataBean.getClicknum() + "阅读");
            imageViewHolder.tvComment2.setText(dataBean.getCommentnum() + "评论");
            imageViewHolder.tvLike2.setText(dataBean.getLikenum() + "点赞");
            imageViewHolder.tvTime2.setText(TimerUtils.format(new Date(Long.valueOf(dataBean.getCtime()))));
            //设置多图
            setImageView(imageViewHolder, dataBean);
        }

        // A fresh listener is attached on every bind and reports the position passed to this bind
        // together with the row's root view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRvItemClickListener(holder.itemView,position);
            }
        });
    }

    /***
     * 设置有多张图片时的长度
     *
     * @param holder
     * @param dataBean
     */
    private void setImageView(ImageViewHolder holder, ParentSchoolBean.DataBean dataBean) {
        // dp2px converts density-independent sizes to pixels: a row with three images gets a 90dp
        // strip and a row with two gets 120dp.
        int PhotoThreeHeight = (int) DimenUtil.dp2px(90);
        int PhotoTwoHeight = (int) DimenUtil.dp2px(120);
        int PhotoOneHeight = (int) DimenUtil.dp2px(150);
        String imgSrcLeft = null;
        String imgSrcMiddle = null;
        String imgSrcRight = null;

        //1 取得布局参数 (宽度 ,高度)
        ViewGroup.LayoutParams layoutParams = holder.linearLayout.getLayoutParams();
        //2修改参数
        String image1 = dataBean.getTitleimgurl1();
        String image2 = dataBean.getTitleimgurl2();
        String image3 = dataBean.getTitleimgurl3();
        // All three URLs set fills all three slots; only image1 and image2 set fills the left and
        // middle slots. Any other mix leaves all three sources null, so every slot is hidden and
        // layoutParams.height is left as the recycled holder last had it.
        if (!TextUtils.isEmpty(image1) && !TextUtils.isEmpty(image2) && !TextUtils.isEmpty(image3)) {
            //有三张图
            imgSrcLeft = image1;
            imgSrcMiddle = image2;
            imgSrcRight = image3;
            layoutParams.height = PhotoThreeHeight;

        } else if (!TextUtils.isEmpty(image1) && !TextUtils.isEmpty(image2) && TextUtils.isEmpty(image3)) {
            //有两张图
            imgSrcLeft = image1;
            imgSrcMiddle = image2;

            layoutParams.height = PhotoTwoHeight;
        }
        // A null source tells setPhotoImageView to hide that slot; only non-empty URLs are ever
        // assigned above.
        setPhotoImageView(holder, imgSrcLeft, imgSrcMiddle, imgSrcRight);
        //3设置给linearlayout
        holder.linearLayout.setLayoutParams(layoutParams);

    }

    /***
     * 设置图片
     *
     * @param holder
     * @param imgSrcRight
     * @param imgSrcMiddle
     * @param imgSrcLeft
     */
    private void setPhotoImageView(ImageViewHolder holder, String imgSrcLeft, String imgSrcMiddle, String imgSrcRight) {
        //判读图片路径，是否有图片，路径为空，不显染，不占位
        if (imgSrcLeft != null) {
            // Checking for null is enough here because setImageView never passes an empty string.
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

    /***
     * 展示图片
     *
     * @param ivView       控件
     * @param imgSrcString 图片路径
     */
    private void showAndSetPhoto(ImageView ivView, String imgSrcString) {
        // Visibility is set back to VISIBLE because a recycled holder may have had this slot
        // hidden by an earlier bind.
        ivView.setVisibility(View.VISIBLE);
        // Loads as a bitmap decoded with 4 bytes per pixel, caches both the source and the resized
        // image on disk, shows a colour placeholder while loading and a fallback drawable if
        // loading fails.
        Glide.with(context)
                .load(imgSrcString)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.error_item_color)
                .error(R.drawable.em_empty_photo)
                .into(ivView);
    }

    /***
     * 隐藏图片
     *
     * @param ivView
     */
    private void hidePhoto(ImageView ivView) {
        // GONE rather than INVISIBLE, so an unused slot takes up no space in the image strip.
        ivView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    /**
     * Holder for the MULTIPLE_PHOTO layout; setImageView resizes linearLayout, the strip that
     * contains the three image slots.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent2, tvReadNum2, tvComment2, tvLike2, tvTime2;
        private ImageView ivLeft, ivMiddle, ivRight;
        private LinearLayout linearLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            tvContent2 = (TextView) itemView.findViewById(R.id.tv_image_for_safe_content);
            tvComment2 = (TextView) itemView.findViewById(R.id.tv_image_safe_comment_num);
            tvLike2 = (TextView) itemView.findViewById(R.id.tv_image_safe_lik_num);
            tvReadNum2 = (TextView) itemView.findViewById(R.id.tv_image_safe_read_num);
            tvTime2 = (TextView) itemView.findViewById(R.id.tv_image_safe_time);
            ivLeft = (ImageView) itemView.findViewById(R.id.iv_image_for_safe_left);
            ivMiddle = (ImageView) itemView.findViewById(R.id.iv_image_for_safe_middle);
            ivRight = (ImageView) itemView.findViewById(R.id.iv_image_for_safe_right);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_image_for_safe_group);

        }
    }

    /**
     * Holder for the ONE_PHOTO layout, with a single image view next to the text fields.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvReadNum,tvComment,tvLike,tvTime;
        private  ImageView ivItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_item_safe_content);
            tvReadNum = (TextView) itemView.findViewById(R.id.tv_item_safe_read_num);
            tvComment= (TextView) itemView.findViewById(R.id.tv_item_safe_comment_num);
            tvLike = (TextView) itemView.findViewById(R.id.tv_item_safe_like_num);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_safe_time);
            ivItem = (ImageView) itemView.findViewById(R.id.iv_item_safe_notice);
        }
    }

    /***
     * item点击事件
     */
    public interface setOnRvItemClickListener {
        /**
         * Receives the tapped row's root view and the adapter position it was last bound at.
         */
        void onRvItemClickListener(View itemView, int position);
    }
}
