/*
 * Connects ShareDialog to its view. The constructor stores the content container and sends
 * debounced clicks on the three share rows and the cancel button to shareQQ, shareWechat,
 * shareWxcircle and cancelShare. unbind clears the field, removes the four listeners, and throws
 * on a second call.
 */
package com.valdevio.zzhy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdevio.zzhy.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View view2131165346;

  private View view2131165347;

  private View view2131165348;

  private View view2131165225;

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    // The share rows and the cancel button only get click handlers and no fields, so their views
    // are kept only here for unbinding.
    view = Utils.findRequiredView(source, R.id.share_qq_ll, "method 'shareQQ'");
    view2131165346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareQQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat_ll, "method 'shareWechat'");
    view2131165347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wxcircle_ll, "method 'shareWxcircle'");
    view2131165348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWxcircle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'cancelShare'");
    view2131165225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target is what makes a repeated unbind throw above.
    this.target = null;

    target.contentLl = null;

    // Each stored view has its listener removed, so the anonymous handlers no longer hold the
    // dialog.
    view2131165346.setOnClickListener(null);
    view2131165346 = null;
    view2131165347.setOnClickListener(null);
    view2131165347 = null;
    view2131165348.setOnClickListener(null);
    view2131165348 = null;
    view2131165225.setOnClickListener(null);
    view2131165225 = null;
  }
}
