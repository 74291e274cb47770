/*
 * Base fragment that has subclasses supply their root view, then runs four setup hooks in a fixed
 * order once the host activity is created.
 */
package com.lorrovik.alib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and saved state are not passed on, so bindView must inflate its view
        // without a parent.
        return bindView(inflater);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These hooks run after super, in a fixed order, so each later hook can use what earlier
        // hooks set up.
        initView();
        initData();
        initControl();
        initListener();
    }

    protected abstract View bindView(LayoutInflater inflater);

    protected abstract void initView();
    public abstract void initData();
    protected abstract void initControl();
    protected abstract void initListener();

    
}
