/*
 * Runs a screen that plays, opens in another app or downloads a video url, and lists the downloads
 * already stored. A typed url goes through handleUrlInput. A direct file link plays at once; a url
 * for a listed host is resolved by a PageLoader, whose callback later reaches playOrDownload,
 * which starts the player activity, a view intent or startDownload. When the arguments carry a
 * non-empty item id, onCreateView instead requests that item's links; loadLinks filters and sorts
 * them, and extractBestLink picks one to resolve. startDownload enqueues a system download and
 * records it in SQLite, and refreshDownloads, run on a timer from onResume, reloads the shown
 * list.
 */
package app.home;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.media.action.MediaAction;
import app.list.DownloadAdapter;
import app.model.VideoLink;
import app.parser.ResponseParser;
import app.stream.resolver.PageLoader;
import app.config.ApiConfig;

import app.resolve.MediaUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.Pure;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;

import ext.downloads.lib.core.DownloadTask;
import ext.downloads.lib.model.DownloadItem;
import ext.downloads.lib.status.DownloadStatus;
import ext.downloads.lib.util.DownloadLog;
import ext.downloads.lib.util.DownloadUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends Fragment {
  public EditText urlField;
  public ImageButton playButton, downloadButton, openButton, pasteButton;
  public TextView feedInsertLink;
  public Context context;
  /**
   * Most of these are read from the arguments in onCreateView. currentUrl holds the trimmed text
   * of the url field, and playOrDownload reads it as the page url and as the player's referer.
   */
  public String url = "", title, langs, currentUrl, movieId, contentType, season, episode, userSid, userLang, userHost, quality, apiKey, source = "download", baseHost;
  public SweetAlertDialog progressDialog;
  public ArrayList<VideoLink> linkList;
  /**
   * Static, so it outlives one fragment instance: an external url is auto-played only once even
   * when the view is rebuilt, and the flag is cleared whenever a new non-empty external url
   * arrives.
   */
  public static boolean autoStarted;
  public boolean hasFicha, castRegistered;
  /**
   * downloadTitle becomes both the player title and the download file name; handleUrlInput and
   * playOrDownload overwrite it for each link.
   */
  public String externalUrl = "", dialogTitle, downloadTitle = "Pur Video Player";
  public RecyclerView recyclerDownloads;
  public List<DownloadItem> downloads;
  public DownloadAdapter downloadAdapter;
  public RecyclerView.LayoutManager layoutManager;
  public FrameLayout fragmentContainer;
  public CardView initialContainer;
  public SessionManagerListener castListener;
  public MediaRouteButton castButton;
  public CastContext castContext;
  public CastStateListener castStateListener;
  /**
   * Bound to the thread that constructs the fragment; refreshTask reposts itself through it.
   */
  public Handler handler = new Handler();
  public Runnable refreshTask;
  public DownloadTask downloadManager;
  /**
   * selectedIndex is the position of the link chosen by extractBestLink. currentEpisodeNumber and
   * episodeCount fill the progress title. refreshIntervalMs is the pause between list reloads.
   */
  public int selectedIndex = 0, currentEpisodeNumber = 1, episodeCount = 1, refreshIntervalMs = 1000;

  public HomeFragment() {
    linkList = new ArrayList<>();
  }

  /**
   * progressDialog is only built in onCreateView, so this must not be called before the view
   * exists.
   */
  public static void setProgressVisible(HomeFragment fragment, boolean show) {
    Dialog dialog = fragment.progressDialog;
    if (show) dialog.show();
    else dialog.dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      args.getString("param1");
      getArguments().getString("param2");
    }
  }

  /**
   * Sets the field to the first clip item's text when the clip is plain text, and clears the field
   * otherwise. If an exception is thrown, for example by an item with no text, it is swallowed and
   * the field keeps its old value.
   */
  public void pasteFromClipboard(View v) {
    try {
      String value = "";
      ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip;
      if (clipboard.hasPrimaryClip() && (clip = clipboard.getPrimaryClip()).getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
        ClipData.Item item = clip.getItemAt(0);
        value = item.getText().toString();
      }
      urlField.setText(value);
    } catch (Exception ignored) {}
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Every other method reads context, so it stays null until the first view is created.
    context = getActivity();

    // With no arguments, b is null: the inner try swallows the first failure, the next getString
    // throws, and the outer catch sets hasFicha to false.
    try {
      Bundle b = getArguments();
      try {
        externalUrl = b.getString("url_external");
        if (externalUrl == null) externalUrl = "";
        // A new external url resets the static flag, so the block at the end of this method
        // auto-plays it once.
        if (!externalUrl.isEmpty()) autoStarted = false;
      } catch (Exception ignored) {}
      dialogTitle = b.getString("d_title");
      title = b.getString("title");
      movieId = b.getString("ficha");
      contentType = b.getString("type");
      season = b.getString("season");
      episode = b.getString("episode");
      userSid = b.getString("user_sid");
      userLang = b.getString("user_lang");
      userHost = b.getString("user_host");
      quality = b.getString("quality");
      apiKey = b.getString("api_key");
      b.getString("base_fire_host");
      baseHost = b.getString("base_host");
      b.getString("user_id");
      langs = b.getString("langs");
      source = b.getString("source");
      url = b.getString("url");
      // True only for a non-null, non-empty item id; it selects the link request branch below.
      hasFicha = movieId != null && !movieId.isEmpty();
    } catch (Exception e) {
      hasFicha = false;
    }

    View view = inflater.inflate(R.layout.fragment_home, container, false);
    fragmentContainer = view.findViewById(R.id.fragment_container);
    initialContainer = view.findViewById(R.id.initial_container);
    recyclerDownloads = view.findViewById(R.id.recycler_downloads);
    urlField = view.findViewById(R.id.url_field);
    playButton = view.findViewById(R.id.home_play);
    downloadButton = view.findViewById(R.id.home_download);
    openButton = view.findViewById(R.id.home_open);
    pasteButton = view.findViewById(R.id.paste);
    feedInsertLink = view.findViewById(R.id.feed_insert_link);

    // Dark colours need both settings on; the same condition is handed to the adapter further
    // down.
    boolean dark = MediaUtils.isDarkModeOn(context) && MediaUtils.isUniqueRemoveOn(context);
    if (dark) {
      int background = colorOf(R.color.background_dark), foreground = colorOf(R.color.gray_white);
      MediaUtils.applyTintColor(Arrays.asList(new View[]{fragmentContainer, recyclerDownloads, initialContainer}), background);
      MediaUtils.applyTintColor(Arrays.asList(new View[]{playButton, downloadButton, openButton, pasteButton, feedInsertLink}), foreground);
      urlField.setHintTextColor(colorOf(R.color.colorTextGray2));
      urlField.setTextColor(foreground);
      urlField.setBackgroundColor(background);
    }

    // Casting is set up inside a try, so any failure here leaves the rest of the view working and
    // castRegistered false.
    try {
      castButton = view.findViewById(R.id.cast_button);
      castContext = CastContext.getSharedInstance(context);
      castListener = new CastSessionListener(this);
      castContext.getSessionManager().addSessionManagerListener(castListener, CastSession.class);
      castRegistered = true;
      // The button is shown unless no devices are available, and the state listener keeps it in
      // step afterwards.
      if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) castButton.setVisibility(View.VISIBLE);
      castContext.addCastStateListener(castStateListener = state -> {
        if (state == CastState.NO_DEVICES_AVAILABLE) castButton.setVisibility(View.GONE);
        else if (castButton.getVisibility() == View.GONE) castButton.setVisibility(View.VISIBLE);
      });
    } catch (Exception ignored) {}

    pasteButton.setOnClickListener(this::pasteFromClipboard);
    layoutManager = new LinearLayoutManager(context);
    recyclerDownloads.setLayoutManager(layoutManager);
    recyclerDownloads.setHasFixedSize(true);
    playButton.setOnClickListener(v -> handleUrlInput(MediaAction.PLAY));
    // A download first checks storage permission; once granted, handleUrlInput runs with DOWNLOAD.
    downloadButton.setOnClickListener(v -> checkStoragePermission());
    openButton.setOnClickListener(v -> handleUrlInput(MediaAction.SHARE));

    progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
    progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.backWhite));
    progressDialog.setTitleText(context.getString(R.string.m_load));
    // Because the dialog can't be cancelled, it only closes when some path calls
    // showProgress(false).
    progressDialog.setCancelable(false);
    downloads = DownloadTask.getDownloads(context);
    downloadAdapter = new DownloadAdapter(downloads, context, MediaUtils.isDarkModeOn(context) && MediaUtils.isUniqueRemoveOn(context));
    recyclerDownloads.setAdapter(downloadAdapter);

    // With an item id, a "download_direct" source that has a url downloads at once; otherwise the
    // item's link list is requested.
    if (hasFicha) {
      if (source != null && source.equals("download_direct") && (url != null && !url.isEmpty())) {
        playOrDownload(url, MediaAction.DOWNLOAD, true);
      } else {
        this.showProgress(true);
        // For contentType "1" with season "2" and episode "5" the suffix is
        // "/1?all=0&season=2&episode=5"; any other type gives "/0?".
        String seasonN = contentType.equals("1")
                ? "/1?all=0&season=" + season + "&episode=" + episode
                : "/0?";
        String url = "https" + baseHost + "links/" + apiKey + "/" + userSid + "/" + movieId + seasonN;
        // On success loadLinks either closes the dialog or passes the work on; on failure the
        // dialog closes and a connection error is toasted.
        MediaUtils.newRequestQueue(context).add(new StringRequest(Request.Method.GET, url,
                this::loadLinks,
                error -> {
                  this.showProgress(false);
                  Toast.makeText(context, this.getString(R.string.ser_conn_err), Toast.LENGTH_LONG).show();
                }));
      }
    }

    // performClick goes through the play listener, so the external url runs through handleUrlInput
    // with PLAY.
    if (!externalUrl.isEmpty() && !autoStarted) {
      urlField.setText(externalUrl);
      autoStarted = true;
      playButton.performClick();
    }

    return view;
  }

  /**
   * A recognised video extension always plays, whatever action was asked. A url containing any
   * ApiConfig.directPlayHosts entry is resolved with the requested action. Anything else shows a
   * warning, and empty text shows an error.
   */
  public final void handleUrlInput(MediaAction action) {
    boolean isValid = false;
    String message;
    int alertType;
    currentUrl = urlField.getText().toString();
    if (currentUrl.isEmpty()) {
      message = this.context.getString(R.string.url_empty);
      alertType = SweetAlertDialog.ERROR_TYPE;
    } else {
      currentUrl = currentUrl.trim();
      String ext = currentUrl.substring(currentUrl.lastIndexOf(".") + 1).toLowerCase();
      if (ApiConfig.videoFormats.contains(ext)) {
        // Produces a title such as "MP4_" followed by the current epoch milliseconds.
        downloadTitle = ext.toUpperCase() + "_" + Calendar.getInstance().getTimeInMillis();
        playOrDownload(currentUrl, MediaAction.PLAY, false);
        return;
      }
      for (String domain : ApiConfig.directPlayHosts) {
        if (currentUrl.contains(domain)) {
          isValid = true;
          break;
        }
      }
      if (isValid) {
        String host = "";
        try {
          host = new URL((currentUrl.contains("http") ? currentUrl : "https://" + currentUrl)).getHost();
        } catch (Exception ignored) {}
        downloadTitle = host + "_" + Calendar.getInstance().getTimeInMillis();
        showProgress(true);
        // The page is resolved asynchronously and the callback receives this fragment and the
        // action; the progress dialog stays open until that path closes it.
        new PageLoader(context, currentUrl, new ExtractedLinkCallback(this, action), currentUrl.contains("clipwatching"));
        return;
      }
      message = this.context.getString(R.string.not_supported_host);
      // An unsupported host is a warning; the empty url above is an error.
      alertType = SweetAlertDialog.WARNING_TYPE;
    }
    MediaUtils.showAlert(message, this.context, alertType);
  }

  /**
   * A null url means extraction failed and shows an error alert. In this file isOtherHost is true
   * only for the direct-download source; then the url itself serves as the referer and dialogTitle
   * names the file.
   */
  public final void playOrDownload(String url, MediaAction action, boolean isOtherHost) {
    if (url != null) {
      switch (action) {
        case DOWNLOAD:
          if (!isOtherHost) {
            boolean streaming = false;
            for (String host : ApiConfig.downloadHosts) {
              // A typed url may only be downloaded when currentUrl contains an
              // ApiConfig.downloadHosts entry; otherwise the warning below is shown.
              if (currentUrl.contains(host)) {
                streaming = true;
                break;
              }
            }
            if (streaming) {
              if ((currentUrl.contains("clipwatching") || currentUrl.contains("videobin")) && url.endsWith("master.m3u8"))
                url = url.replace("/hls/", "/").replace(",", "").replace(".urlset/master.m3u8", "/v.mp4");
              // A url still ending in ".m3u8" is not downloaded and falls through to the
              // unsupported-download warning.
              if (!url.endsWith(".m3u8")) {
                startDownload(url, currentUrl);
                return;
              }
            }
          } else {
            // The same rewrite, applied here to any host whose url has the ".urlset/master.m3u8"
            // ending.
            if (url.contains(".urlset/master.m3u8") && url.endsWith("master.m3u8"))
              url = url.replace("/hls/", "/").replace(",", "").replace(".urlset/master.m3u8", "/v.mp4");
            downloadTitle = dialogTitle;
            if (!url.endsWith(".m3u8")) {
              startDownload(url, url);
              return;
            }
          }
          MediaUtils.showAlert(context.getString(R.string.not_supported_host_dw), context, SweetAlertDialog.WARNING_TYPE);
          return;
        // The player receives the title, the stream url, the page url as referer and a stream
        // flag.
        case PLAY: {
          Intent intent = new Intent(context, Pure.class).putExtra("title", downloadTitle).putExtra("url", url).putExtra("referer", currentUrl).putExtra("stream", true);
          startActivity(intent);
          return;
        }
        case SHARE: {
          // setDataAndType sets both the data and a video MIME type, so the chooser offers apps
          // that can view video.
          Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setDataAndType(Uri.parse(url), "video/*");
          startActivity(shareIntent);
          return;
        }
        default:
          return;
      }
    }
    MediaUtils.showAlert(context.getString(R.string.extraction_error), context, SweetAlertDialog.ERROR_TYPE);
  }

  /**
   * Resolves a colour resource through context, so it needs onCreateView to have run.
   */
  public final int colorOf(int color) {
    return context.getResources().getColor(color);
  }

  public final void showProgress(boolean show) {
    if (show) progressDialog.show();
    else progressDialog.dismiss();
  }

  /**
   * Configures a DownloadTask and compares it with its stored status. Only when it is not running,
   * pending, paused or already successful is it enqueued with the system DownloadManager and
   * recorded; the list is refreshed either way.
   */
  public final void startDownload(String url, String referer) {
    String downloadId = MediaUtils.urlToId(referer);
    String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    DownloadTask task = new DownloadTask(context);
    task.url = url;
    if (DownloadUtils.isEmpty(task.id))
      task.id = task.url;
    // The id comes from the referer page, so a second download from the same page maps to the same
    // id and database row.
    task.id = downloadId;
    // Removes characters that are not allowed in file names and adds a suffix: a title "x.com_123"
    // gives "x.com_123_.mp4".
    String fileName = downloadTitle.replaceAll("[\\\\/:*?\"<>|]", "") + "_.mp4";
    task.directory = downloadPath;
    task.fileName = fileName;
    task.title = downloadTitle;
    task.description = downloadTitle;
    downloadManager = task;
    if (!DownloadUtils.isRelativePath(downloadPath)) {
      String downloadLocationPath = task.directory;
      if (downloadLocationPath != null) {
        new File(downloadLocationPath).mkdirs();
      }
    }
    String publicDir = "Download";
    // Starts true, so nothing is enqueued unless the permission, url and directory checks pass and
    // the stored status allows it.
    boolean alreadyQueued = true;
    if (DownloadUtils.checkPermission(task.context) == 0) {
      if (!TextUtils.isEmpty(task.url) && URLUtil.isValidUrl(task.url)) {
        if (!DownloadUtils.isValidDirectory(task.context, task.directory)) {
          DownloadLog.log("DownloadDirectory is not valid, downloaded file will be save in default directory.");
          task.directory = "Download";
          if (!DownloadUtils.isValidDirectory(task.context, "Download")) {
            throw null;
          }
        }
        if (TextUtils.isEmpty(task.fileName)) {
          // Fall back to the last path segment of the url
          String nameFromUrl = task.url;
          if (!TextUtils.isEmpty(nameFromUrl)) {
            if (nameFromUrl.contains("/")) {
              int lastIndexOf = nameFromUrl.lastIndexOf("/");
              if (lastIndexOf != nameFromUrl.length()) {
                nameFromUrl = nameFromUrl.substring(lastIndexOf + 1, nameFromUrl.length());
              } else {
                nameFromUrl = null;
              }
            }
          } else {
            nameFromUrl = null;
          }
          task.fileName = nameFromUrl;
        }
        // Looked up by the page-derived id and stored on the task.
        DownloadStatus status = task.getStatus(task.id);
        task.status = status;
        if (status != DownloadStatus.RUNNING && status != DownloadStatus.PENDING && status != DownloadStatus.PAUSED
                && status != DownloadStatus.SUCCESSFUL) {
          alreadyQueued = false;
        }
      } else {
        DownloadLog.log("url can not be empty");
      }
    }
    if (!alreadyQueued) {
      // Network, roaming, Downloads UI and notification settings come from the task's own values.
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.url));
      request.setAllowedNetworkTypes(task.allowedNetworkTypes).setTitle(task.title).setAllowedOverRoaming(task.allowedOverRoaming)
              .setVisibleInDownloadsUi(task.visibleInDownloadsUi).setNotificationVisibility(task.notificationVisibility);
      if (task.scanByMediaScanner) {
        request.allowScanningByMediaScanner();
      }
      // A destination is set only when both directory and fileName are non-empty. A relative
      // directory is used as is. An absolute one with a target SDK below 29 has the storage root
      // stripped, so "<root>/Download" becomes "/Download". Otherwise "Download" is used.
      if (!TextUtils.isEmpty(task.directory) && !TextUtils.isEmpty(task.fileName)) {
        if (!TextUtils.isEmpty(task.directory)) {
          if (DownloadUtils.isRelativePath(task.directory)) {
            publicDir = task.directory;
          } else if (DownloadUtils.getTargetSdk(task.context) < 29) {
            String storageRoot = Environment.getExternalStorageDirectory().getPath();
            publicDir = task.directory.replaceFirst(storageRoot, "");
          } else {
            task.directory = "Download";
          }
        } else {
          task.directory = "Download";
        }
        request.setDestinationInExternalPublicDir(publicDir, task.fileName);
      }
      if (!TextUtils.isEmpty(task.description)) {
        request.setDescription(task.description);
      }
      request.setAllowedOverMetered(task.allowedOverMetered);
      // Any earlier record under this id is removed before enqueueing, so the new download
      // replaces it.
      task.removeDownload(task.id);
      long enqueuedId = task.downloadId = DownloadTask.manager.enqueue(request);
      Context taskContext = task.context;
      String taskId = task.id;
      String taskUrl = task.url;
      if (!DownloadUtils.isEmpty(taskId)) {
        SQLiteDatabase database = taskContext.openOrCreateDatabase("Downloads.db", Context.MODE_PRIVATE, null);
        try {
          // The subquery reuses the id of the row that already has this download_plus_id, so
          // INSERT OR REPLACE keeps one row per task id and updates its url and system download
          // id.
          database.execSQL("INSERT OR REPLACE INTO tbl_downloads ( id, download_plus_id, url, download_id ) VALUES ((SELECT id FROM tbl_downloads WHERE download_plus_id = ?),?, ?,?);",
                  new Object[]{taskId, taskId, taskUrl, enqueuedId});
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Closed in finally, so a failed insert doesn't leave the database open.
          if (database != null) {
            database.close();
          }
        }
      } else {
        DownloadLog.log("id can not be null");
      }
    }
    refreshDownloads();
  }

  /**
   * Compares names in reverse, so "b" sorts before "a".
   */
  public static int compareByNameDesc(DownloadItem first, DownloadItem second) {
    return second.name.compareTo(first.name);
  }

  /**
   * The adapter was given this same list object in onCreateView, so the list is cleared and
   * refilled in place. When the stored downloads are empty, the shown list is left as it is.
   */
  public final void refreshDownloads() {
    if (downloadAdapter != null && DownloadTask.getDownloads(context).size() > 0) {
      downloads.clear();
      downloads.addAll(DownloadTask.getDownloads(context));
      Collections.sort(downloads, HomeFragment::compareByNameDesc);
      downloadAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPause() {
    // Stops the refresh loop; onResume starts a new one.
    if (handler != null) {
      handler.removeCallbacks(refreshTask);
    }
    try {
      // castRegistered is set to false so that onResume adds the listener again.
      castContext.getSessionManager().removeSessionManagerListener(castListener, CastSession.class);
      castRegistered = false;
    } catch (Exception ignored) {
    }
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // The state listener holds this view's cast button; onCreateView adds a new one.
    try {
      // If cast setup failed, castContext is null and the resulting exception is swallowed.
      castContext.removeCastStateListener(castStateListener);
    } catch (Exception ignored) {
    }
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    if (context != null) {
      // The task reposts itself before refreshing, so it runs every refreshIntervalMs until
      // onPause removes it. It is only scheduled once a view has set context.
      refreshTask = () -> {
        handler.postDelayed(refreshTask, refreshIntervalMs);
        refreshDownloads();
      };
      handler.postDelayed(refreshTask, refreshIntervalMs);
    }
    try {
      if (castButton != null) {
        CastButtonFactory.setUpMediaRouteButton(context, castButton);
      }
      // Skips the add when onCreateView has just registered the listener, so it is not added
      // twice.
      if (!castRegistered) {
        castContext.getSessionManager().addSessionManagerListener(castListener, CastSession.class);
      }
      castRegistered = true;
    } catch (Exception ignored) {}
    super.onResume();
  }

  public final void checkStoragePermission() {
    MediaAction currentAction = MediaAction.DOWNLOAD;
    // Below API 23 the permission is granted at install. Request code 2 must match the check in
    // onRequestPermissionsResult.
    int permissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            : PackageManager.PERMISSION_GRANTED;
    if (permissionGranted != PackageManager.PERMISSION_GRANTED)
      requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
    else
      handleUrlInput(currentAction);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the first result, the write permission, decides between proceeding with the download
    // and showing the permission alert.
    if (requestCode == 2) if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      handleUrlInput(MediaAction.DOWNLOAD);
    else MediaUtils.showAlert(getString(R.string.permisions), context, SweetAlertDialog.ERROR_TYPE);
  }

  /**
   * Picks the first link that matches both the user's language and host; failing that, the first
   * match on language; then on host; then the first link. For [(Latino,a), (Ingles,b), (Latino,b)]
   * with Latino and b, index 2 is chosen. loadLinks only calls this with a non-empty list.
   */
  public final void extractBestLink(ArrayList<VideoLink> linksVideos) {
    String lang = userLang, host = userHost;
    // Maps the user's language to the audio labels of the links. The "latino" test is
    // case-sensitive, so "Latino" itself is kept as it is.
    if (lang.equals("Inglés")) lang = "Ingles";
    if (lang.contains("latino")) lang = "Latino";
    String videoUrl = "";
    for (int i = 0; i < linksVideos.size(); i++) {
      if (linksVideos.get(i).audio.equals(lang) && linksVideos.get(i).host.equals(host)) {
        videoUrl = linksVideos.get(i).link;
        selectedIndex = i;
        break;
      }
    }
    if (videoUrl.isEmpty())
      for (int i = 0; i < linksVideos.size(); i++) {
        if (linksVideos.get(i).audio.equals(lang)) {
          videoUrl = linksVideos.get(i).link;
          selectedIndex = i;
          break;
        }
      }
    if (videoUrl.isEmpty()) for (int i = 0; i < linksVideos.size(); i++) {
      if (linksVideos.get(i).host.equals(host)) {
        videoUrl = linksVideos.get(i).link;
        selectedIndex = i;
        break;
      }
    }
    if (videoUrl.isEmpty())
      try {
        videoUrl = linksVideos.get(0).link;
        selectedIndex = 0;
      } catch (Exception ignored) {
        videoUrl = null;
      }
    // The title shows the current number and the total, for example 1 of 5 when five candidate
    // links exist.
    progressDialog.setTitle(context.getString(R.string.checking_link) + currentEpisodeNumber + context.getString(R.string.extract_episode_cast_2) + episodeCount);
    if (!progressDialog.isShowing())
      showProgress(true);
    new PageLoader(context, videoUrl, new LinkExtractCallback(this, videoUrl), videoUrl.contains("clipwatching"));
  }

  /**
   * Parses the response and keeps only links whose host is in ApiConfig.downloadHosts. It then
   * filters them by the chosen languages, sorts them by quality and preferred host, and normalizes
   * the result. An empty result closes the dialog and toasts that no links were found; a null
   * response or parse result closes it and toasts a connection error.
   */
  public void loadLinks(String response) {
    Context activity;
    String showMsg;
    ArrayList<VideoLink> list;
    if (response != null && (list = new ResponseParser(context).parseLinks(response, 1)) != null) {
      if (list.size() > 0) {
        ArrayList<VideoLink> whiteList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
          // Only links whose lowercased host is in ApiConfig.downloadHosts are kept.
          if (ApiConfig.downloadHosts.contains(list.get(i).host.toLowerCase()))
            whiteList.add(list.get(i));
        }
        try {
          // If filtering throws, the unfiltered host list is used.
          whiteList = MediaUtils.filterByLanguages(whiteList, langs);
        } catch (Exception ignored) {}
        ArrayList<VideoLink> sorted = MediaUtils.normalizeLinks(MediaUtils.sortByQualityAndHost(whiteList, quality, userHost));
        linkList = sorted;
        // episodeCount holds the number of candidate links and feeds the progress title in
        // extractBestLink.
        episodeCount = sorted.size();
        if (episodeCount > 0) {
          extractBestLink(sorted);
          return;
        }
      }
      showProgress(false);
      activity = context;
      showMsg = context.getString(R.string.no_links_empty);
    } else {
      showProgress(false);
      activity = context;
      showMsg = getString(R.string.ser_conn_err);
    }
    Toast.makeText(activity, showMsg, Toast.LENGTH_LONG).show();
  }

}
