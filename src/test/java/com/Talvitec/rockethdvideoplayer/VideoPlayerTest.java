/*
 * Tests VideoPlayer end to end through Robolectric shadows. Each test opens the player the way
 * HomeScreen does, so Constants holds the folder, file index and path. It then fires clicks,
 * drags, swipes and the video view's prepared, completion and error callbacks. It checks the
 * views, the requested orientation, the playback position, the stream volume and the positions
 * stored through MyDBHandler. prepare registers a duration for the current path before handing a
 * prepared MediaPlayer to the view's listener, and waitMillis sleeps and then drains the main
 * looper.
 */
package com.Talvitec.rockethdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.Talvitec.rockethdvideoplayer.Constant.Constants;
import com.Talvitec.rockethdvideoplayer.DatabaseHandler.MyDBHandler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * All three files share one folder, so rows 0, 1 and 2 map to folder 0, positions 0, 1 and 2.
     */
    private static final String A = "/sdcard/Movies/a.mp4";
    private static final String B = "/sdcard/Movies/b.mp4";
    private static final String C = "/sdcard/Movies/c.mp4";

    /** Opens the player as the user does: HomeScreen lists the folder and the row is tapped. */
    private VideoPlayer open(int row, String... paths) {
        Start.mediaStore(paths);
        HomeScreen home = Start.launch();
        shadowOf(Start.list(home)).performItemClick(row);
        // The player is built from the Intent HomeScreen started, after the tap has already
        // written Constants.
        return Robolectric.buildActivity(VideoPlayer.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Plays the prepared callback of the video view with a media player of this duration. */
    private MediaPlayer prepare(VideoPlayer player, int duration) throws Exception {
        // Registering MediaInfo for Constants.videoUrl ahead of prepare() gives the shadow player
        // this duration, and it follows whichever file the player currently has, as after a next
        // click.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.videoUrl), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(Constants.videoUrl);
        mediaPlayer.prepare();
        // The prepared callback is fired by hand, with a player whose duration the test chose.
        video(player).getOnPreparedListener().onPrepared(mediaPlayer);
        return mediaPlayer;
    }

    private ShadowVideoView video(VideoPlayer player) {
        return shadowOf((VideoView) player.findViewById(R.id.videoview));
    }

    private SeekBar timeline(VideoPlayer player) {
        return (SeekBar) player.findViewById(R.id.seekbar_time);
    }

    /** Moves the bar as a finger does, so its listener hears it from the user. */
    private void drag(SeekBar bar, int progress) {
        // setProgressInternal takes the progress, a fromUser flag and an animate flag; passing
        // fromUser as true is what setProgress does not do. The dragging test shows that
        // setProgress alone moves the label but not the video.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    /** A touch down, one move and the lift on the gesture view. */
    private void swipe(VideoPlayer player, float x, float y, float toX, float toY) {
        View view = player.findViewById(R.id.view_left);
        // Every event uses down time and event time 0, so the swipes below differ only in their
        // start and end points; a swipe ending where it began acts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void click(VideoPlayer player, int id) {
        player.findViewById(id).performClick();
    }

    private boolean shown(VideoPlayer player, int id) {
        return player.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits out a hiding thread of the player, then runs what it posted. */
    private void waitMillis(long millis) throws InterruptedException {
        // The sleep has to pass in real time, not looper time, before idle() runs the posted work.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String stored(String name) {
        // A fresh handler on the same application context reads the database the player wrote to.
        return new MyDBHandler(RuntimeEnvironment.getApplication()).findVideoDuration(name);
    }

    private int position(VideoPlayer player) {
        return ((VideoView) player.findViewById(R.id.videoview)).getCurrentPosition();
    }

    @Test
    public void playsTheChosenFileShowsItsLengthAndMovesTheTimeline() throws Exception {
        VideoPlayer player = open(1, A, B);
        assertEquals(B, video(player).getVideoPath());
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());

        prepare(player, 125400);
        // 125400 ms is 125 whole seconds, that is 2 min 5 s, shown as "02:05"; the timeline's max
        // keeps the raw milliseconds.
        assertEquals("02:05", ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());
        assertEquals(125400, timeline(player).getMax());
        ((VideoView) player.findViewById(R.id.videoview)).seekTo(7000);
        // Advancing the main looper by one second is enough for the timeline to show the 7000 ms
        // seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7000, timeline(player).getProgress());

        assertTrue(shown(player, R.id.rel_custom_controller));
        // The controller starts out shown and is hidden within 2700 ms, together with the rotation
        // button.
        waitMillis(2700);
        assertFalse(shown(player, R.id.rel_custom_controller));
        assertFalse(shown(player, R.id.img_rotation));
    }

    @Test
    public void leavingStoresThePositionAndOpeningAgainResumesThere() throws Exception {
        VideoPlayer player = open(0, A, B);
        prepare(player, 125400);
        drag(timeline(player), 42000);
        // Back keeps the dragged 42000 under the file name a.mp4 and finishes the activity.
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // Reopening a.mp4 seeks to the stored 42000; b.mp4 has no row, so findVideoDuration gives
        // "" and b.mp4 starts at 0.
        assertEquals(42000, position(open(0, A, B)));
        assertEquals("", stored("b.mp4"));
        assertEquals(0, position(open(1, A, B)));

        MyDBHandler myDBHandler = new MyDBHandler(RuntimeEnvironment.getApplication());
        // A second write for the same name replaces the row, so the latest value, 50000, is read
        // back.
        myDBHandler.addDuration("a.mp4", 50000);
        assertEquals("50000", myDBHandler.findVideoDuration("a.mp4"));
    }

    @Test
    public void orientationFollowsEachFilesSize() {
        // Only A and B get sizes. 1920x1080 is wider than tall and requests sensor landscape,
        // 720x1280 requests portrait, and C, with no size, also ends in portrait.
        ShadowMediaMetadataRetriever.addMetadata(A, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(A, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(B, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(B, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        VideoPlayer player = open(0, A, B, C);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        click(player, R.id.img_media_next);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(player, R.id.img_media_next);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void playPauseTogglesPlaybackAndItsIcon() {
        VideoPlayer player = open(0, A);
        ImageView playPause = (ImageView) player.findViewById(R.id.imageview_playpause);
        // The first click pauses and shows the play icon, and the second resumes and shows pause;
        // the icon is checked through the resource its drawable was made from.
        click(player, R.id.imageview_playpause);
        assertEquals(ShadowVideoView.PAUSE, video(player).getCurrentVideoState());
        assertEquals(R.drawable.ic_play, shadowOf(playPause.getBackground()).getCreatedFromResId());
        click(player, R.id.imageview_playpause);
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
        assertEquals(R.drawable.ic_pause, shadowOf(playPause.getBackground()).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousStayInTheFolderAndCloseAtItsEnds() throws Exception {
        VideoPlayer player = open(1, A, B, C);
        // Next from B loads C and also rewrites Constants.videoUrl.
        click(player, R.id.img_media_next);
        assertEquals(C, video(player).getVideoPath());
        assertEquals(C, Constants.videoUrl);
        prepare(player, 125400);
        drag(timeline(player), 5000);
        // img_next on the folder's last file closes the player and keeps 5000 under c.mp4.
        click(player, R.id.img_next);
        assertTrue(player.isFinishing());
        assertEquals("5000", stored("c.mp4"));

        VideoPlayer first = open(0, A, B, C);
        // Previous from the folder's first file closes the player instead of wrapping around.
        click(first, R.id.img_media_prev);
        assertTrue(first.isFinishing());
    }

    @Test
    public void forwardAndBackStepFiveSecondsAndBackStopsAtZero() throws Exception {
        VideoPlayer player = open(0, A);
        prepare(player, 125400);
        // setProgress moves only the bar; forward reads 10000 from it and seeks to 15000, moving
        // the bar as well.
        timeline(player).setProgress(10000);
        click(player, R.id.img_media_forward);
        assertEquals(15000, position(player));
        assertEquals(15000, timeline(player).getProgress());

        timeline(player).setProgress(3000);
        // 3000 minus 5000 would be -2000, and the step clamps it to 0.
        click(player, R.id.img_media_backword);
        assertEquals(0, position(player));
    }

    @Test
    public void draggingTheTimelineSeeksAndTheLabelFollowsEveryChange() throws Exception {
        VideoPlayer player = open(0, A);
        prepare(player, 125400);
        TextView current = (TextView) player.findViewById(R.id.tv_current_time);
        // 61000 ms is 61 s, shown as "01:01"; a user drag seeks the video to the same position.
        drag(timeline(player), 61000);
        assertEquals(61000, position(player));
        assertEquals("01:01", current.getText().toString());

        // A change not made by the user updates the label to "00:03" but leaves the video at
        // 61000.
        timeline(player).setProgress(3000);
        assertEquals("00:03", current.getText().toString());
        assertEquals(61000, position(player));
    }

    @Test
    public void gesturesSeekDimAndChangeVolumeAndATapTogglesTheController() throws Exception {
        VideoPlayer player = open(0, A);
        prepare(player, 125400);
        int width = player.getResources().getDisplayMetrics().widthPixels;
        ((VideoView) player.findViewById(R.id.videoview)).seekTo(10000);
        // A mostly horizontal swipe of 160 px near the left edge moves the position from 10000 to
        // 13000.
        swipe(player, 20, 100, 180, 110);
        assertEquals(13000, position(player));

        // A downward swipe of 250 px at a quarter of the width sets the brightness bar to 100 and
        // the label to 50%.
        swipe(player, width / 4, 100, width / 4 + 10, 350);
        assertEquals(100, ((SeekBar) player.findViewById(R.id.seekbar_brightness)).getProgress());
        // ColorDrawable keeps the alpha scaled by 255, so 100 reads back as 99.
        assertEquals(100, ((LinearLayout) player.findViewById(R.id.linear_alpha)).getBackground().getAlpha(), 1.0);
        assertEquals("Brightness\n50%", ((TextView) player.findViewById(R.id.tv_brightness_level)).getText().toString());

        AudioManager audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // An upward swipe of 250 px at three quarters of the width raises the music volume from 3
        // to 8.
        swipe(player, width * 3 / 4, 400, width * 3 / 4 + 10, 150);
        assertEquals(8, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Once the controller has hidden, a tap with no movement shows it again, and it hides
        // again within 3200 ms.
        waitMillis(2700);
        swipe(player, 100, 100, 100, 100);
        assertTrue(shown(player, R.id.rel_custom_controller));
        waitMillis(3200);
        assertFalse(shown(player, R.id.rel_custom_controller));
    }

    @Test
    public void lockStopsGesturesAndLeavesOnlyUnlock() {
        VideoPlayer player = open(0, A);
        // Lock hides the controller and the lock and rotation buttons and shows only unlock; after
        // that, a tap no longer brings the controller back.
        click(player, R.id.img_screen_lock);
        assertFalse(shown(player, R.id.rel_custom_controller));
        assertFalse(shown(player, R.id.img_lock));
        assertFalse(shown(player, R.id.img_rotation));
        assertTrue(shown(player, R.id.img_unlock));
        swipe(player, 100, 100, 100, 100);
        assertFalse(shown(player, R.id.rel_custom_controller));

        click(player, R.id.img_unlock);
        assertTrue(shown(player, R.id.rel_custom_controller));
        assertFalse(shown(player, R.id.img_unlock));
    }

    @Test
    public void fitToScreenPinsTheVideoAndOriginalUndoesIt() {
        VideoPlayer player = open(0, A);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.findViewById(R.id.videoview).getLayoutParams();
        // Fit sets all four ALIGN_PARENT rules on the same params object the test holds and swaps
        // the fit button for the original one; original clears the rules to 0 and swaps the
        // buttons back.
        click(player, R.id.img_fit_to_screen);
        for (int rule : new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT}) {
            assertEquals(RelativeLayout.TRUE, params.getRule(rule));
        }
        assertTrue(shown(player, R.id.img_original));
        assertFalse(shown(player, R.id.img_fit_to_screen));

        click(player, R.id.img_original);
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertTrue(shown(player, R.id.img_fit_to_screen));
        assertFalse(shown(player, R.id.img_original));
    }

    @Test
    public void rotateSwitchesBetweenLandscapeAndReversePortrait() {
        VideoPlayer player = open(0, A);
        // The first click requests sensor landscape, and later clicks alternate with reverse
        // portrait.
        click(player, R.id.img_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        click(player, R.id.img_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, player.getRequestedOrientation());
        click(player, R.id.img_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void theEndShowsTheOverlayUntilReplayOrASeekAndAnErrorCloses() throws Exception {
        VideoPlayer player = open(0, A);
        MediaPlayer mediaPlayer = prepare(player, 125400);
        // Locking first shows that completion overrides the lock: the overlay and the controller
        // appear, and unlock is hidden.
        click(player, R.id.img_screen_lock);
        ((VideoView) player.findViewById(R.id.videoview)).pause();
        video(player).getOnCompletionListener().onCompletion(mediaPlayer);
        assertTrue(shown(player, R.id.rel_alpha));
        assertFalse(shown(player, R.id.img_unlock));
        assertTrue(shown(player, R.id.rel_custom_controller));

        // Replay restarts playback and hides the overlay.
        click(player, R.id.img_replay);
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
        assertFalse(shown(player, R.id.rel_alpha));

        video(player).getOnCompletionListener().onCompletion(mediaPlayer);
        // After a second completion, a finished seek also hides the overlay.
        shadowOf(mediaPlayer).invokeSeekCompleteListener();
        assertFalse(shown(player, R.id.rel_alpha));

        drag(timeline(player), 30000);
        // An error closes the player after storing the last dragged position, 30000, under a.mp4.
        video(player).getOnErrorListener().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(player.isFinishing());
        assertEquals("30000", stored("a.mp4"));
    }
}
