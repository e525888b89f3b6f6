/*
 * Runs the voice editor screen. onCreate builds the effect grid and starts a background
 * DecodeTask, which turns the song into interleaved 16-bit PCM and stores it with its sample rate
 * and channel count. Grid taps arrive through InterfaceUtils as a String array {"ClickItem",
 * index}. applyEffect then computes a new sample array with the static effect functions, writes it
 * to a temporary WAV and plays it with a new MediaPlayer. mPcm is set once by decoding, mResult
 * follows each applied effect, and save writes mResult under a name built from mSongName and
 * mEffect.
 */
package com.ninexgen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.activity.OpenMusicActivity;
import com.example.asp_win_7.voicechanger.adapter.ItemAdapter;
import com.example.asp_win_7.voicechanger.command.URLCommand;
import com.example.asp_win_7.voicechanger.libs.utils.InterfaceUtils;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.model.ItemModel;
import com.example.asp_win_7.voicechanger.network.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The voice editor. It decodes SONGPATH to 16-bit PCM, applies the effect tapped in the grid,
 * plays the result and saves it as a WAV file into the saved-audio folder.
 */
public class MainActivity extends AppCompatActivity implements InterfaceUtils.EventListener {

    private static final String TAG = "MainActivity";
    /**
     * TITLES, ICONS and ICONS_SELECTED are parallel by effect index. That index is also the case
     * number in the static applyEffect: 0 Normal, 1 Chipmunk, 2 Monster, 3 Echo, 4 Reverse. TITLES
     * also gives the saved file's name suffix.
     */
    static final String[] TITLES = {"Normal", "Chipmunk", "Monster", "Echo", "Reverse"};
    private static final int[] ICONS = {R.drawable.ic_effect_normal, R.drawable.ic_effect_chipmunk,
            R.drawable.ic_effect_monster, R.drawable.ic_effect_echo, R.drawable.ic_effect_reverse};
    private static final int[] ICONS_SELECTED = {R.drawable.ic_effect_normal_selected,
            R.drawable.ic_effect_chipmunk_selected, R.drawable.ic_effect_monster_selected,
            R.drawable.ic_effect_echo_selected, R.drawable.ic_effect_reverse_selected};
    /**
     * Speed factors for resample: 1.5 turns 3 s of audio into 2 s at a higher pitch, and 0.75
     * turns it into 4 s at a lower pitch.
     */
    static final double CHIPMUNK_SPEED = 1.5;
    static final double MONSTER_SPEED = 0.75;
    /**
     * Echo delay in milliseconds; at 44100 Hz it becomes 44100 * 250 / 1000 = 11025 frames.
     */
    static final int ECHO_DELAY_MS = 250;

    private String mSongName;
    // Interleaved 16-bit samples of the decoded track, and of the current effect's result.
    private short[] mPcm;
    private short[] mResult;
    private int mSampleRate;
    private int mChannels;
    /**
     * Index of the last applied effect; it stays 0 (Normal) until a cell is tapped, and save uses
     * it for the file name.
     */
    private int mEffect;
    /**
     * Null until an effect has been set up for playback, and again after releasePlayer; play/pause
     * does nothing while it is null.
     */
    private MediaPlayer mPlayer;
    private ImageView playpause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // songPath goes only to DecodeTask; mSongName is used for the title and for the saved
        // file's name.
        String songPath = getIntent().getStringExtra(Constant.SONGPATH);
        mSongName = getIntent().getStringExtra(Constant.SONGNAME);
        // Copied into each ItemModel; this class does not read it otherwise.
        boolean isRecord = getIntent().getBooleanExtra("isRecord", false);
        ((TextView) findViewById(R.id.songname)).setText(mSongName);

