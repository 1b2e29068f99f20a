package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.billing.PromoCodeDialog;
import app.resolve.MediaUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alsavel.pvp.android.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.MobileAds;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rewarded video screen. Every server call is keyed by userToken, and the local unique-remove flag
 * follows the server's answers.
 */
public class RewardFragment extends Fragment implements RewardedVideoAdListener {
  public RewardedVideoAd rewardedAd;
  public String userToken;
  public long remainingTime;
  public FrameLayout container;
  public SweetAlertDialog progressDialog;
  public Button playButton, removeAdButton, inviteButton;
  public boolean entered = false;
  public Context context;
  public TextView adsFeedText;
  public ImageView promoImage;
  public View rootView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      getArguments().getString("param1");
      getArguments().getString("param2");
    }
  }

  /**
   * Expects msg "success" and data.viewed. When viewed is above 0, viewed - 1 is stored and
   * removal is enabled. A missing key or non-numeric viewed lands in the catch.
   */
  public void handleRemoveResponse(String response) {
    setProgressVisible(false);

    try {
      JSONObject jsonObj = new JSONObject(response);
      if (jsonObj.getString("msg").equals("success")) {
        JSONObject data = jsonObj.getJSONObject("data");
        int entries = Integer.parseInt(data.getString("viewed"));
        if (entries > 0) {
          MediaUtils.putPreference(context, "unique_all_entries",
              String.valueOf(entries - 1));

          MediaUtils.enableUniqueRemove(context);

          MediaUtils.showAlert(context.getString(R.string.ads_removed), context, SweetAlertDialog.SUCCESS_TYPE);

          // The server may still clear the flag just set, if remind_ads is not after start.
          checkAdsStatus();
        } else {
          MediaUtils.showAlert(context.getString(R.string.alert_remove_issue), context, SweetAlertDialog.WARNING_TYPE);
        }
      } else {
        MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE);
      }
    } catch (Exception ignored) {
      MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE);
    }
  }

  /**
   * Removal is offered only after the user chose yes in the entry dialog, which sets entered.
   */
  public void onRemoveAdsClick(View view) {
    if (MediaUtils.isUniqueRemoveOn(context)) {
      MediaUtils.showAlert(context.getString(R.string.ads_removed_already), context, SweetAlertDialog.WARNING_TYPE);
    } else if (entered) {
      setProgressVisible(true);
      String modUrl = "https://api.service.example/api/fire/get/video/" + userToken;
      RequestQueue queue = MediaUtils.newRequestQueue(context);
      // Both the success and error paths hide the progress dialog.
      StringRequest stringRequest = new StringRequest(Request.Method.POST, modUrl,
          this::handleRemoveResponse, error -> {
        setProgressVisible(false);
        MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE);
      });
      queue.add(stringRequest);
    } else {
      MediaUtils.showAlert(context.getString(R.string.not_available_ads), context, SweetAlertDialog.WARNING_TYPE);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    context = getActivity();

    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_account, container, false);
    this.container = rootView.findViewById(R.id.fragment_container);
    String preferences = MediaUtils.getUserObject(context);
    userToken = preferences;
    // Without a stored token, views are set up only once the promo dialog returns a non-empty
    // token. A null or empty one leaves them unset.
    if (userToken == null || userToken.isEmpty()) {
      PromoCodeDialog dialog = new PromoCodeDialog(context,
          token -> {
            if (token != null && !token.isEmpty()) {
              userToken = token;
              setupViews();
            }
          });
      dialog.onOptionSelected(3);
    } else {
      setupViews();
    }
    return rootView;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    setProgressVisible(false);
  }

  /**
   * Needs rootView and userToken set first.
   */
  public final void setupViews() {
    final Context c = context;
    rewardedAd = MobileAds.getRewardedVideoAdInstance(c);
    rewardedAd.setUserId(userToken);

    String prev = MediaUtils.getPreference(c, "unique_ref_entries");
    // An empty preference is passed as "0".
    rewardedAd.setCustomData(prev.isEmpty() ? "0" : prev);
    // Reset right after being read, so each stored value is handed over once.
    MediaUtils.putPreference(c, "unique_ref_entries", "0");
    playButton = rootView.findViewById(R.id.btn_play_ad);
    removeAdButton = rootView.findViewById(R.id.btn_remove_ad);
    inviteButton = rootView.findViewById(R.id.btn_invite);
    adsFeedText = rootView.findViewById(R.id.tv_ads_feed);
    promoImage = rootView.findViewById(R.id.gif_promo);

    // Tints only when removal and dark mode are both on.
    if (MediaUtils.isUniqueRemoveOn(c) && MediaUtils.isDarkModeOn(c)) {
      int c1 = c.getResources().getColor(R.color.background_dark);
      MediaUtils.applyTintColor(Collections.singletonList(container), c1);

      c1 = c.getResources().getColor(R.color.colorTextGray);
      MediaUtils.applyTintColor(Collections.singletonList(adsFeedText), c1);
    }

    Glide.with(c)
        .asGif()
        .error(R.mipmap.ic_launcher)
        .load("https://cdn.service.example/promo.gif")
        .placeholder(R.mipmap.ic_launcher)
        .into(promoImage);

    final SweetAlertDialog dm = new SweetAlertDialog(c,
        SweetAlertDialog.PROGRESS_TYPE);
    // Until this runs, setProgressVisible does nothing.
    progressDialog = dm;
    progressDialog.getProgressHelper()
        .setBarColor(ContextCompat.getColor(c,
            R.color.backWhite));
    progressDialog.setTitleText(c.getString(R.string.m_load));
    progressDialog.setCancelable(false);

    // A loaded ad goes through the entry question first. Otherwise a load is started.
    playButton.setOnClickListener(v -> {
      if (rewardedAd != null && rewardedAd.isLoaded()) {
        showEntryDialog();
      } else {
        showRewardAd();
      }
    });

    // No listener is attached while removal is on, and the button stays hidden.
    if (MediaUtils.isUniqueRemoveOn(c)) {
      removeAdButton.setVisibility(View.GONE);
    } else {
      removeAdButton.setOnClickListener(this::onRemoveAdsClick);
    }
    inviteButton.setText(c.getString(R.string.no_video));
    inviteButton.setEnabled(false);
    inviteButton.setVisibility(View.GONE);
    updatePlayButton(false, false);

    RequestQueue queue = MediaUtils.newRequestQueue(c);
    String modUrl = "https://api.service.example/api/v1/time/" + userToken;
    StringRequest stringRequest = new StringRequest(Request.Method.GET, modUrl,
        response -> {
          try {
            JSONObject jsonObj = new JSONObject(response);
            // Non-ok means no running wait, so an ad is loaded at once.
            if (jsonObj.getString("status").equals("ok")) {

              // Fetch the given time from server
              fetchRemainingTime();
            } else {
              updatePlayButton(false, false);
              showRewardAd();
            }
          } catch (JSONException e) {
            MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE);
          }
        }, error -> MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE));
    queue.add(stringRequest);

    // The tads check runs only while removal is off. A non-ok status, bad JSON or network error
    // clears the flag. An ok status defers to checkAdsStatus.
    if (MediaUtils.isUniqueRemoveOn(c)) return;
    RequestQueue adsQueue = MediaUtils.newRequestQueue(c);
    String adsModUrl = "https://api.service.example/api/v1/tads/" + userToken;
    StringRequest adsStringRequest = new StringRequest(Request.Method.GET, adsModUrl,
        response -> {
          try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getString("status").equals("ok")) {
              checkAdsStatus();
            } else {
              MediaUtils.clearUniqueRemove(context);
            }
          } catch (JSONException e) {
            MediaUtils.clearUniqueRemove(context);
          }
        }, error -> MediaUtils.clearUniqueRemove(context));
    adsQueue.add(adsStringRequest);
  }

  /**
   * Null-safe because the dialog exists only after setupViews.
   */
  public final void setProgressVisible(boolean visible) {
    if (progressDialog != null) {
      if (visible) progressDialog.show();
      else progressDialog.dismiss();
    }
  }

  /**
   * Needs non-zero start and remind. The countdown then runs for start + (remind - start) = remind
   * ms.
   */
  public final void fetchRemainingTime() {
    RequestQueue queue = MediaUtils.newRequestQueue(context);
    String modUrl = "https://api.service.example/api/v1/user/" + userToken;
    StringRequest stringRequest = new StringRequest(Request.Method.GET, modUrl,
        response -> {
          try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getString("status").equals("ok")) {
              long start = jsonObj.getLong("start");
              long remind = jsonObj.getLong("remind");
              if (remind != 0 && start != 0) {
                // Example: start 2000, remind 5000 gives diff 3000 and a timer of 5000 ms.
                startCountdown(start, remind - start);
              } else {
                MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE);
              }
            } else {
              updatePlayButton(false, false);
              showRewardAd();
            }
          } catch (JSONException e) {
            MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE);
          }
        }, error -> MediaUtils.showAlert(context.getString(R.string.error_ocurr), context, SweetAlertDialog.ERROR_TYPE));
    queue.add(stringRequest);
  }

  public final void startCountdown(long start, long diff) {
    // Seeds the value RewardCountdown decrements by 1 each tick.
    remainingTime = start;
    RewardCountdown countdown = new RewardCountdown(this, start + diff, 1000);
    countdown.start();
  }

  @Override public void onPause() {
    super.onPause();
    setProgressVisible(false);
  }

  @Override
  public void onRewardedVideoAdLeftApplication() {

  }

  @Override
  public void onRewardedVideoAdClosed() {

  }

  @Override
  public void onRewardedVideoAdOpened() {

  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int errorCode) {
    // A failed load leaves the button disabled with the no-video text.
    updatePlayButton(false, true);
  }

  @Override
  public void onRewardedVideoAdLoaded() {
    updatePlayButton(true, false);
  }

  @Override
  public void onRewardedVideoStarted() {

  }

  @Override public void onRewarded(RewardItem rewardItem) {
    playButton.setEnabled(false);
    // Disabled until the server reports the next wait, so the reward can't be claimed again
    // meanwhile.
    playButton.setText(context.getString(R.string.new_video_dots));
    fetchRemainingTime();
  }

  /**
   * If enabled, the play text shows. If disabled, the no-video text shows when isRemoved is true,
   * otherwise the loading text.
   */
  public final void updatePlayButton(boolean enabled, boolean isRemoved) {
    playButton.setEnabled(enabled);
    playButton.setText(enabled ? context.getString(R.string.play_video_ad) :
        isRemoved ? context.getString(R.string.no_video) : context.getString(R.string.play_video_ad_load));
  }

  public final void showRewardAd() {
    rewardedAd.resume(context);
    // The listener is set before loadAd so the load callbacks reach this fragment.
    rewardedAd.setRewardedVideoAdListener(this);
    rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
  }

  @Override
  public void onRewardedVideoCompleted() {

  }

  /**
   * Either answer shows the ad; only the value of entered differs. It gates onRemoveAdsClick.
   */
  public final void showEntryDialog() {
    SweetAlertDialog myalert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
        .setTitleText(context.getString(R.string.entry_video))
        .setContentText(context.getString(R.string.who_entry))
        .setConfirmText(context.getString(R.string.yes))
        .setConfirmClickListener(sDialog -> {
          sDialog.dismissWithAnimation();
          entered = true;
          rewardedAd.show();
        }).showCancelButton(true).setCancelText(context.getString(R.string.no))
        .setCancelClickListener(sDialog -> {
          sDialog.dismissWithAnimation();
          entered = false;
          rewardedAd.show();
        });
    // Outside taps can't dismiss it, so one of the two answers is always chosen.
    myalert.setCanceledOnTouchOutside(false);
    myalert.show();
  }

  /**
   * Removal stays on only when remind_ads - start > 0. Zero, negative, non-ok, bad JSON or a
   * network error all clear it.
   */
  public final void checkAdsStatus() {

    RequestQueue queue = MediaUtils.newRequestQueue(context);
    String modUrl = "https://api.service.example/api/v1/ads/" + userToken;
    StringRequest stringRequest = new StringRequest(Request.Method.GET, modUrl,
        response -> {
          try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getString("status").equals("ok")) {
              long start = jsonObj.getLong("start");
              long remind = jsonObj.getLong("remind_ads");
              if (remind - start > 0) {
                // Ads on unique remove
                MediaUtils.enableUniqueRemove(context);
              } else {
                MediaUtils.clearUniqueRemove(context);
              }
            } else {
              MediaUtils.clearUniqueRemove(context);
            }
          } catch (JSONException e) {
            MediaUtils.clearUniqueRemove(context);
          }
        }, error -> MediaUtils.clearUniqueRemove(context));
    queue.add(stringRequest);
  }

}
