/*
 * Shows downloads as cards with a title, a progress bar and a size text, optionally recolored.
 * Tapping a card plays its local file in Pure. Tapping the thumbnail asks for confirmation, then
 * removes the download through DownloadTask and drops it from items. The status is read from
 * DownloadTask on every bind, and progress views are hidden once a download reports SUCCESSFUL.
 */
package app.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resolve.MediaUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.Pure;

import ext.downloads.lib.core.DownloadTask;
import ext.downloads.lib.model.DownloadItem;
import ext.downloads.lib.status.DownloadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<DownloadItem> items;
    /**
     * When true, each bind tints the row views with gray_white and the card with background_dark.
     */
    public boolean colorize = false;

    public DownloadAdapter(List<DownloadItem> items, Context context, boolean colorize) {
        this.items = items;
        this.context = context;
        this.colorize = colorize;
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);

        return new DownloadHolder(listItem);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadHolder downloadHolder = (DownloadHolder) holder;

        if(colorize) {
            List<View> views = new ArrayList<>();
            views.add(downloadHolder.thumbnail);
            views.add(downloadHolder.titleText);
            views.add(downloadHolder.thumbnail);
            views.add(downloadHolder.percentText);
            views.add(downloadHolder.progressBar);
            MediaUtils.applyTintColor(views, context.getResources().getColor(R.color.gray_white));
            MediaUtils.applyTintColor(Collections.singletonList(downloadHolder.card), context.getResources().getColor(R.color.background_dark));
        }
        DownloadItem item = items.get(position);
        downloadHolder.titleText.setText(item.name);

        // item.percent is shown as-is, both as bar progress and as the percent text.
        downloadHolder.progressBar.setProgress(item.percent);
        // Bytes become megabytes by dividing by 1,000,000 and rounding, so 2,600,000 bytes shows
        // as 3 MB and 2,400,000 as 2 MB.
        int downloadedMegaBytes = (int)Math.round((double)item.downloadedBytes/(double)1000000);
        int totalMegaBytes      = (int)Math.round((double)item.totalBytes/(double)1000000);

        // Example: percent 45 with 2,600,000 of 10,000,000 bytes reads "45% (3MB/10MB)".
        downloadHolder.percentText.setText(item.percent + "% (" + downloadedMegaBytes + "MB/" + totalMegaBytes + "MB)");
        // Status is looked up by item.id on every bind; finished downloads hide their progress
        // views.
        DownloadStatus dwStatus = new DownloadTask(context).getStatus(item.id);

        if(dwStatus == DownloadStatus.SUCCESSFUL) {
            downloadHolder.progressBar.setVisibility(View.GONE);
            downloadHolder.percentText.setVisibility(View.GONE);
        } else {
            downloadHolder.progressBar.setVisibility(View.VISIBLE);
            downloadHolder.percentText.setVisibility(View.VISIBLE);
        }
        downloadHolder.card.setOnClickListener(v -> onItemClicked(item, v));
        downloadHolder.thumbnail.setOnClickListener(v -> {
            Dialog deleteDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(context.getString(R.string.delete))
                    .setContentText(context.getString(R.string.to_delete))
                    .setConfirmText(context.getString(R.string.yes))
                    .setConfirmClickListener(sDialog -> onDeleteConfirmed(item, position, sDialog))
                    .showCancelButton(true)
                    .setCancelText(context.getString(R.string.no))
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
            // Touches outside the dialog do not dismiss it, so only Yes or No closes it.
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        });
    }

    /**
     * Removes the download by item.id, then drops it from the list; the full refresh rebinds every
     * row so later clicks capture fresh positions.
     */
    public void onDeleteConfirmed(DownloadItem item, int position, SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
        new DownloadTask(context).removeDownload(item.id);
        // items is the list passed in, not a copy, so the caller's list shrinks too; position must
        // still point at item.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void onItemClicked(DownloadItem item, View view) {
        Intent pureIntent = new Intent(context, Pure.class);
        // The file plays through item.localUri with an empty referer and stream set to false.
        pureIntent.putExtra("title", item.name).putExtra("url", item.localUri).putExtra("referer", "").putExtra("stream", false);
        context.startActivity(pureIntent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
