// Replacement (stubs/) for EaseUI's EaseVoiceRecorderView (the Hyphenate UI kit, not served): the app only
// shows and hides it while a voice note is recorded, so it is a plain "recording" indicator.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class EaseVoiceRecorderView extends TextView {
    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("正在录音…");
    }
}
