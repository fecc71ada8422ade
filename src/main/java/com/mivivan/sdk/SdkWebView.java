package com.mivivan.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivan.sdk.Util.SdkUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkWebView extends WebView {
    private Context mContext;
    private H5Bridge mH5Bridge;
    /**
     * Stays null until setHandler runs; the page callbacks dereference it without a check.
     */
    private Handler mHandler = null;

    public SdkWebView(Context context) {
        super(context);
        init(context);
    }

    public SdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // The bridge must exist before initWebView, which registers it.
        mH5Bridge = new H5Bridge(mContext);
        initWebView();
    }

    public void setHandler(Handler mHandler) {
        SdkUtil.LogInfo("SdkWebView", "setHandler");
        this.mHandler = mHandler;
        // The bridge gets the same Handler, so native and page events go to one place.
        if (mH5Bridge != null) {
            mH5Bridge.setmHandler(mHandler);
        }
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Allows remote debugging of the page contents on Android 4.4 and later.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /*图片*/
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        // 1024 * 1024 * 200 = 209,715,200 bytes, or 200 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 200);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                WebResourceResponse response = null;
                // Only the payment check path is fetched here, with the SDK host as Referer. Every
                // other request returns null, so the WebView loads it normally.
                if (url.contains("mmpayweb-bin/checkmweb")) {
                    String urlBase = "https://h5.sdkhost.example";
                    URL realUrl = null;
                    HttpURLConnection httpConn = null;
                    try {
                        realUrl = new URL(url);
                        httpConn = (HttpURLConnection) realUrl.openConnection();
                        httpConn.setDoInput(true);
                        httpConn.setUseCaches(false);
                        // A 5-second connect timeout and a 3-second read timeout. A timeout lands
                        // in the catch and leaves response null.
                        httpConn.setConnectTimeout(5000);
                        httpConn.setReadTimeout(3000);
                        httpConn.setRequestMethod("GET");
                        httpConn.setRequestProperty("Referer", urlBase);
                        httpConn.connect();
                        int code = httpConn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            // On 200 the live stream is handed to the WebView, and the server's
                            // Content-Encoding header is passed as the encoding argument.
                            response = new WebResourceResponse("text/html",
                                    httpConn.getHeaderField("Content-Encoding"), httpConn.getInputStream());
                        } else {
                            // On other status codes the body is empty; the real status is copied
                            // only on API 21 and later.
                            response = new WebResourceResponse("", "", null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                response.setStatusCodeAndReasonPhrase(httpConn.getResponseCode(), "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkUtil.LogInfo("Loading:"+ url);
                if (url.contains("h5.sdkhost.example/gwfile") && isSdkFileUrl(Uri.parse(url))) {
                    String []urls = url.split("h5.sdkhost.example/gwfile",2);
                    bridgeFor(true);
                    view.loadUrl("file://" + urls[1]);
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {

                    // If launching the Alipay intent fails, a toast asks the user to install the
                    // Alipay client.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        SdkUtil.startActivityUtil(intent);
                    } catch (Exception e) {
                        SdkUtil.printToast("请先安装支付宝客户端");
                    }

                }
                //支持scheme自定义协议
                else if (url.startsWith("local://")) {
                    bridgeFor(true);
                    view.loadUrl("file://" + mContext.getFilesDir().toString() +"/h5sdk/index.html?" + Math.random() + "#"+ url.substring(8));

                } else if (url.contains("mmpayweb-bin/checkmweb")) {
                    SdkUtil.LogInfo("url:" + url);
                    Map<String, String> map = new HashMap<>();
                    String urlBase = "https://h5.sdkhost.example";
                    SdkUtil.LogInfo("urlBase:" + urlBase);

                    map.put("Referer", urlBase);
                    // The bridge is removed before the external payment page loads with the
                    // Referer header.
                    bridgeFor(false);
                    view.loadUrl(url, map);

                } else if(url.startsWith("weixin://wap/pay?" )){
                    Intent intent = new  Intent();
                    intent.setAction(Intent. ACTION_VIEW);
                    intent.setData(Uri.parse(url ));

                    // If no activity can handle the WeChat intent, a toast asks the user to
                    // install the client instead of launching it.
                    List<?> list = mContext.getPackageManager().queryIntentActivities(intent , PackageManager. GET_INTENT_FILTERS);
                    if (list.size() == 0) {
                        SdkUtil.LogInfo("未检查到微信客户端");
                        SdkUtil.printToast("请先安装微信客户端！");
                    } else {
                        SdkUtil.LogInfo("启动微信客户端开始");
                        SdkUtil.startActivityUtil(intent);
                        SdkUtil.LogInfo("启动微信客户端完成");
                    }

                }else if (url.startsWith("http") || url.startsWith("https")){
                    // The bridge stays only when the host equals the SDK host, ignoring case;
                    // other web pages load without it. The startsWith("http") test also matches
                    // https.
                    bridgeFor("h5.sdkhost.example".equalsIgnoreCase(Uri.parse(url).getHost()));
                    view.loadUrl(url);
                }

                // Returns true for every URL, so URLs that match no branch are not loaded.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                SdkUtil.LogInfo("mHandler.sendEmptyMessage(SDKGlobal.LoadStart)");
                // Throws a NullPointerException if setHandler has not been called before the first
                // page load.
                mHandler.sendEmptyMessage(SDKGlobal.LoadStart);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SdkUtil.LogInfo("onPageFinished mHandler.sendEmptyMessage(SDKGlobal.LoadFinsh)");
                mHandler.sendEmptyMessage(SDKGlobal.LoadFinsh);
            }
        });

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        // The bridge is attached from the start, and only navigations that pass through
        // shouldOverrideUrlLoading change it, via bridgeFor.
        webSettings.setJavaScriptEnabled(true);
        this.addJavascriptInterface(mH5Bridge, "native");

    }

    // 桥只给SDK自己的页面：外部页面加载时不带桥，回到SDK页面时再加上
    private void bridgeFor(boolean sdkPage) {
        // Adding or removing an interface takes effect on the next page load, which is why each
        // caller runs this before view.loadUrl.
        if (sdkPage) {
            addJavascriptInterface(mH5Bridge, "native");
        } else {
            removeJavascriptInterface("native");
        }
    }

    /**
     * True only for an http or https URL on the SDK host whose path starts with /gwfile; the host
     * is compared ignoring case.
     */
    private static boolean isSdkFileUrl(Uri uri) {
        String scheme = uri.getScheme();
        String path = uri.getPath();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "h5.sdkhost.example".equalsIgnoreCase(uri.getHost())
                && path != null && path.startsWith("/gwfile");
    }

}
