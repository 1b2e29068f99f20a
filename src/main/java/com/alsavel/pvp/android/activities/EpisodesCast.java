/*
 * Casts a show's episodes from an activity that will not run without a cast session. It reads show
 * and user values from the intent, requests an episodes URL through Volley, and plays entries from
 * the episodes list on the receiver through InstantStreamLoader. EpisodesListener instances serve
 * as cast state listener, session listener and both request listeners, and each receives this
 * activity, so it can reach public fields such as episodes, currentEpisode and episode. onResume
 * reloads when the intent's title changes, then either advances after a finished item or
 * re-registers remoteCallback, which onPause and onDestroy unregister. onEpisodeEnded picks the
 * next or the same number, and playEpisode resolves that number against the list.
 */
package com.alsavel.pvp.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.pvp.android.R;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.model.Episode;
import app.resolve.MediaUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.stream.resolver.InstantStreamLoader;

import app.cast.EpisodesListener;
import app.cast.PlaybackCallback;

import java.util.ArrayList;

public class EpisodesCast extends AppCompatActivity {

  public String fichaId;
  public String title;
  public String poster;
  public String baseHost;
  public String userId;
  public String userSid;
  public String apiKey;
  public String season;
  public String episode;
  public Long currentTime;
  public String backdrop;
  public String rating;
  public String fireHost;
  public String locations;
  public String pendingText;
  public EpisodesCast activity;
  public CastContext castContext;
  public CastSession castSession;
  public EpisodesListener castStateListener;
  public RemoteMediaClient.Callback remoteCallback;
  public EpisodesListener sessionListener;
  public RecyclerView episodesList;
  public LinearLayoutManager layoutManager;
  /**
   * playEpisode and onEpisodeEnded read this list, and both expect it to be non-empty once
   * playback starts.
   */
  public ArrayList<Episode> episodes = new ArrayList<>();
  public boolean isPremium = false;

  public RemoteMediaClient remoteMediaClient;
  public boolean isGuest;
  public boolean hasFastServer;
  public static final int ZERO_VALUE = 0;
  public boolean hasCola;
  public Episode currentEpisode;
  public Episode episodeModel;
  public SweetAlertDialog loadingDialog;

  @Override
  public void onDestroy() {
    if (castContext != null) {
      castContext.removeCastStateListener(castStateListener);
    }
    if (remoteMediaClient != null && remoteCallback != null) {
      remoteMediaClient.unregisterCallback(remoteCallback);
      remoteCallback = null;
    }
    super.onDestroy();
  }

  /**
   * Reads all show and user values from the current intent and sets up the toolbar. It then
   * requires a cast session with a remote media client before requesting the episodes URL, and
   * without one it shows an error and finishes. It runs from onCreate, and again from onResume
   * when the intent's title changes.
   */
  public void loadEpisodeData() {
    title = getIntent().getStringExtra("ficha_title");
    poster = getIntent().getStringExtra("ficha_poster");
    fichaId = getIntent().getStringExtra("ficha_id");
    baseHost = getIntent().getStringExtra("base_host");
    userSid = getIntent().getStringExtra("user_sid");
    apiKey = getIntent().getStringExtra("api_key");
    season = getIntent().getStringExtra("season");
    episode = getIntent().getStringExtra("episode");
    // The int default widens to 0L when no current_time extra is given.
    currentTime = getIntent().getLongExtra("current_time", ZERO_VALUE);
    backdrop = getIntent().getStringExtra("ficha_fondo");
    rating = getIntent().getStringExtra("ficha_rating");
    fireHost = getIntent().getStringExtra("base_fire_host");
    userId = getIntent().getStringExtra("user_id");
    locations = getIntent().getStringExtra("locations");
    hasFastServer = getIntent().getBooleanExtra("has_fast_server", false);
    isGuest = getIntent().getBooleanExtra("is_guest", false);
    hasCola = getIntent().getBooleanExtra("a_cola", false);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(title);
    setSupportActionBar(toolbar);

    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    isPremium = getIntent().getBooleanExtra("is_premium", false);

    //CAST
    try {
      // Any failure here is swallowed and leaves castSession null, which the check below turns
      // into showErrorAndExit.
      castContext = CastContext.getSharedInstance(activity);
      castSession = castContext.getSessionManager().getCurrentCastSession();
      // The null check keeps a repeated call from onResume from registering a second cast state
      // listener.
      if (castStateListener == null) {
        castStateListener = new EpisodesListener(this);
        castContext.addCastStateListener(castStateListener);
      }
    } catch (Exception ignored) {
    }

    sessionListener = new EpisodesListener(this);

    // Short-circuits: remoteMediaClient is only assigned when a session exists, and a null client
    // also ends the activity.
    if (castSession == null || (remoteMediaClient = castSession.getRemoteMediaClient()) == null) {
      showErrorAndExit();
      return;
    }

    loadingDialog.show();

    // Builds <baseHost>episodes/<apiKey>/<userSid>/<fichaId>/1, so baseHost is expected to end
    // with a slash. A null baseHost makes the StringBuilder constructor throw.
    StringBuilder baseUrl = new StringBuilder(baseHost).append("episodes/");
    baseUrl.append(apiKey).append("/").append(userSid).append("/");
    String episodesUrl = baseUrl.append(fichaId).append("/1").toString();

    // Separate EpisodesListener instances serve as the two listeners.
    MediaUtils.newRequestQueue(activity).add(
      new StringRequest(
        Request.Method.GET,
        episodesUrl,
        new EpisodesListener(this),
        new EpisodesListener(this)));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_episodes_cast);

