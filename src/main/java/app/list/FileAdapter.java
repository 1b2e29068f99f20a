/*
 * Renders FileEntry rows for a file list, reusing row views through a FileRowHolder kept in each
 * view's tag. Folders show a child count; files show a size text and an icon chosen by MIME type.
 * The icon is an image thumbnail, or a PDF, audio, video or generic icon, and generic files get a
 * short extension label. Costly results are cached on the entry itself, and thumbnails not yet
 * cached load on the ThumbnailLoader executor. The row background reflects selection and dark
 * mode.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.config.ThumbnailLoader;
import app.media.FileEntry;
import app.resolve.MediaUtils;
import androidx.core.content.ContextCompat;

import com.alsavel.pvp.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * FileAdapter extiende ArrayAdapter y utiliza un patrón ViewHolder "manual"
 */
public class FileAdapter extends ArrayAdapter<FileEntry> {
    public final int rowLayout;
    public int viewMode;
    /**
     * One loader per adapter, supplying the resources and executor used for thumbnails.
     */
    public final ThumbnailLoader thumbnailLoader;

    public FileAdapter(Context context) {
        super(context, R.layout.row_file, new ArrayList<>());
        this.rowLayout = R.layout.row_file;
        this.viewMode = 0;
        this.thumbnailLoader = new ThumbnailLoader(context.getResources());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View effectiveView;
        Object effectiveHolder;
        // A recycled convertView already carries its holder in the tag, so findViewById runs only
        // for newly inflated rows.
        if (convertView == null) {
            effectiveView = LayoutInflater.from(getContext()).inflate(this.rowLayout, parent, false);
            effectiveHolder = new FileRowHolder(effectiveView);
            effectiveView.setTag(effectiveHolder);
        } else {
            effectiveView = convertView;
            effectiveHolder = convertView.getTag();
        }
        Object item = getItem(position);
        FileRowHolder holder = (FileRowHolder) effectiveHolder;
        FileEntry entry = (FileEntry) item;
        holder.nameView.setText(entry.getName());
        // The icon remembers the entry it shows, so a thumbnail that loads late paints no other row.
        holder.iconView.setTag(entry);
        if (entry.isDirectory()) {
            // The child count is computed once and cached; listFiles returning null, as
            // for an unreadable folder, counts as 0.
            if (entry.childCount == null) {
                File[] files = entry.file.listFiles();
                if (files == null) {
                    files = new File[0];
                }
                entry.childCount = files.length;
            }
            int amount = entry.childCount;
            // getQuantityString picks the itemAmount plural form for amount and formats the number
            // into it.
            holder.sizeView.setText(getContext().getResources().getQuantityString(R.plurals.itemAmount, amount, Integer.valueOf(amount)));
            holder.iconView.setImageResource(R.drawable.ic_folder);
            // Folder rows clear the extension text and its border, which a recycled file row may
            // still show.
            holder.extensionView.setText((CharSequence) null);
            holder.extensionView.setBackgroundResource(android.R.color.transparent);
        } else {
            TextView textView = holder.sizeView;
            // The size text is built once and cached.
            if (entry.sizeText == null) {
                double len = entry.file.length();
                String suffix = "B";
                // Each step divides by 1024 only when the value is strictly greater, so exactly
                // 1024 bytes stays "1024 B" and 1536 bytes becomes 1.5 KB.
                if (len > 1024.0d) {
                    len /= 1024.0d;
                    suffix = "KB";
                }
                if (len > 1024.0d) {
                    len /= 1024.0d;
                    suffix = "MB";
                }
                if (len > 1024.0d) {
                    len /= 1024.0d;
                    suffix = "GB";
                }
                // The default locale sets the decimal separator, so 1.5 KB may read "1,5 KB" in
                // some locales.
                Locale locale = Locale.getDefault();
                Object[] objArr = new Object[2];
                // Whole values print without decimals and others with one: 2048 bytes gives "2
                // KB", 1536 gives "1.5 KB" and 500 gives "500 B".
                objArr[0] = len % 1.0d == 0.0d ? (Object) Long.valueOf((long) len) : Double.valueOf(len);
                objArr[1] = suffix;
                entry.sizeText = String.format(locale, len % 1.0d == 0.0d ? "%d %s" : "%.1f %s", objArr);
            }
            textView.setText(entry.sizeText);
            // Whether the MIME type starts with "image/" is cached; an unknown type counts as false.
            if (entry.isImage == null) {
                String type = entry.getMimeType();
                entry.isImage = type != null && type.startsWith("image/");
            }
            if (entry.isImage) {
                // Use the cached thumbnail, otherwise load it in the background
                if (entry.thumbnailRef.get() != null) {
                    holder.iconView.setImageBitmap(entry.getThumbnail(this.thumbnailLoader.resources));
                } else {
                    // Clearing the image first stops a recycled row from showing the previous
                    // file's picture until the load finishes.
                    holder.iconView.setImageDrawable(null);
                    this.thumbnailLoader.executor.submit(() -> {
                        this.thumbnailLoader.loadInto(entry, holder.iconView);
                    });
                }
                holder.extensionView.setText((CharSequence) null);
                holder.extensionView.setBackgroundResource(android.R.color.transparent);
            } else {
                // The "application/pdf" check is cached, and below it the "audio/" check.
                if (entry.isPdf == null) {
                    String type2 = entry.getMimeType();
                    entry.isPdf = type2 != null && type2.startsWith("application/pdf");
                }
                if (entry.isPdf) {
                    holder.iconView.setImageResource(R.drawable.ic_pdf);
                    holder.extensionView.setText((CharSequence) null);
                    holder.extensionView.setBackgroundResource(android.R.color.transparent);
                } else {
                    if (entry.isAudio == null) {
                        String type3 = entry.getMimeType();
                        entry.isAudio = type3 != null && type3.startsWith("audio/");
                    }
                    if (entry.isAudio) {
                        holder.iconView.setImageResource(R.drawable.ic_audio);
                        holder.extensionView.setText((CharSequence) null);
                        holder.extensionView.setBackgroundResource(android.R.color.transparent);
                    } else if (!entry.isVideo()) {
                        holder.iconView.setImageResource(R.drawable.ic_file);
                        // The label is worked out once, and "" marks "no label" so the check won't
                        // repeat. "notes.docx" gives "DOCX", while "archive.backup" (6 letters)
                        // and "README" (no dot) get none.
                        if (entry.label == null) {
                            entry.label = "";
                            String fileName = entry.getName();
                            int extPos = fileName.lastIndexOf(".");
                            if (extPos > -1) {
                                String ext = fileName.substring(extPos + 1);
                                if (ext.length() <= 4) {
                                    entry.label = ext.toUpperCase();
                                }
                            }
                        }
                        String label = entry.label;
                        if (!label.isEmpty()) {
                            holder.extensionView.setText(label);
                            holder.extensionView.setBackgroundResource(R.drawable.extension_border);
                            int len2 = label.length();
                            // Labels of up to 3 characters get 9 sp, 4-character labels get 8 sp.
                            holder.extensionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, len2 <= 3 ? 9.0f : 8.0f);
                        } else {
                            holder.extensionView.setText((CharSequence) null);
                            holder.extensionView.setBackgroundResource(android.R.color.transparent);
                        }
                    } else {
                        holder.iconView.setImageResource(R.drawable.ic_video);
                        holder.extensionView.setText((CharSequence) null);
                        holder.extensionView.setBackgroundResource(android.R.color.transparent);
                    }
                }
            }
        }
        // Selected entries get a gray background; otherwise dark mode picks black, or transparent.
        effectiveView.setBackgroundColor(entry.selected ? ContextCompat.getColor(getContext(), R.color.colorTextGray2) : MediaUtils.isDarkModeOn(getContext()) ? Color.BLACK : Color.TRANSPARENT);
        return effectiveView;
    }
}
