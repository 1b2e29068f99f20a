/*
 * Remote-control screen for a media renderer reached over UPnP AVTransport. onCreate reads the
 * renderer's address, control URI, service type, title, duration, start position and cover from
 * the launching intent, and shows them. Play, Pause, Seek and GetPositionInfo are sent as SOAP
 * POST requests to the controller's controlUrl through Volley queues. Each transport command
 * restarts a Handler loop that polls the position every updateIntervalMillis and updates the seek
 * bar and labels. The loop's progress updates, through the seek bar listener, replay the start
 * position until one Seek succeeds (seekDone). The cast button stops casting, clears saved DLNA
 * state, stops the loop and finishes.
 */
package com.alsavel.pvp.android.activities;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resolve.MediaUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.media.NamePair;
import app.billing.Tag;
import app.billing.ErrorListener;
import app.dlna.PositionInfoRequest;
import app.dlna.PlayRequest;
import app.dlna.PauseRequest;
import app.dlna.SeekRequest;
import app.dlna.DlnaController;
import app.cast.DlnaPlayerNoOpCallback;
import app.cast.DlnaPlayerStopCallback;
import app.cast.InterstitialAdListener;

import com.alsavel.pvp.android.R;
import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.nio.charset.StandardCharsets;

public class DlnaPlayer extends AppCompatActivity {

    /**
     * Built once in onCreate from the intent extras; every request method takes its context and
     * controlUrl from it.
     */
    public DlnaController upnpController;
    public String controlUri, hostAddress, serviceType;
    /**
     * duration and the positions hold milliseconds as decimal strings. startPosition keeps the
     * intent value so that programmatic progress changes can seek back to it; currentPosition is
     * the last position sent by the user.
     */
    public String title, duration, coverUrl, currentPosition, startPosition;
    public TextView titleText, durationText, positionText;
    public ImageView playButton, pauseButton, castButton, coverImage;

    public SeekBar seekBar;
    public Handler handler = new Handler();
    public Runnable progressRunnable;
    public ImageView rewindButton, forwardButton;
    /**
     * Used both as the first delay after a transport command and as the gap between later polls.
     */
    public int updateIntervalMillis = 1000; // 1 секунда

