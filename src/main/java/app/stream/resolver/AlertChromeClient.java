package app.stream.resolver;

import android.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Alerts are shown to the user. Confirm and prompt dialogs are cancelled at once, so the page sees
 * them declined without any UI.
 */
public class AlertChromeClient extends WebChromeClient {
    public AlertChromeClient(PageLoader pageLoader) {
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
        // The dialog can't be cancelled otherwise, so OK is the only way to release the blocked
        // script.
        alert.setMessage(message).setPositiveButton(android.R.string.ok, (dialog, which) -> result.cancel())
                .setCancelable(false).create().show();
        return true;
    }
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        result.cancel();
        return true;
    }
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.cancel();
        return true;
    }
}
