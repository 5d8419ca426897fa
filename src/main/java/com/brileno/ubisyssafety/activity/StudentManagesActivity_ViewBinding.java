/*
 * Binds the title bar, tab strip, pager and two content containers of StudentManagesActivity to
 * its annotated fields by id, and clears them again. The constructor fills the fields from the
 * given root view. unbind nulls the same fields and drops the target, so it can run only once per
 * binding.
 */
package com.brileno.ubisyssafety.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brileno.ubisyssafety.R;

public class StudentManagesActivity_ViewBinding<T extends StudentManagesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StudentManagesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has another type.
    target.ivBackBaseTitle = Utils.findRequiredViewAsType(source, R.id.iv_back_baseTitle, "field 'ivBackBaseTitle'", ImageView.class);
    target.tvTitleBaseTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_baseTitle, "field 'tvTitleBaseTitle'", TextView.class);
    target.btnMenuBaseTitle = Utils.findRequiredViewAsType(source, R.id.btn_menu_baseTitle, "field 'btnMenuBaseTitle'", Button.class);
    target.tvMenuBaseTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu_baseTitle, "field 'tvMenuBaseTitle'", TextView.class);
    target.tabStudentManage = Utils.findRequiredViewAsType(source, R.id.tab_student_manage, "field 'tabStudentManage'", TabLayout.class);
    target.vpStudent = Utils.findRequiredViewAsType(source, R.id.vp_student, "field 'vpStudent'", ViewPager.class);
    target.flOneContent = Utils.findRequiredViewAsType(source, R.id.fl_one_content, "field 'flOneContent'", FrameLayout.class);
    target.flMoreContent = Utils.findRequiredViewAsType(source, R.id.fl_more_content, "field 'flMoreContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBackBaseTitle = null;
    target.tvTitleBaseTitle = null;
    target.btnMenuBaseTitle = null;
    target.tvMenuBaseTitle = null;
    target.tabStudentManage = null;
    target.vpStudent = null;
    target.flOneContent = null;
    target.flMoreContent = null;

    // Clearing the target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