    /**
     * started turns true on the first poll whose labels are not both "00:00". seekDone turns true
     * when a Seek response completes and stops further automatic seeks.
     */
    public boolean started = false, seekDone = false, isPremium;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_dlna_player);
        // The "duration" and "current" extras must be decimal millisecond strings, because
        // Long.parseLong below throws on null or other text.
        duration = getIntent().getStringExtra("duration");
        title = getIntent().getStringExtra("title");
        startPosition = currentPosition = getIntent().getStringExtra("current");
        coverUrl = getIntent().getStringExtra("cover");
        hostAddress = getIntent().getStringExtra("host_address");
        controlUri = getIntent().getStringExtra("control_uri");
        serviceType = getIntent().getStringExtra("service_type");

        upnpController = new DlnaController(this, hostAddress, controlUri, serviceType);

        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        rewindButton = findViewById(R.id.exo_rew);
        forwardButton = findViewById(R.id.exo_ffwd);
        seekBar = findViewById(R.id.exo_progress);
        positionText = findViewById(R.id.exo_position);
        durationText = findViewById(R.id.exo_duration);
        titleText = findViewById(R.id.exo_title);
        coverImage = findViewById(R.id.exo_cover);

        castButton = findViewById(R.id.dlna);

        titleText.setText(title);
        String formattedTimeString = MediaUtils.formatTime(Long.parseLong(duration));
        // formatTimeLabel needs the formatted text to have at least three colon-separated parts
        // whenever the first is "00".
        durationText.setText(formatTimeLabel(formattedTimeString));
        // A max of 0 marks the duration as unknown; requestPositionInfo sets the real max from the
        // first reply that finds it still 0.
        seekBar.setMax(0);
        // The seek bar counts seconds, so "90500" gives progress 90.
        seekBar.setProgress((int) (Long.parseLong(currentPosition) / 1000));
        // Falls back to MediaUtils.isUniqueRemoveOn(this) only when the extra is absent.
        isPremium = getIntent().getBooleanExtra("is_premium", MediaUtils.isUniqueRemoveOn(this));
        adView = findViewById(R.id.adView);
        // The banner is loaded in every case and only its visibility depends on isPremium.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.GONE);

        if (!isPremium) {
            adView.setVisibility(View.VISIBLE);

        } else {
            adView.setVisibility(View.GONE);
        }
        Picasso picasso = Picasso.get();
        // Null or empty cover URLs fall back to a fixed image. A whitespace-only URL is not
        // replaced and makes Picasso's load throw.
        String uri = (coverUrl != null && !coverUrl.isEmpty()) ? coverUrl : "https://picsum.photos/200/300.jpg";
        RequestCreator requestCreator = picasso.load(uri);
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.RECTANGLE);
        placeholder.setColor(ContextCompat.getColor(this, R.color.colorBlack));
        requestCreator.placeholder(placeholder);
        GradientDrawable errorDrawable = new GradientDrawable();
        errorDrawable.setShape(GradientDrawable.RECTANGLE);
        errorDrawable.setColor(ContextCompat.getColor(this, R.color.colorBlack));
        requestCreator.error(errorDrawable);
        requestCreator.into(coverImage);
        castButton.setImageDrawable(getDrawable(R.drawable.ic_airplay_out_connected));
        castButton.setOnClickListener(v -> {
            // Отправляем STOP
            if (upnpController != null) {
                upnpController.stopCasting(new DlnaPlayerNoOpCallback(this));
            }
            MediaUtils.clearDlnaState(this);
            // Removing the poll prevents it from firing again against a finished activity.
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            finish();
        });

        // Shown as playing up front, because onCreate ends by sending Play.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes come from the position poll and from onCreate. Until a Seek
                // succeeds, each one re-sends startPosition; a null or "0" start sends nothing.
                if (!fromUser) {
                    if (seekDone) {
                        return; // не вызывать API, если seek уже выполнен один раз
                    }
                    if (startPosition != null && !startPosition.equals("0")) {

                        sendSeek(startPosition);
                        return;
                    } else {
                        return;
                    }
                }
                // A user drag converts seconds to milliseconds, e.g. progress 45 sends "45000".
                currentPosition = String.valueOf(progress * getSeekStepMillis());
                sendSeek(currentPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        playButton.setOnClickListener(v -> sendTransportCommand("Play"));
        pauseButton.setOnClickListener(v -> sendTransportCommand("Pause"));

        forwardButton.setOnClickListener(v -> {
            // 30 steps is 30 seconds. SeekBar clamps progress to its range, so the position sent
            // is the clamped value, e.g. 0 when rewinding from 10.
            seekBar.setProgress(seekBar.getProgress() + 30);
            currentPosition = String.valueOf(seekBar.getProgress() * 1000);
            sendSeek(currentPosition);
        });

        rewindButton.setOnClickListener(v -> {
            seekBar.setProgress(seekBar.getProgress() - 30);
            currentPosition = String.valueOf(seekBar.getProgress() * 1000);
            sendSeek(currentPosition);
        });

        sendTransportCommand("Play");
        if (!isPremium) {
            InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_DLNA));
            interstitialAd.setAdListener(new InterstitialAdListener(this, interstitialAd));
            AdRequest adRequest2 = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest2);
        }
    }

    /**
     * Drops a zero hour field, e.g. "00:04:05" becomes "04:05", while "01:04:05" is returned
     * unchanged.
     */
    public final String formatTimeLabel(String hhmmss) {
        String[] parts = hhmmss.split(":");
        return parts[0].equals("00") ? parts[1] + ":" + parts[2] : hhmmss;
    }

    /**
     * Converts the millisecond string to the formatted Target of a REL_TIME Seek and posts it on a
     * new request queue. Success sets seekDone, which ends the automatic start-position seeks;
     * errors are ignored.
     */
    public final void sendSeek(String position) {
        DlnaController controller = upnpController;
        String target = MediaUtils.formatTime(Long.parseLong(position));
        ErrorListener listener = new ErrorListener() {
            @Override
            public void onComplete() {
                seekDone = true;
            }

            @Override
            public void onError(Exception exception) {
            }
        };
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:Seek xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>"
                + target + "</Target></u:Seek></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        MediaUtils.newRequestQueue(controller.context).add(new SeekRequest(controller, Request.Method.POST, controller.controlUrl,
                response -> DlnaController.handleSeekResponse(listener, response), listener::onError, body));
    }

    /**
     * Milliseconds per seek-bar step, matching the seconds scale set in onCreate.
     */
    public static int getSeekStepMillis() {
        return 1000;
    }

    /**
     * Pause button visible while playing, Play button visible otherwise.
     */
    public static void togglePlayPauseView(DlnaPlayer activity, boolean isPlaying) {
        if (isPlaying) {
            activity.playButton.setVisibility(View.GONE);
            activity.pauseButton.setVisibility(View.VISIBLE);
        } else {
            activity.pauseButton.setVisibility(View.GONE);
            activity.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "Play" and "Pause" send a request, and each toggles the buttons once its response
     * completes. Every action, including "Stop" or an unknown one, then restarts the polling loop.
     */
    public final void sendTransportCommand(String action) {
        switch (action) {
            case "Play": {
                DlnaController controller = upnpController;
                ErrorListener listener = new ErrorListener() {
                    @Override
                    public void onError(Exception exception) {
                    }

                    @Override
                    public void onComplete() {
                        togglePlayPauseView(DlnaPlayer.this, true);
                    }
                };
                byte[] body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Speed>1</Speed></u:Play></s:Body></s:Envelope>"
                        .getBytes(StandardCharsets.UTF_8);
                MediaUtils.newRequestQueue(controller.context).add(new PlayRequest(controller, Request.Method.POST, controller.controlUrl,
                        response -> DlnaController.handlePlayResponse(listener, response), listener::onError, body));
                break;
            }

            case "Pause": {
                DlnaController controller = upnpController;
                ErrorListener listener = new ErrorListener() {
                    @Override
                    public void onError(Exception exception) {
                    }

                    @Override
                    public void onComplete() {
                        togglePlayPauseView(DlnaPlayer.this, false);
                    }
                };
                byte[] body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:Pause xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:Pause></s:Body></s:Envelope>"
                        .getBytes(StandardCharsets.UTF_8);
                MediaUtils.newRequestQueue(controller.context).add(new PauseRequest(controller, Request.Method.POST, controller.controlUrl,
                        response -> DlnaController.handlePauseResponse(listener, response), listener::onError, body));

                break;
            }

            case "Stop":
                break;
        }
        // Сбросим предыдущий Runnable — чтобы не было дублирования
        handler.removeCallbacks(progressRunnable);
        // The loop requests position info on each tick; the reply updates the labels
        // asynchronously, so each check below sees labels from an earlier reply.
        progressRunnable = () -> {
            requestPositionInfo();

            // Both labels reading "00:00" after playback was seen to start is taken as a sign the
            // renderer stopped, so its transport state is queried and handed to
            // DlnaPlayerStopCallback.
            if (positionText.getText().toString().equals("00:00") && durationText.getText().toString().equals("00:00")) {
                if (upnpController != null) {
                    if (started) {
                        upnpController.getTransportInfo(new DlnaPlayerStopCallback(this));
                    }
                }
            } else {
                started = true;
            }

            // Reschedules itself, so the loop runs until removeCallbacks is called with this
            // runnable.
            handler.postDelayed(progressRunnable, updateIntervalMillis);
        };
        handler.postDelayed(progressRunnable, updateIntervalMillis);
    }

    /**
     * Nothing is sent without a controller. The reply NamePair carries the position in value and
     * the duration in key.
     */
    public final void requestPositionInfo() {
        DlnaController controller = upnpController;
        if (controller != null) {

            Tag callback = new Tag() {
                @Override
                public void onPosition(NamePair dto) {

                    // E.g. value "0:01:30" gives 90000 ms and progress 90. This programmatic
                    // setProgress reaches the listener and may trigger the start-position seek.
                    seekBar.setProgress((int) (parseDurationMillis(DlnaPlayer.this, dto.value) / 1000));
                    if (seekBar.getMax() == 0) {
                        // Set only while max is still 0, so a duration that parses as 0 is retried
                        // on the next reply.
                        seekBar.setMax((int) (parseDurationMillis(DlnaPlayer.this, dto.key) / 1000));
                    }

                    positionText.setText(formatTimeLabel(dto.value));
                    durationText.setText(formatTimeLabel(dto.key));
                }
            };
            byte[] body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:GetPositionInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:GetPositionInfo></s:Body></s:Envelope>"
                    .getBytes(StandardCharsets.UTF_8);
            MediaUtils.newRequestQueue(controller.context).add(new PositionInfoRequest(controller, Request.Method.POST, controller.controlUrl,
                    response -> controller.queryPosition(callback, response),
                    error -> DlnaController.handlePositionError(callback, error), body));

        }
    }

    /**
     * Input is "H:MM:SS", the seconds possibly fractional. For example, "01:02:03" gives 3600000 +
     * 120000 + 3000 = 3723000, and "0:00:03.5" gives 3500. A value that is no time, such as the
     * renderer's "NOT_IMPLEMENTED", gives 0, which the caller treats as unknown.
     */
    public static long parseDurationMillis(DlnaPlayer activity, String hhmmss) {
        if (!hhmmss.matches("\\d+:\\d+:\\d+(\\.\\d+)?")) return 0;
        // The hour factor 3.6E06 makes the sum a double, and the cast truncates fractional
        // milliseconds, e.g. "0:00:01.2345" gives 1234.5 and then 1234.
        return (long) ((Integer.parseInt(hhmmss.split(":")[0]) * 3.6E06) +
            (Integer.parseInt(hhmmss.split(":")[1]) * 60000) +
            (Double.parseDouble(hhmmss.split(":")[2]) * 1000));
    }

    @Override
    public void onDestroy() {
        // Stops the polling loop before the activity goes away, so no position requests follow
        // destruction.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }
}
