package app.stream.resolver;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.billing.CodeListener;
import app.dlna.IdGenerator;

/**
 * Holds the url, result, cookie and stopped flag that WebLoadTimer reads. With useWebView false,
 * only a direct fetch runs.
 */
public class PageLoader {
    public String url;
    public String result;
    public String cookie;
    public CodeListener listener;
    public boolean useWebView = false;
    public boolean stopped = false;
    public Context context;
    public String userAgent;

    public PageLoader(Context context, String url, CodeListener listener, boolean useWebView){
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.useWebView = useWebView;

        userAgent = IdGenerator.generateUserAgent();
        if(useWebView) {
            // The layout holding the WebView is a local that is never attached to a window, so the
            // page loads off screen.
            WebView webView = new WebView(context);
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout main = new LinearLayout(context);
            main.addView(webView);
            WebSettings wSettings = webView.getSettings();
            wSettings.setJavaScriptEnabled(true);
            wSettings.setLoadsImagesAutomatically(false);
            wSettings.setBlockNetworkImage(true);
            wSettings.setLoadWithOverviewMode(true);
            wSettings.setUseWideViewPort(true);
            wSettings.setSupportZoom(true);
            wSettings.setBuiltInZoomControls(true);
            wSettings.setDisplayZoomControls(false);
            wSettings.setDomStorageEnabled(true);
            wSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            wSettings.setDefaultTextEncodingName("utf-8");
            webView.setWebChromeClient(new AlertChromeClient(this));
            webView.setWebViewClient(new CookieWebViewClient(this));
            // Polls every 1000 ms for up to 8000 ms, about eight checks, before onFinish fetches
            // directly.
            WebLoadTimer timer = new WebLoadTimer(this, 8000, 1000, webView);
            timer.start();
            // Set before loadUrl so the first request carries the same user agent the direct fetch
            // uses.
            wSettings.setUserAgentString(userAgent);
            webView.loadUrl(url);
        } else {
            // No WebView means no cookie, so an empty string is passed.
            new WebFetchTask(this, null).execute(new String[]{""});
        }
    }
}
