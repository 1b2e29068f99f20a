package com.alsavel.pvp.android.activities;

import static app.dlna.DlnaTestSteps.step;
import static app.home.RewardConsentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cast.PureVideoListener;
import app.resolve.MediaUtils;

import com.alsavel.pvp.android.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import stub.Hoster;

/**
 * Runs Pure under Robolectric against a local ApiServer and a Hoster on streamtape.test holding
 * one video, film.
 */
@RunWith(RobolectricTestRunner.class)
public class PureTest {
    private ApiServer server;
    private Hoster hoster;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        hoster = new Hoster(server, "streamtape.test");
        hoster.addVideo("film");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // setUp starts a new server per test, so each must be stopped.
        server.stop();
    }

    private Pure start(Intent intent) {
        // setClass makes even implicit VIEW intents open Pure directly; routing is checked once,
        // with resolveActivity.
        intent.setClass(app, Pure.class);
        return Robolectric.buildActivity(Pure.class, intent).setup().get();
    }

    private Pure stream(String url) {
        return start(new Intent().putExtra("url", url).putExtra("title", "Film").putExtra("referer", "https://streamtape.test/e/film")
                .putExtra("stream", true));
    }

    private static int iconOf(ImageView view) {
        // Icons compare by the resource id their drawable came from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aStreamPlaysWithItsRefererTitleAndAnInterstitialAtTheFirstReadyState() throws Exception {
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        assertEquals("Film", pure.loadingText.getText().toString());
        // ENDED counts too, so the wait holds if the media has already finished.
        await(() -> { step(50); return pure.player.getPlaybackState() == Player.STATE_READY || pure.player.getPlaybackState() == Player.STATE_ENDED; });
        assertEquals("https://streamtape.test/e/film", hoster.lastReferer);
        assertEquals(View.GONE, pure.loadIndicator.getVisibility());
        await(() -> { step(50); return pure.adDismissed; });
        assertTrue(pure.player.getPlayWhenReady());
        // An mp4 link plays without a manifest, unlike the adaptive links below.
        assertNull(pure.player.getCurrentManifest());
    }

    @Test
    public void theSourceFollowsTheContentTypeOfTheLink() throws Exception {
        String[] urls = {"https://streamtape.test/media/film.m3u8", "https://streamtape.test/media/film.mpd", "https://streamtape.test/media/film.ism/Manifest"};
        Class<?>[] manifests = {HlsManifest.class, DashManifest.class, SsManifest.class};
        // The link's ending picks the source: .m3u8 HLS, .mpd DASH, .ism/Manifest SmoothStreaming.
        for (int i = 0; i < urls.length; i++) {
            Pure pure = stream(urls[i]);
            Class<?> expected = manifests[i];
            await(() -> { step(50); return expected.isInstance(pure.player.getCurrentManifest()); });
            // Releases this player before the next link starts.
            pure.onBackPressed();
        }
    }

    @Test
    public void aLocalFileNeedsStoragePermission() throws Exception {
        File file = new File(app.getFilesDir(), "local.wav");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(Hoster.media("local")); }
        Intent intent = new Intent().putExtra("url", Uri.fromFile(file).toString()).putExtra("title", "Local").putExtra("stream", false);
        Pure refused = start(intent);
        // Even a file in the app's own directory waits for storage permission.
        assertNull(refused.player);
        // Denial must show the permission toast and finish.
        refused.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permisions_pur), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Pure pure = start(new Intent(intent));
        await(() -> { step(50); return pure.player.getPlaybackState() == Player.STATE_ENDED || pure.player.getPlaybackState() == Player.STATE_READY; });
        assertFalse(pure.isStream);
    }

    @Test
    public void intentsOfOtherAppsAreParsed() {
        Intent shared = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://cdn.test/clip.mp4"), "video/*");
        assertEquals(Pure.class.getName(), app.getPackageManager().resolveActivity(shared, 0).activityInfo.name);
        Pure file = start(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.mp4")));
        assertFalse(file.isStream);
        // A file URI brings no title, so a video_ one is made.
        assertTrue(file.videoTitle.startsWith("video_"));
        Pure content = start(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/1")));
        assertFalse(content.isStream);
        Pure web = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://streamtape.test/media/film.mp4")));
        assertTrue(web.isStream);
        assertEquals("", web.referer);
        // EXTRA_CODE holds url and title; such a link is not a stream, and is_premium sets
        // premium.
        Pure coded = start(new Intent().putExtra("EXTRA_CODE", new String[]{"https://streamtape.test/media/film.mp4", "Coded"}).putExtra("is_premium", true));
        assertEquals("Coded", coded.videoTitle);
        assertTrue(coded.premium);
        assertFalse(coded.isStream);

        // Granted first, so the failure below comes from the missing URI alone.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Pure bad = start(new Intent(Intent.ACTION_VIEW));
        assertNull(bad.player);
        assertEquals(app.getString(R.string.error_ocurr), ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    @Test
    public void volumeAndBrightnessBarsSetTheirValuesAndIcons() {
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        // Progress and icon at the edges: up to 100 low, 101 to 200 medium, above that high.
        int[][] brightness = {{100, R.drawable.ic_action_brig_low}, {101, R.drawable.ic_action_brig_med}, {200, R.drawable.ic_action_brig_med},
                {201, R.drawable.ic_action_brig_high}};
        for (int[] b : brightness) {
            pure.brightnessSeekBar.setProgress(b[0]);
            assertEquals(b[1], iconOf(pure.brightnessIcon));
            // Progress is scaled to 0 to 1, e.g. 200 gives 200/255 ≈ 0.784, and is stored as text.
            assertEquals(b[0] / 255f, pure.getWindow().getAttributes().screenBrightness, 0.001f);
            assertEquals(String.valueOf(b[0]), MediaUtils.getPreference(app, "screen_cur_br"));
        }
        // Edges: 3 mute, 4 to 7 down, 8 up; the progress becomes the music volume index.
        int[][] volume = {{3, R.drawable.ic_action_volume_mute}, {4, R.drawable.ic_action_volume_down}, {7, R.drawable.ic_action_volume_down},
                {8, R.drawable.ic_action_volume_up}};
        AudioManager audio = (AudioManager) app.getSystemService(AUDIO_SERVICE);
        for (int[] v : volume) {
            pure.volumeSeekBar.setProgress(v[0]);
            assertEquals(v[1], iconOf(pure.volumeIcon));
            assertEquals(v[0], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * PureTest is no Context, so the constant is copied for getSystemService.
     */
    private static final String AUDIO_SERVICE = android.content.Context.AUDIO_SERVICE;

    @Test
    public void theLockHidesTheControlsAndSwallowsBackMenuAndHome() {
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        pure.lockButton.performClick();
        assertTrue(pure.locked);
        assertEquals(R.drawable.ic_lock_open_outline, iconOf(pure.lockButton));
        assertEquals(View.INVISIBLE, pure.controlsLayout.getVisibility());
        assertEquals(View.INVISIBLE, pure.bannerAd.getVisibility());
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_HOME}) {
            assertFalse(pure.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        }
        pure.lockButton.performClick();
        assertFalse(pure.locked);
        assertEquals(R.drawable.ic_lock_closed_outline, iconOf(pure.lockButton));
        assertEquals(View.VISIBLE, pure.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, pure.bannerAd.getVisibility());
    }

    /**
     * Two fingers on y = 400, centred on x = 500, go from a gap of from to to in five events 50 ms
     * apart.
     */
    private static void pinch(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // pinch(600, 100) gives gaps 600, 600, 350, 100, 100, so the fingers end at 450 and 550.
        float[] gaps = {from, from, (from + to) / 2, to, to};
        // Pointer index 1 in the action marks the second finger going down and up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 500 - gaps[i] / 2;
            b.x = 500 + gaps[i] / 2;
            a.y = b.y = 400;
            // obtain reads only the first count entries of both arrays.
            int count = i == 0 ? 1 : 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, actions[i], count, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void pinchingZoomsInAndOutUnlessLocked() {
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        // Closing gives FIT; spreading gives ZOOM and the zoom_out snackbar.
        pinch(pure.playerView, 600, 100);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, pure.playerView.getResizeMode());
        pinch(pure.playerView, 100, 700);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, pure.playerView.getResizeMode());
        step(100);
        assertTrue(((TextView) pure.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()
                .equals(app.getString(R.string.zoom_out)));
        pure.lockButton.performClick();
        // Locked, a pinch changes nothing.
        pinch(pure.playerView, 600, 100);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, pure.playerView.getResizeMode());
    }

    @Test
    public void thePictureShapeSetsTheOrientation() {
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        PureVideoListener listener = new PureVideoListener(pure);
        listener.onVideoSizeChanged(1920, 1080, 0, 1f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, pure.getRequestedOrientation());
        assertEquals(View.VISIBLE, pure.volumeSeekBar.getVisibility());
        listener.onVideoSizeChanged(1080, 1920, 0, 1f);
        // Portrait asks for mode 4, RESIZE_MODE_ZOOM, and hides the volume bar and lock.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pure.getRequestedOrientation());
        assertEquals(4, pure.playerView.getResizeMode());
        assertEquals(View.GONE, pure.volumeSeekBar.getVisibility());
        assertEquals(View.GONE, pure.lockButton.getVisibility());
    }

    @Test
    public void leavingAPlayingVideoEntersPictureInPictureWithAPlayPauseAction() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MediaUtils.enableUniqueRemove(app);
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        pure.onUserLeaveHint();
        assertTrue(pure.isInPictureInPictureMode());
        // pipActive is static and follows the mode changes delivered here by hand.
        pure.onPictureInPictureModeChanged(true, new Configuration());
        assertTrue(Pure.pipActive);
        boolean playing = pure.player.getPlayWhenReady();
        // The picture-in-picture play/pause broadcast must toggle playWhenReady.
        app.sendBroadcast(new Intent("com.example.player.PLAY_PAUSE"));
        step(100);
        assertEquals(!playing, pure.player.getPlayWhenReady());
        pure.onPictureInPictureModeChanged(false, new Configuration());
        assertFalse(Pure.pipActive);
    }

    @Test
    public void premiumHasNoAds() throws Exception {
        MediaUtils.enableUniqueRemove(app);
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        assertEquals(View.INVISIBLE, pure.bannerAd.getVisibility());
        await(() -> { step(50); return pure.player.getPlaybackState() == Player.STATE_READY || pure.player.getPlaybackState() == Player.STATE_ENDED; });
        // Gives an interstitial time to appear; with ads removed none may.
        step(200);
        assertFalse(pure.adDismissed);
    }

    @Test
    public void theAdsCheckOfAStoredIdDecidesRemovalBeforePlayback() throws Exception {
        // Account dev1 with adsRemind a minute ahead must turn removal on before the player
        // exists.
        MediaUtils.putPreference(app, "user_object", "dev1");
        server.account("dev1").adsRemind = System.currentTimeMillis() + 60_000;
        Pure removed = stream("https://streamtape.test/media/film.mp4");
        await(() -> { step(20); return removed.player != null; });
        assertTrue(MediaUtils.isUniqueRemoveOn(app));
        assertTrue(removed.premium);

        MediaUtils.clearUniqueRemove(app);
        // A no status, a non-JSON body and a null answer all leave removal off.
        String[] clearing = {"{\"status\":\"no\"}", "not json", null};
        for (String answer : clearing) {
            server.answer("/videoapp.example/api/v1/tads/dev1", answer);
            Pure pure = stream("https://streamtape.test/media/film.mp4");
            await(() -> { step(20); return pure.player != null; });
            assertFalse(MediaUtils.isUniqueRemoveOn(app));
            assertFalse(pure.premium);
        }
    }

    @Test
    public void backStopsAndReleasesThePlayer() {
        Pure pure = stream("https://streamtape.test/media/film.mp4");
        pure.onBackPressed();
        assertNull(pure.playerView.getPlayer());
        assertTrue(pure.isFinishing());
    }
}
