/*
 * Shows a dialog for editing the start URL. url() fills mUrl before the dialog is shown: a saved
 * "zzIndexUrl" preference takes priority over the argument. createDialogView inflates and binds
 * the layout, puts mUrl into the text box and sets up slide animations. Confirm reads the box and
 * opens a yes/no prompt. Both answers pass the URL to the Callback and dismiss the dialog, but
 * only the confirm answer saves the URL. The clean action asks the host activity to clear and
 * reload.
 */
package com.valdevio.zzhy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.ui.simple.prompt.OnDialogCancelListener;
import com.lorrovik.alib.ui.simple.prompt.OnDialogConfirmListener;
import com.lorrovik.alib.ui.simple.prompt.PromptYNDialog;
import com.lorrovik.alib.utils.PhoneUtil;
import com.lorrovik.alib.utils.SharePreUtil;
import com.lorrovik.alib.utils.ToastUtils;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.valdevio.zzhy.R;

public class SettingDialog extends BaseDialog {
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    @BindView(R.id.sham_status_bar)
    View shamStatusBar;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.debug_version_tv)
    TextView debugVersionTv;
    @BindView(R.id.url_et)
    EditText urlEt;
    /**
     * Kept so onDestroyView can release the bindings made in createDialogView.
     */
    Unbinder unbinder;

    private Callback mCallback;
    /**
     * Set by url() before showing, then replaced in confirm by whatever the user typed.
     */
    private String mUrl;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initView and initAnimation read the bound fields, so they must run after
        // ButterKnife.bind.
        initView();
        initAnimation();
        return view;
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = shamStatusBar.getLayoutParams();
        // Sizes the spacer view to the status bar height, so the content starts below the bar.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
        shamStatusBar.setLayoutParams(layoutParams);

        debugVersionTv.setText("10");
        if (!TextUtils.isEmpty(mUrl)) {
            urlEt.setText(mUrl);
            // Puts the cursor after the prefilled text, so typing adds to the end.
            urlEt.setSelection(mUrl.length());
        }
    }

    private void initAnimation() {
        // contentIn slides the content down from one full height above into place over 100 ms.
        // contentOut slides it back up.
        TranslateAnimation contentIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        contentIn.setDuration(100);
        TranslateAnimation contentOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        contentOut.setDuration(100);
        addAnimation(contentLl, contentIn, contentOut);
    }

    /**
     * The host must be a MainActivity, because the cast throws ClassCastException for any other
     * activity.
     */
    @OnClick(R.id.clean_tv)
    public void clean(View view) {
        ((MainActivity) getActivity()).clearAndReload();
    }

    @OnClick(R.id.confirm_tv)
    public void confirm(View view) {
        // The keyboard is closed before the input is checked, so a toast or prompt is not hidden
        // behind it.
        PhoneUtil.closeKeyBoard(getActivity(), urlEt.getWindowToken());
        mUrl = urlEt.getText().toString();
        // For empty input, the box's hint is shown as a toast and the dialog stays open.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtils.show(urlEt.getHint().toString());
        } else {
            // Only the confirm answer stores mUrl under zzIndexUrl, which url() reads the next
            // time. Cancel still applies the URL for this session.
            PromptYNDialog.get()
                    .prompt("是否记住此地址？")
                    .callback(new OnDialogConfirmListener() {
                        @Override
                        public void onConfirm() {
                            SharePreUtil.getInstance().putString("zzIndexUrl", mUrl);
                            if (mCallback != null)
                                mCallback.onConfirm(mUrl);
                            dismiss();
                        }
                    })
                    .callback(new OnDialogCancelListener() {
                        @Override
                        public void onCancel() {
                            if (mCallback != null)
                                mCallback.onConfirm(mUrl);
                            dismiss();
                        }
                    })
                    .backToDismiss(false)
                    .noMoreShow(getClass().getSimpleName())
                    .show(getActivity());
        }
    }

    @OnClick(R.id.cancel_tv)
    public void cancel(View view) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bindings are released after the base view teardown, and the fields become null from
        // then on.
        unbinder.unbind();
    }

    public SettingDialog url(String url) {
        // The argument serves as the default for the preference lookup. The isEmpty check below
        // also covers a stored empty value, so the argument is used whenever nothing usable was
        // saved.
        mUrl = SharePreUtil.getInstance().getString("zzIndexUrl", url);
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = url;
        }
        return this;
    }

    public SettingDialog callback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public void show(Activity activity) {
        // Uses the platform FragmentManager from the activity, not a support one.
        show(activity.getFragmentManager());
    }

    public interface Callback {
        void onConfirm(String url);
    }

    public static SettingDialog get(){
        return new SettingDialog();
    }
}
