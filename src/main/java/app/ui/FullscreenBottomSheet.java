/*
 * Bottom sheet dialog that, on start and on API 26 or later, stops its container fitting system
 * windows and turns on the light navigation bar flag while keeping the window's other UI flags.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.alsavel.pvp.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FullscreenBottomSheet extends BottomSheetDialog {

    public FullscreenBottomSheet(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window can be null, and then nothing is changed.
        if (getWindow() == null) {
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light navigation bar flag needs API 26.
            getWindow().findViewById(R.id.container).setFitsSystemWindows(false);
            View decorView = getWindow().getDecorView();
            // The OR adds the flag without clearing flags already set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() |  View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

}
