// Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient (Crosswalk can't be had here):
// XWalkView asks it for each resource the page loads; null leaves the load to the view.
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }
}
