/*
 * Wires the agreement dialog to its layout. It looks up the content text view and the two buttons
 * under the source view, stores them in the dialog's fields, and gives each button a debounced
 * click listener that forwards to refuse or agree. unbind reverses all of this once, and the
 * object must not be used after that.
 */
package com.valdevio.zzhy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdevio.zzhy.R;

public class AgreementDialog_ViewBinding implements Unbinder {
  private AgreementDialog target;

  /**
   * The button views are kept here, apart from the target's fields, so unbind can still detach
   * their listeners after it has nulled the target.
   */
  private View noBtView;
  private View yesBtView;

  @UiThread
  public AgreementDialog_ViewBinding(final AgreementDialog target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.no_bt, "field 'noBt' and method 'refuse'");
    target.noBt = Utils.castView(view, R.id.no_bt, "field 'noBt'", Button.class);
    noBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.refuse(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yes_bt, "field 'yesBt' and method 'agree'");
    target.yesBt = Utils.castView(view, R.id.yes_bt, "field 'yesBt'", Button.class);
    yesBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.agree(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.noBt = null;
    target.yesBt = null;

    // Removing the listeners drops the anonymous classes that reference the dialog, so the views
    // stop holding it.
    noBtView.setOnClickListener(null);
    noBtView = null;
    yesBtView.setOnClickListener(null);
    yesBtView = null;
  }
}
