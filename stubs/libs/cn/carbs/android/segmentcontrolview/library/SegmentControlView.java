// Replacement (stubs/) for SegmentControlView (cn.carbs.android:segmentcontrolview), not served by Maven
// Central: a row whose child views are the segments; tapping one selects it and tells the listener.
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Segments here are the child views of this LinearLayout; the library's own view draws its
 * segments itself from text attributes.
 */
public class SegmentControlView extends LinearLayout {

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }

    private OnSegmentChangedListener listener;
    private int selectedIndex;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != selectedIndex) {
                        setSelectedIndex(index);
                        if (listener != null) {
                            listener.onSegmentChanged(index);
                        }
                    }
                }
            });
        }
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }
}
