/*
 * Plays a video from the selected folder full screen, with a custom control bar, swipe gestures
 * and a dimming overlay. onCreate gets the folder's path list from HomeScreen.allGalleryVideo
 * using Constants.selectedId, binds views in getWidget, then starts playback and wires listeners
 * through setWidget and setMediaControl, and restores a stored position from MyDBHandler. The
 * timeline SeekBar holds the shared playback position in milliseconds: the per-second updater,
 * gesture seeks, skip buttons and onBackPressed all read or write its progress, and onBackPressed
 * stores it back, keyed by file name. Constants.videoUrl and newPos track the current item while
 * stepping through the folder. Controls are hidden by background threads that sleep and then post
 * back to the UI thread.
 */
package com.Talvitec.rockethdvideoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.Talvitec.rockethdvideoplayer.Constant.Constants;
import com.Talvitec.rockethdvideoplayer.DatabaseHandler.MyDBHandler;

import java.io.File;

/**
 * Handles clicks for all of its buttons itself in onClick, which switches on the view id;
 * setWidget registers it on each one.
 */
public class VideoPlayer extends AppCompatActivity implements View.OnClickListener {
    private VideoView videoView;
    private RelativeLayout relAlpha;
    private ImageView imgReplay, imgNext;
    private SeekBar seekbar_volume, seekbar_brightness;
    private View view_right, view_brightness;
    private AudioManager audioManager;
    private LinearLayout linearAlpha;
    private TextView tvBrightnessLevel;
    private ImageView imgRotation;
    private Button imgLock;
    private ImageView imgUnlock;
    /**
     * True while the screen is locked; lockUi sets it, unLockUi clears it, and showView checks it
     * when playback completes.
     */
    private boolean lockUi = false;
    private SeekBar seekBarTimeLine;
    private RelativeLayout relCustomMediaController;
    /**
     * Per-second updater that copies the player position into the timeline bar and re-posts itself
     * on that bar only while the video is playing.
     */
    private Runnable onEverySecond;
    private TextView tvCurrenTime, tvTotalTime;
    private ImageView imaPlayPause, imgMediaNext, imgMediaPrev, imgMediaForward, imgMediaBackWord, imgMediaLock, imgMediaFitToScreen, imgMediaOriginal;
    /**
     * Becomes true once a gesture has moved more than 200 px vertically, which turns off
     * horizontal seeking for the rest of that gesture; ACTION_UP clears it.
     */
    private boolean leftSideActive = false;
    /**
     * Index of the current video in the folder's path list, seeded from Constants.selectedVideoPos
     * and moved by nextVideo and previousVideo.
     */
    private int newPos;
    /**
     * Number of paths in the selected folder, read once in onCreate and used as the upper bound
     * for newPos.
     */
    private int folderSize;
    /**
     * Pixel height and width read from the current video's metadata by getVideoHeight.
     */
    private int h, w;
    private boolean isBirghtnessWorking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed as the action bar and then hidden, so the video gets the whole
        // screen.
        getSupportActionBar().hide();
        newPos = Constants.selectedVideoPos;
        folderSize = HomeScreen.allGalleryVideo.get(Constants.selectedId).getAll_videoPath().size();
        // Order matters: getWidget fills the view fields that setWidget, hideUi and the restore
        // block below all use, and setWidget starts playback through setMediaControl.
        getWidget();
        setWidget();
        hideUi();
        // Chooses landscape or portrait from the video's own dimensions.
        getVideoHeight(Constants.videoUrl);

