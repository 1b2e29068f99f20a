package app.stream.resolver;

import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ApiConfig;

/**
 * Records on the loader the page's cookie and the first media request the page makes.
 */
public class CookieWebViewClient extends WebViewClient {
    public final PageLoader loader;

    public CookieWebViewClient(PageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs for every finished page, so the cookie of the last one is the one kept.
        loader.cookie = CookieManager.getInstance().getCookie(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // A URL without a path gives an empty extension, which is not expected to be among the
        // video formats.
        String path = request.getUrl().getPath() == null ? "" : request.getUrl().getPath();
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        // Only the first matching request is kept. The query string is not part of the path, so
        // "a.mp4?x=1" still matches.
        if (loader.result == null && ApiConfig.videoFormats.contains(ext)) loader.result = url;
        // Returning null lets the WebView load every request itself.
        return null;
    }
}
