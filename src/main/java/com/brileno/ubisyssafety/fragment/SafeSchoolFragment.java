/*
 * Builds the safety-school home screen: an auto-advancing banner of three local images with dot
 * indicators, and a grid of menu entries fetched from the server with per-entry notice counts.
 * onActivityCreated sets up the views and banner, then requests the menu through initdata.
 * getNoticeCount runs on every resume, whenever the fragment is shown again, and after each
 * successful menu load, merging counts into allAppMenuinfos by menu id. A background thread posts
 * to mHandler every four seconds to advance the banner until the view is destroyed or rebuilt. A
 * failed menu reply flagged with islose "0" logs the user out and opens the login screen in a
 * fresh task.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.adapter.AdapterGrid;
import com.brileno.ubisyssafety.adapter.WelcomePagerAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.domain.AppMenuinfo;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.ACache;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.LoadingImages;
import com.brileno.ubisyssafety.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全学堂界面
 */
public class SafeSchoolFragment extends Fragment implements View.OnClickListener {
    //ViewPager控件
    private ViewPager vPager_main;
    /**
     * Holds the dot views that initDots adds, one per banner image.
     */
    private LinearLayout layout_container;
    //小圆点总数组
    private ImageView[] dots = null;
    //是否启动自动滚动
    private boolean isLoop = true;
    //ViewPager保存数据的集合
    private List<View> totalList;
    // 这是viewpager的适配器
    private WelcomePagerAdapter adapter;

    /**
     * Root view inflated in onCreateView; initView looks up its child widgets in it.
     */
    private View view;
    private NoScrollGridView gridView_safety;
    private String isHeadTeacher;
    private ACache aCache;

    private String cacheRes;
    private RequestParams params;
    private HttpUtils httpUtils;
    private AdapterGrid adapterGrid;
    /**
     * Drawable resource ids of the banner images; the array length also sets the number of pages
     * and dots.
     */
    private int[] imageURL;

    /**
     * Menu entries shown by the grid; notice counts are written into these same objects by menu
     * id.
     */
    private List<AppMenuinfo> allAppMenuinfos = new ArrayList<>();

