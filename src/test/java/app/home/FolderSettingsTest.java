package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FileAdapter;
import app.media.FileEntry;
import app.resolve.MediaUtils;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.BeginActivity;
import com.alsavel.pvp.android.activities.Pure;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderSettingsTest {
    /** MediaStore as the Folder tab sees it: one DATA column, rows set by the test. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates sees the rows a test adds. It
         * outlives each test, so setUp clears it first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored, so any ordering the list shows comes from
         * the app, not from this cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private File dir;

    @Before
    public void setUp() {
        FakeMediaStore.paths.clear();
        // Registered under the MediaStore authority so the app's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videos");
        dir.mkdirs();
        // the device's extension map (Robolectric starts with an empty one)
        String[][] types = {{"mp4", "video/mp4"}, {"gz", "application/gzip"}, {"bin", "application/octet-stream"},
                {"txt", "text/plain"}, {"markdown", "text/markdown"}, {"png", "image/png"}};
        for (String[] t : types) shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(t[0], t[1]);
    }

    /**
     * Only the byte length is set, with nothing written, and the path is registered as a
     * MediaStore row.
     */
    private File file(String name, int size) throws Exception {
        File f = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) { raf.setLength(size); }
        FakeMediaStore.paths.add(f.getPath());
        return f;
    }

    /**
     * Positions as these tests use them: 1 opens the folder list, 2 the rewards, 3 the settings.
     */
    private BeginActivity openTab(int position) {
        BeginActivity activity = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // Runs the work setup posted before the tab switch; the second idle lets the selected
        // fragment attach.
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> names(FileAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).getName());
        return names;
    }

    @Test
    public void listsVideosDirectoriesFirstThenByNameIgnoringCase() throws Exception {
        // Mixed case checks case-insensitive ordering: "b.mp4" must come before "C.mp4", although
        // 'C' sorts before 'b' by plain char value.
        file("C.mp4", 10);
        file("b.mp4", 10);
        File sub = new File(dir, "zeta");
        sub.mkdirs();
        // The directory is a MediaStore row like the files and must still come first despite its
        // 'z'.
        FakeMediaStore.paths.add(sub.getPath());
        BeginActivity activity = openTab(1);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(List.of("zeta", "b.mp4", "C.mp4"), names((FileAdapter) list.getAdapter()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.label_noItems).getVisibility());
    }

    @Test
    public void noVideosShowsTheEmptyLabel() {
        BeginActivity activity = openTab(1);
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_noItems).getVisibility());
    }

    @Test
    public void tapsOpenVideosInPureAndFoldersInANewFolderTab() throws Exception {
        File video = file("a.mp4", 10);
        file("notes.txt", 10);
        File sub = new File(dir, "sub");
        sub.mkdirs();
        FakeMediaStore.paths.add(sub.getPath());
        BeginActivity activity = openTab(1);
        ListView list = activity.findViewById(R.id.list);

        FolderFragment folders = (FolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.begin_container);
        // Sorted rows are sub, a.mp4, notes.txt, so child 2 is notes.txt, the last row.
        View last = list.getChildAt(2);
        // with a touch precision of 2, a tap on the last row is still a tap on a row
        assertFalse(folders.onListTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, last.getTop() + last.getHeight() / 2f, 1, 1, 0, 2, 2, 0, 0)));
        // Touch precision 1 and 5 px below the last row puts the touch outside every row, and
        // onListTouch then returns true.
        assertTrue(folders.onListTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, last.getBottom() + 5, 1, 1, 0, 1, 1, 0, 0)));

        // Position 1 is a.mp4. A local file is passed with stream false.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pure.class.getName(), started.getComponent().getClassName());
        assertEquals("a.mp4", started.getStringExtra("title"));
        assertEquals(video.getPath(), started.getStringExtra("url"));
        assertFalse(started.getBooleanExtra("stream", true));

        // Position 2, notes.txt, is refused with a toast and nothing is started.
        list.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.open_unable), ShadowToast.getTextOfLatestToast());

        // Position 0, the directory, replaces the container fragment and adds exactly one
        // back-stack entry.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        FolderFragment shown = (FolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.begin_container);
        assertEquals(sub.getPath(), shown.getArguments().getSerializable("folder.path"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pullToRefreshReloadsAndStopsTheSpinner() throws Exception {
        BeginActivity activity = openTab(1);
        // Added after the tab has loaded, so only a reload can list it.
        file("new.mp4", 10);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeContainer);
        refresh.setRefreshing(true);
        // The listener is a private field of SwipeRefreshLayout. Reading it by name calls the
        // handler without a swipe gesture, but ties the test to that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The spinner was set on beforehand, so this proves the handler itself turns it off.
        assertFalse(refresh.isRefreshing());
        assertEquals(List.of("new.mp4"), names((FileAdapter) ((ListView) activity.findViewById(R.id.list)).getAdapter()));
    }

    @Test
    public void rowsShowSizeStepsIconsAndExtensionBadges() throws Exception {
        FileAdapter adapter = new FileAdapter(RuntimeEnvironment.getApplication());
        // Each case is name, byte length, size text, badge. Sizes step by 1024: exactly 1024 stays
        // "1024 B", 1536 becomes "1.5 KB", 3145728 becomes "3 MB". The badge comes from the last
        // extension only (c.tar.gz gives GZ) and is blank for markdown and mp4.
        String[][] cases = {{"a.bin", "1024", "1024 B", "BIN"}, {"b.bin", "1536", "1.5 KB", "BIN"}, {"c.tar.gz", "2048", "2 KB", "GZ"},
                {"d.markdown", "3145728", "3 MB", ""}, {"e.mp4", "1", "1 B", ""}};
        for (String[] c : cases) {
            File f = file(c[0], Integer.parseInt(c[1]));
            adapter.add(new FileEntry(f));
            View row = adapter.getView(adapter.getCount() - 1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
            assertEquals(c[0], c[2], ((TextView) row.findViewById(R.id.size)).getText().toString());
            assertEquals(c[0], c[3], ((TextView) row.findViewById(R.id.extension)).getText().toString());
        }
        File picture = file("p.png", 0);
        // Overwrites the empty file with a decodable 64x64 PNG so a real thumbnail can be
        // produced.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileEntry image = new FileEntry(picture);
        adapter.add(image);
        // Position 4 is e.mp4.
        View video = adapter.getView(4, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(video);
        ImageView icon = video.findViewById(R.id.icon);
        // Reuses the video row's view for the PNG entry. The icon is blank while its thumbnail
        // loads in the background.
        adapter.getView(adapter.getCount() - 1, video, null);
        assertNull(icon.getDrawable());
        // Rebinds the same view to the video before the PNG thumbnail finishes. The late thumbnail
        // must not replace the video icon.
        adapter.getView(4, video, null);
        // Shutdown plus awaitTermination waits for every queued thumbnail task; the idle then
        // delivers the results they posted.
        adapter.thumbnailLoader.executor.shutdown();
        assertTrue(adapter.thumbnailLoader.executor.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_video, shadowOf(icon.getDrawable()).getCreatedFromResId());

        File folder = new File(dir, "two");
        // Two subfolders, so the size column shows a count of 2 instead of a byte size.
        new File(folder, "x").mkdirs();
        new File(folder, "y").mkdirs();
        adapter.add(new FileEntry(folder));
        View row = adapter.getView(adapter.getCount() - 1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("2 elementos", ((TextView) row.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void darkModeAndExternalPlayerAreForcedOffWithoutAdsRemoved() {
        MediaUtils.putPreference(RuntimeEnvironment.getApplication(), "dark_on", "on");
        MediaUtils.putPreference(RuntimeEnvironment.getApplication(), "external_player_on", "on");
        // Without ads removal, opening the settings resets both stored options to "" and disables
        // their controls.
        BeginActivity activity = openTab(3);
        assertEquals("", MediaUtils.getPreference(activity, "dark_on"));
        assertEquals("", MediaUtils.getPreference(activity, "external_player_on"));
        assertFalse(activity.findViewById(R.id.set_theme).isEnabled());
        assertFalse(activity.findViewById(R.id.set_external).isEnabled());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.set_theme)).isChecked());
    }

    @Test
    public void withAdsRemovedTheOptionsAreStoredAndTheScreenRecolours() {
        // Ads removal is what unlocks both options.
        MediaUtils.enableUniqueRemove(RuntimeEnvironment.getApplication());
        BeginActivity activity = openTab(3);
        SwitchCompat theme = activity.findViewById(R.id.set_theme);
        assertTrue(theme.isEnabled());
        theme.setChecked(true);
        assertEquals("on", MediaUtils.getPreference(activity, "dark_on"));
        View container = activity.getSupportFragmentManager().findFragmentById(R.id.begin_container).requireView();
        assertEquals(activity.getColor(R.color.background_dark), ((ColorDrawable) container.getBackground()).getColor());
        theme.setChecked(false);
        assertEquals(activity.getColor(R.color.background_light), ((ColorDrawable) container.getBackground()).getColor());

        ((CheckBox) activity.findViewById(R.id.set_external)).setChecked(true);
        // With the external player checked, Pure finishes at once and hands the stream URL to an
        // ACTION_VIEW intent.
        Pure external = play();
        assertTrue(external.isFinishing());
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://streamtape.test/media/film.mp4", out.getDataString());
    }

    /**
     * Each call builds a fresh Pure, so it reads the current preferences.
     */
    private static Pure play() {
        return Robolectric.buildActivity(Pure.class, new Intent(RuntimeEnvironment.getApplication(), Pure.class)
                .putExtra("url", "https://streamtape.test/media/film.mp4").putExtra("title", "Film").putExtra("stream", true)).setup().get();
    }

    @Test
    public void savedBrightnessIsWhereThePlayerStarts() {
        BeginActivity activity = openTab(3);
        // Applied only while the save box is checked; otherwise the player starts at 125.
        MediaUtils.putPreference(activity, "screen_cur_br", "40");
        CheckBox save = activity.findViewById(R.id.set_save);
        save.setChecked(true);
        assertEquals(40, play().brightnessSeekBar.getProgress());
        save.setChecked(false);
        assertEquals(125, play().brightnessSeekBar.getProgress());
    }
}
