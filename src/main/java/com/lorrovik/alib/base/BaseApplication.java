/*
 * Keeps a static handle to the running application and tracks the most recently created or resumed
 * activity through lifecycle callbacks. Both values are set only once onCreate has run, so the
 * getters return null before then. The activity reference is dropped only when that same activity
 * is destroyed.
 */
package com.lorrovik.alib.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 基础Application：保存自身实例，并记录当前在前台的Activity
 */
public class BaseApplication extends Application {

    private static BaseApplication application;
    private static Activity baseActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                baseActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                baseActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps a newer activity in place: when A resumes over a
                // finishing B before B is destroyed, B's destruction leaves A stored.
                if (baseActivity == activity) baseActivity = null;
            }
        });
    }

    public static BaseApplication getApplication() {
        return application;
    }

    /**
     * 当前在前台的Activity，没有时为null
     */
    public static Activity getBaseActivity() {
        return baseActivity;
    }
}
