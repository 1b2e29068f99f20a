// Start command (not part of the app): Robolectric plays the device. Launches BeginActivity, optionally
// with an intent given on the command line, runs the main looper a few seconds, then for each activity
// that came up writes a PNG screenshot and prints the texts on screen. Run through the README's command.
//   -Dstart.url=URL           a URL shared to the app (extra url_external)
//   -Dstart.extras=k=v;k=v    the extras another app sends (strings)
//   -Dstart.seconds=N         main-looper time to run (default 5)
//   -Dstart.out=DIR           where the screenshots go (default target/start)
//   -Dstart.cast=true         a cast receiver is connected before the launch
// The server stand-ins run meanwhile: a hoster page https://streamtape.test/e/demo holding a media link,
// and the catalogue (base_host ://catalogue.test/api/) with title 1 (a film with one Latino link):
//   -Dstart.extras='ficha=1;type=0;season=0;episode=0;title=Film;d_title=Film;user_sid=s;api_key=k;
//     base_host=://catalogue.test/api/;langs=Latino;quality=HD;user_lang=Latino;user_host=streamtape;source=download'
// ends in the download of that link (the downloads list shows Film).
package com.alsavel.pvp.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavel.pvp.android.activities.BeginActivity;
import com.google.android.gms.cast.framework.CastContext;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stub.ApiServer;
import stub.Catalogue;
import stub.Hoster;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer();
        Hoster hoster = new Hoster(server, "streamtape.test");
        hoster.addVideo("demo");
        new Catalogue(server).addLink("1", "0", "0", "streamtape", "Latino", "HD", hoster.addVideo("film"));
        // the user grants storage when the app asks (downloads, local files)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (Boolean.getBoolean("start.cast")) CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().connectReceiver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class);
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) intent.putExtra("url_external", url);
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        long seconds = Long.parseLong(System.getProperty("start.seconds", "5"));
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();

        List<Activity> shown = new ArrayList<>();
        shown.add(Robolectric.buildActivity(BeginActivity.class, intent).setup().get());
        for (int i = 0; i < shown.size() && i < 8; i++) {
            for (long s = 0; s < seconds * 10; s++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("[start] intent for another app: " + next);
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                shown.add(Robolectric.buildActivity(type, next).setup().get());
            }
        }
        for (int i = 0; i < shown.size(); i++) {
            Activity activity = shown.get(i);
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(out, i + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("[start] " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + " -> " + png);
            printTexts(root);
        }
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint() == null ? "" : "(" + text.getHint() + ")");
            if (!shown.isEmpty()) System.out.println("[start]   " + shown);
        } else if (view.getContentDescription() != null) {
            System.out.println("[start]   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
