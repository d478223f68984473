/*
 * Names the three scenes a dynamic engine can be shown in.
 */
package com.braletor.dynamic.engine.ext.engine;

public enum DynamicScene {

    /**
     * 手机桌面
     */
    wallpaper,
    /**
     * 原生锁屏场景
     */
    lockScreen,
    /**
     * 杂志锁屏场景
     */
    lockScreen_magazine,

    ;

}