        ArrayList<ItemModel> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            items.add(new ItemModel(ICONS[i], ICONS_SELECTED[i], TITLES[i], isRecord));
        }
        ((GridView) findViewById(R.id.gridEffects)).setAdapter(new ItemAdapter(this, items));

        playpause = findViewById(R.id.playpause);
        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    playpause.setImageResource(R.drawable.ic_play_player);
                } else {
                    mPlayer.start();
                    playpause.setImageResource(R.drawable.ic_pauseplayer);
                }
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Makes this activity the single static listener, replacing any earlier one, so grid taps
        // reach eventCompleted; onDestroy clears it again.
        InterfaceUtils.setListener(this);
        // Decoding runs off the main thread. Until it succeeds, mPcm and mResult stay null, and
        // effect taps and Save only show a toast.
        new DecodeTask().execute(songPath);
    }

    @Override
    public void eventCompleted(Object o) {
        // Expects a String array whose first entry names the event and whose second holds the
        // effect index as text; other event names are ignored.
        String[] event = (String[]) o;
        if ("ClickItem".equals(event[0])) {
            applyEffect(Integer.parseInt(event[1]));
        }
    }

    /**
     * Each call starts from the original mPcm, so effects don't stack: tapping Echo and then
     * Reverse plays the reversed original, not a reversed echo.
     */
    private void applyEffect(int effect) {
        if (mPcm == null) {
            Toast.makeText(this, "The audio is not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        mEffect = effect;
        mResult = applyEffect(effect, mPcm, mSampleRate, mChannels);
        // A single temp file is overwritten on every tap; the old player is released first so it
        // stops reading that file before it is rewritten.
        File resultFile = new File(MyApplication.getTempPath(), "effect.wav");
        releasePlayer();
        try {
            writeWav(resultFile, mResult, mSampleRate, mChannels);
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(resultFile.getAbsolutePath());
            // prepare is synchronous, so the whole WAV is ready before start is called.
            mPlayer.prepare();
            // When playback ends, the button shows play again; pressing it then calls start, which
            // replays from the beginning.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playpause.setImageResource(R.drawable.ic_play_player);
                }
            });
            mPlayer.start();
            playpause.setImageResource(R.drawable.ic_pauseplayer);
        } catch (Exception e) {
            Log.e(TAG, "applyEffect: " + e.getMessage());
            Toast.makeText(this, "Can't play the effect", Toast.LENGTH_SHORT).show();
        }
    }

    private void save() {
        if (mResult == null) {
            Toast.makeText(this, "The audio is not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saved files go to a fixed folder under the external storage root; mkdirs returns false
        // when the folder already exists, and that result is not checked.
        File folder = new File(URLCommand.SDCARD_PATH + "/voicechangeraspi/");
        folder.mkdirs();
        // Drops only the last extension: "my.song.mp3" becomes "my.song", while a name with no
        // dot, or whose only dot is first (dot == 0), is kept whole.
        int dot = mSongName.lastIndexOf('.');
        String name = dot > 0 ? mSongName.substring(0, dot) : mSongName;
        // Appends the effect title, so "voice.mp3" saved with Echo becomes "voiceEcho.wav"; saving
        // the same song and effect again overwrites that file.
        File file = new File(folder, name + TITLES[mEffect] + ".wav");
        try {
            writeWav(file, mResult, mSampleRate, mChannels);
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Can't save " + file.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Stops and frees playback before leaving the screen.
        releasePlayer();
        // When the shared flag is set, OpenMusicActivity is started anew before this screen
        // finishes.
        if (Constant.isfromopenmusic) {
            startActivity(new Intent(this, OpenMusicActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Clears the static listener so it no longer points at this destroyed activity.
        InterfaceUtils.setListener(null);
    }

    /**
     * Inner class holding this activity: doInBackground sets mPcm and the format fields on a
     * worker thread, and onPostExecute runs afterwards on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class DecodeTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... paths) {
            try {
                // Any exception, such as an unreadable file or one with no audio track, becomes
                // false and leads to a toast.
                decode(paths[0]);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "decode: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean decoded) {
            if (decoded) {
                // Normal is the starting result, so Save before any tap writes the decoded audio
                // unchanged; here mResult shares the mPcm array instead of copying it.
                mResult = mPcm;
            } else {
                Toast.makeText(MainActivity.this, "Can't open this audio file", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Decodes the first audio track with the platform's extractor and decoder into 16-bit PCM.
     */
    private void decode(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        MediaFormat format = null;
        // Picks the first track whose MIME type starts with audio/; the format == null condition
        // ends the loop right after a match.
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            MediaFormat track = extractor.getTrackFormat(i);
            if (track.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = track;
            }
        }
        if (format == null) {
            throw new IOException("No audio track in " + path);
        }
        // Starting values from the container; an INFO_OUTPUT_FORMAT_CHANGED result below can
        // replace them with the decoder's actual output values.
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // The decoder is chosen by the track's MIME type; configuring with no surface, crypto or
        // flags makes it decode into byte buffers.
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        // Each pass queues at most one input buffer and takes at most one output buffer, waiting
        // up to 10000 µs (10 ms) for each, until an output buffer carries the end-of-stream flag.
        while (!outputDone) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    // readSampleData returns -1 after the last sample; an empty buffer flagged
                    // end-of-stream is then queued, and no more input is sent.
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // The timestamp is passed on, but output chunks are simply appended in the
                        // order they arrive.
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                // Copies exactly info.size bytes starting at info.offset. The buffer must then go
                // back through releaseOutputBuffer, or the decoder runs out of output buffers and
                // stalls.
                byte[] chunk = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(chunk);
                out.write(chunk, 0, chunk.length);
                codec.releaseOutputBuffer(index, false);
                // The end-of-stream buffer's own bytes are still appended before the loop ends.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat outFormat = codec.getOutputFormat();
                if (outFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
        }
        codec.stop();
        codec.release();
        extractor.release();

        // Each pair of bytes becomes one little-endian sample: bytes 0x34 0x12 give 0x1234 = 4660.
        // An odd trailing byte is dropped by the division.
        byte[] bytes = out.toByteArray();
        short[] pcm = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        // The fields are written only after a complete decode, so a failure midway leaves mPcm
        // null.
        mSampleRate = sampleRate;
        mChannels = channels;
        mPcm = pcm;
    }

    /**
     * Applies effect (an index of TITLES) to interleaved PCM and returns a new array.
     */
    static short[] applyEffect(int effect, short[] pcm, int sampleRate, int channels) {
        switch (effect) {
            case 1:
                return resample(pcm, channels, CHIPMUNK_SPEED);
            case 2:
                return resample(pcm, channels, MONSTER_SPEED);
            case 3:
                // Delay in frames using int arithmetic: 44100 Hz gives 11025, and 22050 Hz gives
                // 5512 because 5512.5 is truncated.
                return echo(pcm, channels, sampleRate * ECHO_DELAY_MS / 1000);
            case 4:
                return reverse(pcm, channels);
            // Index 0 and any unknown index return a copy, so no applied effect ever leaves
            // mResult sharing mPcm's array.
            default:
                return pcm.clone();
        }
    }

    /**
     * Plays the frames back at speed times the rate, by linear interpolation: above 1 the voice is
     * higher and shorter, below 1 lower and longer.
     */
    static short[] resample(short[] pcm, int channels, double speed) {
        int frames = pcm.length / channels;
        // Output length is input frames divided by speed, truncated: 1000 frames give 666 at 1.5
        // and 1333 at 0.75.
        int outFrames = (int) (frames / speed);
        short[] out = new short[outFrames * channels];
        for (int f = 0; f < outFrames; f++) {
            // Source position of output frame f; it stays below frames because f is below frames /
            // speed.
            double pos = f * speed;
            int i0 = (int) pos;
            // Clamped so the last frame blends with itself instead of reading past the end.
            int i1 = Math.min(i0 + 1, frames - 1);
            double frac = pos - i0;
            for (int c = 0; c < channels; c++) {
                // Linear blend of the two neighbouring frames: at pos 3.75 the output is 0.25 of
                // frame 3 plus 0.75 of frame 4. The result lies between two 16-bit values, so the
                // cast cannot overflow.
                out[f * channels + c] = (short) Math.round(pcm[i0 * channels + c] * (1 - frac) + pcm[i1 * channels + c] * frac);
            }
        }
        return out;
    }

    /**
     * Adds a copy at half the volume, delayFrames later, clipped to the 16-bit range.
     */
    static short[] echo(short[] pcm, int channels, int delayFrames) {
        short[] out = new short[pcm.length];
        // The delay is counted in samples (frames times channels), so each channel echoes only
        // itself: 11025 stereo frames become 22050 samples.
        int delay = delayFrames * channels;
        for (int i = 0; i < pcm.length; i++) {
            // Integer division halves toward zero, so -3 / 2 gives -1; samples before the delay
            // get no echo added.
            int value = pcm[i] + (i >= delay ? pcm[i - delay] / 2 : 0);
            // Clips instead of wrapping around: 30000 + 20000 / 2 = 40000 becomes 32767.
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        }
        return out;
    }

    /**
     * Reverses the order of the frames, keeping the channels of each frame in place.
     */
    static short[] reverse(short[] pcm, int channels) {
        // Leftover samples that don't fill a whole frame are dropped: 5 stereo samples give 2
        // frames, so the output has 4 samples.
        int frames = pcm.length / channels;
        short[] out = new short[frames * channels];
        for (int f = 0; f < frames; f++) {
            // Output frame f is input frame frames-1-f, so stereo [L0 R0][L1 R1] becomes [L1
            // R1][L0 R0].
            System.arraycopy(pcm, (frames - 1 - f) * channels, out, f * channels, channels);
        }
        return out;
    }

    /**
     * Writes 16-bit PCM as a WAV file: a 44-byte RIFF header, then the little-endian samples.
     */
    static void writeWav(File file, short[] pcm, int sampleRate, int channels) throws IOException {
        // A 44-byte header plus 2 bytes per sample, with every multi-byte field little-endian as
        // RIFF requires.
        ByteBuffer buffer = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Fields in order: the RIFF size (36 + data bytes, that is the file size minus 8), a
        // 16-byte fmt chunk, format 1 (integer PCM), channels, sample rate, byte rate, block
        // align, 16 bits per sample, then the data size. For 44100 Hz stereo the byte rate is
        // 176400 and the block align is 4.
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length * 2);
        for (short sample : pcm) {
            buffer.putShort(sample);
        }
        FileOutputStream out = new FileOutputStream(file);
        // The stream is closed even if write throws, and the exception still reaches the caller.
        try {
            out.write(buffer.array());
        } finally {
            out.close();
        }
    }
}