        MyDBHandler myDBHandler = new MyDBHandler(getApplicationContext());
        // Stored positions are looked up by file name alone, the same key onBackPressed writes
        // with, so files that share a name in different folders share one entry.
        String duration = myDBHandler.findVideoDuration(new File(Constants.videoUrl).getAbsoluteFile().getName());
        // An empty result means nothing was stored, so the bar stays untouched and playback starts
        // from the beginning.
        if (!duration.equals("")) {
            // The bar's max is the duration only once prepared; until then it must hold the
            // stored position.
            seekBarTimeLine.setMax(Integer.parseInt(duration));
            // Progress is set equal to the max, so the bar sits at its end: a stored 42000 gives
            // max 42000 and progress 42000. onPrepared later replaces the max with the real
            // duration.
            seekBarTimeLine.setProgress(Integer.parseInt(duration));
            // Seeks the already started VideoView to the stored position, read back from the bar.
            videoView.seekTo(seekBarTimeLine.getProgress());
        }


    }

    /**
     * Reads the video's width and height with MediaMetadataRetriever and requests an orientation
     * from them. If reading or parsing fails, the exception is printed and no orientation is
     * requested; w may already have been set if only the height fails to parse.
     */
    private void getVideoHeight(String videoUrl) {
        try {
            System.out.println("videourl :" + videoUrl);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoUrl);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            h = Integer.parseInt(height);
            retriever.release();
            System.out.println("auto width :" + w);
            System.out.println("auto height :" + h);

            // Only a strictly wider video gets sensor landscape: 1920x1080 goes landscape, while
            // 720x1280 and a square 1080x1080 both go portrait.
            if (w > h) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception ex) {

            System.out.println("exception " + ex.toString());

        }
    }

    /**
     * Hides the control bar and rotation button 2.5 s after launch. The wait runs on a plain
     * thread so the UI thread is not blocked, and the views are changed via runOnUiThread because
     * views may only be touched on the UI thread; an interrupt only ends the wait early.
     */
    private void hideUi() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relCustomMediaController.setVisibility(View.GONE);
                        imgRotation.setVisibility(View.GONE);
                    }
                });
            }
        };
        thread.start();
    }

    private void setWidget() {
        imgLock.setOnClickListener(this);
        imgUnlock.setOnClickListener(this);
        imgReplay.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgRotation.setOnClickListener(this);
        imaPlayPause.setOnClickListener(this);
        imgMediaNext.setOnClickListener(this);
        imgMediaPrev.setOnClickListener(this);
        imgMediaForward.setOnClickListener(this);
        imgMediaBackWord.setOnClickListener(this);
        imgMediaLock.setOnClickListener(this);
        imgMediaFitToScreen.setOnClickListener(this);
        imgMediaOriginal.setOnClickListener(this);

        // Sets the video path, starts playback and connects the player to the timeline bar before
        // the gesture listener below is attached.
        setMediaControl();

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        seekbar_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume bar uses the music stream's own index range, so each bar step is one volume
        // step.
        seekbar_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for programmatic changes as well, so the swipe code that calls setProgress
                // on this bar also changes the system volume; FLAG_SHOW_UI shows the system volume
                // panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The brightness bar runs from 0 to 200, and its value is used directly as the overlay's
        // background alpha on the 0–255 scale, so higher values make the overlay more opaque.
        seekbar_brightness.setMax(200);
        linearAlpha.getBackground().setAlpha(20);
        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress becomes the alpha: 100 gives an overlay about 39% opaque (100/255).
                linearAlpha.getBackground().setAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Vertical swipes change brightness (left half) or volume (right half); horizontal swipes seek.
        view_brightness.setOnTouchListener(new View.OnTouchListener() {
            // Largest movement in pixels, on each axis, for which a gesture is still treated as a
            // tap.
            private float CLICK_ACTION_THRESHOLD = 5.0f;
            private float initialX;
            private float initialY;
            private float currentX;
            private float currentY;
            private float current;
            // Playback position in ms at ACTION_DOWN; horizontal seeks are offsets from this
            // value, not from the previous move.
            private int seekBarProgress;
            // Music stream volume at ACTION_DOWN; vertical swipes on the right half are offsets
            // from it.
            private int currentvolume;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The display is measured on every event only to split the screen at half its
                // width.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = event.getX();
                        initialY = event.getY();
                        seekBarProgress = videoView.getCurrentPosition();

                        // The event's x is compared with half the display width: on a 1080 px wide
                        // display, x=400 snapshots the brightness bar and x=700 snapshots the
                        // stream volume.
                        if (initialX < (width / 2)) {
                            current = seekbar_brightness.getProgress();
                            System.out.println("alpha :" + current);
                        } else {
                            currentvolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }

                        // Consuming ACTION_DOWN is what makes the view deliver the MOVE and UP
                        // events that follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        currentX = event.getX();
                        currentY = event.getY();
                        // A move with 5 px or less of horizontal drift is ignored completely, so
                        // even a brightness or volume swipe needs some sideways movement to
                        // register.
                        if (!((Math.abs(initialX - currentX)) > CLICK_ACTION_THRESHOLD)) {
                            break;
                        }

                        // Vertical travel of 200 px or less is handled as a horizontal seek;
                        // anything more switches the gesture to brightness or volume.
                        if (!((Math.abs(initialY - currentY)) > 200)) {
                            if (!leftSideActive) {
                                // Seeks one second per full 50 px of horizontal travel from the
                                // down point, truncated. Dragging right 130 px gives 130/50 = 2.6,
                                // truncated to 2, so the bar moves to the start position plus 2000
                                // ms and the video seeks there.
                                if ((Math.abs(initialX - currentX)) > 50) {
                                    if (initialX < currentX) {
                                        String val = "" + (currentX - initialX) / 50;
                                        System.out.println("int value  :" + Math.abs(Double.valueOf(val).intValue()));
                                        int value = Math.abs(Double.valueOf(val).intValue());
                                        System.out.println("value " + value);
                                        tvBrightnessLevel.setVisibility(View.VISIBLE);
                                        // The label shows the time text as it stands before this
                                        // move's setProgress; the timeline listener updates that
                                        // text afterwards.
                                        tvBrightnessLevel.setText("" + tvCurrenTime.getText().toString());
                                        seekBarTimeLine.setProgress(seekBarProgress + (value * 1000));
                                        videoView.seekTo(seekBarTimeLine.getProgress());
                                    } else {
                                        String val = "" + (currentX - initialX) / 50;
                                        System.out.println("int value  :" + Math.abs(Double.valueOf(val).intValue()));
                                        int value = Math.abs(Double.valueOf(val).intValue());
                                        System.out.println("value " + value);
                                        tvBrightnessLevel.setVisibility(View.VISIBLE);
                                        tvBrightnessLevel.setText("" + tvCurrenTime.getText().toString());
                                        // Leftward drags subtract the same amount. SeekBar clamps
                                        // progress to 0..max, so dragging back past the start
                                        // lands at 0.
                                        seekBarTimeLine.setProgress(seekBarProgress - (value * 1000));

                                        videoView.seekTo(seekBarTimeLine.getProgress());
                                    }
                                }

                            }
                            break;
                        }
                        leftSideActive = true;
                        if (initialX < (width / 2)) {
                            // Dragging down (y growing) raises the bar value, which makes the
                            // overlay more opaque, and lowers the displayed percentage.
                            if (initialY < currentY) {
                                isBirghtnessWorking = true;
                                tvBrightnessLevel.setVisibility(View.VISIBLE);
                                String val = "" + (currentY - initialY) / 25;
                                int value = Math.abs(Double.valueOf(val).intValue());
                                // Ten bar units per full 25 px: a bar value of 40 at touch-down
                                // and a 60 px drag down give 60/25 = 2.4, truncated to 2, times 10
                                // = 20, so the level is 60 and the label shows 100 - 60/2 = 70%.
                                value = value * 10;
                                int currentLevel = Math.abs(Double.valueOf(current).intValue());
                                int level = currentLevel + value;
                                // Levels above 200 are skipped, so the bar and label keep their
                                // last applied value once the drag goes past the bar's range.
                                if (level <= 200) {
                                    seekbar_brightness.setProgress(level);

                                    int halfLevel = level / 2;
                                    tvBrightnessLevel.setText("Brightness\n" + (100 - halfLevel) + "%");
                                }

                            } else {
                                tvBrightnessLevel.setVisibility(View.VISIBLE);
                                String val = "" + (currentY - initialY) / 25;
                                int value = Math.abs(Double.valueOf(val).intValue());
                                value = value * 10;
                                int currentLevel = Math.abs(Double.valueOf(current).intValue());
                                // Dragging up subtracts instead: a bar value of 40 and a 60 px
                                // drag up give level 20, shown as 100 - 10 = 90%. A level of 0 or
                                // below is not applied.
                                int level = currentLevel - value;
                                if (level > 0) {
                                    int halfLevel = level / 2;
                                    seekbar_brightness.setProgress(level);
                                    int percent = 100 - halfLevel;
                                    // A percent of 95 comes from level 10 or 11 (halfLevel 5) and
                                    // is shown as 100%; every other value is shown as computed.
                                    if (percent == 95) {
                                        tvBrightnessLevel.setText("Brightness\n" + "100%");
                                    } else {
                                        tvBrightnessLevel.setText("Brightness\n" + (percent) + "%");
                                    }
                                }

                            }
                        } else {
                            // The right half controls volume and hides the level label.
                            tvBrightnessLevel.setVisibility(View.GONE);
                            currentX = event.getX();
                            currentY = event.getY();
                            // One volume step per full 50 px, measured from the volume at
                            // touch-down: a 120 px drag down gives 2 and sets the bar to that
                            // volume minus 2, and dragging up adds. The bar clamps the value, and
                            // its listener applies it to STREAM_MUSIC.
                            if (initialY < currentY) {
                                String val = "" + (initialY - currentY) / 50;
                                System.out.println("int value down :" + Double.valueOf(val).intValue());
                                int value = Math.abs(Double.valueOf(val).intValue());
                                seekbar_volume.setProgress(currentvolume - value);
                            } else {
                                String val = "" + (currentY - initialY) / 50;
                                System.out.println("int value  :" + Math.abs(Double.valueOf(val).intValue()));
                                int value = Math.abs(Double.valueOf(val).intValue());
                                seekbar_volume.setProgress(currentvolume + value);
                            }
                            System.out.println("max valume :" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        float finalX = event.getX();
                        float finalY = event.getY();
                        leftSideActive = false;
                        // Only a gesture that stayed within the tap threshold on both axes toggles
                        // the controls; swipes never do.
                        if (isAClick(initialX, finalX, initialY, finalY)) {

                            if (relCustomMediaController.isShown()) {
                                relCustomMediaController.setVisibility(View.GONE);
                                imgRotation.setVisibility(View.GONE);
                            } else {

                                // Showing the controls also starts a thread that hides them again
                                // after 3 s.
                                relCustomMediaController.setVisibility(View.VISIBLE);
                                imgRotation.setVisibility(View.VISIBLE);

                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                        } catch (InterruptedException e) {
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                relCustomMediaController.setVisibility(View.GONE);
                                                imgRotation.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                };
                                thread.start();

                            }


                        }
                        // The level label is hidden at the end of every gesture, whether it was a
                        // tap or a swipe.
                        tvBrightnessLevel.setVisibility(View.GONE);
                        break;

                    default:
                        // Other actions, such as ACTION_CANCEL, are left unconsumed.
                        return false;
                }
                return true;
            }

            // True only when the gesture moved 5 px or less on both x and y between down and up: a
            // move of 3 px by 4 px counts, a move of 6 px by 0 px does not.
            private boolean isAClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);
                return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD);
            }
        });
    }

    /**
     * Connects the VideoView to the timeline bar. The bar's listener formats the current time and
     * seeks on user drags; onPrepared sets the total time and bar max and starts the updater;
     * completion shows the end overlay; and an error leaves through onBackPressed, which saves the
     * position.
     */
    private void setMediaControl() {

        videoView.setVideoPath(Constants.videoUrl);
        videoView.start();
        onEverySecond = new Runnable() {
            @Override
            public void run() {
                if (seekBarTimeLine != null) {
                    seekBarTimeLine.setProgress(videoView.getCurrentPosition());
                }
                // The updater reschedules itself only while playing, so after a pause or
                // completion it stops until something posts it again.
                if (videoView.isPlaying()) {
                    seekBarTimeLine.postDelayed(onEverySecond, 1000);

                }
            }
        };
        seekBarTimeLine.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for every progress change, including the updater's and the gesture code's,
                // so the current-time label always follows the bar.
                tvCurrenTime.setText("" + millisecondsToString(i));
                // Only user drags (fromUser true) seek here; the updater's own changes would
                // otherwise seek the video to the position it just read.
                if (b) {
                    videoView.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                System.out.println("duration ->" + mediaPlayer.getDuration());
                tvTotalTime.setText("" + millisecondsToString(mediaPlayer.getDuration()));
                // The bar's max becomes the duration in ms, so bar units are milliseconds
                // throughout the class.
                seekBarTimeLine.setMax(mediaPlayer.getDuration());
                seekBarTimeLine.postDelayed(onEverySecond, 1000);
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {

                        // relAlpha is the end-of-video overlay that showView displays; a completed
                        // seek or a buffering start or end hides it if it is visible.
                        if (relAlpha.isShown()) {
                            relAlpha.setVisibility(View.GONE);
                        }

                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            seekBarTimeLine.setProgress(mediaPlayer.getCurrentPosition());
                            if (relAlpha.isShown()) {
                                relAlpha.setVisibility(View.GONE);
                            }

                        }
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            if (relAlpha.isShown()) {
                                relAlpha.setVisibility(View.GONE);
                            }
                        }
                        // Returning false reports the info event as not handled by this listener.
                        return false;
                    }
                });
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                showView();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                onBackPressed();
                return false;
            }
        });

    }

    /**
     * Stores the bar's progress in ms under the current file name, then leaves. previousVideo,
     * nextVideo and the error listener also exit through here, so those paths save a position as
     * well.
     */
    @Override
    public void onBackPressed() {
        MyDBHandler myDBHandler = new MyDBHandler(getApplicationContext());
        myDBHandler.addDuration(new File(Constants.videoUrl).getAbsoluteFile().getName(), seekBarTimeLine.getProgress());
        super.onBackPressed();
    }

    /**
     * Runs on completion: a locked screen is unlocked first so the overlay's replay and next
     * buttons can be reached, then the overlay is shown.
     */
    private void showView() {
        if (lockUi) {
            unLockUi();
        }
        relAlpha.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every view field and must run before any other setup method touches them. The volume
     * bar comes from R.id.seekbar, view_right from R.id.view, and the gesture view view_brightness
     * from R.id.view_left.
     */
    private void getWidget() {
        videoView = (VideoView) findViewById(R.id.videoview);
        relAlpha = (RelativeLayout) findViewById(R.id.rel_alpha);
        imgReplay = (ImageView) findViewById(R.id.img_replay);
        imgNext = (ImageView) findViewById(R.id.img_next);
        seekbar_volume = (SeekBar) findViewById(R.id.seekbar);
        seekbar_brightness = (SeekBar) findViewById(R.id.seekbar_brightness);
        view_right = findViewById(R.id.view);
        view_brightness = findViewById(R.id.view_left);
        linearAlpha = (LinearLayout) findViewById(R.id.linear_alpha);
        tvBrightnessLevel = (TextView) findViewById(R.id.tv_brightness_level);
        imgRotation = (ImageView) findViewById(R.id.img_rotation);
        imgLock = (Button) findViewById(R.id.img_lock);
        imgUnlock = (ImageView) findViewById(R.id.img_unlock);
        seekBarTimeLine = (SeekBar) findViewById(R.id.seekbar_time);
        relCustomMediaController = (RelativeLayout) findViewById(R.id.rel_custom_controller);
        tvCurrenTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        imaPlayPause = (ImageView) findViewById(R.id.imageview_playpause);
        imgMediaNext = (ImageView) findViewById(R.id.img_media_next);
        imgMediaPrev = (ImageView) findViewById(R.id.img_media_prev);
        imgMediaForward = (ImageView) findViewById(R.id.img_media_forward);
        imgMediaBackWord = (ImageView) findViewById(R.id.img_media_backword);
        imgMediaLock = (ImageView) findViewById(R.id.img_screen_lock);
        imgMediaFitToScreen = (ImageView) findViewById(R.id.img_fit_to_screen);
        imgMediaOriginal = (ImageView) findViewById(R.id.img_original);
    }

    @Override
    public void onClick(View view) {
        // The overlay's next button and the control bar's next button both step forward, and both
        // lock buttons call lockUi.
        switch (view.getId()) {
            case R.id.img_replay:
                // Calling start on a completed player starts the video again from the beginning;
                // the end overlay is then hidden.
                videoView.start();

                relAlpha.setVisibility(View.GONE);
                break;

            case R.id.img_next:
                nextVideo();
                break;


            case R.id.img_unlock:
                unLockUi();
                break;
            case R.id.img_lock:
                lockUi();
                break;
            case R.id.img_rotation:
                setRotation();
                break;

            case R.id.imageview_playpause:
                // On pause, the posted updater refreshes the bar once and then stops because
                // playback is no longer playing; on resume, posting it starts the per-second loop
                // again.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    seekBarTimeLine.postDelayed(onEverySecond, 1000);
                    imaPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play));
                } else {
                    videoView.start();
                    seekBarTimeLine.postDelayed(onEverySecond, 1000);
                    imaPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause));
                }
                break;
            case R.id.img_media_next:
                nextVideo();
                break;
            case R.id.img_media_prev:
                previousVideo();
                break;
            case R.id.img_media_forward:
                forwardVideo();
                break;
            case R.id.img_media_backword:
                backwordVideo();
                break;
            case R.id.img_screen_lock:
                lockUi();
                break;
            case R.id.img_fit_to_screen:
                fitVideoToScreen();
                break;
            case R.id.img_original:
                original();
                break;
        }
    }

    /**
     * Steps back 5000 ms by moving the bar first and then seeking to its clamped value, so a
     * position under 5 s goes to 0.
     */
    private void backwordVideo() {
        seekBarTimeLine.setProgress(seekBarTimeLine.getProgress() - (1000 * 5));
        videoView.seekTo(seekBarTimeLine.getProgress());
        System.out.println("forward " + millisecondsToString(seekBarTimeLine.getProgress()));
    }

    /**
     * Seeks 5000 ms past the bar's position and then moves the bar by the same amount: at 10000
     * ms, both the video and the bar go to 15000 ms.
     */
    private void forwardVideo() {
        System.out.println("forward " + millisecondsToString(seekBarTimeLine.getProgress()));
        videoView.seekTo(seekBarTimeLine.getProgress() + (1000 * 5));
        seekBarTimeLine.setProgress(seekBarTimeLine.getProgress() + (1000 * 5));
    }

    /**
     * Formats milliseconds as mm:ss, with minutes not wrapped at 60: 3725000 ms gives seconds 3725
     * % 60 = 5 and minutes (3725000 - 5)/1000/60 = 62, shown as "62:05".
     */
    private String millisecondsToString(int milliseconds) {

        long seconds = milliseconds / 1000 % 60;
        long minutes = (((milliseconds - seconds) / 1000) / 60);

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", Integer.parseInt(String.valueOf(minutes))));
        sb.append(":");
        sb.append(String.format("%02d", Integer.parseInt(String.valueOf(seconds))));

        return sb.toString();

    }

    /**
     * Moves to the previous path in the folder, or leaves through onBackPressed when the index
     * falls outside 0..folderSize-1; with 4 videos at index 0, previous gives -1 and exits. On
     * that exit Constants.videoUrl still names the current file, so its position is the one saved.
     */
    private void previousVideo() {
        newPos--;
        if (newPos < 0 || newPos >= folderSize) {
            onBackPressed();
        } else {
            // The shared Constants.videoUrl is updated to the new path, so later saves in
            // onBackPressed use the new file's name.
            Constants.videoUrl = HomeScreen.allGalleryVideo.get(Constants.selectedId).getAll_videoPath().get(newPos);
            videoView.setVideoPath(HomeScreen.allGalleryVideo.get(Constants.selectedId).getAll_videoPath().get(newPos));
            videoView.start();
            // Picks the orientation again from the new video's dimensions.
            getVideoHeight(HomeScreen.allGalleryVideo.get(Constants.selectedId).getAll_videoPath().get(newPos));
        }
    }

    /**
     * Moves to the next path in the folder and hides the end overlay, or exits when the index
     * reaches folderSize; at index 3 of 4, next gives 4 and leaves through onBackPressed.
     */
    private void nextVideo() {
        newPos++;
        if (newPos < 0 || newPos >= folderSize) {
            onBackPressed();
        } else {
            Constants.videoUrl = HomeScreen.allGalleryVideo.get(Constants.selectedId).getAll_videoPath().get(newPos);
            videoView.setVideoPath(HomeScreen.allGalleryVideo.get(Constants.selectedId).getAll_videoPath().get(newPos));
            videoView.start();
            relAlpha.setVisibility(View.GONE);
            getVideoHeight(HomeScreen.allGalleryVideo.get(Constants.selectedId).getAll_videoPath().get(newPos));
        }
    }

    /**
     * Re-enables the gesture views and rotation button, swaps the unlock button for the lock
     * button, and shows the controls, which a sleeping thread hides again after 3 s via the UI
     * thread.
     */
    private void unLockUi() {
        lockUi = false;
        view_right.setEnabled(true);
        view_brightness.setEnabled(true);
        imgRotation.setEnabled(true);
        imgUnlock.setVisibility(View.GONE);
        imgLock.setVisibility(View.VISIBLE);
        relCustomMediaController.setVisibility(View.VISIBLE);
        imgRotation.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relCustomMediaController.setVisibility(View.GONE);
                        imgRotation.setVisibility(View.GONE);
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * A disabled view does not call its OnTouchListener, so swipe and tap gestures stop until
     * unLockUi enables the views again; only the unlock button stays visible.
     */
    private void lockUi() {
        lockUi = true;
        view_right.setEnabled(false);
        view_brightness.setEnabled(false);
        imgRotation.setEnabled(false);
        relCustomMediaController.setVisibility(View.GONE);
        imgLock.setVisibility(View.GONE);
        imgUnlock.setVisibility(View.VISIBLE);
        imgRotation.setVisibility(View.GONE);
    }

    /**
     * Clearing the four parent-alignment rules (a value of 0 removes a rule) returns the VideoView
     * to its own size, undoing fitVideoToScreen. The buttons swap so that only the opposite action
     * is offered.
     */
    private void original() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        videoView.setLayoutParams(layoutParams);
        imgMediaFitToScreen.setVisibility(View.VISIBLE);
        imgMediaOriginal.setVisibility(View.GONE);
    }

    /**
     * Aligning all four edges to the parent stretches the VideoView's bounds to fill its
     * RelativeLayout; the buttons swap so that original becomes available.
     */
    private void fitVideoToScreen() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        videoView.setLayoutParams(layoutParams);
        imgMediaFitToScreen.setVisibility(View.GONE);
        imgMediaOriginal.setVisibility(View.VISIBLE);
    }

    /**
     * getVideoHeight requests sensor landscape for wide videos, so on a wide video the first press
     * goes to reverse portrait, and on a tall video it goes to sensor landscape.
     */
    private void setRotation() {
        System.out.println(" orien:" + getRequestedOrientation());
        // A landscape or sensor-landscape request switches to reverse portrait; anything else
        // switches to sensor landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }
}
