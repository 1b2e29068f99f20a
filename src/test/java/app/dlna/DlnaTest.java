package app.dlna;

import static app.dlna.DlnaTestSteps.step;
import static app.home.RewardConsentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.ErrorListener;
import app.media.DeviceInfo;
import app.media.ValuePair;
import app.resolve.MediaUtils;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.BeginActivity;
import com.alsavel.pvp.android.activities.DlnaPlayer;
import com.alsavel.pvp.android.activities.Pure;
import com.google.ads.consent.ConsentInformation;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;
import stub.Hoster;
import stub.Renderer;

/**
 * Uses a stub SSDP/UPnP renderer on the local machine next to the stub API server and hoster.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTest {
    private static final String STREAM = "https://streamtape.test/media/film.mp4";
    private ApiServer server;
    private Renderer renderer;
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        new Hoster(server, "streamtape.test").addVideo("film");
        renderer = new Renderer("Salon");
        app = RuntimeEnvironment.getApplication();
        ConsentInformation.reset();
        // Picasso takes its context from this provider, and the test runner does not start
        // providers on its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void tearDown() {
        renderer.stop();
        server.stop();
    }

    private Pure pure() {
        // The & and <> characters check that the title is escaped inside the renderer's XML
        // metadata.
        Intent intent = new Intent(app, Pure.class).putExtra("url", STREAM).putExtra("title", "Film & <Co>")
                .putExtra("referer", "").putExtra("stream", true);
        Pure pure = Robolectric.buildActivity(Pure.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pure;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(new FrameLayout(list.getContext()), 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Waits for the first row, then lets 1.5 s of repeated SSDP answers arrive. The list must
     * still hold one row, so a renderer answering again is not listed twice.
     */
    private RecyclerView discover(RecyclerView[] recycler) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> recycler[0].getAdapter().getItemCount() == 1);
        step(1500);
        assertEquals(1, recycler[0].getAdapter().getItemCount());
        return recycler[0];
    }

    @Test
    public void pureListsEachRendererOnceAndConnectingHandsTheVideoOver() throws Exception {
        renderer.startSsdp();
        Pure pure = pure();
        MenuItem item = pure.optionsMenu.findItem(R.id.action_fav);
        pure.onOptionsItemSelected(item);
        RecyclerView list = discover(new RecyclerView[]{pure.dlnaRecycler});
        TextView title = row(list, 0).itemView.findViewById(R.id.device_title);
        // The row shows the friendly name followed by the model name and version.
        assertEquals("Salon StubRenderer (1.0)", title.getText().toString());

        title.performClick();
        assertEquals("DLNA conectado", item.getTitle().toString());
        assertEquals(renderer.location(), MediaUtils.getPreference(app, "dlna_current_location"));
        assertEquals(renderer.controlUrl(), MediaUtils.getPreference(app, "dlna_current_control"));
        // The URI is sent asynchronously; the remote screen starts only after the renderer accepts
        // it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(STREAM, renderer.uri);
        assertTrue(renderer.metadata.contains("<dc:title>Film &amp; &lt;Co&gt;</dc:title>"));
        Intent remote = shadowOf(app).getNextStartedActivity();
        assertEquals(DlnaPlayer.class.getName(), remote.getComponent().getClassName());
        assertEquals("Film & <Co>", remote.getStringExtra("title"));
        assertEquals(renderer.controlUrl(), remote.getStringExtra("control_uri"));
        assertEquals(Renderer.AV_TRANSPORT, remote.getStringExtra("service_type"));
        assertTrue(pure.isFinishing());
    }

    @Test
    public void aRefusedUriOrAMissingServiceRevertsTheItemAndClosesThePlayer() throws Exception {
        renderer.startSsdp();
        // First pass: the renderer rejects the URI. Second pass: it offers only a
        // rendering-control service, no transport.
        for (boolean refuse : new boolean[]{true, false}) {
            renderer.refuse = refuse;
            renderer.serviceType = refuse ? Renderer.AV_TRANSPORT : "urn:schemas-upnp-org:service:RenderingControl:1";
            Pure pure = pure();
            MenuItem item = pure.optionsMenu.findItem(R.id.action_fav);
            pure.onOptionsItemSelected(item);
            RecyclerView list = discover(new RecyclerView[]{pure.dlnaRecycler});
            // Dismissed first, so the click must work without the dialog or discovery still
            // running.
            ShadowDialog.getLatestDialog().dismiss();
            row(list, 0).itemView.findViewById(R.id.device_title).performClick();
            await(pure::isFinishing);
            assertEquals("DLNA desconectado", item.getTitle().toString());
            assertEquals("", MediaUtils.getPreference(app, "dlna_state"));
            // A failed connection must not start the remote screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void tappingTheConnectedItemDisconnects() {
        Pure pure = pure();
        MenuItem item = pure.optionsMenu.findItem(R.id.action_fav);
        item.setTitle(app.getString(R.string.dlna_connected));
        MediaUtils.markDlnaOnline(app);
        pure.onOptionsItemSelected(item);
        assertEquals("DLNA desconectado", item.getTitle().toString());
        assertEquals("", MediaUtils.getPreference(app, "dlna_state"));
    }

    @Test
    public void beginActivityPicksARendererAndClosesWhenItCannotConnect() throws Exception {
        renderer.startSsdp();
        for (boolean works : new boolean[]{true, false}) {
            // "local:none" is not a usable transport service, so connecting fails and the activity
            // finishes.
            renderer.serviceType = works ? Renderer.AV_TRANSPORT : "local:none";
            BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            MenuItem item = begin.optionsMenu.findItem(R.id.action_fav);
            begin.onOptionsItemSelected(item);
            RecyclerView list = discover(new RecyclerView[]{begin.dlnaRecycler});
            row(list, 0).itemView.findViewById(R.id.device_title).performClick();
            assertEquals(works ? "DLNA conectado" : "DLNA desconectado", item.getTitle().toString());
            assertEquals(!works, begin.isFinishing());
            assertEquals(works ? renderer.controlUrl() : "", MediaUtils.getPreference(app, "dlna_current_control"));
        }
    }

    /**
     * Loads the stream on the renderer before opening the remote. "current" is the start position
     * in milliseconds.
     */
    private DlnaPlayer remote(String current) throws Exception {
        boolean[] loaded = new boolean[1];
        new DlnaController(app, renderer.location(), renderer.controlUrl(), Renderer.AV_TRANSPORT).setUri(STREAM, "Film", new ErrorListener() {
            @Override public void onComplete() { loaded[0] = true; }
            @Override public void onError(Exception error) { fail(String.valueOf(error)); }
        });
        await(() -> loaded[0]);
        Intent intent = new Intent(app, DlnaPlayer.class).putExtra("title", "Film").putExtra("duration", "0").putExtra("current", current)
                .putExtra("service_type", Renderer.AV_TRANSPORT).putExtra("control_uri", renderer.controlUrl())
                .putExtra("host_address", renderer.location()).putExtra("cover", "").putExtra("is_premium", false);
        DlnaPlayer player = Robolectric.buildActivity(DlnaPlayer.class, intent).setup().get();
        await(() -> "PLAYING".equals(renderer.state));
        return player;
    }

    @Test
    public void theRemotePlaysPollsPausesSeeksAndStops() throws Exception {
        DlnaPlayer player = remote("0");
        step(2500);
        // Each Volley queue starts four network dispatchers by default. More than four means a
        // second queue was created.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
        assertTrue("every request shares one queue's dispatchers, not " + dispatchers, dispatchers <= 4);
        // The stub's duration is 10 minutes; the bar counts seconds, so 600.
        assertEquals(600, player.seekBar.getMax());
        assertEquals("10:00", player.durationText.getText().toString());
        assertTrue(player.positionText.getText().toString().startsWith("00:0"));
        assertEquals(View.VISIBLE, player.pauseButton.getVisibility());

        player.pauseButton.performClick();
        await(() -> "PAUSED_PLAYBACK".equals(renderer.state) && player.playButton.getVisibility() == View.VISIBLE);
        player.playButton.performClick();
        await(() -> "PLAYING".equals(renderer.state) && player.pauseButton.getVisibility() == View.VISIBLE);

        long before = renderer.positionMs();
        // A forward skip is about 30 s; 29 s leaves room for timing drift.
        player.forwardButton.performClick();
        await(() -> renderer.positionMs() >= before + 29_000);
        player.rewindButton.performClick();
        await(() -> renderer.positionMs() < before + 29_000);

        // Marked online so the stop button can be shown to clear the state.
        MediaUtils.markDlnaOnline(app);
        player.castButton.performClick();
        await(() -> "STOPPED".equals(renderer.state));
        assertTrue(player.isFinishing());
        assertEquals("", MediaUtils.getPreference(app, "dlna_state"));
    }

    @Test
    public void theRemoteResumesAtTheStartPositionAndClosesWhenTheRendererStops() throws Exception {
        // 20 s of media resumed at 12 s. After 2.5 s plus 9 s of stepping it has run past the end,
        // so the renderer reports STOPPED.
        renderer.durationMs = 20_000;
        DlnaPlayer player = remote("12000");
        step(2500);
        assertTrue(player.seekDone);
        assertTrue(renderer.positionMs() >= 12_000);
        step(9000);
        assertEquals("STOPPED", renderer.state);
        await(player::isFinishing);
    }

    @Test
    public void timeRulesServiceChoiceAndResponseChecks() throws Exception {
        // 1 h 2 min 3 s is 3,723,000 ms. A fraction adds milliseconds (".500" is 500), and
        // unparseable text gives 0.
        assertEquals(3_723_000, DlnaPlayer.parseDurationMillis(null, "01:02:03"));
        assertEquals(0, DlnaPlayer.parseDurationMillis(null, "0:00:00"));
        assertEquals(3_500, DlnaPlayer.parseDurationMillis(null, "0:00:03.500"));
        assertEquals(0, DlnaPlayer.parseDurationMillis(null, "NOT_IMPLEMENTED"));
        DlnaPlayer player = remote("0");
        // The hours field is dropped when it is zero and kept otherwise.
        assertEquals("04:05", player.formatTimeLabel("00:04:05"));
        assertEquals("01:02:03", player.formatTimeLabel("01:02:03"));

        DeviceInfo device = new DeviceInfo("http://127.0.0.1:9/d.xml", "", "", "", "USN", "ST");
        device.services.add(new ValuePair("local:web", "/web"));
        device.services.add(new ValuePair(Renderer.AV_TRANSPORT, "/avt"));
        // The AV transport service wins over others. Its path is resolved against the device
        // location's host and port.
        assertEquals("http://127.0.0.1:9/avt", new DlnaController(app, device).controlUrl);
        device.services.remove(1);
        DlnaController web = new DlnaController(app, device);
        assertEquals("http://127.0.0.1:9/web", web.controlUrl);
        assertEquals("local:web", web.serviceType);
        // With no transport and no "local:" service, building a controller must throw.
        device.services.clear();
        device.services.add(new ValuePair("urn:other", "/x"));
        try {
            new DlnaController(app, device);
            fail("a device without a transport service has no controller");
        } catch (Exception expected) {
        }

        // Only an answer containing PlayResponse counts as success. A fault or null reports an
        // error, and exactly one callback fires.
        String[] answers = {"<u:PlayResponse/>", "<u:Fault/>", null};
        for (String answer : answers) {
            boolean[] result = new boolean[2];
            DlnaController.handlePlayResponse(new ErrorListener() {
                @Override public void onComplete() { result[0] = true; }
                @Override public void onError(Exception error) { result[1] = true; }
            }, answer);
            assertEquals(answer != null && answer.contains("PlayResponse"), result[0]);
            assertEquals(!result[0], result[1]);
        }
    }
}
