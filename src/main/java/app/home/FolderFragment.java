/*
 * Shows device videos as a refreshable list inside BeginActivity. onAttach stores the activity,
 * onCreateView finds the swipe container, list and empty label, and onActivityCreated builds the
 * FileAdapter and wires the listeners before the first reloadFiles, so that lifecycle order must
 * hold. reloadFiles queries MediaStore, keeps the paths StatFs can read and rebuilds the adapter,
 * and a swipe runs it again. An item tap either toggles selection, opens a directory in a new
 * FolderFragment, or starts the player on a video file.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FileAdapter;
import app.media.FileEntry;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.BeginActivity;
import com.alsavel.pvp.android.activities.Pure;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists device videos from MediaStore that pass isAccessible, sorted directories first and then by
 * case-insensitive name. While adapter.viewMode is above zero, taps toggle an entry's selected flag
 * instead of opening it.
 */
public class FolderFragment extends Fragment {
    /**
     * Set in onAttach and used as the adapter context, the content resolver source, the fragment
     * host and the last toast fallback.
     */
    public BeginActivity activity;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public TextView emptyLabel;
    /**
     * Created in onActivityCreated; its viewMode field holds the selection count that the click
     * and touch handlers read.
     */
    public FileAdapter adapter;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        refreshLayout.setColorSchemeResources(R.color.colorBackground);
        // The reload runs synchronously, so the spinner is stopped right after the list is
        // rebuilt.
        refreshLayout.setOnRefreshListener(() -> {
            reloadFiles();
            refreshLayout.setRefreshing(false);
        });

        adapter = new FileAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onFolderItemClick);
        listView.setOnTouchListener(this::onListTouch);
        reloadFiles();
    }

    public void onFolderItemClick(AdapterView<?> parent, final View view, int position, long id) {
        FileEntry f = (FileEntry) parent.getItemAtPosition(position);
        // viewMode counts the entries whose selected flag is set. Deselecting the last one brings it
        // from 1 to 0, which ends this toggling mode.
        if (adapter.viewMode > 0) {
            f.selected = !f.selected;
            adapter.notifyDataSetChanged();
            adapter.viewMode += f.selected ? 1 : -1;
        } else if (f.isDirectory()) {
            String path = f.getPath();
            FolderFragment fragment = new FolderFragment();
            Bundle bundle = new Bundle();
            // The directory path is passed as a serializable argument under the key "folder.path".
            bundle.putSerializable("folder.path", path);
            fragment.setArguments(bundle);
            activity.showFragment(fragment, true);
        } else {
            try {
                // Only an existing video file is played; anything else, or an exception while
                // building or starting the intent, shows the open_unable toast.
                if (f.isVideo() && f.file.exists()) {
                    // The player gets the entry name as the title and its path as the url, with
                    // stream set to false.
                    activity.startActivity(new Intent(activity, Pure.class).putExtra("title", f.getName()).putExtra("url", f.getPath()).putExtra("referer", "").putExtra("stream", false));
                } else {
                    showToast(R.string.open_unable);
                }
            } catch (Exception ignored) {
                showToast(R.string.open_unable);
            }
        }
    }

    // Consumes touches that land outside of any list item.
    public boolean onListTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // pointToPosition gives INVALID_POSITION for a point on no row, such as the blank area
            // under a short list.
            int pos = listView.pointToPosition((int) e.getX(), (int) e.getY());
            if (pos == AdapterView.INVALID_POSITION) {
                synchronized (this) {
                    if (adapter != null && adapter.viewMode > 0) {

                    }
                }
                // Returning true swallows the gesture from its down event, while false lets the
                // ListView handle item taps and scrolling.
                return true;
            }
        }
        return false;
    }

    public void reloadFiles() {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Video.Media.DATA};
        // i starts as column index 0, the only projected column, and is reused later as a loop
        // counter.
        int i = 0;
        Cursor cursor = activity.getContentResolver().query(videoUri, projection, null, null, null);
        ArrayList<File> tmpFileList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String videoPath = cursor.getString(i);
                    // A path that fails the StatFs check, or a row that throws while being read,
                    // is skipped without stopping the scan.
                    if (isAccessible(videoPath)) {
                        File file = new File(videoPath);
                        tmpFileList.add(file);
                    }
                } catch (Exception ignored) {
                }
            }
            // The cursor is closed after the full scan; a null cursor leaves the list empty.
            cursor.close();
        }
        ArrayList<FileEntry> tmp;
        if (tmpFileList.size() > 0) {
            Collections.sort(tmpFileList, (a, b) -> {
                // Directories sort before files, and within each group names compare in lower
                // case, so "b.mp4" comes before "C.mp4".
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
            });

            tmp = new ArrayList<>();
            for (File item : tmpFileList) {
                if (item != null) tmp.add(new FileEntry(item));
            }
        } else tmp = new ArrayList<>();

        // The contents are replaced wholesale, so earlier selections go away with the old entries.
        adapter.clear();
        adapter.addAll(tmp);
        adapter.notifyDataSetChanged();

        // Clears the flags on the new entries and resets viewMode, which leaves selection mode
        // after every reload.
        for (i = 0; i < adapter.getCount(); i++) {
            FileEntry item = adapter.getItem(i);
            if (item != null) item.selected = false;
        }

        adapter.viewMode = 0;
        adapter.notifyDataSetChanged();
        // An empty result swaps the list for the no-items label, and a non-empty one swaps them
        // back.
        if (tmp.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyLabel.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
        }
    }

    private Context getToastContext() {
        // Falls back from getContext() to getActivity() and finally to the attached activity when a call returns
        // null.
        Context c = getContext();
        c = c == null ? getActivity() : c;
        return c == null ? activity : c;
    }

    public final void showToast(int id) {
        Toast.makeText(getToastContext(), id, Toast.LENGTH_SHORT).show();
    }

    // A path counts as accessible when its file system can be queried.
    public final boolean isAccessible(String fileName) {
        try {
            // The StatFs constructor or the block count call throws for a path that cannot be
            // queried, which lands in the catch.
            new StatFs(fileName).getBlockCountLong();
            return true;
        } catch (Exception e) {
            // Each rejected path is reported to Crashlytics before it is skipped.
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the fragment is attached to any other activity type.
        activity = (BeginActivity) context;
    }

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup vg, Bundle bundle) {
        View v = li.inflate(R.layout.screen_folder, vg, false);
        // The views are looked up here so that they exist before onActivityCreated uses them.
        refreshLayout = v.findViewById(R.id.swipeContainer);
        listView = v.findViewById(R.id.list);
        emptyLabel = v.findViewById(R.id.label_noItems);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }
}
