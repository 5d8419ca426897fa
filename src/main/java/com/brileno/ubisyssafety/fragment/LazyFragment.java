/*
 * Fragment base that records each visibility hint in isVisible and calls lazyLoad whenever the
 * page becomes visible.
 */
package com.brileno.ubisyssafety.fragment;

import android.support.v4.app.Fragment;

/**
 * ViewPager中的懒加载Fragment：页面可见时才加载数据
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible) {
            // Runs on every show, not only the first, and can run before the view exists, so
            // subclasses must guard for that.
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
