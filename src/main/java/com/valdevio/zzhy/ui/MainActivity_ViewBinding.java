/*
 * Connects MainActivity to its layout: the constructor finds the settings TextImage and the
 * launcher RelativeLayout in the root view, stores them in the activity's fields, and sends
 * debounced clicks on the settings view to showSettingDialog. unbind undoes this exactly once: it
 * clears the fields and removes the click listener, and a second call throws.
 */
package com.valdevio.zzhy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrovik.alib.views.TextImage;
import com.valdevio.zzhy.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131165343;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The root is the window's decor view, so the activity's content must already be set when this
    // runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_ti, "field 'settingTi' and method 'showSettingDialog'");
    target.settingTi = Utils.castView(view, R.id.setting_ti, "field 'settingTi'", TextImage.class);
    // The clicked view is kept in its own field so unbind can detach the listener even after the
    // activity's field is cleared.
    view2131165343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSettingDialog(p0);
      }
    });
    target.launcherRl = Utils.findRequiredViewAsType(source, R.id.launcher_rl, "field 'launcherRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes any later unbind call hit the IllegalStateException
    // above.
    this.target = null;

    target.settingTi = null;
    target.launcherRl = null;

    // Removing the listener drops the anonymous class's hold on the old activity.
    view2131165343.setOnClickListener(null);
    view2131165343 = null;
  }
}
