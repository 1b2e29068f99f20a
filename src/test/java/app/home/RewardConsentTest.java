package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.resolve.MediaUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.BeginActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RewardConsentTest {
    /**
     * Prefix of the paths whose answers the tests set on the server.
     */
    private static final String API = "/api.service.example/api/v1/";
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        app = RuntimeEnvironment.getApplication();
        ConsentInformation.reset();
        // Static, so it would carry over from the no-fill test.
        RewardedVideoAd.noFill = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks up to 500 times, 20 ms apart (about 10 s plus idle time). Each round idles the main
     * looper so results posted from background threads run. Fails the test if the condition is
     * still false.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private BeginActivity begin() {
        BeginActivity activity = Robolectric.buildActivity(BeginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A null token leaves user_object unset, so the tab asks for a user code.
     */
    private RewardFragment rewards(String token) {
        if (token != null) MediaUtils.putPreference(app, "user_object", token);
        BeginActivity activity = begin();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (RewardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.begin_container);
    }

    /**
     * Depth-first search; returns the first EditText found, or null.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Assumes the latest dialog is a SweetAlertDialog; any other kind throws ClassCastException.
     */
    private static String latestAlert() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    @Test
    public void aUserCodeAndAWatchedVideoStartTheWaitAndEarnAnAdsRemoval() throws Exception {
        RewardFragment fragment = rewards(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the code dialog with no text leaves the fragment without a play button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.playButton);

        // Calling onCreateView again brings the code dialog back.
        fragment.onCreateView(fragment.getLayoutInflater(), null, null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText("tok1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok1", MediaUtils.getUserObject(app));
        await(() -> fragment.playButton != null && fragment.playButton.isEnabled());

        fragment.playButton.performClick();
        SweetAlertDialog question = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.entry_video), question.getTitleText());
        question.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // new_video followed by a countdown between 00:00:20 and 00:00:30, allowing for seconds
        // passed while waiting.
        await(() -> fragment.playButton.getText().toString().matches(app.getString(R.string.new_video) + "00:00:(2\\d|30)"));
        assertFalse(fragment.playButton.isEnabled());

        fragment.removeAdButton.performClick();
        await(() -> app.getString(R.string.ads_removed).equals(latestAlert()));
        assertEquals("0", MediaUtils.getPreference(app, "unique_all_entries"));
        // About 50 more rounds of real time and idling before the removal flag is checked.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(MediaUtils.isUniqueRemoveOn(app));
    }

    @Test
    public void aRunningWaitCountsDownOnThePlayButtonAndLoadsAnAdAtZero() throws Exception {
        // Epoch milliseconds, 2 s ahead. Ads removal is on at the start and must end up off.
        server.account("tok").waitRemind = System.currentTimeMillis() + 2000;
        MediaUtils.enableUniqueRemove(app);
        RewardFragment fragment = rewards("tok");
        await(() -> fragment.playButton.getText().toString().startsWith(app.getString(R.string.new_video) + "00:00:0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> fragment.playButton.isEnabled());
        assertEquals(app.getString(R.string.play_video_ad), fragment.playButton.getText().toString());
        assertFalse(MediaUtils.isUniqueRemoveOn(app));
    }

    @Test
    public void adsRemovalFollowsTheTadsAndAdsAnswers() throws Exception {
        server.account("tok").adsRemind = System.currentTimeMillis() + 60_000;
        rewards("tok");
        await(() -> MediaUtils.isUniqueRemoveOn(app));

        RewardFragment fragment = rewards("tok");
        // Each answer must clear ads removal: status ok with a small remind_ads, status "no", a
        // body that is not JSON, and the null answer.
        String[] clearing = {"{\"status\":\"ok\",\"start\":5,\"remind_ads\":5}", "{\"status\":\"no\"}", "not json", null};
        for (String answer : clearing) {
            MediaUtils.enableUniqueRemove(app);
            server.answer(API + "ads/tok", answer);
            fragment.checkAdsStatus();
            await(() -> !MediaUtils.isUniqueRemoveOn(app));
        }
    }

    @Test
    public void badTimeAndUserAnswersAlertAnError() throws Exception {
        String[][] cases = {{"time/tok", "not json"}, {"time/tok", null},
                {"user/tok", "{\"status\":\"ok\",\"start\":0,\"remind\":0}"}, {"user/tok", "not json"}, {"user/tok", null}};
        for (String[] c : cases) {
            // Re-armed before every case, so only the case's own answer can cause the error.
            server.answer(API + "time/tok", "{\"status\":\"ok\"}");
            server.answer(API + c[0], c[1]);
            // Cleared so an alert left by the previous case cannot satisfy the wait.
            ShadowDialog.reset();
            rewards("tok");
            await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && app.getString(R.string.error_ocurr).equals(latestAlert()));
        }
    }

    @Test
    public void aFailedAdLoadShowsNoVideo() throws Exception {
        RewardedVideoAd.noFill = true;
        RewardFragment fragment = rewards("tok");
        await(() -> fragment.playButton.getText().toString().equals(app.getString(R.string.no_video)));
        assertFalse(fragment.playButton.isEnabled());
    }

    @Test
    public void removeAdsIsRefusedWithoutAYesOrAViewedVideoAndOnAFailedAnswer() throws Exception {
        RewardFragment fragment = rewards("tok");
        await(() -> fragment.playButton.isEnabled());
        fragment.removeAdButton.performClick();
        assertEquals(app.getString(R.string.not_available_ads), latestAlert());

        // Set directly, skipping the question dialog. Removal is then asked of the server.
        fragment.entered = true;
        fragment.removeAdButton.performClick();
        await(() -> app.getString(R.string.alert_remove_issue).equals(latestAlert()));

        MediaUtils.enableUniqueRemove(app);
        fragment.removeAdButton.performClick();
        assertEquals(app.getString(R.string.ads_removed_already), latestAlert());

        MediaUtils.clearUniqueRemove(app);
        // An answer carrying msg "fail" ends in the error alert, not a removal.
        server.answer("/api.service.example/api/fire/get/video/tok", "{\"msg\":\"fail\"}");
        fragment.removeAdButton.performClick();
        await(() -> app.getString(R.string.error_ocurr).equals(latestAlert()));
    }

    private BeginActivity consent(boolean inEea, ConsentStatus status, String failure) {
        // Consent state is static; each call starts from a reset before opening a new activity.
        ConsentInformation.reset();
        ConsentInformation info = ConsentInformation.getInstance(app);
        info.setRequestLocationInEea(inEea);
        info.setConsentStatus(status);
        info.setFailure(failure);
        return begin();
    }

    @Test
    public void consentDecidesWhenTheContentLoads() throws Exception {
        // With a known status the content loads at once, even when the consent request failed.
        // UNKNOWN in the EEA shows the form first.
        assertNotNull(consent(true, ConsentStatus.NON_PERSONALIZED, null).findViewById(R.id.url_field));
        assertNotNull(consent(true, ConsentStatus.PERSONALIZED, null).findViewById(R.id.url_field));
        assertNotNull(consent(true, ConsentStatus.PERSONALIZED, "offline").findViewById(R.id.url_field));

        BeginActivity asked = consent(true, ConsentStatus.UNKNOWN, null);
        assertNull(asked.findViewById(R.id.url_field));
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // A click on the second button in the form's first row lets the content load. A later
        // launch then loads without the form.
        LinearLayout buttons = (LinearLayout) ((android.view.ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) buttons.getChildAt(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(asked.findViewById(R.id.url_field));
        assertNotNull(begin().findViewById(R.id.url_field));
    }
}
