/*
 * Plays one video full screen. It reads the URL, title, referer and stream flag from the launching
 * intent. For non-premium users it first runs a network status check, and every outcome of that
 * check ends in initPlayback. initPlayback then either hands the media to a connected Cast session
 * or builds a local ExoPlayer whose source depends on the inferred content type. Shared fields
 * such as player, mediaSession, locked, premium, adDismissed and pendingStart tie together the
 * lifecycle callbacks, lock toggle, picture-in-picture handling and ad flow. onCreate must run
 * first because it finds the views and Cast objects used later, and player helpers only act once
 * preparePlayer has built a player.
 */
package com.alsavel.pvp.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Rational;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.resolve.MediaUtils;
import com.android.volley.toolbox.StringRequest;
import app.cast.PureDeviceListener;
import app.player.android.core.listeners.CastMediaCallback;
import app.cast.PureSeekListener;
import app.cast.PureBrightnessListener;
import app.cast.PureVideoListener;
import app.cast.PureEventListener;
import app.cast.PureDlnaCallback;
import app.list.DeviceAdapter;
import app.player.android.core.interfaces.ZoomCallback;
import app.player.android.core.gestures.ZoomGestureListener;
import app.media.DeviceInfo;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.widgets.PlayerView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.snackbar.Snackbar;

