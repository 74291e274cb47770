/*
 * Shows a privacy agreement once. show() returns early when SharePreUtil holds "agreement_agreed"
 * as true; otherwise it adds the dialog to the activity's FragmentManager. Taps outside and the
 * back key are disabled, so only the two buttons close it. Agree stores the flag and dismisses.
 * Refuse finishes the host activity without storing anything, so the dialog is shown again the
 * next time show is called. ButterKnife binds the views in createDialogView and unbinds them in
 * onDestroyView.
 */
package com.valdevio.zzhy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.utils.SharePreUtil;
import com.valdevio.zzhy.R;

/**
 * 隐私协议：同意一次后不再显示，不同意则退出应用
 */
public class AgreementDialog extends BaseDialog {
    private static final String KEY_AGREED = "agreement_agreed";

    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.no_bt)
    Button noBt;
    @BindView(R.id.yes_bt)
    Button yesBt;
    Unbinder unbinder;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Both dismiss paths are turned off, so the user can't get past the dialog without
        // choosing.
        setClickOutToDismiss(false);
        setClickBackToDismiss(false);
        return view;
    }

    @OnClick(R.id.no_bt)
    public void refuse(View view) {
        //不同意则退出
        getActivity().finish();
    }

    @OnClick(R.id.yes_bt)
    public void agree(View view) {
        // The flag is stored before dismissing, so the check in show() skips the dialog from then
        // on.
        SharePreUtil.getInstance().putBoolean(KEY_AGREED, true);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound view references once the dialog's view is destroyed.
        unbinder.unbind();
    }

    public static void show(Activity activity) {
        if (SharePreUtil.getInstance().getBoolean(KEY_AGREED, false)) return;
        new AgreementDialog().show(activity.getFragmentManager(), "AgreementDialog");
    }
}
