/*
 * Robolectric tests for MainActivity, the audio editor: one test loads a stereo take through
 * shadowed MediaExtractor and MediaCodec, picks an effect, previews it and saves it; one checks
 * the error path for a file that can't be decoded; the last two call the static PCM helpers and
 * writeWav directly. setUp gives every test a fresh sdcard root and makes AsyncTask work run
 * inline, so decoding and saving finish before the assertions read their results.
 */
package com.ninexgen.activity;

import android.content.Intent;
import android.media.MediaFormat;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.TestSupport;
import com.example.asp_win_7.voicechanger.activity.OpenMusicActivity;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.network.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private File sdcard;

    @Before
    public void setUp() {
        sdcard = TestSupport.sdcard();
        // Running AsyncTask bodies on the calling thread means setup() and performClick return
        // only after the background work is done; without it, the saved file would not exist yet
        // when checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Packs samples as little-endian 16-bit values, two bytes each; for example {1, -1} becomes 01
     * 00 FF FF.
     */
    private static byte[] bytes(short[] samples) {
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }

    /**
     * Skips the 44-byte header that writeWav produces and reads the rest as little-endian shorts;
     * an odd trailing byte is dropped by the integer division.
     */
    private static short[] samplesOf(byte[] wav) {
        short[] samples = new short[(wav.length - 44) / 2];
        ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * Registers one raw 8000 Hz stereo track for the path, with a decoder that copies input to
     * output, so the activity decodes exactly the given samples; setup() then drives the activity
     * to resumed.
     */
    private ActivityController<MainActivity> open(String path, String name, short[] samples) {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw", 8000, 2), bytes(samples));
        // The device's decoder stands as a pass-through: PCM in, PCM out.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constant.SONGPATH, path).putExtra(Constant.SONGNAME, name).putExtra("isRecord", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void editsASavedFileAndSavesTheEffect() throws Exception {
        // Five stereo frames, left channel positive and right channel negative.
        short[] input = {1, -1, 2, -2, 3, -3, 4, -4, 5, -5};
        ActivityController<MainActivity> controller = open(sdcard + "/voicechangeraspi/take.wav", "take.wav", input);
        MainActivity editor = controller.get();
        // Gives the shadowed player a 1000 ms source at the temp effect path, which the preview
        // plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(MyApplication.getTempPath(), "effect.wav").getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        GridView grid = editor.findViewById(R.id.gridEffects);
        assertEquals(5, grid.getCount());
        // Clicking the fifth effect starts a preview, so the button shows the pause icon; the next
        // click stops it.
        grid.getChildAt(4).findViewById(R.id.imgThump).performClick();
        ImageView playpause = editor.findViewById(R.id.playpause);
        assertEquals(R.drawable.ic_pauseplayer, shadowOf(playpause.getDrawable()).getCreatedFromResId());
        playpause.performClick();
        assertEquals(R.drawable.ic_play_player, shadowOf(playpause.getDrawable()).getCreatedFromResId());

        editor.findViewById(R.id.btnSave).performClick();
        // The saved name joins the take's base name with the effect name, in the same folder.
        File saved = new File(sdcard, "voicechangeraspi/takeReverse.wav");
        // If the file is missing, the latest toast text becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), saved.exists());
        // Frames are reversed whole, so each left/right pair keeps its inner order.
        assertArrayEquals(new short[]{5, -5, 4, -4, 3, -3, 2, -2, 1, -1}, samplesOf(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void anUndecodableFileToastsAndBackReopensThePicker() {
        // A static flag that the activity reads on back to decide where to go; it stays set after
        // this test.
        Constant.isfromopenmusic = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constant.SONGPATH, "/missing.mp3").putExtra(Constant.SONGNAME, "missing.mp3");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Can't open this audio file", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("The audio is not loaded", ShadowToast.getTextOfLatestToast());

        editor.onBackPressed();
        assertEquals(OpenMusicActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void effectsTransformThePcm() {
        // Four frames: the left channel holds 0, 10, 20, 30 and the right holds 100 to 130.
        short[] ramp = {0, 100, 10, 110, 20, 120, 30, 130};
        // Stereo frames stay together: resampling reads both channels at the same position.
        assertArrayEquals(new short[]{0, 100, 20, 120}, MainActivity.resample(ramp, 2, 2.0));
        assertArrayEquals(new short[]{0, 100, 5, 105, 10, 110, 15, 115, 20, 120, 25, 125, 30, 130, 30, 130},
                MainActivity.resample(ramp, 2, 0.5));
        // Effect 1 leaves 2 of 4 frames, effect 2 yields 5, effect 4 reverses the frames and
        // effect 0 returns the input unchanged.
        assertEquals(2 * 2, MainActivity.applyEffect(1, ramp, 8000, 2).length);
        assertEquals(5 * 2, MainActivity.applyEffect(2, ramp, 8000, 2).length);
        assertArrayEquals(new short[]{30, 130, 20, 120, 10, 110, 0, 100}, MainActivity.applyEffect(4, ramp, 8000, 2));
        assertArrayEquals(ramp, MainActivity.applyEffect(0, ramp, 8000, 2));

        // The echo is the signal delayed by the delay frames at half volume, clipped to 16 bits.
        assertArrayEquals(new short[]{0, 100, 10, 110, 20, 170, 35, 185},
                MainActivity.echo(ramp, 2, 2));
        // The echo adds half of the original signal, not of the echoed output: in the ramp with a
        // delay of 2, 120 + 100/2 = 170. Here -32000 + 32000/2 = -16000, while 32000 + 16000 clips
        // to 32767 and -48000 clips to -32768.
        assertArrayEquals(new short[]{32000, 32767, -16000, -32768}, MainActivity.echo(new short[]{32000, 32000, -32000, -32000}, 1, 1));
        short[] second = new short[8000];
        second[0] = 1000;
        // An impulse at 4000 Hz comes back 1000 frames later, 250 ms, at half volume.
        assertEquals(500, MainActivity.applyEffect(3, second, 4000, 1)[1000]);
    }

    @Test
    public void wavHeaderGivesSizesRateAndChannels() throws Exception {
        File file = new File(sdcard, "header.wav");
        // Six samples in two channels make 12 data bytes.
        MainActivity.writeWav(file, new short[]{1, 2, 3, 4, 5, 6}, 22050, 2);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 12, wav.capacity());
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        // The RIFF size is the file length minus 8, which is 36 plus the data length.
        assertEquals(36 + 12, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
        assertEquals(16, wav.getInt(16));
        assertEquals(1, wav.getShort(20));
        assertEquals(2, wav.getShort(22));
        assertEquals(22050, wav.getInt(24));
        // The byte rate is rate × channels × 2 = 88200, and the block align is 4 bytes per frame.
        assertEquals(22050 * 4, wav.getInt(28));
        assertEquals(4, wav.getShort(32));
        assertEquals(16, wav.getShort(34));
        assertEquals("data", new String(wav.array(), 36, 4, "US-ASCII"));
        assertEquals(12, wav.getInt(40));
        // Offset 54 = 44 + 5 × 2 holds the sixth sample.
        assertEquals(6, wav.getShort(54));
    }
}
