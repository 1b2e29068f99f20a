package app.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import app.resolve.MediaUtils;

import com.alsavel.pvp.android.R;

/**
 * Asks for the user's token; a non-empty one is stored as the user object. The listener gets what
 * was typed.
 */
public class PromoCodeDialog {
    public interface TokenListener {
        void onToken(String token);
    }

    public static final int OPTION_TOKEN = 3;
    public final Context context;
    public final TokenListener listener;
    public AlertDialog dialog;

    public PromoCodeDialog(Context context, TokenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void onOptionSelected(int option) {
        // Other options are ignored, so every menu selection can be passed here.
        if (option != OPTION_TOKEN) return;
        EditText input = new EditText(context);
        // OK reports the trimmed text, which may be empty; cancel reports null.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.promo_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String token = input.getText().toString().trim();
                    // An empty entry leaves the stored user object as it was, but the listener
                    // still gets the empty string.
                    if (!token.isEmpty()) MediaUtils.putPreference(context, "user_object", token);
                    listener.onToken(token);
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onToken(null))
                .create();
        dialog.show();
    }
}
