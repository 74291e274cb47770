/*
 * Shows one fragment at a time inside a container, identified by its class's simple name used as
 * the fragment tag. switchPage finds the first visible fragment and returns it if it already
 * carries the target tag. Otherwise it hides that fragment, shows the tagged target or adds a new
 * instance, and runs the transaction at once. One overload uses a parent fragment's child manager
 * and the other an activity's support manager; findFragmentByTag looks up the same tags.
 */
package com.lorrovik.alib.utils;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

public class SwitchFragmentUtil {

    /**
     * Returns null if anything throws, such as newInstance on a class without an accessible
     * no-argument constructor; the exception is only printed.
     */
    public static <T extends Fragment> T switchPage(Fragment parentFragment, @IdRes  int containerId, Class<T> fragmentClass){
        T fragment = null;
        try{
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            Fragment currentFragment = null;
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if(fragmentList.size() > 0) {
                // Only the first visible fragment is considered; the break ends the search, so any
                // other visible fragment stays shown.
                for (Fragment f : fragmentList) {
                    if (f != null && f.isVisible()) {
                        //如果传过来的fragment是当前显示的就直接返回fragment
                        if (fragmentClass.getSimpleName().equals(f.getTag())) {
                            return (T) f;
                        }
                        currentFragment = f;
                        break;
                    }
                }
            }

            //开启事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //如果当前的Fragment存在，就隐藏
            if (currentFragment != null) {
                transaction.hide(currentFragment);
                // hide only changes visibility and leaves the lifecycle state alone, so onPause
                // here and onResume below are called directly on the fragments.
                currentFragment.onPause();
            }

            String fragmentTitle = fragmentClass.getSimpleName();
            Fragment nextFragment = fragmentManager.findFragmentByTag(fragmentTitle);
            if (nextFragment != null) {
                transaction.show(nextFragment);
                nextFragment.onResume();
            }else {
                nextFragment = fragmentClass.newInstance();
                // The simple name becomes the tag, e.g. class HomeFragment gets tag HomeFragment,
                // which the lookups above and findFragmentByTag rely on; classes sharing a simple
                // name share a tag.
                transaction.add(containerId, nextFragment, fragmentTitle);
            }
            transaction.commit();
            // Runs the committed transaction now, so an added fragment's view can exist before the
            // visibility check below.
            fragmentManager.executePendingTransactions();

            // A shown fragment whose root view was set to GONE or INVISIBLE elsewhere is made
            // visible again.
            if (nextFragment!= null && nextFragment.getView() != null && nextFragment.getView().getVisibility() != View.VISIBLE) {
                nextFragment.getView().setVisibility(View.VISIBLE);
            }

            fragment = (T) nextFragment;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return fragment;

    }

    /**
     * Returns null when no fragment has the tag; the cast is unchecked.
     */
    public static <T extends Fragment> T findFragmentByTag(Fragment parentFragment, Class<T> tClass) {
        return (T) parentFragment.getChildFragmentManager().findFragmentByTag(tClass.getSimpleName());
    }

    /**
     * Same steps as the Fragment overload, driven by the activity's support FragmentManager
     * instead of a child manager.
     */
    public static <T extends Fragment> T switchPage(FragmentActivity activity, @IdRes  int containerId, Class<T> fragmentClass){
        T fragment = null;
        try{
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment currentFragment = null;
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if(fragmentList.size() > 0) {
                for (Fragment f : fragmentList) {
                    if (f != null && f.isVisible()) {
                        //如果传过来的fragment是当前显示的就直接返回fragment,
                        if (fragmentClass.getSimpleName().equals(f.getTag())) {
                            return (T) f;
                        }
                        currentFragment = f;
                        break;
                    }
                }
            }

            //开启事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //如果当前的Fragment存在，就隐藏
            if (currentFragment != null) {
                transaction.hide(currentFragment);
                currentFragment.onPause();
            }

            String fragmentTitle = fragmentClass.getSimpleName();
            Fragment nextFragment = fragmentManager.findFragmentByTag(fragmentTitle);
            if (nextFragment != null) {
                transaction.show(nextFragment);
                nextFragment.onResume();
            }else {
                nextFragment = fragmentClass.newInstance();
                transaction.add(containerId, nextFragment, fragmentTitle);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();

            if (nextFragment!= null && nextFragment.getView() != null && nextFragment.getView().getVisibility() != View.VISIBLE) {
                nextFragment.getView().setVisibility(View.VISIBLE);
            }

            fragment = (T) nextFragment;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return fragment;

    }

    public static <T extends Fragment> T findFragmentByTag(FragmentActivity activity, Class<T> tClass) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tClass.getSimpleName());
    }
}
