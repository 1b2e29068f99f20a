/*
 * Shows three settings controls whose states are read from and written to MediaUtils preferences:
 * a dark-theme switch, an external-player checkbox and a brightness-save checkbox. onCreateView
 * loads each control's state before attaching its listener. applyTheme then enables the controls
 * and tints the container, controls and labels for light or dark. A theme change writes the
 * preference and reruns applyTheme at once, while the external-player box only writes its
 * preference. When isUniqueRemoveOn is false, the theme and external-player preferences are
 * cleared and both controls are disabled.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.resolve.MediaUtils;

import com.alsavel.pvp.android.R;

import java.util.Arrays;
import java.util.Collections;

public class SettingsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public View rootView;
    public Context context;
    public FrameLayout fragmentContainer;
    public SwitchCompat themeSwitch;
    public CheckBox externalCheckBox;
    public CheckBox saveCheckBox;
    public TextView themeLabel;
    public TextView externalLabel;
    public TextView saveLabel;

    public SettingsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString(ARG_PARAM1);
            this.getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every MediaUtils call and colorOf use this context, so the handlers and applyTheme
        // depend on onCreateView having run first.
        this.context = getActivity();

        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        fragmentContainer = rootView.findViewById(R.id.fragment_container);

        themeSwitch = rootView.findViewById(R.id.set_theme);
        externalCheckBox = rootView.findViewById(R.id.set_external);
        saveCheckBox = rootView.findViewById(R.id.set_save);

        themeLabel = rootView.findViewById(R.id.place_theme);
        externalLabel = rootView.findViewById(R.id.place_external);
        saveLabel = rootView.findViewById(R.id.place_save);

        if (!MediaUtils.isUniqueRemoveOn(context)) {
            // Without this option, dark mode and the external player are switched off.
            MediaUtils.putPreference(context, "dark_on", "");
            MediaUtils.putPreference(context, "external_player_on", "");
        }

        // States are set before the listeners are attached, so loading them neither writes the
        // preferences back nor reruns applyTheme.
        themeSwitch.setChecked(MediaUtils.isDarkModeOn(context));
        externalCheckBox.setChecked(MediaUtils.isExternalPlayerOn(context));

        themeSwitch.setOnCheckedChangeListener(this::onThemeChanged);
        externalCheckBox.setOnCheckedChangeListener(this::onExternalChanged);

        // The initial tint follows the stored preference, read after any reset above.
        applyTheme(MediaUtils.isDarkModeOn(context));
        return rootView;
    }

    public final int colorOf(int color) {

        // Resolves a color resource id to its int value through the context's resources; context
        // must already be set by onCreateView.
        return context.getResources().getColor(color);
    }
    public void onThemeChanged(CompoundButton buttonView, boolean isChecked) {

        // Stores "on" when checked and an empty value otherwise, then retints at once so the page
        // matches the new choice.
        MediaUtils.putPreference(context, "dark_on", isChecked ? "on" : "");

        applyTheme(isChecked);
    }

    public void onExternalChanged(CompoundButton buttonView, boolean isChecked) {

        // Only stores the choice; no retint follows, since the tint depends on the theme
        // preference alone.
        MediaUtils.putPreference(context, "external_player_on", isChecked ? "on" : "");
    }
    public final void applyTheme(boolean isChecked) {
        // Enabled state is rechecked on every call, so both controls stay disabled while
        // isUniqueRemoveOn is false; the save checkbox is never disabled here.
        themeSwitch.setEnabled(MediaUtils.isUniqueRemoveOn(context));
        externalCheckBox.setEnabled(MediaUtils.isUniqueRemoveOn(context));

        // setChecked runs before the listener is replaced; on the first call no listener is
        // attached yet, so loading the saved state triggers no save or reset. Each call replaces
        // the earlier listener, leaving only one.
        saveCheckBox.setChecked(MediaUtils.isBrightnessSaved(context));
        saveCheckBox.setOnCheckedChangeListener((buttonView, saveChecked) -> {

            if (saveChecked) {
                MediaUtils.setBrightnessSaved(context);
            } else {
                MediaUtils.resetBrightnessSave(context);
            }
        });

        // Dark mode pairs background_dark with backWhite controls and colorTextGray labels; light
        // mode uses background_light, colorBlack and colorTextGray2.
        MediaUtils.applyTintColor(Collections.singletonList(fragmentContainer),
            colorOf(isChecked ? R.color.background_dark : R.color.background_light));

        MediaUtils.applyTintColor(Arrays.asList(new View[]{themeSwitch, externalCheckBox, saveCheckBox}),
            colorOf(isChecked ? R.color.backWhite : R.color.colorBlack));

        MediaUtils.applyTintColor(Arrays.asList(new View[]{themeLabel, externalLabel, saveLabel}),
            colorOf(isChecked ? R.color.colorTextGray : R.color.colorTextGray2));
    }
}
