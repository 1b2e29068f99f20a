package app.resolve;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.model.VideoLink;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Shared helpers: preferences (default SharedPreferences, "" when missing), the premium flag
 * (unique remove = ads removed), DLNA and cast state, the Volley queue, alerts and link lists.
 */
public final class MediaUtils {
    private static Cache playerCache;
    private static RequestQueue requestQueue;

    private MediaUtils() {
    }

    public static String getPreference(Context context, String key) {
        // A missing key reads as "", so the flags compare with "on" and never see null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean isUniqueRemoveOn(Context context) {
        // Any value other than "on", including "", means off.
        return getPreference(context, "unique_remove").equals("on");
    }

    public static void enableUniqueRemove(Context context) {
        putPreference(context, "unique_remove", "on");
    }

    public static void clearUniqueRemove(Context context) {
        // Stored as "" rather than removed, which reads the same as never set.
        putPreference(context, "unique_remove", "");
    }

    public static boolean isDarkModeOn(Context context) {
        return getPreference(context, "dark_on").equals("on");
    }

    public static boolean isExternalPlayerOn(Context context) {
        return getPreference(context, "external_player_on").equals("on");
    }

    public static boolean isBrightnessSaved(Context context) {
        return getPreference(context, "save_brightness").equals("on");
    }

    public static void setBrightnessSaved(Context context) {
        putPreference(context, "save_brightness", "on");
    }

    public static void resetBrightnessSave(Context context) {
        putPreference(context, "save_brightness", "");
    }

    /**
     * The brightness stored by the player when saving is on, else the system's (0-255).
     */
    public static int getCurrentBrightness(Context context) {
        String saved = getPreference(context, "screen_cur_br");
        // A saved value is used only while saving is on; a value that is not a number throws
        // NumberFormatException.
        if (isBrightnessSaved(context) && !saved.isEmpty()) return Integer.parseInt(saved);
        // Falls back to 125 when the system setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static String getUserObject(Context context) {
        return getPreference(context, "user_object");
    }

    public static void markDlnaOnline(Context context) {
        putPreference(context, "dlna_state", "online");
    }

    public static void storeDlnaDevice(Context context, String location, String controlUrl) {
        putPreference(context, "dlna_current_location", location);
        putPreference(context, "dlna_current_control", controlUrl);
    }

    public static void clearDlnaState(Context context) {
        // One editor, so all three keys change in a single apply.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("dlna_state", "").putString("dlna_current_location", "").putString("dlna_current_control", "").apply();
    }

    public static void clearCastState(Context context) {
        putPreference(context, "cast_state", "");
    }

    /** The app's one Volley queue, started on first use; its dispatcher threads serve every request. */
    public static synchronized RequestQueue newRequestQueue(Context context) {
        if (requestQueue == null) {
            // Uses the application context so the static queue does not hold on to an activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * type is a SweetAlertDialog type: 1 error, 2 success, 3 warning.
     */
    public static void showAlert(String message, Context context, int type) {
        new SweetAlertDialog(context, type).setTitleText(message).show();
    }

    public static void applyTintColor(List<? extends View> views, int color) {
        for (View view : views) {
            // CompoundButton comes before TextView because it is a TextView subclass that also
            // needs its button tint. Views that match no case get a background colour, and null
            // entries are skipped.
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setTextColor(color);
                ((CompoundButton) view).setButtonTintList(ColorStateList.valueOf(color));
            } else if (view instanceof TextView) ((TextView) view).setTextColor(color);
            else if (view instanceof ImageView) ((ImageView) view).setColorFilter(color);
            else if (view instanceof ProgressBar) ((ProgressBar) view).setProgressTintList(ColorStateList.valueOf(color));
            else if (view instanceof CardView) ((CardView) view).setCardBackgroundColor(color);
            else if (view != null) view.setBackgroundColor(color);
        }
    }

    /**
     * Milliseconds as "HH:MM:SS".
     */
    public static String formatTime(long millis) {
        // Integer division drops the milliseconds: 3725999 gives 3725 s, "01:02:05". Hours are not
        // capped at 24.
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static synchronized Cache getPlayerCache(Context context) {
        if (playerCache == null) {
            // Kept static because SimpleCache allows only one instance per folder. It evicts the
            // least recently used data beyond 100 MiB.
            playerCache = new SimpleCache(new File(context.getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024), new ExoDatabaseProvider(context));
        }
        return playerCache;
    }

    public static void openInExternalPlayer(String url, Context context) {
        // NEW_TASK lets this start from a context that is not an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean canEnterPictureInPicture(Context context) {
        // Picture-in-picture needs Android 8.0 (O) and the device feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    public static String md5Hex(String value) {
        try {
            // String.valueOf turns null into "null" before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so the result is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String urlToId(String url) {
        // The same URL always gives the same id.
        return md5Hex(url);
    }

    /**
     * Keeps the links whose audio language is one of langs (comma separated).
     */
    public static ArrayList<VideoLink> filterByLanguages(ArrayList<VideoLink> links, String langs) {
        // Spaces around commas are ignored, so "es, en" wants "es" and "en". Matching is exact and
        // case sensitive.
        List<String> wanted = Arrays.asList(langs.split("\\s*,\\s*"));
        ArrayList<VideoLink> result = new ArrayList<>();
        for (VideoLink link : links) if (wanted.contains(link.audio)) result.add(link);
        return result;
    }

    /**
     * Links of the wanted quality first, then those of the user's host; otherwise the order stays.
     */
    public static ArrayList<VideoLink> sortByQualityAndHost(ArrayList<VideoLink> links, String quality, String host) {
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<VideoLink> sorted = new ArrayList<>(links);
        // false sorts before true, so matches come first. List.sort is stable, so ties keep their
        // order. A link with a null quality or host throws.
        sorted.sort(Comparator.comparing((VideoLink l) -> !l.quality.equals(quality)).thenComparing(l -> !l.host.equals(host)));
        return sorted;
    }

    /**
     * Trims each link and gives protocol-relative ones ("//host/...") the https scheme.
     */
    public static ArrayList<VideoLink> normalizeLinks(ArrayList<VideoLink> links) {
        // Changes the VideoLink objects in place and returns the same list.
        for (VideoLink link : links) {
            link.link = link.link.trim();
            if (link.link.startsWith("//")) link.link = "https:" + link.link;
        }
        return links;
    }
}
