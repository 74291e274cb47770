/*
 * Connects SettingDialog to the view it inflates. The constructor fills the content, spacer,
 * confirm, cancel, version and URL fields, and sends debounced clicks on confirm, cancel and the
 * clean view to the matching dialog methods. unbind clears the fields, removes all three
 * listeners, and throws if called again.
 */
package com.valdevio.zzhy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdevio.zzhy.R;

public class SettingDialog_ViewBinding implements Unbinder {
  private SettingDialog target;

  private View view2131165240;

  private View view2131165226;

  private View view2131165235;

  @UiThread
  public SettingDialog_ViewBinding(final SettingDialog target, View source) {
    this.target = target;

    View view;
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    // The spacer is only resized, so it stays a plain View with no cast.
    target.shamStatusBar = Utils.findRequiredView(source, R.id.sham_status_bar, "field 'shamStatusBar'");
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'confirm'");
    target.confirmTv = Utils.castView(view, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    view2131165240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'cancel'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    view2131165226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
    target.debugVersionTv = Utils.findRequiredViewAsType(source, R.id.debug_version_tv, "field 'debugVersionTv'", TextView.class);
    target.urlEt = Utils.findRequiredViewAsType(source, R.id.url_et, "field 'urlEt'", EditText.class);
    // clean_tv only has a click handler and no field, so its view is kept only here for unbinding.
    view = Utils.findRequiredView(source, R.id.clean_tv, "method 'clean'");
    view2131165235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clean(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind fails the null check above.
    this.target = null;

    target.contentLl = null;
    target.shamStatusBar = null;
    target.confirmTv = null;
    target.cancelTv = null;
    target.debugVersionTv = null;
    target.urlEt = null;

    // Listeners are removed through the stored views, because the clean view has no field on the
    // dialog.
    view2131165240.setOnClickListener(null);
    view2131165240 = null;
    view2131165226.setOnClickListener(null);
    view2131165226 = null;
    view2131165235.setOnClickListener(null);
    view2131165235 = null;
  }
}
