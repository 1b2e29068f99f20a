package app.home;

import android.os.CountDownTimer;

import app.resolve.MediaUtils;
import app.util.StringPadder;

import com.alsavel.pvp.android.R;

/**
 * Shows the time left on the play button as HH:MM:SS each tick. At zero it clears the removal flag
 * and starts a new ad load.
 */
public class RewardCountdown extends CountDownTimer {
    public final RewardFragment owner;

    public RewardCountdown(RewardFragment homeFragment, long duration, long interval) {
        super(duration, interval);
        owner = homeFragment;
    }

    @Override
    public void onTick(long v) {

        owner.remainingTime -= 1L;
        // Example: v 5000 with remainingTime 2000 gives diff 3, shown as 00:00:03.
        long diff = (v - owner.remainingTime) / 1000;

        // Format the remaining seconds as HH:MM:SS
        long time = diff % 86400L;
        String h = String.format("%d", time / 3600);
        String m = String.format("%d", (time % 3600) / 60);
        String s = String.format("%d", (time % 60));

        h = (Integer.parseInt(h) <= 9)
                ? StringPadder.concat("0", h) : h;
        m = (Integer.parseInt(m) <= 9)
                ? StringPadder.concat("0", m) : m;
        s = (Integer.parseInt(s) <= 9)
                ? StringPadder.concat("0", s) : s;

        StringBuilder builder = new StringBuilder();
        builder.append(owner.context.getString(R.string.new_video));
        builder.append(h).append(":");
        builder.append(m).append(":");
        builder.append(s);
        owner.playButton.setText(builder.toString());
        // Runs onFinish at once after cancel; the cancelled timer won't call it again.
        if (diff <= 0) {
            cancel();
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        MediaUtils.clearUniqueRemove(owner.context);
        owner.updatePlayButton(false, false);
        owner.showRewardAd();
    }
}
