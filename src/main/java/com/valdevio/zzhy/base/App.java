package com.valdevio.zzhy.base;

import com.lorrovik.alib.base.BaseApplication;

/**
 * 应用入口（清单中 application 的 android:name）
 */
public class App extends BaseApplication {

}
