/*
 * Connects PDFActivity to its layout. The constructor fills the title, close icon, title bar, PDF
 * viewer, progress bar and error text fields from the root view, and sends debounced clicks on the
 * close icon to close. unbind clears those fields and the listener, and refuses a second call.
 */
package com.valdevio.zzhy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.valdevio.zzhy.R;

public class PDFActivity_ViewBinding implements Unbinder {
  private PDFActivity target;

  private View view2131165238;

  @UiThread
  public PDFActivity_ViewBinding(PDFActivity target) {
    // The decor view is the default root, so setContentView must have run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PDFActivity_ViewBinding(final PDFActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // close_iv is found once as a plain View. That same object is cast for the closeIv field and
    // also gets the click handler, so the field and the listener point at one view.
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'close'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    view2131165238 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so close runs once for a burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'errorTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PDFActivity target = this.target;
    // Clearing target below makes this check throw on any repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.closeIv = null;
    target.titleLl = null;
    target.pdfView = null;
    target.progressBar = null;
    target.errorTv = null;

    // The stored view lets the listener be removed after closeIv has been set to null.
    view2131165238.setOnClickListener(null);
    view2131165238 = null;
  }
}
