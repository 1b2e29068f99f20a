package app.stream.resolver;

import android.os.CountDownTimer;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Polls the loader once per tick. It stops as soon as a result arrives or loading is stopped. On
 * timeout it delivers a result that came in since the last tick, or else falls back to a direct
 * fetch.
 */
public class WebLoadTimer extends CountDownTimer {
    public final WebView webView;
    public final PageLoader loader;
    public WebLoadTimer(PageLoader loader, long duration, long interval, WebView webView) {
        super(duration, interval);
        this.loader = loader;
        this.webView = webView;
    }
    @Override
    public void onTick(long msUntilFinished) {
        if((loader.result != null && !loader.result.isEmpty()) || loader.stopped) {
            // Cancelling inside onTick keeps onFinish from also running, so only one fetch or
            // result is delivered.
            cancel();
            webView.post(() -> {
                webView.stopLoading();
                webView.destroy();
            });
            if(loader.result != null && !loader.result.isEmpty()) {
                loader.listener.onCodeReceived(loader.result);
            } else {
                // A cookie already set on the loader wins over the CookieManager cookie for the
                // url.
                new WebFetchTask(loader, null).execute(new String[]{(loader.cookie != null) ? loader.cookie : CookieManager.getInstance().getCookie(loader.url)});
            }
        }
    }
    @Override
    public void onFinish() {
        webView.post(() -> {
            webView.stopLoading();
            webView.destroy();
        });
        // A result that arrived after the last tick is delivered as onTick would have.
        if(loader.result != null && !loader.result.isEmpty()) {
            loader.listener.onCodeReceived(loader.result);
            return;
        }
        new WebFetchTask(loader, null).execute(new String[]{(loader.cookie != null) ? loader.cookie : CookieManager.getInstance().getCookie(loader.url)});
    }
}
