/*
 * Builds a tabbed screen from server data. initData reads the stored user token, requests the tab
 * labels for typecode, and separately posts menuId to clear the menu mark. Each returned label
 * becomes a tab title plus a page fragment of pageClass that receives the label as an argument.
 * The ViewPager and TabLayout are bound only after every label is parsed. Subclasses change only
 * the four protected fields, setting them in instance initializers, which run before onCreate
 * reads them. The two requests run independently, so their replies can arrive in either order.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.fragment.ForSafeNoticeFrag;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全通知（教育资讯）：每个标签一页ForSafeNoticeFrag
 */
public class SafeNoticeActivity extends AppCompatActivity implements View.OnClickListener {
    //家长学校（ParentschoolActivity）是同样的界面，只有以下几项不同
    protected String titleText = "安全通知";
    /**
     * Dictionary type sent to Constant.SYS; the server returns the labels that become tabs.
     */
    protected String typecode = "01";
    /**
     * Sent as menuid in the mark-clearing request.
     */
    protected String menuId = "113";
    /**
     * Created by class name for each tab through Fragment.instantiate, so it needs a public
     * no-argument constructor.
     */
    protected Class<? extends Fragment> pageClass = ForSafeNoticeFrag.class;

    private ImageView iv_back;
    private TextView tv_title;
    private FgVpAdapter mFgVpAdapter;
    /**
     * Filled in the same loop as strings, so index i of each list belongs to the same tab.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private List<String> strings = new ArrayList<>();
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FillSystemUtil(this).fillSystemBar();
        setContentView(R.layout.activity_safe_notice);
        initView();
        initData();
    }

    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText(titleText);
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        iv_back.setOnClickListener(this);
        mTablayout = (TabLayout) findViewById(R.id.tbl_safe_notice);
        mViewPager = (ViewPager) findViewById(R.id.vp_safe_notice);
    }

    protected void initData() {
        // Must be read before either request is built, because both requests add it as a
        // parameter.
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        getLabels();
        concelMark();
    }

    private Fragment createFragment(String labelcode) {
        Bundle bundle = new Bundle();
        bundle.putString("labelcode", labelcode);
        // Using Fragment.instantiate with pageClass lets a subclass change the page type; the page
        // receives its label as the "labelcode" argument.
        return Fragment.instantiate(this, pageClass.getName(), bundle);
    }

    /**
     * 从字典获取标签，每个标签一页
     */
    private void getLabels() {
        OkHttpUtils.post()
                .url(Constant.SYS)
                .addParams("token", token)
                .addParams("typecode", typecode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only shows a toast; no tabs are added and the pager
                        // stays empty.
                        ToastUtils.showToast(SafeNoticeActivity.this, getString(R.string.network_isnot_available));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // status is compared as a string, and "1" means success; any other
                            // value shows the server's msg and builds no tabs.
                            if (!jsonObject.getString("status").equals("1")) {
                                ToastUtils.showToast(SafeNoticeActivity.this, jsonObject.getString("msg"));
                                return;
                            }
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // Each entry's dict_value serves as both the tab title and the
                                // labelcode passed to its page.
                                String label = data.getJSONObject(i).getString("dict_value");
                                strings.add(label);
                                mFragments.add(createFragment(label));
                            }
                            // With zero or one label the tab strip is hidden; a single label still
                            // shows its page, just without tabs.
                            if (strings.size() < 2) {
                                mTablayout.setVisibility(View.GONE);
                            }
                            // The adapter is created only after the loop; a JSONException partway
                            // through leaves the earlier labels in the lists but sets no adapter.
                            mFgVpAdapter = new FgVpAdapter(getSupportFragmentManager(), strings, mFragments);
                            mViewPager.setAdapter(mFgVpAdapter);
                            // Needs the adapter set first, because tab titles and pages come from
                            // it.
                            mTablayout.setupWithViewPager(mViewPager);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 消除标记
     */
    private void concelMark() {
        OkHttpUtils.post()
                .url(Constant.CANCEL_MARK)
                .addParams("token", token)
                .addParams("menuid", menuId)
                .build()
                .execute(new StringCallback() {
                    // A network failure here is ignored, and the mark is not cleared.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Reports only a non-success status; a successful reply shows nothing.
                            if (!jsonObject.getString("status").equals("1")) {
                                ToastUtils.showToast(SafeNoticeActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
        }
    }
}
