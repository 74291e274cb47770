/*
 * Builds a yes/no prompt with chained setters and shows it with show. When a remember key is set,
 * a stored answer skips the dialog and calls the matching listener at once. Otherwise the dialog
 * shows a checkbox whose state decides whether the clicked answer is stored for next time.
 */
package com.lorrovik.alib.ui.simple.prompt;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.utils.SharePreUtil;

/**
 * 是/否提示框。设置noMoreShow后可勾选"不再提示"，记住的回答在之后show时直接回调
 */
public class PromptYNDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These are the values stored under the remember key; anything else, including the empty
     * default, means no stored answer.
     */
    private static final String YES = "yes";
    private static final String NO = "no";

    private String prompt;
    private OnDialogConfirmListener confirmListener;
    private OnDialogCancelListener cancelListener;
    private boolean backToDismiss = true;
    private String noMoreKey;
    private CheckBox noMoreCb;

    public static PromptYNDialog get() {
        return new PromptYNDialog();
    }

    public PromptYNDialog prompt(String prompt) {
        this.prompt = prompt;
        return this;
    }

    public PromptYNDialog callback(OnDialogConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * The overloads are told apart by the listener's type.
     */
    public PromptYNDialog callback(OnDialogCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Controls both the back key and outside taps; closing that way calls neither listener.
     */
    public PromptYNDialog backToDismiss(boolean backToDismiss) {
        this.backToDismiss = backToDismiss;
        return this;
    }

    public PromptYNDialog noMoreShow(String key) {
        this.noMoreKey = key;
        return this;
    }

    public void show(Activity activity) {
        if (noMoreKey != null) {
            // For example, key "rate" reads the preference "prompt_no_more_rate".
            String answer = SharePreUtil.getInstance().getString(spKey(), "");
            if (YES.equals(answer)) {
                if (confirmListener != null) confirmListener.onConfirm();
                return;
            } else if (NO.equals(answer)) {
                if (cancelListener != null) cancelListener.onCancel();
                return;
            }
        }
        // Applied just before showing, so the last backToDismiss value wins.
        setClickBackToDismiss(backToDismiss);
        setClickOutToDismiss(backToDismiss);
        show(activity.getFragmentManager());
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prompt_yn_dialog, container, false);
        ((TextView) rootView.findViewById(R.id.prompt_tv)).setText(prompt);
        noMoreCb = rootView.findViewById(R.id.no_more_cb);
        noMoreCb.setVisibility(noMoreKey != null ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.yes_bt).setOnClickListener(this);
        rootView.findViewById(R.id.no_bt).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the yes button counts as no.
        boolean yes = v.getId() == R.id.yes_bt;
        // The answer is stored only when remembering is enabled and the box is ticked; the
        // listener still runs this time.
        if (noMoreKey != null && noMoreCb.isChecked())
            SharePreUtil.getInstance().putString(spKey(), yes ? YES : NO);
        // No animations are registered, so dismiss closes at once, before the listener runs.
        dismiss();
        if (yes) {
            if (confirmListener != null) confirmListener.onConfirm();
        } else {
            if (cancelListener != null) cancelListener.onCancel();
        }
    }

    private String spKey() {
        return "prompt_no_more_" + noMoreKey;
    }
}
