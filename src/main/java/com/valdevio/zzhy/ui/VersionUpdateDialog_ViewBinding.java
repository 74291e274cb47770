/*
 * Connects VersionUpdateDialog's fields to the views of its inflated layout and wires its buttons
 * to the dialog's handlers; unbind undoes both. The constructor looks up each id in source and
 * keeps the four clickable views so their listeners can be removed later. The force, optional and
 * retry buttons all go to updateApp, and the cancel button goes to updateCancel.
 */
package com.valdevio.zzhy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdevio.zzhy.R;

public class VersionUpdateDialog_ViewBinding implements Unbinder {
  /**
   * Dialog whose fields are filled. It is nulled in unbind, and that null is how a second unbind
   * is detected.
   */
  private VersionUpdateDialog target;

  /**
   * Clickable views are kept here only so that unbind can still detach their listeners after the
   * target's fields have been cleared.
   */
  private View updateForceTvView;
  private View updateCancelTvView;
  private View updateNorTvView;
  private View updateRetryTvView;

  @UiThread
  public VersionUpdateDialog_ViewBinding(final VersionUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Throws, naming the quoted field, if the id is missing from the layout or the view is not of
    // the given class.
    target.updateVersionTv = Utils.findRequiredViewAsType(source, R.id.update_version_tv, "field 'updateVersionTv'", TextView.class);
    target.updateContentTv = Utils.findRequiredViewAsType(source, R.id.update_content_tv, "field 'updateContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_force_tv, "field 'updateForceTv' and method 'updateApp'");
    target.updateForceTv = Utils.castView(view, R.id.update_force_tv, "field 'updateForceTv'", TextView.class);
    updateForceTvView = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread has run
    // again, so a quick double tap starts one download.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.updateApp(clicked);
      }
    });
    target.updateForceLl = Utils.findRequiredViewAsType(source, R.id.update_force_ll, "field 'updateForceLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.update_cancel_tv, "field 'updateCancelTv' and method 'updateCancel'");
    target.updateCancelTv = Utils.castView(view, R.id.update_cancel_tv, "field 'updateCancelTv'", TextView.class);
    updateCancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.updateCancel(clicked);
      }
    });
    // The optional-update button calls the same handler as the forced one.
    view = Utils.findRequiredView(source, R.id.update_nor_tv, "field 'updateNorTv' and method 'updateApp'");
    target.updateNorTv = Utils.castView(view, R.id.update_nor_tv, "field 'updateNorTv'", TextView.class);
    updateNorTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.updateApp(clicked);
      }
    });
    target.updateNorLl = Utils.findRequiredViewAsType(source, R.id.update_nor_ll, "field 'updateNorLl'", LinearLayout.class);
    target.updateProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress_bar, "field 'updateProgressBar'", ProgressBar.class);
    target.updateProgressTv = Utils.findRequiredViewAsType(source, R.id.update_progress_tv, "field 'updateProgressTv'", TextView.class);
    target.updateProgressLl = Utils.findRequiredViewAsType(source, R.id.update_progress_ll, "field 'updateProgressLl'", LinearLayout.class);
    // The retry button also calls updateApp, which resets progress and starts the download again.
    view = Utils.findRequiredView(source, R.id.update_retry_tv, "field 'updateRetryTv' and method 'updateApp'");
    target.updateRetryTv = Utils.castView(view, R.id.update_retry_tv, "field 'updateRetryTv'", TextView.class);
    updateRetryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.updateApp(clicked);
      }
    });
    target.updateRetryLl = Utils.findRequiredViewAsType(source, R.id.update_retry_ll, "field 'updateRetryLl'", LinearLayout.class);
    target.updateOverTv = Utils.findRequiredViewAsType(source, R.id.update_over_tv, "field 'updateOverTv'", TextView.class);
    target.updateOverLl = Utils.findRequiredViewAsType(source, R.id.update_over_ll, "field 'updateOverLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionUpdateDialog target = this.target;
    // Each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail the check above.
    this.target = null;

    target.updateVersionTv = null;
    target.updateContentTv = null;
    target.updateForceTv = null;
    target.updateForceLl = null;
    target.updateCancelTv = null;
    target.updateNorTv = null;
    target.updateNorLl = null;
    target.updateProgressBar = null;
    target.updateProgressTv = null;
    target.updateProgressLl = null;
    target.updateRetryTv = null;
    target.updateRetryLl = null;
    target.updateOverTv = null;
    target.updateOverLl = null;

    // Removing the listeners means the views no longer hold a reference to the dialog through this
    // binding.
    updateForceTvView.setOnClickListener(null);
    updateForceTvView = null;
    updateCancelTvView.setOnClickListener(null);
    updateCancelTvView = null;
    updateNorTvView.setOnClickListener(null);
    updateNorTvView = null;
    updateRetryTvView.setOnClickListener(null);
    updateRetryTvView = null;
  }
}
