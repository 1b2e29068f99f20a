package app.stream.resolver;

import android.os.AsyncTask;

public class WebFetchTask extends AsyncTask {
    public final PageLoader loader;
    public WebFetchTask(PageLoader loader, CookieWebViewClient cookieClient) {
        this.loader = loader;
    }
    @Override
    public void onPreExecute() {
    }
    @Override
    public Object doInBackground(Object[] params) {
        String url = null;
        try {
            url = StreamResolver.resolveUrl(loader.context, ((String[])params)[0], loader.url, loader.userAgent);
        } catch (Exception ignored) {
        }
        return url;
    }
    @Override
    public void onPostExecute(Object result) {
        // Null and empty both go to onCodeFailed.
        if(result != null && !((String)result).isEmpty()) {
            loader.listener.onCodeReceived((String)result);
        } else {
            loader.listener.onCodeFailed();
        }
    }
}
