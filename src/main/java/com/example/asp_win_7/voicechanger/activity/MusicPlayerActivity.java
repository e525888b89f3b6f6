/*
 * Plays a list of saved audio tracks handed in through the static initializeTrackList, which must
 * be called before the activity starts. onCreate closes the screen when no list is set or the
 * index lies past its end. Otherwise initializePlayer shows the track name and duration, then
 * CreateMediaPlayer prepares a MediaPlayer off the UI thread and swaps it in on completion. The
 * updateSeekbar runnable polls the player every 100 ms between onStart and onStop. Finishing a
 * track, next and previous all move currentTrackPos with wrap-around and rebuild the player.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.model.SaveAudioModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayerActivity extends AppCompatActivity {

    /**
     * Static state shared with callers of initializeTrackList. It is cleared in both onPause and
     * onDestroy, so it must be set again before each launch.
     */
    static ArrayList<SaveAudioModel> saveaudiothis;

    private TextView currentTimeText, totlprogessduration;

    private SeekBar seekBar;

    TextView songnametv;
    /**
     * This index survives across instances because it is static. Next and previous wrap it within
     * the list's bounds.
     */
    private static int currentTrackPos;

    private MediaPlayer mediaPlayer;
    String songname;
    ImageView back,playpause;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Constant.checkConnection(MusicPlayerActivity.this)) {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        seekBar = findViewById(R.id.seekBarPlaySong);
        songnametv = findViewById(R.id.songname);
        currentTimeText = findViewById(R.id.progessduration);
        totlprogessduration = findViewById(R.id.totlprogessduration);

        playpause = findViewById(R.id.playpause);
        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playpause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_player));
                    } else {
                        mediaPlayer.start();
                        playpause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pauseplayer));
                    }
                }
            }
        });

        // Set listener to handle "seek".
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied only when the thumb is released. Progress is in milliseconds
                // because the max is set from getDuration.
                if (mediaPlayer != null) {
                    // Seeking.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });

        // On the normal path the first track loads at position 0 and starts playing at once.
        if (saveaudiothis == null || currentTrackPos >= saveaudiothis.size()) {

            finish();
            Toast.makeText(this, "No available list!!!", Toast.LENGTH_LONG).show();
        } else {
            initializePlayer(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        saveaudiothis = null;

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is stopped, released and cleared here, and onResume does not rebuild it.
        // Returning to this screen leaves nothing playing.
        saveaudiothis = null;

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This starts the polling loop. Because the runnable reposts itself, onStop must remove it
        // or it keeps running after the screen is hidden.
        updateSeekbar.run();
    }

    public static void initializeTrackList(ArrayList<SaveAudioModel> saveaudiList, int pos) {
        saveaudiothis = saveaudiList;
        currentTrackPos = pos;
    }

    @Override
    protected void onStop() {
        super.onStop();
        updateSeekbarHandler.removeCallbacks(updateSeekbar);
    }

    /**
     * The runnable reschedules itself whether or not a player exists, so it keeps waiting until a
     * player is swapped in. As an example, a position of 75300 ms gives progress 75300 and the
     * text "1:15".
     */
    private Runnable updateSeekbar = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && seekBar != null && currentTimeText != null) {

                int currentPos = mediaPlayer.getCurrentPosition();

                seekBar.setProgress(currentPos);
                String time = longToTime(currentPos / 1000);
                currentTimeText.setText(time);
                updateSeekbarHandler.postDelayed(updateSeekbar, updateSeekbarInterval);
            } else {
                updateSeekbarHandler.postDelayed(updateSeekbar, updateSeekbarInterval);
            }

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, which is
     * the UI thread, so the runnable may touch views.
     */
    private Handler updateSeekbarHandler = new Handler();

    /**
     * At 100 ms the seek bar and time text refresh about ten times per second.
     */
    private long updateSeekbarInterval = 100;

    private void initializePlayer(boolean autoStart) {
        initializePlayer(autoStart, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This requires saveaudiothis to be non-null and currentTrackPos to be in range. The same path
     * from getSongpaths feeds both the metadata read and the player.
     */
    private void initializePlayer(boolean autoStart, int seekTo) {

        String tracks = saveaudiothis.get(currentTrackPos).getSongpaths();
        String trackName = saveaudiothis.get(currentTrackPos).getSongnames();

        songnametv.setText(trackName);

        currentTimeText.setText(longToTime(0));

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        String duration = null;
        // A missing or unreadable file gives no duration, shown as 0:00; CreateMediaPlayer then
        // reports the track as not available.
        try {
            metaRetriever.setDataSource(tracks);
            duration =
                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // As an example, 125000 ms gives 125000 % 60000 = 5000, and 5000 / 1000 gives 5 seconds;
        // 125000 / 60000 gives 2 minutes.
        long timeInmillisec = duration == null ? 0 : Long.parseLong(duration);

        String seconds = String.valueOf((timeInmillisec % 60000) / 1000);
        Log.v("seconds", seconds);

        String minutes = String.valueOf(timeInmillisec / 60000);

        // A single-digit seconds value gets a leading zero, so the example shows "2:05" instead of
        // "2:5".
        if (seconds.length() == 1) {
            totlprogessduration.setText(minutes + ":0" + seconds);
        } else {
            totlprogessduration.setText(minutes + ":" + seconds);
        }

        // Preparation is asynchronous, so the previous player keeps playing until onPostExecute
        // replaces it.
        new CreateMediaPlayer(tracks, autoStart, seekTo).execute();
    }

    /**
     * A paused existing player loads the next track without starting it. If the player is playing,
     * or there is no player yet, the next track auto-plays.
     */
    public void nextTrackButton(View v) {

        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                nextTrack(false);
                return;
            }
        }
        nextTrack(true);
    }

    public void nextTrack(boolean autoPlay) {

        if (saveaudiothis == null || saveaudiothis.size() == 0) {
            return;
        }

        // Increase "currentTrackPos", if end ==> Go to first path 0.
        currentTrackPos++;
        // This wraps to the start. For example, with 3 tracks at index 2, the index goes to 3 and
        // becomes 0.
        if (currentTrackPos >= saveaudiothis.size()) {
            currentTrackPos = 0;
        }
        initializePlayer(autoPlay);
    }

    public void previousTrackButton(View v) {

        if (saveaudiothis == null || saveaudiothis.size() == 0) {
            return;
        }

        // Decrease "currentTrackPos", If < 0 ==> go to last.
        currentTrackPos--;
        // This wraps to the end. With 3 tracks at index 0, the index goes to -1 and becomes 2.
        if (currentTrackPos < 0) {
            currentTrackPos = saveaudiothis.size() - 1;
        }

        boolean autoPlay = true;

        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                autoPlay = false;
            }
        }
        initializePlayer(autoPlay);
    }

    /**
     * The input is whole seconds, not milliseconds. For example, 125 gives 2 minutes and 5
     * seconds, formatted as "2:05".
     */
    private String longToTime(long timepass) {
        // (60 giây/phút)
        long seconds = timepass;
        long phut = seconds / 60;
        seconds = seconds % 60;

        return String.format("%d:%02d", phut, seconds);
    }

    // Task thực hiện việc tạo player.
    private class CreateMediaPlayer extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        private String tracks;
        /**
         * This is the player built in the background, or null after any failure. onPostExecute
         * installs whatever it holds.
         */
        private MediaPlayer player;

        private boolean autoStart;
        private int seekTo;

        public CreateMediaPlayer(String tracks, boolean autoStart, int seekTo) {
            this.tracks = tracks;
            this.autoStart = autoStart;
            this.seekTo = seekTo;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The new player is built in this task and only onPostExecute, on the UI thread,
            // swaps it in, so the UI thread never sees a player that is being prepared.
            try {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Đặt nguồn cho để đọc dữ liệu.
                player.setDataSource(tracks);
                player.prepare();   // might take long (for buffering, etc)
            } catch (Throwable e) {
                e.printStackTrace();
                // When a player is cleared here, onPostExecute still stops and releases the old
                // one and sets mediaPlayer to null, so play and pause do nothing until another
                // track loads.
                if (player != null) {
                    player.release();
                    player = null;
                }
                // doInBackground runs on a worker thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    // Only run in UI-thread
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {

                        Toast.makeText(MusicPlayerActivity.this, "Track is not available!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The previous player is stopped and released before the new one takes its place, so
            // two tracks never play at once.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer = player;

            if (mediaPlayer != null) {
                // seekTo and the seek bar share millisecond units, so the bar starts where
                // playback does.
                mediaPlayer.seekTo(this.seekTo);
                // Thiết lập độ dài cho seekBar.
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(this.seekTo);

                // Set listener when media is completion.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // Ending before the reported duration is shown as a network error. Either
                        // way the list advances with auto-play, and after the last track it wraps
                        // to the first, so the list loops.
                        if (mp.getCurrentPosition() < mp.getDuration()) {
                            Toast.makeText(MusicPlayerActivity.this, "Network error occurred!!!", Toast.LENGTH_SHORT).show();
                        }

                        nextTrack(true);
                    }
                });

                if (autoStart) {
                    // Play ngay.
                    mediaPlayer.start();
                    playpause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pauseplayer));
                } else {
                    // Chờ, chưa play. Button hiện thị nút "play".
                    playpause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_player));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Pausing here comes before onPause, which then stops and releases the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onBackPressed();
    }


}