import io.resourcepool.ssdp.client.SsdpClient;
import io.resourcepool.ssdp.model.DiscoveryRequest;
import io.resourcepool.ssdp.model.SsdpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Pure extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity. It is set true when entering
     * picture-in-picture and false when leaving, and onPause and onStop read it to choose between
     * stopping and pausing.
     */
    public static boolean pipActive = false;
    public Context context;
    /**
     * Null until preparePlayer runs, so every helper that touches it checks for null first.
     */
    public SimpleExoPlayer player;
    public MediaSessionCompat mediaSession;
    public AppCompatSeekBar volumeSeekBar, brightnessSeekBar;
    public ImageView volumeIcon, brightnessIcon;
    public TrailingCircularDotsLoader loadIndicator;
    public PlayerView playerView;
    public ImageView rewindButton, ffwdButton, lockButton;
    public String videoTitle, videoUrl, deviceId;
    /**
     * Set true by preparePlayer once a media source has been built, just before the player is
     * prepared with it.
     */
    public Boolean hasSource = false;
    public RemoteMediaClient remoteMediaClient;
    public BroadcastReceiver pipReceiver;
    public LinearLayout controlsLayout, durationLayout, progressLayout;
    public Dialog dlnaDialog;
    public Menu optionsMenu;
    public AdView bannerAd;
    public RecyclerView dlnaRecycler;
    /**
     * True means a network stream, played through the HTTP and cache stack and eligible for Cast.
     * False means a local content or file URI, played with DefaultDataSourceFactory, which needs
     * storage permission on Android M and above.
     */
    public boolean isStream = true;
    /**
     * While true, controller show events do not reveal the action bar, zoom gestures do nothing,
     * and back, menu and home key events are swallowed by dispatchKeyEvent.
     */
    public boolean locked = false;
    public CastContext castContext;
    public SessionManager sessionManager;
    /**
     * A single instance is kept so the same listener object can be added in onResume and removed
     * in onDestroy.
     */
    public SessionManagerListener sessionListener = new Pure.CastSessionListener();
    /**
     * True when the video should play on this device rather than on Cast. initPlayback sets it,
     * loadCastMedia clears it, and onUserLeaveHint only enters picture-in-picture while it is
     * true.
     */
    public boolean pendingStart = false;

    public Toolbar toolbar;
    public ActionBar actionBar;
    public TextView loadingText;
    /**
     * premium suppresses the banner and the interstitial. adDismissed becomes true when an
     * interstitial loads, is reset by preparePlayer, and blocks picture-in-picture on a leave hint
     * while it is true.
     */
    public boolean premium = false, adDismissed = false;
    public InterstitialAd interstitialAd;
    /**
     * Sent as the Referer header on stream requests. It is forced to an empty string when the
     * intent lacks a url or title extra.
     */
    public String referer;
    public ScaleGestureDetector zoomDetector;

    /**
     * Sets the music stream volume as an absolute level with flags 0, so no system volume UI
     * appears. The valid range is 0 to getStreamMaxVolume, which is the same max that onCreate
     * gives volumeSeekBar.
     */
    public static void setVolume(Pure activity, int volumeLevel) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
    }

    /**
     * Anchors the snackbar to the activity's coordinator layout and restyles it with a translucent
     * dark background at top center with wrap-content size. The cast to
     * CoordinatorLayout.LayoutParams relies on that parent.
     */
    public static void showSnackbar(Pure activity, String msg) {
        CoordinatorLayout coordinatorLayout = activity.findViewById(R.id.cordinator);
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#65000000"));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        snackbarView.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Static wrapper so listener classes holding only the activity can toggle the loading
     * indicator.
     */
    public static void showLoadingIndicator(Pure activity, boolean visible) {
        activity.setLoadingVisible(visible);
    }

    /**
     * Static wrapper over setScreenBrightness, so callers pass a value on the same 0 to 255 scale.
     */
    public static void changeBrightness(Pure activity, int brightness) {
        activity.setScreenBrightness(brightness);
    }

    /**
     * Builds a fresh player, chooses the media source and starts playback. It requires context,
     * playerView, zoomDetector, loadingText and videoUrl to be set, which onCreate and
     * initPlayback ensure before calling it.
     */
    public final void preparePlayer() {
        // Reset so a leave hint can enter picture-in-picture again until another interstitial
        // loads.
        adDismissed = false;
        setLoadingVisible(true);

        DefaultLoadControl.Builder loadBuilder = new DefaultLoadControl.Builder();
        // Keeps at least 3.5 s buffered and at most 150 s. Playback starts once 2.5 s is buffered,
        // and after a rebuffer it resumes once 3 s is buffered.
        loadBuilder.setBufferDurationsMs(3500,
                150_000,
                2500,
                3000);

        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context));
        DefaultLoadControl loadControl = loadBuilder.build();
        // the load control may only be set before the player is built
        playerBuilder.setLoadControl(loadControl);
        player = playerBuilder.build();
        player.addVideoListener(new PureVideoListener(this));
        playerView.setPlayer(player);
        playerView.setGestureDetector(this.zoomDetector);
        playerView.setKeepScreenOn(true);
        playerView.requestFocus();


        // Controller visibility drives the action bar. While locked, a show event is dropped so
        // the bar stays hidden, but hide events still pass through.
        playerView.setControllerVisibilityListener(v -> {
            boolean isVisible = v == View.VISIBLE;
            if (isVisible && locked) return;
            setControlsVisible(isVisible);
        });

        BaseMediaSource videoSource;

        if (isStream) {
            // Built once and applied to both the cached and the fallback HTTP factory. The referer
            // value may be null if the intent extra was absent.
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", this.referer);

            try {
                // Uses 60 s connect and read timeouts. The final true allows redirects that switch
                // between http and https.
                DefaultHttpDataSourceFactory cacheSource = new DefaultHttpDataSourceFactory(
                        Util.getUserAgent(context, getPackageName()),
                        60000,
                        60000,
                        true);
                cacheSource.getDefaultRequestProperties().set(headers);
                // Wraps the HTTP source in the shared player cache. The flag makes requests whose
                // length is unknown bypass the cache.
                CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(MediaUtils.getPlayerCache(this.context), cacheSource,
                        CacheDataSource.FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS);

                // The type is inferred from the URL path. For example, a path ending in .m3u8
                // selects HLS, .mpd selects DASH, and .ism selects SmoothStreaming. Anything else
                // falls through to a progressive source.
                switch (Util.inferContentType(Uri.parse(this.videoUrl))) {
                    case C.TYPE_DASH:
                        videoSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(this.videoUrl));
                        break;
                    case C.TYPE_SS:
                        videoSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(this.videoUrl));
                        break;
                    case C.TYPE_HLS:
                        HlsMediaSource.Factory HlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
                        // Chunkless preparation lets HLS prepare from the playlist alone, without
                        // fetching media segments first, when the playlist declares codecs.
                        HlsFactory.setAllowChunklessPreparation(true);
                        videoSource = HlsFactory.createMediaSource(Uri.parse(this.videoUrl));
                        break;
                    case C.TYPE_OTHER:
                    default:
                        videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(this.videoUrl));
                        break;
                }
            } catch (Exception e) {
                DefaultHttpDataSourceFactory fallbackDataSource = new DefaultHttpDataSourceFactory(
                        Util.getUserAgent(context, getPackageName()),
                        60000,
                        60000,
                        true);
                fallbackDataSource.getDefaultRequestProperties().set(headers);

                switch (Util.inferContentType(Uri.parse(this.videoUrl))) {
                    case C.TYPE_DASH:
                        videoSource = new DashMediaSource.Factory(fallbackDataSource).createMediaSource(Uri.parse(this.videoUrl));
                        break;
                    case C.TYPE_SS:
                        videoSource = new SsMediaSource.Factory(fallbackDataSource).createMediaSource(Uri.parse(this.videoUrl));
                        break;
                    case C.TYPE_HLS:
                        HlsMediaSource.Factory HlsFactory = new HlsMediaSource.Factory(fallbackDataSource);
                        HlsFactory.setAllowChunklessPreparation(true);
                        videoSource = HlsFactory.createMediaSource(Uri.parse(this.videoUrl));
                        break;
                    case C.TYPE_OTHER:
                    default:
                        videoSource = new ProgressiveMediaSource.Factory(fallbackDataSource).createMediaSource(Uri.parse(this.videoUrl));
                        break;
                }
            }
        } else {
            // Local URIs go through DefaultDataSourceFactory, which reads content and file
            // schemes. A local file is always played as a progressive source.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, getPackageName()));
            videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(this.videoUrl));
        }
        this.hasSource = true;
        // Order matters here: prepare first, then attach the event listener, then start playback
        // automatically once the player is ready.
        player.prepare(videoSource);
        // registers the event listener on the player
        player.addListener(new PureEventListener(this));
        player.setPlayWhenReady(true);

        // The session connector exposes the player to system media controls and media buttons.
        // stopPlayback(true) releases the session together with the player.
        MediaSessionCompat sess = new MediaSessionCompat(this.context, getPackageName(), null, null);
        MediaSessionConnector sessionConnector = new MediaSessionConnector(sess);
        sessionConnector.setPlayer(player);
        sess.setActive(true);
        this.mediaSession = sess;

        // Replaces the loading placeholder that setupActionBarTitle put in the custom title view.
        loadingText.setText(videoTitle);
        // Re-enables the controller in case picture-in-picture had turned it off.
        if (!playerView.getUseController()) {
            playerView.setUseController(true);
        }
    }

    /**
     * Flips the lock. While locked, the lock button shows the open-lock drawable, the control,
     * duration and progress rows become invisible, and the action bar is hidden.
     */
    public void toggleLock(View view) {
        this.locked = !this.locked;
        this.lockButton.setImageDrawable(
                ContextCompat.getDrawable(this.context, this.locked ? R.drawable.ic_lock_open_outline : R.drawable.ic_lock_closed_outline));

        // The banner is hidden when locked or premium. If the stored premium check is on, it stays
        // invisible regardless of the lock state.
        int playerViewReSize = (this.locked || this.premium) ? View.INVISIBLE : View.VISIBLE;
        boolean isPremium= MediaUtils.isUniqueRemoveOn(this.context);

        this.bannerAd.setVisibility(isPremium?View.INVISIBLE:playerViewReSize);
        this.controlsLayout.setVisibility(this.locked ? View.INVISIBLE : View.VISIBLE);
        this.durationLayout.setVisibility(this.locked ? View.INVISIBLE : View.VISIBLE);
        this.progressLayout.setVisibility(this.locked ? View.INVISIBLE : View.VISIBLE);

        setControlsVisible(!this.locked);
    }

    /**
     * Sends the current video to the Cast receiver and returns silently when there is no session
     * or remote client. It clears pendingStart so leaving the app no longer triggers
     * picture-in-picture, and pauses any local player first.
     */
    public final void loadCastMedia(CastSession castSession) {
        if (castSession == null)
            return;
        this.remoteMediaClient = castSession.getRemoteMediaClient();
        if (this.remoteMediaClient == null)
            return;
        this.pendingStart = false;

        if (this.player != null)
            pausePlayer();

        this.remoteMediaClient.registerCallback(new CastMediaCallback(this));

        com.google.android.gms.cast.MediaMetadata movieMetadata = new com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, this.videoTitle);
        movieMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, this.videoTitle);

        // The Cast content id is the raw video URL, marked as a buffered stream.
        com.google.android.gms.cast.MediaInfo.Builder infoBuilder = new com.google.android.gms.cast.MediaInfo.Builder(this.videoUrl);
        infoBuilder.setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED);
        com.google.android.gms.cast.MediaInfo mediaInfo = infoBuilder.build();
        infoBuilder.setContentType(MimeTypes.VIDEO_UNKNOWN);
        infoBuilder.setMetadata(movieMetadata);

        com.google.android.gms.cast.MediaQueueItem.Builder queueBuilder = new com.google.android.gms.cast.MediaQueueItem.Builder(mediaInfo);
        queueBuilder.setAutoplay(true);
        // When a local player exists, Cast starts where it was, converted from ms to whole seconds
        // (95 400 ms becomes 95 s, since toSeconds truncates). Otherwise the item asks for a 20 s
        // preload.
        if (this.player != null) {
            queueBuilder.setStartTime(TimeUnit.MILLISECONDS.toSeconds(this.player.getCurrentPosition()));
        } else {
            queueBuilder.setPreloadTime(20.0);
        }
        com.google.android.gms.cast.MediaQueueItem[] items = new com.google.android.gms.cast.MediaQueueItem[]{
                queueBuilder.build()
        };

        // With afterLoad set to true, the interstitial's listener never changes local player
        // state, because playback is on the Cast device.
        if (!this.premium) this.loadInterstitial(true);
        // Loads a one-item queue starting at index 0 with repeat off and no custom data.
        this.remoteMediaClient.queueLoad(items, 0, com.google.android.gms.cast.MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
    }

    /**
     * Builds a single-line, ellipsized white title as the action bar's custom view. It needs
     * actionBar to be non-null; initPlayback calls it inside a try, so a missing bar only skips
     * the title.
     */
    public final void setupActionBarTitle() {
        loadingText = new TextView(this.context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingText.setLayoutParams(params);
        loadingText.setText(getString(R.string.m_load));
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        loadingText.setMaxLines(1);
        loadingText.setEllipsize(TextUtils.TruncateAt.END);

        // setDisplayOptions replaces all flags, so only the custom view shows. The next call then
        // adds the home-as-up bit back.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(loadingText);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Decides where the media plays. It is reached from onCreate directly, when premium or without
     * a device id, or through retryPlayback after the network checks.
     */
    public final void initPlayback() {
        // The premium flag can only be raised here: a true field value stays true even if the
        // stored check is off.
        this.premium = MediaUtils.isUniqueRemoveOn(this.context) || this.premium;

        bannerAd = findViewById(R.id.adView);
        // A banner is always requested, but it is only shown to non-premium users.
        bannerAd.loadAd(new AdRequest.Builder().build());
        bannerAd.setVisibility(View.INVISIBLE);
        if (!this.premium) {
            bannerAd.setVisibility(View.VISIBLE);
        }

        // Premium users who enabled the external player have the URL handed off and the activity
        // finished. Exceptions are ignored.
        try {
            if (this.premium && MediaUtils.isExternalPlayerOn(this.context)) {
                MediaUtils.openInExternalPlayer(this.videoUrl, this.context);
                finish();
            }
        } catch (Exception ignored) {
        }

        // Only streams go to Cast; local files always play on the device.
        if (isCastConnected() && this.isStream) {
            this.resetCastMenuItem();
            pendingStart = false;
            this.loadCastMedia(this.sessionManager.getCurrentCastSession());
        } else pendingStart = true;

        if (pendingStart) {

            // The fast-forward and rewind buttons jump 10 s.
            playerView.setFastForwardIncrementMs(10000);
            playerView.setRewindIncrementMs(10000);

            lockButton.setOnClickListener(this::toggleLock);

            // actionBar is only assigned on this local-playback path, so setControlsVisible does
            // nothing while casting.
            actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_trim);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            try {
                setupActionBarTitle();
            } catch (Exception ignored) {
            }

            // Streams start immediately. Local media on Android M and above first needs storage
            // permission, and request code 3 is answered in onRequestPermissionsResult.
            if (this.isStream) {
                preparePlayer();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            } else {
                preparePlayer();
            }
        }
    }

    /**
     * Releases the player and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        stopPlayback(true);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pure);

        this.context = this;

        // Without Cast support these calls throw, leaving castContext and sessionManager null.
        // isCastConnected and the listener calls tolerate that.
        try {
            this.castContext = CastContext.getSharedInstance(this.context);
            this.sessionManager = castContext.getSessionManager();
        } catch (Exception ignored) {
        }

        // While casting, the screen is locked to portrait. Otherwise, on Android P and above, the
        // status bar is translucent and the layout extends into short-edge display cutouts.
        if (isCastConnected()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        // This id gates the network status check further down; a null or empty value skips the
        // check.
        this.deviceId = MediaUtils.getUserObject(this.context);
        // The discovery dialog is built once here and reused every time the DLNA menu action opens
        // it.
        this.dlnaDialog = new Dialog(this.context);
        this.dlnaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dlnaDialog.setCancelable(true);
        this.dlnaDialog.setCanceledOnTouchOutside(true);
        this.dlnaDialog.setContentView(R.layout.dlna_discover_pop);
        Objects.requireNonNull(this.dlnaDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        // The primary extras are url, referer, title and stream. If url or title is missing, the
        // code falls back to an EXTRA_CODE array or the intent's data URI.
        try {
            Intent intent = getIntent();
            this.premium = MediaUtils.isUniqueRemoveOn(this.context);
            this.videoUrl = intent.getStringExtra("url");
            this.referer = intent.getStringExtra("referer");
            this.videoTitle = intent.getStringExtra("title");
            this.isStream = intent.getBooleanExtra("stream", false);

            if (this.videoUrl == null || this.videoTitle == null) {
                this.referer = "";
                // In EXTRA_CODE, element 0 is the URL and element 1 is the title. That media is
                // always local, and premium may also come from the is_premium extra.
                String[] extraCode = intent.getStringArrayExtra("EXTRA_CODE");
                if (extraCode != null && extraCode.length > 0) {
                    this.premium = intent.getBooleanExtra("is_premium", false) || MediaUtils.isUniqueRemoveOn(this.context);
                    this.videoUrl = extraCode[0];
                    this.isStream = false;
                    this.videoTitle = extraCode[1];
                } else {
                    this.videoUrl = intent.getDataString();
                    this.isStream = !this.videoUrl.startsWith("content:") && !this.videoUrl.startsWith("file:");
                    this.videoTitle = "video_" + Calendar.getInstance().getTimeInMillis();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this.context, getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Initialize AdMob interstitial
        this.interstitialAd = new InterstitialAd(this.context);
        // The interstitial only loads and shows through loadInterstitial.
        this.interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_LOCAL));

        toolbar = findViewById(R.id.toolbar);
        loadIndicator = findViewById(R.id.loadIndicator);
        this.playerView = findViewById(R.id.playerView);
        this.ffwdButton = findViewById(R.id.exo_ffwd);
        this.rewindButton = findViewById(R.id.exo_rew);
        this.lockButton = findViewById(R.id.exo_lock);
        this.controlsLayout = findViewById(R.id.exo_controls1);
        this.durationLayout = findViewById(R.id.dura_els);
        this.progressLayout = findViewById(R.id.prog_els);
        this.volumeSeekBar = findViewById(R.id.seekBarVol);
        this.brightnessSeekBar = findViewById(R.id.seekBarBrig);
        this.volumeIcon = findViewById(R.id.vol_image);
        this.brightnessIcon = findViewById(R.id.brig_image);

        // The volume seek bar's range is the device's maximum music volume, and its starting
        // position is the current level.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.volumeSeekBar.setMax(maxVol);
        this.volumeSeekBar.setProgress(curVol);

        int curBrightness = MediaUtils.getCurrentBrightness(this.context);
        // A 0 to 255 range matches setScreenBrightness, which divides by 255.
        this.brightnessSeekBar.setMax(255);
        this.brightnessSeekBar.setProgress(curBrightness);

        updateBrightnessIcon(curBrightness);
        updateVolumeIcon(curVol);
        // Applies the saved brightness to this window at once and writes it back to preferences.
        setScreenBrightness(curBrightness);

        volumeSeekBar.setOnSeekBarChangeListener(new PureSeekListener(this));
        brightnessSeekBar.setOnSeekBarChangeListener(new PureBrightnessListener(this));

        // Pinch in switches to fit mode (the whole frame, letterboxed) and pinch out switches to
        // zoom mode (cropped to fill). Both are ignored while locked.
        ZoomCallback zoomCallback = new ZoomCallback() {
            @Override
            public void onZoomIn() {
                if (!Pure.this.locked && Pure.this.playerView != null) {
                    Pure.this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    showSnackbar(Pure.this, getString(R.string.zoom_in));
                }
            }

            @Override
            public void onZoomOut() {
                if (!Pure.this.locked && Pure.this.playerView != null) {
                    Pure.this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    showSnackbar(Pure.this, getString(R.string.zoom_out));
                }
            }
        };
        // The detector must exist before preparePlayer, which attaches it to playerView.
        this.zoomDetector = new ScaleGestureDetector(this.context, new ZoomGestureListener(zoomCallback));

        setSupportActionBar(this.toolbar);

        // Non-premium users with a device id first make a GET request (Volley method 0). A status
        // of ok continues to showAdsIfNeeded. Any other status, a parse error or a network error
        // clears the stored premium flag and calls retryPlayback.
        if (!this.premium) {
            if (this.deviceId != null && !this.deviceId.isEmpty()) {
                setLoadingVisible(true);
                MediaUtils.newRequestQueue(this.context).add(new StringRequest(0,
                        "https://videoapp.example/api/v1/tads/" + this.deviceId,
                        response -> {
                            setLoadingVisible(false);
                            try {
                                JSONObject respJSON = new JSONObject(response);
                                if (respJSON.getString("status").equals("ok")) showAdsIfNeeded();
                                else {
                                    MediaUtils.clearUniqueRemove(this.context);
                                    retryPlayback();
                                }
                            } catch (JSONException e) {
                                MediaUtils.clearUniqueRemove(this.context);
                                retryPlayback();
                            }
                        },
                        error -> {
                            setLoadingVisible(false);
                            MediaUtils.clearUniqueRemove(this.context);
                            retryPlayback();
                        }));
            } else initPlayback();
        } else initPlayback();
    }

    @Override
    public void onDestroy() {
        // Releases the player, then removes the Cast listener; the try covers a null
        // sessionManager.
        stopPlayback(true);
        try {
            this.sessionManager.removeSessionManagerListener(this.sessionListener, Session.class);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pure, menu);
        if (this.isStream) {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
            this.optionsMenu = menu;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes without calling stopPlayback; onDestroy then releases the player.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_fav) {
            // The item's title serves as its state. If it equals the connected string, a tap
            // disconnects; otherwise it opens device discovery.
            if (item.getTitle().equals(getString(R.string.dlna_connected))) {
                this.resetCastMenuItem();
            } else {
                // This list is shared by the adapter and PureDeviceListener, which fills it as
                // SSDP responses arrive.
                ArrayList<DeviceInfo> devices = new ArrayList<>();
                this.dlnaRecycler = this.dlnaDialog.findViewById(R.id.dlna_recycler);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
                this.dlnaRecycler.setLayoutManager(linearLayoutManager);
                this.dlnaRecycler.setHasFixedSize(true);
                DeviceAdapter deviceAdapter = new DeviceAdapter(devices, context, dlnaDialog, this.optionsMenu, new PureDlnaCallback(this), 1);
                this.dlnaRecycler.setAdapter(deviceAdapter);
                // Searches only for UPnP MediaRenderer devices.
                String serviceType = "urn:schemas-upnp-org:device:MediaRenderer:1";
                SsdpClient service = SsdpClient.create();
                DiscoveryRequest.Builder requestBuilder = SsdpRequest.builder();
                requestBuilder.serviceType(serviceType);
                service.discoverServices(requestBuilder.build(), new PureDeviceListener(this, serviceType, devices));
                // A new SSDP client is created per tap and stops discovering when the dialog is
                // dismissed.
                this.dlnaDialog.setOnDismissListener(dialog -> service.stopDiscovery());
                this.dlnaDialog.show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 3 matches the request in initPlayback. Only the first result, write storage, is
        // checked.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                preparePlayer();
            } else {
                Toast.makeText(this.context, getString(R.string.permisions_pur), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        // Shows the action bar before the activity leaves the foreground.
        this.setControlsVisible(true);
        // In picture-in-picture with pipActive set, stopPlayback(false) pauses the player, or
        // finishes if there is none. In picture-in-picture without pipActive, neither branch runs
        // and playback continues. Outside picture-in-picture, or below Android N, playback pauses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode() && pipActive) {
            stopPlayback(false);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode()) {
            pausePlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // Registers the Cast session listener; the try covers a null sessionManager.
            this.sessionManager.addSessionManagerListener(this.sessionListener, Session.class);
        } catch (Exception ignored) {
        }
        super.onResume();
        // Resumes only if the player is ready and currently paused.
        resumePlayer();
    }

    @Override
    public void onStop() {
        // With pipActive set, stopping fully releases the player and finishes the activity before
        // the pause logic below runs.
        if (pipActive) {
            this.stopPlayback(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode() && pipActive) {
            stopPlayback(false);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode()) {
            pausePlayer();
        }
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        try {
            // Home or recents enters picture-in-picture only for local playback, and only while no
            // interstitial has loaded since the last preparePlayer.
            if (this.pendingStart && (this.interstitialAd == null || !this.adDismissed)) {
                enterPictureInPicture();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive sticky flags are reapplied whenever focus returns, because the system bars
            // can reappear after dialogs or other interaction.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Entering picture-in-picture resumes playback, hides the controller and action bar, and
        // on Android O and above registers the play/pause broadcast receiver. Leaving restores the
        // controller and unregisters the receiver.
        if (isInPictureInPictureMode) {
            resumePlayer();
            playerView.setUseController(false);
            pipActive = true;
            setControlsVisible(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.example.player.PLAY_PAUSE");
                this.pipReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Toggles playWhenReady, then rebuilds the actions so the icon matches the
                        // new state.
                        if (Pure.this.player != null) {
                            boolean isPlaying = Pure.this.player.getPlayWhenReady();
                            Pure.this.player.setPlayWhenReady(!isPlaying);
                            updatePictureInPictureActions();
                        }
                    }
                };
                registerReceiver(this.pipReceiver, intentFilter);
                updatePictureInPictureActions();
            }
        } else {
            playerView.setUseController(true);
            pipActive = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.pipReceiver != null) {
                unregisterReceiver(this.pipReceiver);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // While locked, these keys are not dispatched to the window, so back cannot leave
        // playback.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME) && this.locked) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void setIconDrawable(ImageView imageView, int resId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(this.context, resId));
    }

    /**
     * Publishes one picture-in-picture action: a pause icon while playing and a play icon
     * otherwise. Its broadcast PendingIntent carries the action the receiver listens for, under
     * request code 101.
     */
    public final void updatePictureInPictureActions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<RemoteAction> actions = new ArrayList<>();
            Intent myIntent = new Intent("com.example.player.PLAY_PAUSE");
            PendingIntent pintent = PendingIntent.getBroadcast(this.context, 101, myIntent, 0);
            Icon icon = Icon.createWithResource(this.context,
                    (player != null && player.getPlayWhenReady()) ? R.drawable.ic_pause_outline : R.drawable.ic_play_outline);
            icon.setTint(ContextCompat.getColor(this.context, R.color.backWhite));
            actions.add(new RemoteAction(icon, "Player", "Play", pintent));
            this.setPictureInPictureParams(
                    new PictureInPictureParams.Builder()
                            .setActions(actions)
                            .build());
        }
    }

    /**
     * Only shows or hides the action bar, and does nothing while actionBar is null.
     */
    public final void setControlsVisible(boolean vis) {
        if (this.actionBar != null) {
            if (vis) {
                if (!this.actionBar.isShowing()) this.actionBar.show();
            } else {
                if (this.actionBar.isShowing()) this.actionBar.hide();
            }
        }
    }

    public final void updateBrightnessIcon(int cB) {
        // Values 0 to 100 show the low icon, 101 to 200 medium, and above that high; for example,
        // 150 gives medium.
        if (cB <= 100) setIconDrawable(this.brightnessIcon, R.drawable.ic_action_brig_low);
        else if (cB <= 200) setIconDrawable(this.brightnessIcon, R.drawable.ic_action_brig_med);
        else setIconDrawable(this.brightnessIcon, R.drawable.ic_action_brig_high);
    }

    public final void updateVolumeIcon(int cV) {
        // Levels 0 to 3 show the mute icon, 4 to 7 volume down, and higher volume up. For example,
        // level 5 gives volume down.
        if (cV <= 3) setIconDrawable(this.volumeIcon, R.drawable.ic_action_volume_mute);
        else if (cV <= 7) setIconDrawable(this.volumeIcon, R.drawable.ic_action_volume_down);
        else setIconDrawable(this.volumeIcon, R.drawable.ic_action_volume_up);
    }

    public final void setLoadingVisible(boolean vis) {
        // stopPlayback(true) nulls loadIndicator, so later calls do nothing. Hiding uses GONE, so
        // the indicator takes no layout space.
        if (this.loadIndicator != null) {
            if (vis) {
                if (this.loadIndicator.getVisibility() != View.VISIBLE) {
                    this.loadIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                this.loadIndicator.setVisibility(View.GONE);
            }
        }
    }

    public final void resetCastMenuItem() {
        if (this.optionsMenu != null) {
            // Index 1 is taken to be the DLNA item. Its title is reset to the disconnected string,
            // which onOptionsItemSelected compares against.
            this.optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(this.context, R.drawable.ic_airplay_out_disconnected));
            this.optionsMenu.getItem(1).setTitle(getString(R.string.dlna_disconnected));
            MediaUtils.clearDlnaState(this.context);
        }
    }

    public final void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams layoutpars = this.getWindow().getAttributes();
        // Maps 0 to 255 onto the window's 0 to 1 brightness; for example, 128 becomes about 0.502.
        // It affects only this window, and the value is persisted as a string.
        float brightnessF = brightness / 255.0f;
        layoutpars.screenBrightness = brightnessF;
        getWindow().setAttributes(layoutpars);
        MediaUtils.putPreference(this.context, "screen_cur_br", String.valueOf(brightness));
    }

    /**
     * Runs initPlayback again after a network check, so the premium flag is re-read from storage.
     */
    public final void retryPlayback() {
        this.initPlayback();
    }

    /**
     * With afterLoad set to true, as on the Cast path, the ad never touches the local player. With
     * false, playback pauses while the ad is open and resumes when it closes or fails to load. The
     * ad shows as soon as it loads.
     */
    public final void loadInterstitial(boolean afterLoad) {
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (!afterLoad) Pure.this.player.setPlayWhenReady(true);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
                adDismissed = true;
                Pure.this.interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                if (!afterLoad) Pure.this.player.setPlayWhenReady(false);
            }

            @Override
            public void onAdClosed() {
                if (!afterLoad) Pure.this.player.setPlayWhenReady(true);
            }
        });
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public final void showAdsIfNeeded() {
        // A second GET request decides the stored premium flag. With status ok, remind_ads minus
        // start must be positive: for example, start 100 and remind_ads 160 give 60, which enables
        // it, while equal values clear it. Every path ends in retryPlayback.
        MediaUtils.newRequestQueue(this.context).add(new StringRequest(0,
                "https://videoapp.example/api/v1/ads/" + this.deviceId,
                response -> {
                    try {
                        JSONObject respJS = new JSONObject(response);
                        if (respJS.getString("status").equals("ok")) {
                            long sD = respJS.getLong("start");
                            long eD = respJS.getLong("remind_ads");
                            if (eD - sD > 0) MediaUtils.enableUniqueRemove(this.context);
                            else MediaUtils.clearUniqueRemove(this.context);
                        } else MediaUtils.clearUniqueRemove(this.context);
                        this.retryPlayback();
                    } catch (JSONException e) {
                        MediaUtils.clearUniqueRemove(this.context);
                        this.retryPlayback();
                    }
                }, error -> {
            MediaUtils.clearUniqueRemove(this.context);
            this.retryPlayback();
        }
        ));
    }

    public final void pausePlayer() {
        if (this.player != null) {
            try {
                // Pauses only a ready, playing player. Exceptions from the player are ignored.
                if (this.player.getPlaybackState() == Player.STATE_READY && this.player.getPlayWhenReady()) {
                    this.player.setPlayWhenReady(false);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void resumePlayer() {
        if (this.player != null) {
            try {
                // The mirror of pausePlayer: it only restarts a ready player that is paused.
                if (this.player.getPlaybackState() == Player.STATE_READY && !this.player.getPlayWhenReady()) {
                    this.player.setPlayWhenReady(true);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With forced true, it releases the player and its media session, detaches the view, nulls
     * loadIndicator and finishes. With forced false, it only pauses and returns. With no player,
     * it finishes in both cases.
     */
    public final void stopPlayback(Boolean forced) {
        if (this.player != null) {
            if (forced) {
                this.loadIndicator = null;
                this.player.release();
                this.mediaSession.release();
                this.playerView.setPlayer(null);
            } else {
                pausePlayer();
                return;
            }
        }
        finish();
    }

    @SuppressLint("NewApi")
    public final void enterPictureInPicture() {
        // On Android O and above, the window's aspect ratio comes from the player view's current
        // size; for example, 1920x1080 gives a 16:9 Rational. Older versions use the default
        // parameters.
        if (MediaUtils.canEnterPictureInPicture(this.context)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Rational aspectRatio = new Rational(this.playerView.getWidth(), this.playerView.getHeight());

                PictureInPictureParams.Builder picParam = new PictureInPictureParams.Builder();
                picParam.setAspectRatio(aspectRatio).build();
                enterPictureInPictureMode(picParam.build());
            } else {
                enterPictureInPictureMode();
            }
        }
    }

    public final boolean isCastConnected() {
        // Connected means a session manager exists and its current Cast session is non-null and
        // connected.
        return (sessionManager != null && sessionManager.getCurrentCastSession() != null && sessionManager.getCurrentCastSession().isConnected());
    }

    /**
     * Of these callbacks, only a newly started session triggers an action: it receives the current
     * media through loadCastMedia. All others are empty.
     */
    public class CastSessionListener implements SessionManagerListener {

        @Override
        public void onSessionSuspended(Session session, int i) {
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        @Override
        public void onSessionStartFailed(Session session, int i) {
        }

        @Override
        public void onSessionStarted(Session session, String s) {
            loadCastMedia(sessionManager.getCurrentCastSession());
        }

        @Override
        public void onSessionEnded(Session session, int i) {

        }

        @Override
        public void onSessionResumed(Session session, boolean b) {

        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {

        }

        @Override
        public void onSessionStarting(Session session) {
        }

        @Override
        public void onSessionEnding(Session session) {
        }
    }
}
