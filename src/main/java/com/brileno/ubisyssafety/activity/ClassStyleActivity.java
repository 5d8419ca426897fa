/*
 * Shows a class's photo feed: it loads posts from the server page by page into a scrolling list,
 * and lets the user like, comment on, reply to or delete a post, or start a new post from the
 * gallery or camera. initData sends a paged request; its callback appends the results to list and
 * signals handler, which builds or refreshes the adapter through forAdapterData. Pulling down
 * clears the list and reloads page 1, and pulling up requests the next page. Adapter click
 * handlers first store the target post in currentPosition and msgid (plus the reply fields and
 * commentOrReply) and then open SignPopupWindow. onClick sends the typed text through dataToCommon
 * or dataToReply, whose callbacks update list at currentPosition. TakePhoto is connected through
 * onCreate, onActivityResult and the permission callbacks, and its picked images open
 * AddClassStyleActivity.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.ClassStyleBean;
import com.brileno.ubisyssafety.photoiew.AppContext;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.NoScrollGridView;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班级风采
 */

public class ClassStyleActivity extends BaseActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener,TakePhoto.TakeResultListener,InvokeListener {

    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_add;
    private NoScrollListView listView;
    private LayoutInflater layoutInflater;
    private TextView mTextView;
    private ImageView mImageView;
    private View mView;
    private SwipyRefreshLayout swipyRefreshLayout;
    private Button mButton;
    private EditText mEditText;
    private ClassStyleBean mClassStyleBean;
    /**
     * All posts loaded so far, across pages, in display order. The adapter is built over this
     * list, and refresh, delete, like and comment callbacks change it in place before notifying
     * the adapter.
     */
    private List<ClassStyleBean.ListBean> list = new ArrayList<ClassStyleBean.ListBean>();
    /**
     * Holds only the most recently parsed page; each successful response reassigns it to the
     * parsed bean's list before it is appended to list.
     */
    private List<ClassStyleBean.ListBean> templist = new ArrayList<ClassStyleBean.ListBean>();
    /**
     * Message codes that the load callback sends to handler, so the toast, adapter update and
     * refresh-indicator reset happen in handleMessage.
     */
    private static final int REQUEST_SERVER_ERROR = 10001;
    private static final int REQUEST_SERVER_SUCCESS = 10002;
    private String titleName;
    private String classId;
    private String schoolId;
    private String userPic;
    private CommonAdapter<ClassStyleBean.ListBean> mCommonAdapter;
    private String msgid;
    private InputMethodManager imm;
    private SignPopupWindow signPopupWindow;
    private PopupWindow mPopupWindow;
    /**
     * Index into list of the post the user last acted on. The comment, reply and like callbacks
     * read it when the response arrives, not when the request was sent.
     */
    private int currentPosition = 0;//当前操作条目的下标
    private Dialog dialog;
    private Uri imageUrl;
    private String photo_path;
    /**
     * Stored only when the permission check answers WAIT, so onRequestPermissionsResult can resume
     * the pending TakePhoto call with it.
     */
    private InvokeParam invokeParam;//获取齐全的Invoke必须
    private AlertDialog confirmDialog;
    /**
     * 1 means the input popup is commenting on a post (dataToCommon); 2 means it is replying to an
     * existing comment (dataToReply). The send branch of onClick chooses between them using this
     * value.
     */
    private int commentOrReply = 1;
    private Button btn_select_photo, btn_take_photo, btn_cancel;
    /**
     * Copied from the tapped comment in the comment-list click handler. dataToReply sends isreplay
     * and replyId.
     */
    private String isreplay, replyId, commentid;
    /**
     * Name of the comment author being answered; dataToReply stores it on the local comment so the
     * row renders as a reply.
     */
    private String replySendee;
    /**
     * Created lazily by getTakePhoto; onClick uses the field directly, which works because
     * onCreate calls getTakePhoto first.
     */
    private TakePhoto takePhoto;
    /**
     * Read from preferences in onCreate; the value "1" makes the add-photo button visible in
     * initView.
     */
    private String ismaster;
    private String userId;

