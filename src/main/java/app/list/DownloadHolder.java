/*
 * Holds the views of one download_item row: title, percent text, thumbnail, the clickable card and
 * the progress bar. Each is looked up once by id when the holder is built, so binds need no
 * further lookups. DownloadAdapter reads and fills these fields.
 */
package app.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.pvp.android.R;

public class DownloadHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail;
    public TextView titleText;
    public TextView  percentText;
    public CardView card;
    public ProgressBar progressBar;

    public DownloadHolder(@NonNull View view) {
        super(view);
        this.titleText = (TextView) view.findViewById(R.id.textView5);
        this.percentText = (TextView) view.findViewById(R.id.percentage);
        this.thumbnail = (ImageView) view.findViewById(R.id.imageView10);
        this.card = view.findViewById(R.id.click_me);
        this.progressBar = (ProgressBar) view.findViewById(R.id.dw_progress);
    }
}
