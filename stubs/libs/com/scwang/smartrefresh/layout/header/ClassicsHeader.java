// Replacement (stubs/) for SmartRefreshLayout 1.0.x's ClassicsHeader: a plain header view.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends View implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }

    /**
     * Ignored here; the library's header uses it to set how it moves.
     */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