    /**
     * Advances the banner one page per message and wraps around: with 3 pages, page 2 goes to 0,
     * since (2 + 1) % 3 = 0. A single page or none leaves the pager alone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = adapter.getCount();// 获取adapter的总条数
            if (count > 1) {
                int index = vPager_main.getCurrentItem(); // 当前页码
                index = (index + 1) % count; // 计算下一页的页码

                vPager_main.setCurrentItem(index, true); // 设置下一页
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new FillSystemUtil(getActivity()).fillSystemBarTM();
        aCache = ACache.get(getActivity());
        view = inflater.inflate(R.layout.em_fragment_school, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views are set up before initdata, so gridView_safety exists when the menu reply
        // arrives; httpUtils is created here, before onResume first calls getNoticeCount.
        super.onActivityCreated(savedInstanceState);
        if (view != null) {
            initView();
            initViewPager();
        }
        httpUtils = new HttpUtils();
        initdata();
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag ends the banner thread at its next check; because the check comes
        // before the sleep, one more message can still be posted.
        isLoop = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换界面时候走的方法
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment again, not hiding it, refreshes the counts.
        if (!hidden) {
            getNoticeCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNoticeCount();
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        gridView_safety = (NoScrollGridView) view.findViewById(R.id.gridview_safety_school);
        // The preference defaults to "0"; only "1" switches the grid to four columns.
        isHeadTeacher = SharedPreferUtils.getInstance().getString(getActivity(), "isHeadteacher", "0");
        gridView_safety.setFocusable(false);
        if ("1".equals(isHeadTeacher)) {
            gridView_safety.setNumColumns(4);
        }
        vPager_main = (ViewPager) view.findViewById(R.id.viewpager_main);
        layout_container = (LinearLayout) view.findViewById(R.id.layout_container);
    }

    private void initViewPager() {
        totalList = new ArrayList<View>();
        imageURL = new int[]{R.drawable.baner1, R.drawable.baner2, R.drawable.baner3};

        for (int i = 0; i < imageURL.length; i++) {
            ImageView ima = new ImageView(getActivity());
            ima.setScaleType(ImageView.ScaleType.FIT_XY);
            LoadingImages.LoadBgImg(getContext(), "drawable://" + imageURL[i], ima);
            totalList.add(ima);
        }

        adapter = new WelcomePagerAdapter(totalList);
        vPager_main.setAdapter(adapter);
        // A limit of 3 keeps all three banner pages alive instead of recreating them while
        // swiping.
        vPager_main.setOffscreenPageLimit(3);
        initDots();
        vPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resets every dot to enabled, then disables only the selected page's dot, which
                // marks the current page.
                for (int i = 0; i < imageURL.length; i++) {
                    dots[i].setEnabled(true);
                }
                dots[position].setEnabled(false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The flag is set again here so a rebuilt view restarts scrolling, which is why the loop
        // also checks the captured pager: the flag alone would keep an older thread running.
        isLoop = true;
        final ViewPager pager = vPager_main;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isLoop && pager == vPager_main) { // 视图重建后旧的线程退出
                    // The sleep comes before sending, so the first advance happens four seconds
                    // after the banner is built.
                    SystemClock.sleep(4000);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private void getNoticeCount() {
        // Only the token is sent; the reply lists menu ids with their counts.
        params = new RequestParams();
        params.addBodyParameter("token", SharedPreferUtils.getInstance().get(getActivity(), "usertoken"));
        httpUtils.configResponseTextCharset("UTF-8");
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GET_NOTICE_COUNT, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // On failure the grid is rebuilt from cacheRes only when it holds text; otherwise
                // the grid is left as it is.
                if (!TextUtils.isEmpty(cacheRes)) {
                    allAppMenuinfos = parseData(cacheRes);
                    if (adapterGrid == null) {
                        adapterGrid = new AdapterGrid(getActivity(), allAppMenuinfos);
                        gridView_safety.setAdapter(adapterGrid);
                    } else {
                        adapterGrid.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String jsonString = info.result;
                JSONObject jsonObject = JsonUtils.parseFromJson(jsonString);
                // With status 1, each data item's num is written into every menu entry whose id
                // equals its menuid; items with no matching entry are skipped, and entries not
                // listed keep their earlier count.
                if (JsonUtils.getJsonInt(jsonObject, "status") == 1) {
                    // 说明是正确返回
                    JSONArray jsonArray = JsonUtils.getJsonArry(jsonObject, "data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject dataObjetc = jsonArray.getJSONObject(i);
                            for (int j = 0; j < allAppMenuinfos.size(); j++) {
                                if (allAppMenuinfos.get(j).getMenuID().equals(JsonUtils.getJsonString(dataObjetc, "menuid"))) {
                                    allAppMenuinfos.get(j).setNoticeCount(JsonUtils.getJsonString(dataObjetc, "num"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Before the first menu load the adapter is null and the list is empty, so a reply
                // at that point changes nothing.
                if (adapterGrid != null) {
                    adapterGrid.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 从服务器上下载数据
     */
    private void initdata() {
        httpUtils = new HttpUtils();
        params = new RequestParams();
        // Sends the token and the current time in milliseconds as timestamp.
        params.addBodyParameter("token", SharedPreferUtils.getInstance().get(getActivity(), "usertoken"));
        String time = Long.toString(new Date().getTime());
        params.addBodyParameter("timestamp", time);
        httpUtils.configResponseTextCharset("UTF-8");
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.APP_MENU, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showToast(getActivity(), "加载数据失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (getActivity() == null) {
                    return;
                }
                String jsonString = info.result;
                JSONObject jsonObject = JsonUtils.parseFromJson(jsonString);
                // Only a status of "0" counts as failure here. Any other value goes to parseData,
                // which keeps entries only when status is 1, so a status of 2, for example,
                // empties the grid.
                if ("0".equals(JsonUtils.getJsonString(jsonObject, "status"))) {
                    // 说明返回失败
                    String errorMessage = JsonUtils.getJsonString(jsonObject, "msg");
                    // An islose of "0" toasts the server message, or the getDataError string when
                    // it is empty, and starts a logout; any other islose value shows nothing.
                    if ("0".equals(JsonUtils.getJsonString(jsonObject, "islose"))) {
                        // 说明该用户在学校已经没了，需要去退出登录
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.getDataError));
                        } else {
                            ToastUtils.showToast(getActivity(), errorMessage);
                        }
                        HXAppHelper.getInstance().logout(false, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The logout callback switches to the UI thread before finishing
                                // the activity and opening the login screen; NEW_TASK with
                                // CLEAR_TASK drops the existing task, so back does not return
                                // here.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int i, String s) {
                            }

