package com.alsavel.pvp.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cast.BeginActivityCallback;
import app.cast.ConsentFormCallback;
import app.cast.ConsentStatusListener;
import app.cast.DiscoveryListener;
import app.home.FolderFragment;
import app.home.HomeFragment;
import app.home.RewardFragment;
import app.home.SettingsFragment;
import app.list.DeviceAdapter;
import app.media.DeviceInfo;
import app.resolve.MediaUtils;

import com.alsavel.pvp.android.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.tabs.TabLayout;

import io.resourcepool.ssdp.client.SsdpClient;
import io.resourcepool.ssdp.model.SsdpRequest;

import java.net.URL;
import java.util.ArrayList;

/**
 * Main screen: tabs Home, Folder, Rewards and Settings. The content loads once the ads consent is
 * known; the toolbar's DLNA item picks a renderer.
 */
public class BeginActivity extends AppCompatActivity {
    public static final String PUBLISHER_ID = "pub-0000000000000000";
    public Context context;
    public RecyclerView dlnaRecycler;
    public ConsentForm consentForm;
    public TabLayout tabs;
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin);
        // A shared link plays once: the Home fragments of a recreated screen do not get it again.
        if (savedInstanceState != null) for (Fragment f : getSupportFragmentManager().getFragments()) if (f.getArguments() != null) f.getArguments().remove("url_external");
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        tabs = findViewById(R.id.tabs);
        // Tabs are added unselected, so no listener fires here. The first fragment appears only
        // when reloadContent runs or a tab is tapped.
        for (int title : new int[]{R.string.tab_home, R.string.tab_folder, R.string.tab_rewards, R.string.tab_settings}) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        // Each selection builds a new fragment and replaces the container without a back stack
        // entry, so Back leaves the screen instead of stepping through tabs.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tabFragment(tab.getPosition()), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The container stays empty until this request's listener answers, because every tab
        // starts unselected.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{PUBLISHER_ID}, new ConsentStatusListener(this));
    }

    /**
     * The fragment of a tab; Home gets this activity's extras (those another app sends) as arguments,
     * the shared link (url_external) only the first time.
     */
    public Fragment tabFragment(int position) {
        switch (position) {
            case 1:
                return new FolderFragment();
            case 2:
                return new RewardFragment();
            case 3:
                return new SettingsFragment();
            default:
                HomeFragment home = new HomeFragment();
                // The extras are copied before url_external is removed from the intent. This
                // fragment keeps the link, and Home fragments built later from the same intent do
                // not get it.
                home.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
                getIntent().removeExtra("url_external");
                return home;
        }
    }

    /**
     * Replaces whatever fragment the container holds. commit() only schedules the change, so the
     * new fragment is not attached when this returns.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.begin_container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /** (Re)loads the selected tab once the consent answer is known. */
    public static void reloadContent(BeginActivity activity, boolean personalized) {
        // No tab is selected yet (-1) on the first answer, so this falls back to Home. An already
        // selected tab must be shown directly, because select() on it only reaches
        // onTabReselected, which does nothing.
        TabLayout.Tab tab = activity.tabs.getTabAt(Math.max(activity.tabs.getSelectedTabPosition(), 0));
        if (tab.isSelected()) activity.showFragment(activity.tabFragment(tab.getPosition()), false);
        else tab.select();
    }

    public static void loadConsentForm(BeginActivity activity) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://videoapp.example/privacy");
        } catch (Exception ignored) {
        }
        // The form is kept on the activity; load() only starts fetching, and its listener gets the
        // outcome.
        activity.consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormCallback(activity))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        activity.consentForm.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pure, menu);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        // Kept so the device adapter can switch the DLNA item's title and icon after a connection
        // attempt.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_fav) return super.onOptionsItemSelected(item);
        // The item's title is the only connection marker read here. The connected title means the
        // tap disconnects and clears the stored DLNA state.
        if (item.getTitle().equals(getString(R.string.dlna_connected))) {
            item.setIcon(R.drawable.ic_airplay_out_disconnected);
            item.setTitle(getString(R.string.dlna_disconnected));
            MediaUtils.clearDlnaState(this);
            return true;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlna_discover_pop);
        // The discovery listener fills this list while the adapter shows it, so both must share
        // this instance.
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        dlnaRecycler = dialog.findViewById(R.id.dlna_recycler);
        dlnaRecycler.setLayoutManager(new LinearLayoutManager(this));
        dlnaRecycler.setAdapter(new DeviceAdapter(devices, this, dialog, optionsMenu, new BeginActivityCallback(this), 1));
        String serviceType = "urn:schemas-upnp-org:device:MediaRenderer:1";
        SsdpClient client = SsdpClient.create();
        client.discoverServices(SsdpRequest.builder().serviceType(serviceType).build(), new DiscoveryListener(this, serviceType, devices));
        // Discovery stops however the dialog closes, whether by a device pick, Back or an outside
        // tap.
        dialog.setOnDismissListener(d -> client.stopDiscovery());
        dialog.show();
        return true;
    }
}
