/*
 * Caches the name, size, extension, icon and container views of one row_file row, so FileAdapter
 * can keep it in the row's tag and skip lookups when the row is reused. The icon id is taken from
 * the com.google.firebase R class, not the app's own R.
 */
package app.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavel.pvp.android.R;

public class FileRowHolder {
    public final TextView nameView;
    public final TextView sizeView;
    public final TextView extensionView;
    public final ImageView iconView;
    public final LinearLayout container;

    public FileRowHolder(View rowView) {
        nameView = rowView.findViewById(R.id.name);
        sizeView = rowView.findViewById(R.id.size);
        extensionView = rowView.findViewById(R.id.extension);
        iconView = rowView.findViewById(com.google.firebase.R.id.icon);
        container = rowView.findViewById(R.id.cont_layout);
    }
}
