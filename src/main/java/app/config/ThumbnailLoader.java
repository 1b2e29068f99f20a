/*
 * Loads a FileEntry's bitmap at a fixed 24dp size and hands it to an ImageView on its UI thread
 * with a fade-in, unless the view has since been tagged with another entry.
 */
package app.config;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.media.FileEntry;

import com.alsavel.pvp.android.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
    public final ExecutorService executor;
    public final int thumbnailSize;
    public final Resources resources;

    public ThumbnailLoader(Resources resources) {
        this.resources = resources;
        // Converts 24dp to pixels and truncates, for example 72 px at density 3.0.
        thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
        executor = Executors.newFixedThreadPool(10);
    }

    public void loadInto(FileEntry entry, ImageView view) {
        // The decode runs on the calling thread; only the view update is posted.
        final Bitmap bitmap = entry.loadBitmap(thumbnailSize);
        view.post(() -> {
            // Identity check: a recycled view whose tag now points to another entry drops this
            // stale bitmap.
            if (view.getTag() != entry) return;
            view.setImageBitmap(bitmap);
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fadein));
        });
    }

}
