/*
 * Runs the main screen, which has three tabs. The first two tabs are fragments added once to a
 * shared container and then shown or hidden; the third is a group of "me" menu items in this
 * layout. onCreate wires every tab and menu item to onClick, sets up the fragments, selects tab 0
 * and starts an update check. selectTab is the one place that changes fragment visibility, the me
 * view and the tabs' selected state, and it records the choice in currentTabIndex.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.fragment.ContactsFragment;
import com.brileno.ubisyssafety.fragment.SafeSchoolFragment;
import com.brileno.ubisyssafety.util.UpdateManager;

/**
 * 主页：首页、通讯录、我 三个标签
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    // 账号在别处登录
    public boolean isConflict = false;
    // 账号被移除
    private boolean isCurrentAccountRemoved = false;

    /**
     * Index i holds the fragment tagged String.valueOf(i), which lines up with the first entries
     * of tabs.
     */
    private Fragment[] fragments;
    private View[] tabs;
    private View meView;
    /**
     * -1 means no tab is selected yet, so the first selectTab(0) is not skipped and hides nothing.
     */
    private int currentTabIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        meView = findViewById(R.id.ll_me);
        tabs = new View[]{findViewById(R.id.btn_home), findViewById(R.id.btn_contacts), findViewById(R.id.btn_me)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tv_me_profile).setOnClickListener(this);
        findViewById(R.id.tv_me_feedback).setOnClickListener(this);
        findViewById(R.id.tv_me_collection).setOnClickListener(this);
        findViewById(R.id.tv_me_update).setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // 重建时取回系统恢复的Fragment，不再重复添加
        fragments = savedInstanceState == null ? new Fragment[]{new SafeSchoolFragment(), new ContactsFragment()}
                : new Fragment[]{fm.findFragmentByTag("0"), fm.findFragmentByTag("1")};
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Fragments are added only on first creation; after recreation the fragment manager
            // has already restored them under the tags "0" and "1".
            if (savedInstanceState == null) {
                ft.add(R.id.fragment_container, fragments[i], String.valueOf(i));
            }
            // All fragments start hidden, so selectTab can show exactly one.
            ft.hide(fragments[i]);
        }
        ft.commit();
        selectTab(0);
        // Runs the startup check; the update menu item below runs the same check with true instead
        // of false.
        new UpdateManager(this, false).checkUpdate();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks and menu-item clicks share this handler: the loop handles the tabs and the
        // switch handles the me items.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
        switch (v.getId()) {
            case R.id.tv_me_profile:
                startActivity(new Intent(this, UserProfileActivity.class));
                break;
            case R.id.tv_me_feedback:
                startActivity(new Intent(this, FeeBackActivity.class));
                break;
            case R.id.tv_me_collection:
                startActivity(new Intent(this, MyCollectionAct.class));
                break;
            case R.id.tv_me_update:
                new UpdateManager(this, true).checkUpdate();
                break;
        }
    }

    /**
     * 切换标签：首页和通讯录是Fragment，"我"是本页的一组按钮
     */
    private void selectTab(int index) {
        if (index == currentTabIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Skips hiding when nothing was selected yet (-1) or when the me tab, whose index is past
        // the fragment array, was current.
        if (currentTabIndex >= 0 && currentTabIndex < fragments.length) {
            ft.hide(fragments[currentTabIndex]);
        }
        // An index equal to fragments.length is the me tab, which has no fragment; with two
        // fragments, index 2 shows only meView.
        if (index < fragments.length) {
            ft.show(fragments[index]);
        }
        ft.commit();
        meView.setVisibility(index == fragments.length ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            // Marks only the chosen tab as selected so that it draws in its active state.
            tabs[i].setSelected(i == index);
        }
        currentTabIndex = index;
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }
}
