/*
 * Lists five ad formats: native, small native, banner, interstitial or full-screen, and video.
 */
package com.obrobex.fan.ob;

public enum BidAdFormat {
    /**
     * 原生广告
     */
    NATIVE,
    /**
     * 小原生广告
     */
    NATIVE_BANNER,
    /**
     * banner广告
     */
    BANNER,
    /**
     * 插屏、全屏广告
     */
    INTERSTITIAL,

    VIDEO
}
