package app.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * A file of the folder list. The nullable fields cache what FileAdapter works out once per entry;
 * selected marks an entry selected in toggling mode.
 */
public class FileEntry {
    public final File file;
    public Integer childCount;
    public String sizeText;
    public Boolean isImage;
    public Boolean isPdf;
    public Boolean isAudio;
    public String label;
    public boolean selected;
    /**
     * A soft reference lets the system reclaim thumbnails under memory pressure; getThumbnail then
     * returns null.
     */
    public SoftReference<Bitmap> thumbnailRef = new SoftReference<>(null);

    public FileEntry(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public String getMimeType() {
        String name = getName();
        // A name without a dot uses the whole name as its extension; "Movie.MKV" looks up "mkv".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public boolean isVideo() {
        String type = getMimeType();
        return type != null && type.startsWith("video/");
    }

    public Bitmap getThumbnail(Resources resources) {
        return thumbnailRef.get();
    }

    /**
     * Decodes the image scaled down to about size pixels and keeps it in thumbnailRef.
     */
    public Bitmap loadBitmap(int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getPath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) sample *= 2;
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(getPath(), options);
        thumbnailRef = new SoftReference<>(bitmap);
        return bitmap;
    }
}