    episodesList = findViewById(R.id.episodes_cast);

    // activity and loadingDialog are set before loadEpisodeData, which uses activity for the cast
    // lookup and request queue and shows loadingDialog.
    activity = this;
    loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
    loadingDialog.setCancelable(true);
    loadingDialog.setCanceledOnTouchOutside(false);

    loadEpisodeData();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent lets onResume compare the new ficha_title with title and reload
    // when they differ.
    setIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow closes the activity.
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    // The callback is unregistered but kept, so onResume can register the same instance again.
    if (remoteMediaClient != null && remoteCallback != null) {
      remoteMediaClient.unregisterCallback(remoteCallback);
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    try {
      // A missing ficha_title extra also forces a reload, and short-circuit evaluation then skips
      // the equals test.
      if (!getIntent().hasExtra("ficha_title")
        || !getIntent().getStringExtra("ficha_title").equals(title)) {
        loadEpisodeData();
      }
      if (remoteMediaClient != null && remoteCallback != null) {
        // When the receiver went idle because the item finished, playback moves on through
        // onEpisodeEnded(true) instead of re-attaching the callback.
        if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
          && remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
          onEpisodeEnded(true);
        } else {
          remoteMediaClient.registerCallback(remoteCallback);
        }
      }
      // Retries the session lookup when loadEpisodeData got none. Exceptions in this block are
      // ignored, so super.onResume still runs.
      if (castSession == null) {
        castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
      }
    } catch (Exception ignored) {
    }

    super.onResume();
  }

  public void showErrorAndExit() {
    Toast.makeText(activity, activity.getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
    finish();
  }

  /**
   * true means the item finished: the last entry of episodes ends the activity, otherwise the next
   * number plays, e.g. episodeNumber 4 sets episode to "5". false replays the current number.
   * Expects episodes to be non-empty and currentEpisode to be set.
   */
  public void onEpisodeEnded(boolean isFinish) {
    if (isFinish) {
      if (episodes.get(episodes.size() - 1).id.equals(currentEpisode.id)) {
        Toast.makeText(activity, "Fin de temporada", Toast.LENGTH_SHORT).show();
        finish();
      } else {
        episode = String.valueOf(currentEpisode.episodeNumber + 1);
        playEpisode(true);
      }
    } else {
      episode = String.valueOf(currentEpisode.episodeNumber);
      playEpisode(false);
    }
  }

  /**
   * Picks the last entry whose episodeNumber equals the parsed episode string, falling back to the
   * first entry when none matches, e.g. episode 5 requested from a list numbered 1 to 4. episode
   * must parse as an int, or parseInt throws.
   */
  public void playEpisode(boolean isEnded) {
    Episode selectedEpisodeInfo = null;

    for (Episode e : episodes) {
      if (e.episodeNumber == Integer.parseInt(episode)) {
        selectedEpisodeInfo = e;
      }
    }
    if (selectedEpisodeInfo == null) {
      selectedEpisodeInfo = episodes.get(0);
    }
    currentEpisode = selectedEpisodeInfo;

    // Only entries with hasInstant are loaded, and isEnded reaches PlaybackCallback unchanged.
    if (currentEpisode.hasInstant) {
      loadingDialog.show();
      new InstantStreamLoader(fichaId, String.valueOf(currentEpisode.seasonNumber),
        String.valueOf(currentEpisode.episodeNumber), activity, locations, apiKey, userSid, baseHost, new PlaybackCallback(this, isEnded));
    }
    else {
      Toast.makeText(activity, "No tiene soporte instant\u00e1neo", Toast.LENGTH_SHORT).show();
    }

  }
}
