/*
 * Shows up to eleven recently modified videos from the external MediaStore video collection in a
 * swipe-refresh ListView, swapping the list for an empty label when there are none. R binds the
 * views, and a() sets up the refresh, click and touch listeners and the adapter before calling
 * loadFiles. loadFiles queries the video paths, keeps those whose volume can be read, sorts them,
 * refills the adapter and clears every check mark. onAttach and a() each pass the fragment to the
 * activity's q.
 */
package com.alsavel.pvp.android.fragments;

import a4.Logger;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.d_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.BeginActivity;

import h3.FileAdapter;

import j3.FileClickListener;
import j3.FileTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import l0.FileComparator;
import l3.FileItem;

import r0.RefreshListener;

public class FolderFragment extends Fragment implements d_2 {
  public SwipeRefreshLayout swipeRefresh;
  public ListView fileList;
  public BeginActivity activity;
  public TextView emptyLabel;
  public FileAdapter adapter;

  public static final int ZERO_VALUE = 0;

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.screen_folder, container, false);
  }

  /**
   * Public no-argument constructor, which the framework needs to re-create the fragment.
   */
  public FolderFragment() {}

  @Override
  public void R(View view) {
    swipeRefresh = view.findViewById(R.id.swipeContainer);
    fileList = view.findViewById(R.id.list);
    emptyLabel = view.findViewById(R.id.label_noItems);
  }

  @Override
  public void O(Bundle savedInstanceState) {}

  @Override
  public void a() {
    // With no activity attached, the activity field keeps its earlier value, and loadFiles then
    // uses that value.
    if (getActivity() != null) {
      activity = (BeginActivity) getActivity();
      getActivity().q.b(this);
    }
    swipeRefresh.setColorSchemeResources(R.color.colorBackground);
    swipeRefresh.setOnRefreshListener(new RefreshListener(2, this));

    adapter = new FileAdapter(activity);
    fileList.setAdapter(adapter);
    fileList.setOnItemClickListener(new FileClickListener(0, this));

    fileList.setOnTouchListener(new FileTouchListener(this));
    loadFiles(activity);
  }

  @Override
  public void h() {}

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (getActivity() != null) {
      activity = (BeginActivity) getActivity();
      getActivity().q.a(this);
    }
  }

  @Override
  public void c() {}

  @Override
  public void e() {}

  @Override
  public void l() {}

  @Override
  public void f() {}

  /**
   * Queries the DATA column with the newest modification first, keeps at most eleven readable
   * paths, sorts them again and replaces the adapter contents. activity must be non-null for the
   * query.
   */
  public void loadFiles(BeginActivity activity) {
    this.activity = activity;

    boolean canRead;
    Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    String[] projection = new String[]{MediaStore.Video.Media.DATA};
    String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
    Cursor cursor = activity.getContentResolver().query(
      collection, projection, null, null, sortOrder
    );

    ArrayList<File> arrayFiles = new ArrayList<>();

    if (cursor != null) {
      int filesToRead = 0;
      // The count rises only for accepted files, so values 0 through 10 admit eleven paths at
      // most, and skipped rows do not count.
      while (cursor.moveToNext() && filesToRead <= 10) {
        try {
          String fileStr = cursor.getString(0);

          // Files whose volume cannot be queried are skipped
          try {
            StatFs stat = new StatFs(fileStr);
            stat.getBlockCountLong();
            canRead = true;
          } catch (Exception e) {
            Logger.logError(e);
            canRead = false;
          }

          if (canRead) {
            File file = new File(fileStr);
            arrayFiles.add(file);
            filesToRead++;
          }

        } catch (Exception ignored) {
        }
      }
      cursor.close();
    }

    // FileComparator(1) decides the final order, which may differ from the query's date order.
    Collections.sort(arrayFiles, new FileComparator(1));
    ArrayList<FileItem> fileItems = new ArrayList<>();

    for (File f : arrayFiles) {
      if (f != null) {
        FileItem li = new FileItem(f);
        fileItems.add(li);
      }
    }

    adapter.clear();
    adapter.addAll(fileItems);
    adapter.notifyDataSetChanged();
    // Clears every checked flag and checkedCount so no selection survives a reload.
    for (int i = 0; i < adapter.getCount(); i++) {
      FileItem item = adapter.getItem(i);
      if (item != null) item.checked = false;
    }
    adapter.checkedCount = ZERO_VALUE;
    adapter.notifyDataSetChanged();

    // An empty result, including a null cursor, hides the list and shows the empty label.
    if (fileItems.isEmpty()) {
      fileList.setVisibility(View.GONE);
      emptyLabel.setVisibility(View.VISIBLE);
    } else {
      fileList.setVisibility(View.VISIBLE);
      emptyLabel.setVisibility(View.GONE);
    }
  }
}
