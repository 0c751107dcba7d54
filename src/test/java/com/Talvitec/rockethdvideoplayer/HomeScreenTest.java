/*
 * Drives HomeScreen through Robolectric with Start's helpers, which give the media store a fixed
 * list of paths. One test checks the folder-by-folder rows and what a tap writes into Constants
 * and starts. The other checks that no rows appear until the storage permission result arrives.
 */
package com.Talvitec.rockethdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.Talvitec.rockethdvideoplayer.Constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void listsVideosFolderByFolderAndOpensTheTappedOne() {
        // Movies is seen first, so its one file is row 0, and the two DCIM files follow as rows 1
        // and 2.
        Start.mediaStore("/sdcard/Movies/a.mp4", "/sdcard/DCIM/b.mp4", "/sdcard/DCIM/c.mp4");
        HomeScreen home = Start.launch();
        ListView list = Start.list(home);
        assertEquals(3, list.getCount());
        assertEquals("Movies / a.mp4", list.getItemAtPosition(0));
        assertEquals("DCIM / c.mp4", list.getItemAtPosition(2));

        shadowOf(list).performItemClick(2);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        // Row 2 maps to folder 1, file 1, as openVideo walks it.
        assertEquals(1, Constants.selectedId);
        assertEquals(1, Constants.selectedVideoPos);
        assertEquals("/sdcard/DCIM/c.mp4", Constants.videoUrl);
    }

    @Test
    public void listStaysEmptyUntilStorageIsGranted() {
        Start.mediaStore("/sdcard/Movies/a.mp4");
        // setupActivity without Start.launch leaves the permission ungranted, so onCreate requests
        // it instead of scanning.
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        assertEquals(0, Start.list(home).getCount());

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, Start.list(home).getCount());
    }
}
