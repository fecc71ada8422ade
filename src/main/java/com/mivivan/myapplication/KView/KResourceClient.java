/*
 * Routes each resource request from the game XWalkView to WebViewUrlProtocol's cache, which
 * answers listed files and returns null so the view loads everything else itself.
 */
package com.mivivan.myapplication.KView;

import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 游戏webView的资源加载：小包资源走WebViewUrlProtocol的缓存
 */
public class KResourceClient extends XWalkResourceClient {

    public KResourceClient(XWalkView view) {
        super(view);
    }

    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return WebViewUrlProtocol.loadResource(url);
    }
}
