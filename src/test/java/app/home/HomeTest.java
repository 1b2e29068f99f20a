package app.home;

import static app.home.RewardConsentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.action.MediaAction;
import app.stream.resolver.PageLoader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.BeginActivity;
import com.alsavel.pvp.android.activities.Pure;
import com.google.ads.consent.ConsentInformation;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import stub.Catalogue;
import stub.Hoster;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ApiServer server;
    private Hoster streamtape, videobin, clipwatching;
    private Catalogue catalogue;
    private Context app;
    private BeginActivity activity;
    private HomeFragment home;
    private ActivityController<BeginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        streamtape = new Hoster(server, "streamtape.test");
        videobin = new Hoster(server, "videobin.test");
        clipwatching = new Hoster(server, "clipwatching.test");
        catalogue = new Catalogue(server);
        app = RuntimeEnvironment.getApplication();
        // Both are static and outlive a test. Resetting autoStarted keeps a shared URL from
        // counting as already played.
        ConsentInformation.reset();
        HomeFragment.autoStarted = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Extras are key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    private HomeFragment open(String... extras) {
        Intent intent = new Intent(app, BeginActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        controller = Robolectric.buildActivity(BeginActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.begin_container);
        return home;
    }

    private void type(String url, View button) {
        home.urlField.setText(url);
        button.performClick();
    }

    /**
     * Extraction finishes off the main thread, so this polls. peek leaves the intent queued for
     * the get that follows.
     */
    private Intent awaitStarted() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Null when there is no dialog or the latest one is not a SweetAlertDialog.
     */
    private static String latestAlert() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText() : null;
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asserts exactly one queued download and finds it by the id the app stored in Downloads.db,
     * so the table and the manager must agree.
     */
    private DownloadManager.Request onlyRequest() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        try (SQLiteDatabase db = app.openOrCreateDatabase("Downloads.db", 0, null);
             Cursor row = db.rawQuery("SELECT download_id FROM tbl_downloads", null)) {
            assertTrue(row.moveToFirst());
            return shadowOf(manager).getRequest(row.getLong(0));
        }
    }

    @Test
    public void playOpensDirectLinksAndExtractedPagesInPureAndAlertsTheRest() throws Exception {
        open();
        type("", home.playButton);
        assertEquals(app.getString(R.string.url_empty), latestAlert());
        type("https://unknown.example/watch/1", home.playButton);
        assertEquals(app.getString(R.string.not_supported_host), latestAlert());

        // A direct media URL skips extraction: it is its own referer and the title starts with
        // "MP4_".
        type("https://cdn.test/v.mp4", home.playButton);
        Intent direct = awaitStarted();
        assertEquals(Pure.class.getName(), direct.getComponent().getClassName());
        assertTrue(direct.getStringExtra("title").startsWith("MP4_"));
        assertEquals("https://cdn.test/v.mp4", direct.getStringExtra("url"));
        assertEquals("https://cdn.test/v.mp4", direct.getStringExtra("referer"));
        assertTrue(direct.getBooleanExtra("stream", false));

        String page = streamtape.addVideo("abc");
        type(page, home.playButton);
        // The progress dialog shows while the page is extracted and is closed by the time Pure
        // starts.
        assertTrue(home.progressDialog.isShowing());
        Intent extracted = awaitStarted();
        assertEquals("https://streamtape.test/media/abc.mp4", extracted.getStringExtra("url"));
        assertEquals(page, extracted.getStringExtra("referer"));
        assertTrue(extracted.getStringExtra("title").startsWith("streamtape.test_"));
        assertFalse(home.progressDialog.isShowing());

        type(streamtape.addPageWithoutVideo("empty"), home.playButton);
        await(() -> app.getString(R.string.extraction_error).equals(latestAlert()));
    }

    @Test
    public void webViewHostsFallBackToTheFetchAfterTheTimerUnlessThePageGaveALink() throws Exception {
        open();
        type(clipwatching.addVideo("cw1"), home.playButton);
        // For this host the link comes from a plain fetch once the timer fires, which happens
        // within 9 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("https://clipwatching.test/media/cw1.mp4", awaitStarted().getStringExtra("url"));

        // Built directly to control timing. result is set between 7.5 s and 8.5 s, before the
        // timer acts, so the page's own link is used instead of a fetch.
        PageLoader loader = new PageLoader(app, clipwatching.addVideo("cw2"), new ExtractedLinkCallback(home, MediaAction.PLAY), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        loader.result = "https://clipwatching.test/media/seen.mp4";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://clipwatching.test/media/seen.mp4", awaitStarted().getStringExtra("url"));
    }

    @Test
    public void pasteFillsTheFieldWithTheClipboardText() {
        open();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", "https://cdn.test/p.mp4"));
        home.pasteButton.performClick();
        assertEquals("https://cdn.test/p.mp4", home.urlField.getText().toString());
    }

    @Test
    public void openWithSendsTheExtractedLinkToAnotherApp() throws Exception {
        open();
        type(streamtape.addVideo("share"), home.openButton);
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("https://streamtape.test/media/share.mp4", view.getDataString());
    }

    @Test
    public void downloadAsksForStorageAndAlertsWhenRefused() {
        open();
        type(streamtape.addVideo("d0"), home.downloadButton);
        // The storage request is made before any download. Code 2 is the request code the fragment
        // answers.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permisions), latestAlert());
    }

    @Test
    public void downloadRewritesHlsMastersOfTheTwoHostsAndRefusesOtherPlaylists() throws Exception {
        grantStorage();
        open();
        // The HLS master from this host is rewritten to a plain file (h1 becomes /h1x/v.mp4). The
        // same kind of playlist from the other host is refused.
        type(videobin.addHlsVideo("h1"), home.downloadButton);
        await(() -> ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)) != null
                && shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() == 1);
        assertEquals("https://videobin.test/h1x/v.mp4", shadowOf(onlyRequest()).getUri().toString());

        type(streamtape.addHlsVideo("h2"), home.downloadButton);
        await(() -> app.getString(R.string.not_supported_host_dw).equals(latestAlert()));
    }

    @Test
    public void downloadIsQueuedRecordedAndListedWithProgressAndOpensAndDeletes() throws Exception {
        grantStorage();
        open();
        type(streamtape.addVideo("d2"), home.downloadButton);
        RecyclerView list = activity.findViewById(R.id.recycler_downloads);
        await(() -> list.getAdapter().getItemCount() == 1);
        DownloadManager.Request request = onlyRequest();
        assertEquals("https://streamtape.test/media/d2.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getTitle().toString().startsWith("streamtape.test_"));
        try (SQLiteDatabase db = app.openOrCreateDatabase("Downloads.db", 0, null);
             Cursor row = db.rawQuery("SELECT url FROM tbl_downloads", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("https://streamtape.test/media/d2.mp4", row.getString(0));
        }
        // 1,000,000 of 4,000,000 bytes is the expected 25%.
        shadowOf(request).setTotalSize(4_000_000);
        shadowOf(request).setBytesSoFar(1_000_000);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // A second of looper time lets the app pick up the new status before the rows are laid
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Measure and layout are needed before findViewByPosition can return a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("25% (1MB/4MB)", ((TextView) row.findViewById(R.id.percentage)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.dw_progress).getVisibility());

        shadowOf(request).setBytesSoFar(4_000_000);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.GONE, row.findViewById(R.id.dw_progress).getVisibility());
        // Kept so it can later be rebound to a new, unfinished download.
        RecyclerView.ViewHolder finished = list.getChildViewHolder(row);

        row.findViewById(R.id.click_me).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Pure.class.getName(), play.getComponent().getClassName());
        assertFalse(play.getBooleanExtra("stream", true));

        // Delete asks first; confirming removes both the list item and its table row.
        row.findViewById(R.id.imageView10).performClick();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete), ask.getTitleText());
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        try (SQLiteDatabase db = app.openOrCreateDatabase("Downloads.db", 0, null);
             Cursor rows = db.rawQuery("SELECT * FROM tbl_downloads", null)) {
            assertEquals(0, rows.getCount());
        }

        type(streamtape.addVideo("d3"), home.downloadButton);
        await(() -> list.getAdapter().getItemCount() == 1);
        // A holder that showed a finished download must bring the progress views back for a
        // running one.
        list.getAdapter().onBindViewHolder(finished, 0);
        assertEquals(View.VISIBLE, finished.itemView.findViewById(R.id.dw_progress).getVisibility());
        assertEquals(View.VISIBLE, finished.itemView.findViewById(R.id.percentage).getVisibility());
    }

    private String[] catalogueExtras(String id, String source) {
        // Values go in key/value order. base_host starts at "://" with no scheme.
        return new String[]{"ficha", id, "type", "1", "season", "2", "episode", "5", "user_sid", "sid", "api_key", "key",
                "base_host", "://" + Catalogue.HOST + "/api/", "langs", "Latino,Castellano", "quality", "HD", "user_lang", "latino",
                "user_host", "streamtape", "title", "Serie", "d_title", "Serie", "source", source};
    }

    @Test
    public void catalogueLaunchTriesTheBestLinksInOrderAndDownloadsUnderTheEpisodeTitle() throws Exception {
        grantStorage();
        // Episode 2x05 with langs Latino then Castellano: both Latino links yield nothing, so the
        // Castellano SD link wins. English is not in langs, and the last link is episode 4.
        catalogue.addLink("42", "2", "5", "streamtape", "Ingles", "HD", streamtape.addVideo("english"));
        catalogue.addLink("42", "2", "5", "streamtape", "Castellano", "SD", streamtape.addVideo("castellano"));
        catalogue.addLink("42", "2", "5", "streamtape", "Latino", "HD", streamtape.addPageWithoutVideo("latino-broken"));
        catalogue.addLink("42", "2", "5", "gamovideo", "Latino", "SD", "https://gamovideo.test/e/none");
        catalogue.addLink("42", "2", "4", "streamtape", "Latino", "HD", streamtape.addVideo("other-episode"));
        open(catalogueExtras("42", "download"));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        await(() -> shadowOf(manager).getRequestCount() == 1);
        DownloadManager.Request request = onlyRequest();
        assertEquals("https://streamtape.test/media/castellano.mp4", shadowOf(request).getUri().toString());
        // Season 2, episode 5 gives "2x05.- Serie", with the episode padded to two digits.
        assertEquals("2x05.- Serie", shadowOf(request).getTitle().toString());
    }

    @Test
    public void catalogueLaunchReportsNoLinksFailedRequestsAndExhaustedLinks() throws Exception {
        // Three failures, each ending in a toast: only an unusable host, a failing catalogue
        // request, and a page without a video.
        catalogue.addLink("7", "2", "5", "openload", "Latino", "HD", "https://openload.test/e/x");
        open(catalogueExtras("7", "download"));
        await(() -> app.getString(R.string.no_links_empty).equals(ShadowToast.getTextOfLatestToast()));

        catalogue.failing.add("8");
        open(catalogueExtras("8", "download"));
        await(() -> app.getString(R.string.ser_conn_err).equals(ShadowToast.getTextOfLatestToast()));

        catalogue.addLink("9", "2", "5", "streamtape", "Latino", "HD", streamtape.addPageWithoutVideo("gone"));
        open(catalogueExtras("9", "download"));
        await(() -> app.getString(R.string.extraction_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void directDownloadSourceDownloadsTheGivenUrlAtOnce() throws Exception {
        grantStorage();
        String[] extras = catalogueExtras("5", "download_direct");
        String[] withUrl = java.util.Arrays.copyOf(extras, extras.length + 2);
        withUrl[extras.length] = "url";
        withUrl[extras.length + 1] = "https://cdn.test/film.mp4";
        open(withUrl);
        // No await: a direct download is queued while the activity opens, with no extraction,
        // under the plain title.
        DownloadManager.Request request = onlyRequest();
        assertEquals("https://cdn.test/film.mp4", shadowOf(request).getUri().toString());
        assertEquals("Serie", shadowOf(request).getTitle().toString());
    }

    @Test
    public void aSharedUrlFillsTheFieldAndIsPlayedOnce() throws Exception {
        // A shared URL fills the field and plays once. Tab switches and recreation must not play
        // it again.
        open("url_external", "https://cdn.test/shared.mp4");
        assertEquals("https://cdn.test/shared.mp4", home.urlField.getText().toString());
        assertEquals("https://cdn.test/shared.mp4", awaitStarted().getStringExtra("url"));
        assertTrue(HomeFragment.autoStarted);
        activity.tabs.getTabAt(3).select();
        activity.tabs.getTabAt(0).select();
        controller.recreate();
        // Two seconds of looper time give a second playback the chance to start, if it would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