    private static final int SELECT_CRMERA = 0;
    private static final int REQUEST_CODE_RESULT = 1;
    /**
     * Handler created with no explicit looper while the activity is constructed, so it runs its
     * messages on the main thread, where the adapter and refresh layout are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SERVER_ERROR:
                    ToastUtils.showToast(ClassStyleActivity.this, "暂无数据...");
                    // The refresh indicator is cleared on both outcomes, so a failed load does not
                    // leave the spinner running.
                    swipyRefreshLayout.setRefreshing(false);
                    break;
                case REQUEST_SERVER_SUCCESS:
                    // Always passes the shared list, so the adapter is built over, or notified
                    // about, the same collection that the callbacks append to.
                    forAdapterData(list);
                    swipyRefreshLayout.setRefreshing(false);
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // TakePhoto is created and given the saved state before the base activity runs its own
        // onCreate.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_class_style);
        // Read before initView, because initView checks ismaster to decide whether the add button
        // is shown; userId is later compared with each post's teacher id.
        ismaster = SharedPreferUtils.getInstance().get(this, "isHeadteacher");
        userId = SharedPreferUtils.getInstance().get(getApplicationContext(), "userid");
        // Order matters: initView reads classId, schoolId and token that initData sends, and
        // creates the views that initEvent attaches listeners to.
        initView();
        initData();
        initEvent();

    }

    /**
     * 配置Options
     *
     * @param takePhoto
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        // Uses TakePhoto's built-in gallery and enables its image correction; applied again before
        // every pick in onClick.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);//显示自带相册
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 配置Compress
     *
     * @param takePhoto
     */
    private void configCompress(TakePhoto takePhoto) {
        // Compression target: maxSize 1024 * 50 = 51200 bytes, and max pixel = the larger of width
        // and height, here 400. The raw file is not kept, and a progress bar is shown while
        // compressing.
        int maxSize = 1024 * 50;
        int width = 400;
        int height = 400;
        boolean showProgressBar = true;
        boolean enableRawFile = false;
        CompressConfig config;

        config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width : height).enableReserveRaw(enableRawFile).create();


