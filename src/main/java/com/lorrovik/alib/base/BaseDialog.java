/*
 * Provides a full-screen translucent dialog base in which subclasses build the view and register
 * views with show and hide animations. Show animations start once the view exists. dismiss plays
 * the hide animations and closes the dialog after the longest one ends. The root fills the window,
 * so a tap that misses every registered view reaches the root and closes the dialog when that is
 * allowed.
 */
package com.lorrovik.alib.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏透明的基础弹框：显示时播放入场动画，dismiss时先播放退场动画再关闭
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * addAnimation fills all three lists together, so index i refers to one view; either animation
     * may be null.
     */
    private final List<View> animViews = new ArrayList<>();
    private final List<Animation> showAnims = new ArrayList<>();
    private final List<Animation> hideAnims = new ArrayList<>();
    private boolean clickOutToDismiss = true;
    /**
     * Set on the first dismiss and never cleared, so later calls do nothing.
     */
    private boolean dismissing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createDialogView(inflater, container, savedInstanceState);
    }

    protected abstract View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 点击动画内容以外的区域关闭；内容自身消费点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickOutToDismiss) dismiss();
            }
        });
        for (int i = 0; i < animViews.size(); i++) {
            View v = animViews.get(i);
            v.setClickable(true);
            if (showAnims.get(i) != null) v.startAnimation(showAnims.get(i));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Nothing is dimmed behind the dialog, and the window may draw under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 为view添加显示和隐藏动画，需在createDialogView中调用
     */
    protected void addAnimation(View view, Animation show, Animation hide) {
        // A null view is ignored, so the three lists stay the same length.
        if (view == null) return;
        animViews.add(view);
        showAnims.add(show);
        hideAnims.add(hide);
    }

    protected void setClickOutToDismiss(boolean clickOutToDismiss) {
        this.clickOutToDismiss = clickOutToDismiss;
    }

    protected void setClickBackToDismiss(boolean clickBackToDismiss) {
        setCancelable(clickBackToDismiss);
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void dismiss() {
        if (dismissing) return;
        dismissing = true;
        // -1 means close at once; 0 or more means close after that many milliseconds.
        long longest = -1;
        if (getView() == null) {
            // 视图尚未创建（如在createDialogView中调用）时，等显示流程走完再关闭
            longest = 0;
        } else {
            for (int i = 0; i < animViews.size(); i++) {
                Animation hide = hideAnims.get(i);
                if (hide == null) continue;
                // Holds the view at its end position until the window closes, instead of snapping
                // back.
                hide.setFillAfter(true);
                animViews.get(i).startAnimation(hide);
                // A 100 ms hide with no start offset gives a 100 ms delay.
                longest = Math.max(longest, hide.getStartOffset() + hide.getDuration());
            }
        }
        if (longest < 0) {
            super.dismiss();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a fragment that is already detached; state-loss dismissal avoids a failure
                // if the host saved its state during the delay.
                if (getFragmentManager() != null) dismissAllowingStateLoss();
            }
        }, longest);
    }
}
