/*
 * A WebView with JavaScript and DOM storage switched on as it is built, for the pages that
 * Html5Activity and LogOffActivity load.
 */
package com.talvevan.publiclib;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 游戏内网页：支付和注销页面需要JavaScript和DOM存储
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
