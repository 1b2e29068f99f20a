package app.cast;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Episode;
import app.parser.ResponseParser;

import com.alsavel.pvp.android.activities.EpisodesCast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import java.util.ArrayList;

/**
 * Episodes request of EpisodesCast: lists the season and plays the requested episode; a failed
 * request or a lost receiver closes the screen.
 */
public class EpisodesListener implements CastStateListener, Response.Listener<String>, Response.ErrorListener {
    public final EpisodesCast activity;

    public EpisodesListener(EpisodesCast activity) {
        this.activity = activity;
    }

    @Override
    public void onCastStateChanged(int state) {
        // Both states leave no receiver to play on, so the screen cannot go on.
        if (state == CastState.NO_DEVICES_AVAILABLE || state == CastState.NOT_CONNECTED) activity.finish();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(String response) {
        // Dismissed before any exit path so the dialog does not outlive the activity.
        activity.loadingDialog.dismiss();
        ArrayList<Episode> parsed = new ResponseParser(activity).parseEpisodes(response);
        // Null means the parser could not read the response; an empty season is handled the same
        // way.
        if (parsed == null || parsed.isEmpty()) {
            activity.showErrorAndExit();
            return;
        }
        // The list is filled before the adapter is set, because the adapter reads
        // activity.episodes on every bind and count.
        activity.episodes.clear();
        activity.episodes.addAll(parsed);
        activity.layoutManager = new LinearLayoutManager(activity);
        activity.episodesList.setLayoutManager(activity.layoutManager);
        activity.episodesList.setAdapter(new EpisodeAdapter());
        activity.playEpisode(false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        activity.showErrorAndExit();
    }

    /** One row per episode, "SxEE name". */
    public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Padding is in pixels, not dp.
            row.setPadding(32, 32, 32, 32);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // %02d pads the episode number: season 1, episode 5 shows as "1x05 name".
            Episode episode = activity.episodes.get(position);
            ((TextView) holder.itemView).setText(String.format("%dx%02d %s", episode.seasonNumber, episode.episodeNumber, episode.name));
        }

        @Override
        public int getItemCount() {
            return activity.episodes.size();
        }
    }
}
