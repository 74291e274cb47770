/*
 * Fixes a setup order for subclasses. After the platform's own creation step it calls the four
 * abstract hooks in sequence. It can also send the user to the home screen while this screen stays
 * alive.
 */
package com.lorrovik.alib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

/**
 * 基础Activity：onCreate中依次调用initView、initData、initControl、initListener
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this first hook gets the saved state; later hooks can use the views made here.
        initView(savedInstanceState);
        initData();
        initControl();
        initListener();
    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initControl();

    protected abstract void initListener();

    /**
     * 回到手机桌面，不结束当前页面
     */
    public void backToPhoneHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
