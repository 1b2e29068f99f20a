package app.cast;

import static app.dlna.DlnaTestSteps.step;
import static app.home.RewardConsentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.billing.StatusListener;
import app.home.CastSessionListener;
import app.home.HomeFragment;
import app.list.DeviceAdapter;
import app.media.DeviceInfo;
import app.model.Episode;
import app.resolve.MediaUtils;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.BeginActivity;
import com.alsavel.pvp.android.activities.EpisodesCast;
import com.alsavel.pvp.android.activities.Pure;
import com.alsavel.pvp.android.services.ExpandedControlsActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import stub.Catalogue;
import stub.Hoster;

/**
 * Runs against a local stub API server, hoster and catalogue; the cast framework classes are the
 * test doubles the runner provides.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private static final String STREAM = "https://streamtape.test/media/film.mp4";
    private ApiServer server;
    private Hoster hoster;
    private Catalogue catalogue;
    private Application app;
    private SessionManager sessions;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        hoster = new Hoster(server, "streamtape.test");
        hoster.addVideo("film");
        catalogue = new Catalogue(server);
        app = RuntimeEnvironment.getApplication();
        // Both singletons are reset so consent and session state from one test never reach the
        // next.
        ConsentInformation.reset();
        CastContext.reset();
        sessions = CastContext.getSharedInstance(app).getSessionManager();
    }

    @After
    public void tearDown() {
        CastContext.reset();
        server.stop();
    }

    @Test
    public void theCastButtonFollowsTheCastStateAndTheListenerKeepsThePreference() {
        BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // Draining the main looper lets the consent answer and the fragment transaction run before
        // Home is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) begin.getSupportFragmentManager().findFragmentById(R.id.begin_container);
        assertEquals(View.GONE, home.castButton.getVisibility());

        // DLNA is marked online first. A cast session must clear it, as the dlna_state check below
        // shows.
        MediaUtils.markDlnaOnline(app);
        sessions.connectReceiver();
        assertEquals(View.VISIBLE, home.castButton.getVisibility());
        assertEquals("online", MediaUtils.getPreference(app, "cast_state"));
        assertEquals("", MediaUtils.getPreference(app, "dlna_state"));
        sessions.endCurrentSession(true);
        assertEquals(View.GONE, home.castButton.getVisibility());
        assertEquals("", MediaUtils.getPreference(app, "cast_state"));

        // Driven directly: a failed start or resume clears cast_state, while a suspension keeps it
        // "online".
        CastSessionListener listener = new CastSessionListener(home);
        listener.onSessionResumed(new CastSession(), false);
        assertEquals("online", MediaUtils.getPreference(app, "cast_state"));
        listener.onSessionStartFailed(new CastSession(), 1);
        assertEquals("", MediaUtils.getPreference(app, "cast_state"));
        listener.onSessionResumed(new CastSession(), false);
        listener.onSessionResumeFailed(new CastSession(), 1);
        assertEquals("", MediaUtils.getPreference(app, "cast_state"));
        listener.onSessionResumed(new CastSession(), false);
        listener.onSessionSuspended(new CastSession(), 1);
        assertEquals("online", MediaUtils.getPreference(app, "cast_state"));

        // The old Home fragment is replaced by Folder. A session connecting afterwards must not
        // touch its button, so its listener has to be gone.
        View leftButton = home.castButton;
        ((TabLayout) begin.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        sessions.connectReceiver();
        assertEquals(View.GONE, leftButton.getVisibility());
    }

    private Pure pure() {
        Intent intent = new Intent(app, Pure.class).putExtra("url", STREAM).putExtra("title", "Film").putExtra("referer", "").putExtra("stream", true);
        return Robolectric.buildActivity(Pure.class, intent).setup().get();
    }

    @Test
    public void withASessionAtStartTheStreamGoesToTheReceiverAndTheExpandedControlsOpen() {
        RemoteMediaClient client = sessions.connectReceiver().getRemoteMediaClient();
        Pure pure = pure();
        // With a session already active, no local player is ever created.
        assertNull(pure.player);
        assertEquals(1, client.getQueue().size());
        MediaQueueItem item = client.getQueue().get(0);
        MediaInfo media = item.getMedia();
        assertEquals(STREAM, media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        assertEquals("Film", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Film", media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertTrue(item.getAutoplay());
        // Preload time is in seconds.
        assertEquals(20.0, item.getPreloadTime(), 0);
        assertTrue(pure.isFinishing());

        Intent controls = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), controls.getComponent().getClassName());
        // The default is true, so reading false proves the extra was sent as false.
        assertFalse(controls.getBooleanExtra("is_premium", true));
        ExpandedControlsActivity expanded = Robolectric.buildActivity(ExpandedControlsActivity.class, controls).setup().get();
        assertEquals("Film", expanded.titleText.getText().toString());
        expanded.playPauseButton.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.getPlayerState());
        assertEquals(app.getString(R.string.play), expanded.playPauseButton.getText().toString());
        expanded.playPauseButton.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.getPlayerState());
    }

    @Test
    public void aSessionStartingWhilePlayingTakesOverAtThePlayerPosition() throws Exception {
        Pure pure = pure();
        // The player must pass one second first. The queued start time is in seconds, so at least
        // 1 shows the position was carried over.
        await(() -> { step(50); return pure.player.getCurrentPosition() >= 1000; });
        RemoteMediaClient client = sessions.connectReceiver().getRemoteMediaClient();
        assertEquals(1, client.getQueue().size());
        assertTrue(client.getQueue().get(0).getStartTime() >= 1);
        assertTrue(pure.isFinishing());
    }

    @Test
    public void dlnaIsRefusedWhileCasting() {
        sessions.connectReceiver();
        boolean[] disconnected = new boolean[1];
        Dialog dialog = new Dialog(app);
        DeviceAdapter adapter = new DeviceAdapter(new ArrayList<>(), app, dialog, null, new StatusListener() {
            @Override public void onConnected() { }
            @Override public void onDisconnected() { disconnected[0] = true; }
        }, 1);
        // Port 9 is not reachable. The refusal has to come before any request to the device.
        adapter.onDeviceClicked(new DeviceInfo("http://127.0.0.1:9/d.xml", "", "", "", "", ""), new View(app));
        assertTrue(disconnected[0]);
        assertEquals("Desconecta el Chromecast primero", ShadowToast.getTextOfLatestToast());
    }

    private Intent episodes(String episode) {
        return new Intent(app, EpisodesCast.class).putExtra("ficha_title", "Serie").putExtra("ficha_id", "77")
                .putExtra("base_host", "https://" + Catalogue.HOST + "/api/").putExtra("api_key", "key").putExtra("user_sid", "sid")
                .putExtra("season", "1").putExtra("episode", episode).putExtra("locations", "Latino");
    }

    @Test
    public void withoutASessionEpisodesCastCloses() {
        // Without a session, the activity shows the error toast and finishes.
        EpisodesCast cast = Robolectric.buildActivity(EpisodesCast.class, episodes("1")).setup().get();
        assertEquals(app.getString(R.string.error_ocurr), ShadowToast.getTextOfLatestToast());
        assertTrue(cast.isFinishing());
    }

    @Test
    public void anEpisodeNumberThatIsNotListedPlaysTheFirstEpisode() throws Exception {
        catalogue.addEpisode("77", "Uno");
        catalogue.addLink("77", "1", "1", "streamtape", "Latino", "HD", hoster.addVideo("first"));
        RemoteMediaClient client = sessions.connectReceiver().getRemoteMediaClient();
        // Only episode 1 exists, so the requested episode 9 falls back to the first.
        Robolectric.buildActivity(EpisodesCast.class, episodes("9")).setup();
        await(() -> client.getCurrentItem() != null);
        assertTrue(title(client).endsWith("first.mp4"));
    }

    private static String title(RemoteMediaClient client) {
        return client.getCurrentItem().getMedia().getContentId();
    }

    @Test
    public void episodesCastListsTheSeasonAndPlaysEpisodesInTurnUntilItsEnd() throws Exception {
        // Each episode has two languages; only the link in the language from the locations extra
        // may play.
        for (int i = 1; i <= 3; i++) {
            catalogue.addEpisode("77", "Episodio " + i);
            catalogue.addLink("77", "1", String.valueOf(i), "streamtape", "Ingles", "HD", hoster.addVideo("ing" + i));
            catalogue.addLink("77", "1", String.valueOf(i), "streamtape", "Latino", "HD", hoster.addVideo("lat" + i));
        }
        RemoteMediaClient client = sessions.connectReceiver().getRemoteMediaClient();
        EpisodesCast cast = Robolectric.buildActivity(EpisodesCast.class, episodes("2")).setup().get();
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().contains(cast.loadingDialog));
        await(() -> client.getCurrentItem() != null);
        @SuppressWarnings("rawtypes")
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = cast.episodesList.getAdapter();
        assertEquals(3, adapter.getItemCount());
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        // Row 1 is the second episode, labelled season x two-digit episode.
        adapter.bindViewHolder(row, 1);
        assertEquals("1x02 Episodio 2", ((TextView) row.itemView).getText().toString());
        assertEquals("https://streamtape.test/media/lat2.mp4", title(client));
        assertFalse(cast.loadingDialog.isShowing());

        // Finishing an item moves to the next episode. Finishing the last one ends the season: a
        // toast appears and the activity finishes.
        client.finishCurrentItem();
        await(() -> title(client).endsWith("lat3.mp4"));
        client.finishCurrentItem();
        assertEquals("Fin de temporada", ShadowToast.getTextOfLatestToast());
        assertTrue(cast.isFinishing());
    }

    @Test
    public void aReplayedEpisodePlaysAgainAndOneWithoutInstantSupportSaysSo() throws Exception {
        catalogue.addEpisode("77", "Uno");
        catalogue.addEpisode("77", "Dos");
        catalogue.addLink("77", "1", "1", "streamtape", "Latino", "HD", hoster.addVideo("e1"));
        catalogue.addLink("77", "1", "2", "streamtape", "Latino", "HD", hoster.addVideo("e2"));
        RemoteMediaClient client = sessions.connectReceiver().getRemoteMediaClient();
        EpisodesCast cast = Robolectric.buildActivity(EpisodesCast.class, episodes("2")).setup().get();
        await(() -> client.getCurrentItem() != null);
        MediaQueueItem playing = client.getCurrentItem();
        assertTrue(title(client).endsWith("e2.mp4"));
        // false replays the same episode. The queue item is a new instance with the same URL, so
        // the wait compares identity.
        cast.onEpisodeEnded(false);
        await(() -> client.getCurrentItem() != playing);
        assertTrue(title(client).endsWith("e2.mp4"));

        // With no instant support on any episode, the next one cannot play and a toast says so.
        for (Episode e : cast.episodes) e.hasInstant = false;
        cast.onEpisodeEnded(false);
        assertEquals("No tiene soporte instant\u00e1neo", ShadowToast.getTextOfLatestToast());
    }
}
