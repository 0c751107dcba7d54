/*
 * Builds a single list screen from the media store's video paths and starts the player for the
 * tapped row. getAllVideos fills the static allGalleryVideo with one VideoFolder per parent
 * directory, then flattens it into rows folder by folder, in the order each folder was first seen.
 * openVideo reverses that flattening to find the folder and file, and writes them into Constants
 * before starting VideoPlayer. The query runs only once the storage permission is held, either at
 * creation or in the permission callback, so the list stays empty until then.
 */
package com.Talvitec.rockethdvideoplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Talvitec.rockethdvideoplayer.Constant.Constants;
import com.Talvitec.rockethdvideoplayer.Model.VideoFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher: lists the device's videos folder by folder and opens the tapped one in
 * VideoPlayer.
 */
public class HomeScreen extends AppCompatActivity {
    /**
     * Static and shared through the indices stored in Constants; it is cleared at the start of
     * each scan, so it holds only the latest query's folders.
     */
    public static ArrayList<VideoFolder> allGalleryVideo = new ArrayList<>();
    private static final int REQUEST_READ_STORAGE = 1;
    private ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openVideo(position);
            }
        });
        setContentView(listView);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getAllVideos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the first result are checked, since a single permission is
        // asked for; a denial leaves the list empty.
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getAllVideos();
        }
    }

    /**
     * Groups the media store's videos by folder, in the order the query gives, and shows a row a
     * video.
     */
    private void getAllVideos() {
        allGalleryVideo.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Grouping is by the parent directory's full path, so two folders with the same name
            // in different places stay apart.
            String folder = new File(path).getParent();
            VideoFolder videoFolder = null;
            for (VideoFolder each : allGalleryVideo) {
                if (each.getStr_folder().equals(folder)) {
                    videoFolder = each;
                }
            }
            if (videoFolder == null) {
                videoFolder = new VideoFolder(folder);
                allGalleryVideo.add(videoFolder);
            }
            videoFolder.getAll_videoPath().add(path);
        }
        cursor.close();

        rows.clear();
        for (VideoFolder videoFolder : allGalleryVideo) {
            for (String path : videoFolder.getAll_videoPath()) {
                // A row shows the folder's last name segment and the file name, for example
                // "/sdcard/DCIM/c.mp4" gives "DCIM / c.mp4".
                rows.add(new File(videoFolder.getStr_folder()).getName() + " / " + new File(path).getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows run folder by folder, so the row's position is walked down to a folder and a file.
     */
    private void openVideo(int position) {
        int folderId = 0;
        // Worked case: with folders Movies [a] and DCIM [b, c], row 2 skips Movies' one file and
        // lands on folderId 1, position 1, which is c.mp4. The loop needs position to be below the
        // total row count.
        while (position >= allGalleryVideo.get(folderId).getAll_videoPath().size()) {
            position -= allGalleryVideo.get(folderId).getAll_videoPath().size();
            folderId++;
        }
        Constants.selectedId = folderId;
        Constants.selectedVideoPos = position;
        Constants.videoUrl = allGalleryVideo.get(folderId).getAll_videoPath().get(position);
        startActivity(new Intent(this, VideoPlayer.class));
    }
}