                            // A failed logout does nothing more after the toast, leaving the user
                            // on this screen.
                            @Override
                            public void onError(int i, String s) {
                            }
                        });
                    }
                } else {
                    // The list is cleared and refilled in place, so allAppMenuinfos keeps the same
                    // object that was passed to the AdapterGrid constructor.
                    allAppMenuinfos.clear();
                    allAppMenuinfos.addAll(parseData(jsonString));
                    if (adapterGrid == null) {
                        adapterGrid = new AdapterGrid(getActivity(), allAppMenuinfos);
                        gridView_safety.setAdapter(adapterGrid);
                    } else {
                        gridView_safety.setAdapter(adapterGrid); // 视图重建后的新网格
                        adapterGrid.notifyDataSetChanged();
                    }
                    getNoticeCount(); // 角标的回复可能先于菜单到达
                }
            }
        });
    }

    private void initDots() {
        // Each dot is 50 by 50 pixels with 20 pixels of right padding, and its tag stores its
        // index so that tapping it moves the pager to that page.
        dots = new ImageView[imageURL.length];
        for (int i = 0; i < imageURL.length; i++) {

            ImageView imaView = new ImageView(getActivity());
            ViewGroup.LayoutParams vLayoutParams = new ViewGroup.LayoutParams(50, 50);
            imaView.setLayoutParams(vLayoutParams);

            imaView.setPadding(0, 0, 20, 0);
            imaView.setImageResource(R.drawable.dot);
            dots[i] = imaView;
            layout_container.addView(imaView);
            dots[i].setEnabled(true);
            dots[i].setTag(i);
            dots[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    vPager_main.setCurrentItem((Integer) (v.getTag()));
                }
            });

        }
        // The first dot starts disabled to match page 0, the pager's starting page.
        dots[0].setEnabled(false);
    }

    /**
     * 从网络上获取到的数据进行解析成为类识别的数据
     *
     * @param s 需要解析的数据
     */
    private List<AppMenuinfo> parseData(String s) {
        // Builds a new list from the "list" array, taking menuid, menuname and menuimg for each
        // entry, with no notice counts. A status other than 1 returns an empty list, and a JSON
        // error returns only the entries parsed before it.
        JSONObject jsonObject = JsonUtils.parseFromJson(s);
        List<AppMenuinfo> menuinfos = new ArrayList<>();
        try {
            if (JsonUtils.getJsonInt(jsonObject, "status") == 1) {
                // 开始进行解析
                JSONArray jsonArray = JsonUtils.getJsonArry(jsonObject, "list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject menuObject = jsonArray.getJSONObject(i);
                    AppMenuinfo appMenuinfo = new AppMenuinfo();
                    appMenuinfo.setMenuID(JsonUtils.getJsonString(menuObject, "menuid"));
                    appMenuinfo.setMenuTitle(JsonUtils.getJsonString(menuObject, "menuname"));
                    appMenuinfo.setMenuImg(JsonUtils.getJsonString(menuObject, "menuimg"));
                    menuinfos.add(appMenuinfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuinfos;
    }

}
