/*
 * Shows one comment in full (author, avatar, text, time), the people who liked it and its replies,
 * and lets the user like or unlike it, collect or uncollect the parent item, post a reply and
 * share a link. onCreate reads everything from Intent extras and then fires the like-list and
 * reply-list requests. Every action builds request parameters into the inherited params field and
 * calls getServer with a numeric code. processSuccessResult switches on that code to update the
 * views and the isLike / iscollect flags that the click handlers read next. Leaving through back
 * or the title arrow hands replaySize and iscollect back to the caller.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.SafeCommentBean2;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.CircularImage;
import com.brileno.ubisyssafety.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCommentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvName, tvContent, tvTime, tvShowEt;
    private CircularImage ivHead;
    private NoScrollGridView gridView;
    /**
     * All values come from Intent extras in onCreate; iscollect holds "0" for not collected and
     * "1" for collected and is flipped after each successful collect or uncollect.
     */
    private String iscollect, imgHead, name, content, time, commentId, msgid, title, username, url;
    private ImageView ivPrize, ivRemove, ivCollection, ivTransmit;
    private TextView tvLikeNum, tvLikeStrNum;
    private ListView listView;
    private String comment;
    /**
     * Number of replies in the last loaded reply list, reported to the caller by doFinish.
     */
    private int replaySize = 0;
    /**
     * Whether the current user has liked this comment; onClick reads it to pick unlike versus
     * like.
     */
    private boolean isLike = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_comment);
        imgHead = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        time = getIntent().getStringExtra("time");
        commentId = getIntent().getStringExtra("commentid");
        msgid = getIntent().getStringExtra("msgid");
        title = getIntent().getStringExtra("title");
        username = getIntent().getStringExtra("username");
        url = getIntent().getStringExtra("url");
        iscollect = getIntent().getStringExtra("iscollect");
        // The stored user token is read once here and sent with every request this screen makes.
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_baseTitle);

        ivHead = (CircularImage) findViewById(R.id.iv_item_safe_notice_head1);
        tvName = (TextView) findViewById(R.id.tv_item_safe_notice_name1);
        tvContent = (TextView) findViewById(R.id.tv_item_safe_notice_content1);
        tvTime = (TextView) findViewById(R.id.tv_item_safe_notice_time1);
        gridView = (NoScrollGridView) findViewById(R.id.gv_item_safe_notice);

        ivPrize = (ImageView) findViewById(R.id.iv_item_safe_notice_prize1);
        ivPrize.setOnClickListener(this);
        tvLikeNum = (TextView) findViewById(R.id.tv_item_safe_notice_likenum1);
        tvLikeStrNum = (TextView) findViewById(R.id.tv_notice_like_num);
        listView = (ListView) findViewById(R.id.lv_item_safe_notice);
        tvShowEt = (TextView) findViewById(R.id.tv_safe_notice_detail_show1);
        tvShowEt.setOnClickListener(this);
        ivRemove = (ImageView) findViewById(R.id.iv_safe_notice_detail_all1);
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection1);
        // Chooses the filled or empty collection icon from the flag passed in; the button stays
        // clickable in both states so it works as a toggle.
        if (iscollect.equals("0")) {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collection);
        } else {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collectioned);
        }
        ivCollection.setOnClickListener(this);
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit1);
        ivTransmit.setOnClickListener(this);

        tvTitle.setText("回复");
        Glide.with(this).load(imgHead).placeholder(R.drawable.updata_head).into(ivHead);
        tvName.setText(name);
        tvContent.setText(content);
        // time is an epoch-milliseconds string, e.g. "1500000000000" becomes a Date and then the
        // formatted text.
        tvTime.setText(TimerUtils.format(new Date(Long.valueOf(time))));
        // Two independent loads: the like list (code 1) fills the avatar grid and counts, the
        // reply list (code 2) fills the ListView.
        getLikeStr();
        getComment();
    }

    /**
     * A fresh RequestParams replaces the shared field, so parameters from an earlier request never
     * leak into this one.
     */
    private void getLikeStr() {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("comment_id", commentId);
        getServer(Constant.EDUCATION_COMMENTLIKELIST, "", false, 1);
    }

    /**
     * Only the first page of at most 10 replies is requested; replaySize is then the size of that
     * page.
     */
    private void getComment() {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("comment_id", commentId);
        params.addBodyParameter("pagenum", "1");
        params.addBodyParameter("pagesize", "10");
        getServer(Constant.EDUCATION_COMMENTLIST, "", false, 2);
    }

    /**
     * Sends the text the reply dialog stored in comment; success (code 3) reloads the reply list.
     */
    private void runComment() {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("comment_id", commentId);
        params.addBodyParameter("content", comment);
        getServer(Constant.EDUCATION_REPLYE, "upload", false, 3);
    }

    /**
     * Success arrives as code 6, which resets the icon and reloads the like list.
     */
    private void concelLike() {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("comment_id", commentId);
        getServer(Constant.EDUCATION_COMMENTCONCELLIKE, "upload", false, 6);
    }

    /**
     * Success arrives as code 4, which marks the comment liked and reloads the like list.
     */
    private void runLike() {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("comment_id", commentId);
        getServer(Constant.EDUCATION_COMMENTLIKE, "upload", false, 4);
    }

    /**
     * Collects the parent item identified by msgid (sent as info_id) with type "01"; success is
     * code 5.
     */
    private void runCollection() {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("info_id", msgid);
        params.addBodyParameter("typecode", "01");
        params.addBodyParameter("title", title);
        getServer(Constant.SAFE_COLLECTION, "get", false, 5);
    }

    /**
     * Uncollects the same item, here sent under the key msgid; success is code 7.
     */
    private void cancelCollection() {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("msgid", msgid);
        params.addBodyParameter("typecode", "01");
        getServer(Constant.CANCELCOLLECT_DETAIl, "get", false, 7);
    }

    /**
     * requestCode is the number given to getServer by the method that sent the request, so each
     * case handles exactly one endpoint's reply.
     */
    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        switch (requestCode) {
            case 1:
                List<String> picpath = new ArrayList<>();
                List<String> likeStr = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // With no data array both lists stay empty and the counts show 0.
                    if ( jsonObject .has("data")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Only likers that have a picpath entry are counted and shown, so the
                            // grid and both counters always agree.
                            if(object.has("picpath")){
                                picpath.add(object.getString("picpath"));
                                likeStr.add(object.getString("username"));
                            }
                            // If the logged-in user appears among the likers the icon switches to
                            // the liked state; the flag is never cleared here, so unliking relies
                            // on case 6.
                            if (username.equals(object.getString("username"))) {
                                ivPrize.setImageResource(R.drawable.zan1);
                                isLike = true;
                                ivPrize.setEnabled(true);
                            }
                        }
                    }
                    // E.g. three entries with picpath give "3人赞过" in the list header and "3"
                    // beside the like icon.
                    tvLikeStrNum.setText(picpath.size() + "人赞过");
                    tvLikeNum.setText(String.valueOf(picpath.size()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonAdapter<String> adapter = new CommonAdapter<String>(this, picpath, R.layout.item_small_img) {
                    @Override
                    public void convert(ViewHolder helper, String item) {
                        // An empty avatar path falls back to the default head image instead of
                        // loading a URL.
                        if (TextUtils.isEmpty(item)) {
                            helper.setImageResource(R.id.iv_item_small_img, R.drawable.updata_head);
                        } else {
                            helper.setImageByUrl(R.id.iv_item_small_img, item);
                        }
                    }
                };
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
                break;
            case 2:
                Gson gson = new Gson();
                SafeCommentBean2 bean = gson.fromJson(res, SafeCommentBean2.class);
                // Stored so doFinish can tell the caller how many replies are now shown.
                replaySize = bean.getData().size();
                CommonAdapter<SafeCommentBean2.DataBean> mAdapter = new CommonAdapter<SafeCommentBean2.DataBean>(this,
                        bean.getData(), R.layout.item_safe_notice_comment) {
                    @Override
                    public void convert(ViewHolder helper, SafeCommentBean2.DataBean item) {
                        String img = item.getPicpath();
                        if (TextUtils.isEmpty(img)) {
                            helper.setImageResource(R.id.iv_item_safe_notice_head, R.drawable.updata_head);
                        } else {
                            helper.setImageByUrl(R.id.iv_item_safe_notice_head, img);
                        }
                        helper.setText(R.id.tv_item_safe_notice_name, item.getReplyname());
                        // Reply text is stored encoded on the server and decoded before display.
                        helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                        helper.setText(R.id.tv_item_safe_notice_time,
                                TimerUtils.format(new Date(Long.valueOf(item.getC_time()))) + "\t");
                        // The shared row layout also has reply-count and like widgets; replies
                        // cannot be liked or replied to here, so those views are hidden.
                        helper.getView(R.id.tv_item_safe_notice_conum).setVisibility(View.GONE);
                        helper.getView(R.id.iv_item_safe_notice_prize).setVisibility(View.GONE);
                        helper.getView(R.id.tv_item_safe_notice_likenum).setVisibility(View.GONE);
                    }
                };
                listView.setAdapter(mAdapter);
                break;
            case 3:
                ToastUtils.showToast(this, "回复成功");
                // Reloading the list after posting updates the ListView and replaySize.
                getComment();
                break;
            case 4:
                ivPrize.setEnabled(true);
                ivPrize.setImageResource(R.drawable.zan1);
                isLike = true;
                // Reloads the likers so the grid and counts include the new like.
                getLikeStr();
                ToastUtils.showToast(this, "点赞成功");
                break;
            case 5:
                // Changing the flag makes the next click on the icon send an uncollect request and
                // is what doFinish reports back.
                iscollect = "1";
                ivCollection.setEnabled(true);
                ivCollection.setImageResource(R.drawable.collectioned);
                ToastUtils.showToast(this, "收藏成功");
                break;
            case 6:
                ivPrize.setEnabled(true);
                ivPrize.setImageResource(R.drawable.zan);
                isLike = false;
                // Reloads the likers so the user's avatar disappears and the counts drop.
                getLikeStr();
                ToastUtils.showToast(this, "取消点赞");
                break;
            case 7:
                iscollect = "0";
                ivCollection.setEnabled(true);
                ivCollection.setImageResource(R.drawable.collection);
                ToastUtils.showToast(this, "取消收藏");
                break;
        }
    }

    /**
     * Both the title back arrow and the system back key end here, so the caller always gets the
     * latest reply count and collection state.
     */
    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra("replaySize", replaySize);
        intent.putExtra("iscollect",iscollect);
        // The caller must check for result code 404 to read these extras.
        setResult(404, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_baseTitle:
                doFinish();
                break;
            case R.id.iv_item_safe_notice_prize1:
                // Toggle driven by isLike, which only changes after the server confirms, so a
                // failed request leaves the state unchanged.
                if (isLike) {
                    concelLike();
                } else {
                    runLike();
                }
                break;
            case R.id.iv_safe_notice_detail_collection1:
                // "0" means not yet collected, so a click collects; any other value uncollects.
                if (iscollect.equals("0")) {
                    runCollection();
                } else {
                    cancelCollection();
                }
                break;
            case R.id.tv_safe_notice_detail_show1:
                showCommentDailog();
                break;
            case R.id.iv_safe_notice_detail_transmit1:
                // Shares the url extra as plain text through the system chooser, titled with this
                // activity's title.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getTitle()));
                break;
        }
    }

    private void showCommentDailog() {
        // Bottom-sheet style reply box with a custom layout, full-width, dimmed background and
        // keyboard shown.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.comment_dialog).create();
        View view = View.inflate(this, R.layout.commentbox_dialog, null);
        Window window = dialog.getWindow();
        //设置显示在底部
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);//点击空白处，dialog消失
        dialog.show();
        // The custom view is set only after show(), because AlertDialog installs its own content
        // when shown and would otherwise replace it.
        window.setContentView(view);
        // Window attributes are changed after show() so they override the dialog's defaults for
        // width, height, keyboard and dim.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景昏暗
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        final EditText etCommentbox = (EditText) view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_safe_notice_detail_send);
        tvComment.setOnClickListener(new View.OnClickListener() {       //发送按钮监听
            @Override
            public void onClick(View view) {
                // The trimmed text goes into the comment field, which runComment reads when
                // building its request.
                comment = etCommentbox.getText().toString().trim();
                runComment();
                dialog.dismiss();
            }
        });
    }
}