        takePhoto.onEnableCompress(config, showProgressBar);
    }

    /**
     * 获取TakePhoto实例
     *
     * @return
     */
    public TakePhoto getTakePhoto() {
        // The TakePhotoImpl is wrapped by TakePhotoInvocationHandler, so calls on the returned
        // proxy go through invoke() for a permission check first.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler
                    .of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions the requested TakePhoto method needs; for WAIT the call is held
        // until the user answers the permission prompt.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    /* 获取到uri的回调 */
    @Override
    public void takeSuccess(final TResult result) {
        // Collects the compressed file path of each returned image; compression was enabled by
        // configCompress just before the pick.
        ArrayList<String> images = new ArrayList<String>();
        for (int i = 0; i < result.getImages().size(); i++) {
            images.add(result.getImages().get(i).getCompressPath());
        }
        // Hands the photos plus class and school ids to the post editor; the long-press path in
        // initEvent opens the same screen with an empty photo list.
        Intent intent = new Intent(ClassStyleActivity.this, AddClassStyleActivity.class);
        intent.putStringArrayListExtra("selectedphoto", images);
        intent.putExtra("classId", classId);
        intent.putExtra("schoolId", schoolId);
        startActivity(intent);
    }

    /*获取uri失败的回调*/
    @Override
    public void takeFail(TResult result, String msg) {
    }


    /*取消回调*/
    @Override
    public void takeCancel() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the system permission answer into TakePhoto's type and passes it along with the
        // saved invokeParam, so a call that was held can continue.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 打开小键盘
     */
    private void popupInputMethodWindow() {
        // Posting with zero delay runs the toggle after the current click has finished, that is
        // after the input popup has been shown, and toggleSoftInput then flips the keyboard state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        // Constructing the popup assigns mEditText and mButton, which the adapter's click handlers
        // and onClick use, so this must happen before any list item can be tapped.
        signPopupWindow = new SignPopupWindow(ClassStyleActivity.this);
        // The launching intent must carry extras with classId, schoolId, className and classPic;
        // token and userName come from preferences.
        classId = getIntent().getExtras().getString("classId");
        schoolId = getIntent().getExtras().getString("schoolId");
        token = SharedPreferUtils.getInstance().getString(this, "usertoken", "");
        titleName = getIntent().getExtras().getString("className");
        userName = SharedPreferUtils.getInstance().getString(this, "userName", "");
        userPic = getIntent().getExtras().getString("classPic");
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("班级风采");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        btn_add = (Button) findViewById(R.id.btn_menu_baseTitle);
        btn_add.setBackgroundResource(R.drawable.camera_white);
        btn_add.setText("照片");
        // The button is made visible only for "1"; otherwise it keeps its layout visibility.
        if (ismaster.equals("1"))
            btn_add.setVisibility(View.VISIBLE);
        listView = (NoScrollListView) findViewById(R.id.nslv_style_list);
        layoutInflater = LayoutInflater.from(ClassStyleActivity.this);
        // The header shows the class name and picture and is added to the list before the adapter
        // is set in forAdapterData.
        mView = layoutInflater.inflate(R.layout.listview_heard, null);
        mTextView = (TextView) mView.findViewById(R.id.tv_lv_heard);
        mImageView = (ImageView) mView.findViewById(R.id.iv_lv_heard);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_style_list);
        // BOTH enables pull-down and pull-up, and onRefresh distinguishes the two by direction.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mTextView.setText(titleName);
        listView.addHeaderView(mView);
        // Glide loads the class picture from the intent into the header and caches it on disk.
        Glide.with(this).load(userPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView);

    }

    /**
     * Builds a confirmation dialog from a custom layout; only the OK button triggers doDelete with
     * the position captured when the dialog was opened.
     */
    private void showConfirmDialog(final int position) {
        //删除确认弹窗
        View contextView = LayoutInflater.from(this).inflate(R.layout.layout_specialcare_dialog, null);
        TextView text_title = (TextView) contextView.findViewById(R.id.textView_title);
        text_title.setText("删除警告");
        TextView text_msg = (TextView) contextView.findViewById(R.id.textView_showmsg);
        text_msg.setText("确认删除该条班级风采吗？");
        LinearLayout bt_ok = (LinearLayout) contextView.findViewById(R.id.bt_ok);
        LinearLayout bt_cancle = (LinearLayout) contextView.findViewById(R.id.bt_cancle);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ClassStyleActivity.this).setCancelable(true);
        confirmDialog = alertDialog.create();
        confirmDialog.show();
        // The window's background is made transparent and the custom view becomes its whole
        // content, so the layout alone decides how the dialog looks.
        Window window = confirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(contextView);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The dialog is closed first, and the delete request then runs asynchronously; the
                // row is removed only after the server accepts.
                doDelete(position);
            }
        });


    }

    @Override
    protected void initData() {
        super.initData();
        // Fresh params each call: token, current time in milliseconds, class and school ids, and
        // the page number and size inherited from the base activity.
        params = new RequestParams();
        params.addBodyParameter("token", token);
        String time = Long.toString(new Date().getTime());
        params.addBodyParameter("timestamp", time);
        params.addBodyParameter("classid", classId);
        params.addBodyParameter("scid", schoolId);
        params.addBodyParameter("pagenum", String.valueOf(pageNum));
        params.addBodyParameter("pagesize", String.valueOf(pageSize));
        httputils.configResponseTextCharset("UTF-8");
        httputils.send(HttpRequest.HttpMethod.POST, Constant.GET_CLASS_STYLE, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Steps pageNum back, undoing the increment that a pull-up made, so the next
                // pull-up asks for the same page again.
                pageNum--;
                handler.sendEmptyMessage(REQUEST_SERVER_ERROR);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                // When the body is null no message is sent to handler.
                templist.clear();
                if (jsonString != null) {
                    Gson gson = new Gson();
                    // Gson maps the whole response onto ClassStyleBean; a null list appends
                    // nothing, but success is still signalled and the adapter is refreshed.
                    mClassStyleBean = gson.fromJson(jsonString, ClassStyleBean.class);
                    templist = mClassStyleBean.getList();
                    if (templist != null)
                        list.addAll(templist);
                    handler.sendEmptyMessage(REQUEST_SERVER_SUCCESS);
                }
            }
        });

    }

    /**
     * 处理适配器数据
     *
     * @param listBeanList
     */
    private void forAdapterData(final List<ClassStyleBean.ListBean> listBeanList) {
        // The first call builds the item adapter over the given list and attaches it to the list
        // view; later calls only notify the existing adapter that list has changed.
        if (mCommonAdapter == null) {
            mCommonAdapter = new CommonAdapter<ClassStyleBean.ListBean>(ClassStyleActivity.this, listBeanList, R.layout.item_class_style) {

                @Override
                public void convert(final ViewHolder helper, final ClassStyleBean.ListBean item) {
                    // An empty picture path shows a default image instead of loading a URL.
                    if ("".equals(item.getPicpath()))
                        helper.setImageResource(R.id.iv_item_class_style_pic, R.drawable.updata_head);
                    else
                        helper.setImageByUrl(R.id.iv_item_class_style_pic, item.getPicpath());
                    Button mButton = (Button) helper.getView(R.id.btn_class_style_delete);
                    // The delete button appears only on posts whose teacher id equals the
                    // logged-in user's id.
                    if (item.getTeacherid().equals(userId)){
                        mButton.setVisibility(View.VISIBLE);
                    }else{
                        mButton.setVisibility(View.GONE);
                    }
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the row's index so doDelete, via the dialog, targets the
                            // same post.
                            currentPosition = helper.getPosition();
                            showConfirmDialog(currentPosition);
                        }
                    });
                    helper.setText(R.id.tv_item_class_style_name, item.getFullname());
                    helper.setText(R.id.tv_item_class_style_content, MyStrintgUtils.decode(item.getContent()));
                    final ImageView imageView = (ImageView) helper.getView(R.id.iv_for_popupwin);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentPosition = helper.getPosition();
                            // "0" means the current user has not liked the post, giving an enabled
                            // "赞" button; any other value shows a disabled "已赞".
                            String isLike = list.get(currentPosition).getIflike();
                            int width = imageView.getWidth();
                            int height = imageView.getHeight();

                            View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.popup_windows, null);
                            TextView likeOrNo = (TextView) popupWindowView.findViewById(R.id.tv_like_people);
                            TextView commont = (TextView) popupWindowView.findViewById(R.id.tv_talk_content);
                            if ("0".equals(isLike)) {
                                likeOrNo.setText("赞");
                                likeOrNo.setEnabled(true);
                            } else {
                                likeOrNo.setText("已赞");
                                likeOrNo.setEnabled(false);
                            }
                            // The popup is created once, sized from the icon, and its content is
                            // replaced on each tap. For a 40x40 icon it is 240x80, and the offsets
                            // (-240, -40) put its right edge at the icon's left edge and its top
                            // level with the icon's top.
                            if (mPopupWindow == null) {
                                mPopupWindow = new PopupWindow(popupWindowView, width * 6, height * 2, true);
                                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                            }
                            mPopupWindow.setContentView(popupWindowView);
                            mPopupWindow.showAsDropDown(imageView, -width * 6, -height);

                            // Copies this post's msgid into the field that dataToLike sends, then
                            // likes the post at currentPosition.
                            likeOrNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPopupWindow.dismiss();
                                    msgid = item.getMsgid();
                                    dataToLike(currentPosition);
                                }
                            });
                            commont.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the input popup as a plain comment on this post: the
                                    // text and hint are cleared, msgid is set and commentOrReply
                                    // is 1.
                                    currentPosition = helper.getPosition();
                                    mPopupWindow.dismiss();
                                    signPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    popupInputMethodWindow();
                                    mEditText.setText("");
                                    mEditText.setHint("");
                                    msgid = item.getMsgid();
                                    commentOrReply = 1;
                                }
                            });
                        }
                    });
                    NoScrollGridView gridView = (NoScrollGridView) helper.getView(R.id.gv_item_class_style);

                    // Each post gets its own grid adapter over its picture list; tapping a picture
                    // opens the viewer at that index with the whole list.
                    gridView.setAdapter(new CommonAdapter<String>(ClassStyleActivity.this, item.getPiclist(), R.layout.item_grid_view) {
                        @Override
                        public void convert(ViewHolder helper, String item) {
                            helper.setImageByUrl(R.id.iv_item_grid_view, item);
                        }
                    });
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            imageBrower(position, (ArrayList<String>) item.getPiclist());
                        }
                    });
                    // createtime is parsed as milliseconds since the epoch and formatted by
                    // TimerUtils.
                    helper.setText(R.id.tv_item_class_style_time, TimerUtils.format(new Date(Long.valueOf(item.getCreatetime()))));

                    //评论列表处理
                    if ("".equals(item.getLikestr()) && item.getCommonlist().size() == 0) {
                        helper.getView(R.id.ll_item_class_style_common).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.ll_item_class_style_common).setVisibility(View.VISIBLE);
                        if (!"".equals(item.getLikestr())) {
                            helper.getView(R.id.tv_item_class_style_likePeoples).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_item_class_style_likePeoples, item.getLikestr());
                        } else {
                            helper.getView(R.id.tv_item_class_style_likePeoples).setVisibility(View.GONE);
                        }
                        //处理list
                        NoScrollListView listView = (NoScrollListView) helper.getView(R.id.lv_item_class_style);
                        // Each comment renders as "name:content", or as "name 回复 target:content"
                        // when it answers someone; content is passed through MyStrintgUtils.decode
                        // first.
                        listView.setAdapter(new CommonAdapter<ClassStyleBean.ListBean.CommonlistBean>(ClassStyleActivity.this, item.getCommonlist(), R.layout.item_group_space_list_view) {
                            @Override
                            public void convert(ViewHolder helper, ClassStyleBean.ListBean.CommonlistBean item) {
                                if (TextUtils.isEmpty(item.getIsreplyname())) {
                                    helper.setText(R.id.tv_item_list_view_name, item.getReplyname() + ":" + MyStrintgUtils.decode(item.getContent()));
                                } else {
                                    helper.setText(R.id.tv_item_list_view_name, item.getReplyname() + " 回复 " + item.getIsreplyname() + ":" + MyStrintgUtils.decode(item.getContent()));
                                }
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ClassStyleBean.ListBean.CommonlistBean bean = item.getCommonlist().get(position);
                                // Replying to your own comment is refused with a toast, matched by
                                // display name against userName.
                                if (userName.equals(bean.getReplyname()))
                                    ToastUtils.showToast(ClassStyleActivity.this, "不能回复自己的评论内容");
                                else {
                                    signPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    popupInputMethodWindow();
                                    mEditText.setText("");
                                    mEditText.setHint("");
                                    // The hint names the person being answered; the reply fields
                                    // come from the tapped comment, and helper here is the outer
                                    // post's holder, so currentPosition is the post index.
                                    mEditText.setHint("回复" + bean.getReplyname());
                                    replySendee = bean.getReplyname();
                                    replyId = bean.getReplyid();
                                    isreplay = bean.getIsreply();
                                    commentid = bean.getCommentid();
                                    currentPosition = helper.getPosition();
                                    commentOrReply = 2;
                                }
                            }
                        });
                    }
                }
            };
            // Attached only once; the header view was added in initView before this.
            listView.setAdapter(mCommonAdapter);
        } else {
            mCommonAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 数据发送到服务器--回复
     */
    private void dataToReply(final String content) {
        // Sends the typed text and the reply target's isreply and replyid taken from the tapped
        // comment.
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", content);
        params.addBodyParameter("isreply", isreplay);
        params.addBodyParameter("replyid", replyId);
        httputils.send(HttpRequest.HttpMethod.POST, Constant.REPLAY_CLASS_STYLE, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(ClassStyleActivity.this, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any response whose status is not 1 is shown as a toast and changes nothing
                // locally.
                if (refused(responseInfo.result)) {
                    return;
                }
                // Appends a local comment (author userName, answering replySendee) to the post at
                // currentPosition, so the reply appears without reloading the feed.
                ClassStyleBean.ListBean.CommonlistBean item = new ClassStyleBean.ListBean.CommonlistBean();
                item.setContent(content);
                item.setReplyname(userName);
                item.setIsreplyname(replySendee);
                List<ClassStyleBean.ListBean.CommonlistBean> list1 = list.get(currentPosition).getCommonlist();
                list1.add(item);
                list.get(currentPosition).setCommonlist(list1);
                mCommonAdapter.notifyDataSetChanged();
                ToastUtils.showToast(ClassStyleActivity.this, "回复成功");
            }
        });

    }

    /**
     * 数据发送到服务器--删除
     */
    private void doDelete(final int position) {
        // Uses the post id at the position captured by the dialog; on success that entry is
        // removed from list and the adapter is refreshed.
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("msgid", list.get(position).getMsgid());
        httputils.send(HttpRequest.HttpMethod.POST, Constant.DELETE_CLASS_STYLE, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(ClassStyleActivity.this, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (refused(responseInfo.result)) {
                    return;
                }
                ToastUtils.showToast(ClassStyleActivity.this, "删除成功");
                list.remove(position);
                mCommonAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 数据发送到服务器--点赞
     */
    private void dataToLike(final int position) {
        // Sends msgid, which the like button's handler set just before this call.
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("msgid", msgid);
        httputils.send(HttpRequest.HttpMethod.POST, Constant.PRIZE_CLASS_STYLE, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(ClassStyleActivity.this, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (refused(responseInfo.result)) {
                    return;
                }
                ToastUtils.showToast(ClassStyleActivity.this, "点赞成功");
                // Marks the post as liked and appends "userName," to likestr. With userName "Bob",
                // "Ann," becomes "Ann,Bob,", and "" becomes "Bob,".
                list.get(position).setIflike("1");
                String likeStr = list.get(position).getLikestr();
                likeStr += userName + ",";
                list.get(position).setLikestr(likeStr);
                mCommonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 服务器返回失败（status不为1）时提示其信息
     */
    private boolean refused(String result) {
        // Parses the body and treats status 1 as accepted (returns false); any other status shows
        // the server's msg and returns true, so callers stop.
        JSONObject object = JsonUtils.parseFromJson(result);
        if (JsonUtils.getJsonInt(object, "status") == 1) {
            return false;
        }
        ToastUtils.showToast(ClassStyleActivity.this, JsonUtils.getJsonString(object, "msg"));
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Pull-to-refresh, back and add-photo clicks all go to this activity's onRefresh or
        // onClick.
        swipyRefreshLayout.setOnRefreshListener(this);
        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        // A long press opens the post editor with no photos; returning true consumes the long
        // press, so the photo dialog from onClick does not also open.
        btn_add.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> images = new ArrayList<String>();
                Intent intent = new Intent(ClassStyleActivity.this, AddClassStyleActivity.class);
                intent.putStringArrayListExtra("selectedphoto", images);
                intent.putExtra("classId", classId);
                intent.putExtra("schoolId", schoolId);
                startActivity(intent);
                return true;
            }
        });

    }

    /**
     * 数据发送到服务器--评论
     */
    private void dataToCommon(final String content) {
        // Sends the comment text for the post in msgid with type "1" and the class picture from
        // the intent as img.
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("msgid", msgid);
        params.addBodyParameter("content", content);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("img", userPic);
        httputils.send(HttpRequest.HttpMethod.POST, Constant.COMMENT_CLASS_STYLE, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(ClassStyleActivity.this, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (refused(responseInfo.result)) {
                    return;
                }
                // Appends a local comment without a reply target, so it renders as "name:content"
                // under the post at currentPosition.
                ClassStyleBean.ListBean.CommonlistBean item = new ClassStyleBean.ListBean.CommonlistBean();
                item.setContent(content);
                item.setReplyname(userName);
                List<ClassStyleBean.ListBean.CommonlistBean> list1 = list.get(currentPosition).getCommonlist();
                list1.add(item);
                list.get(currentPosition).setCommonlist(list1);
                mCommonAdapter.notifyDataSetChanged();
                ToastUtils.showToast(ClassStyleActivity.this, "评论成功");
            }
        });

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pull-down clears list and shows the empty list at once, then reloads from page 1.
        // Pull-up increments pageNum and appends: after pages 1 and 2 are loaded, it requests page
        // 3.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            list.clear();
            forAdapterData(list);
            pageNum = 1;
            initData();
        } else {
            pageNum++;
            initData();
        }
    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param imageUrls2 当前的图片地址集合
     */
    private void imageBrower(int position, ArrayList<String> imageUrls2) {
        // Opens the image viewer at the tapped index within the post's picture list.
        Intent intent = new Intent(ClassStyleActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", imageUrls2);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards capture and gallery results to TakePhoto, which reports them through
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handles the input popup's send button, the three photo-dialog buttons and the title
        // bar's back and add buttons.
        switch (v.getId()) {
            case R.id.btn_fragment_for_class_style:
                // Sends the trimmed text as a comment or a reply depending on which handler opened
                // the popup, then closes the popup.
                if (commentOrReply == 1) {
                    String content = mEditText.getText().toString().trim();
                    dataToCommon(content);
                    signPopupWindow.dismiss();
                } else {
                    String content = mEditText.getText().toString().trim();
                    dataToReply(content);
                    signPopupWindow.dismiss();
                }

                break;

            case R.id.btn_cancel:
                // dialog is the one most recently built by showSeclectPhotoDialog, the only place
                // these dialog buttons get this listener.
                dialog.dismiss();
                break;

            case R.id.btn_select_photo:       //从相册获取
                // Compression and options are applied before every pick, so each result has
                // compressed paths for takeSuccess.
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);

                dialog.dismiss();
                // Allows picking up to 9 images in one go.
                int limit = 9;//最大选择图片数目
                if (limit > 1) {
                    takePhoto.onPickMultiple(limit);
                } else {
                    takePhoto.onPickFromGallery();
                }
                break;

            case R.id.btn_take_photo://拍照获取
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);

                dialog.dismiss();
                // The capture target is a .png in the app's image folder named from the current
                // time; hh in the pattern is the 12-hour clock.
                photo_path = AppContext.getImageFolderPath() + DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".png";
                imageUrl = Uri.fromFile(new File(photo_path));

                if (imageUrl != null) {
                    takePhoto.onPickFromCapture(imageUrl);
                }

                break;

            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.btn_menu_baseTitle:
                showSeclectPhotoDialog();
                break;
            default:
                break;

        }
    }

    /**
     * Builds the camera/gallery chooser as a full-width dialog: y is set to the display height to
     * push it to the bottom, and its three buttons are wired to onClick.
     */
    private void showSeclectPhotoDialog() {
        View localView = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(localView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = LinearLayout.LayoutParams.FILL_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // Shown before the buttons are looked up; the buttons live in localView, which is already
        // inflated, so the order does not affect them.
        dialog.show();

        btn_cancel = (Button) localView.findViewById(R.id.btn_cancel);
        btn_take_photo = (Button) localView.findViewById(R.id.btn_take_photo);
        btn_select_photo = (Button) localView.findViewById(R.id.btn_select_photo);

        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_select_photo.setOnClickListener(this);
    }


    //键盘弹出
    public class SignPopupWindow extends PopupWindow {
        /**
         * Bottom input bar for comments and replies. Its constructor fills the activity's
         * mEditText and mButton fields, and the send button calls the activity's onClick.
         */
        private View mMenuView;

        public SignPopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.dialog_add_comment, null);
            mEditText = (EditText) mMenuView.findViewById(R.id.et_fragment_for_class_style);
            mButton = (Button) mMenuView.findViewById(R.id.btn_fragment_for_class_style);
            mButton.setOnClickListener(ClassStyleActivity.this);
            //设置弹出窗体的View
            setContentView(mMenuView);
            //设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置弹出窗体可点击
            this.setFocusable(true);
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            //实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x80000000);
            //设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

            // Resizes for the soft keyboard so the input bar stays above it.
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Returns false, so touches are not intercepted and reach the content view's own
            // listener.
            this.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });

            // 点击输入区域以上时关闭
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch-down above the top of the input row, in the popup's dimmed area,
                    // closes the popup; every touch on the view is consumed.
                    int height = mMenuView.findViewById(R.id.ll_fragment_for_class_style_et).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }
    }
}
