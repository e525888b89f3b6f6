/*
 * Exercises the audio screens: picking a track or album from the media store, recording, the
 * saved-audio list with its menu, and the player. Each test seeds its data first:
 * MediaStoreProvider rows, empty files under the test storage folder, and the durations that
 * Robolectric's media shadows report. It then drives the screen with clicks, touches and main
 * looper time. The helper laidOut lays the window out before any row is read, since getChildAt
 * returns only rows that have been laid out. assertOpensEditor checks the intent that each screen
 * sends to the effect editor.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.MediaStoreProvider;
import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.TestSupport;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.model.SaveAudioModel;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;
import com.ninexgen.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give a 360 by 640 dp xhdpi screen, so each list has room for its rows and
 * laidOut's check can pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioScreensTest {

    /**
     * Emptied by TestSupport.sdcard before each test; every path made by file lies under it.
     */
    private File sdcard;

    @Before
    public void setUp() {
        sdcard = TestSupport.sdcard();
        // Work started through AsyncTask now runs at once on the calling thread, so it has
        // finished by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The screens here are built without the dashboard, so the static ad helper on
        // DashboardActivity gets a fresh instance before each test.
        DashboardActivity.adsClassnewOne = new AdsClassnewOne(RuntimeEnvironment.getApplication());
    }

    private File file(String path) throws Exception {
        File file = new File(sdcard, path);
        file.getParentFile().mkdirs();
        // createNewFile leaves an existing file as it is, so a path can be passed twice; either
        // way the file is empty.
        file.createNewFile();
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Lays the whole window out, as the screen is shown, and checks that the list has room in it.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        // 100 ms of looper time lets the pending layout pass run; before it, the list has no
        // children to read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // getGlobalVisibleRect is false when the list has zero size or lies off screen, and then
        // it would show no rows.
        assertTrue("the list has no room", list.getGlobalVisibleRect(new Rect()));
        return list;
    }

    /**
     * Taps a row as a finger does: down and up on it.
     */
    private static void tap(RecyclerView list, int position) {
        View row = laidOut(list).getChildAt(position);
        // A row's left and top are in the list's coordinates, which is what the list's
        // dispatchTouchEvent takes. For a row at left 0 that is 720 px wide, x is 360.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The down comes at time 0 and the up 10 ms later at the same point, so the pair reads as
        // a tap and not a drag. Unlike performClick on the row, the tap goes through the list's
        // own touch dispatch.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void assertOpensEditor(Intent intent, String path, String name) {
        // The editor is MainActivity of the com.ninexgen package, and the path and name come in
        // the SONGPATH and SONGNAME extras.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra(Constant.SONGPATH));
        assertEquals(name, intent.getStringExtra(Constant.SONGNAME));
    }

    private OpenMusicActivity openMusic() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        // Rows get rising _id values in this order, so the first three are Rock Song, Jazz Tune
        // and rock two.
        media.addTrack(file("Music/Rock Song.mp3").getPath(), 65000, "Album A", 1, "audio/mpeg", 1);
        media.addTrack(file("Music/Jazz Tune.mp3").getPath(), 185000, "Album B", 2, "audio/mpeg", 1);
        media.addTrack(file("Music/rock two.mp3").getPath(), 3723456, "Album A", 1, "audio/mpeg", 1);
        // Each of these last four rows differs from the three listed tracks in one way: zero
        // duration, no file on disk (Gone.mp3 is only a path), a wav MIME type, or is_music 0.
        media.addTrack(file("Music/Silent.mp3").getPath(), 0, "Album A", 1, "audio/mpeg", 1);
        media.addTrack(sdcard + "/Music/Gone.mp3", 1000, "Album A", 1, "audio/mpeg", 1);
        media.addTrack(file("Music/Voice.wav").getPath(), 1000, "Album A", 1, "audio/x-wav", 1);
        media.addTrack(file("Music/Ring.mp3").getPath(), 1000, "Album A", 1, "audio/mpeg", 0);
        OpenMusicActivity open = Robolectric.buildActivity(OpenMusicActivity.class).setup().get();
        // Runs the posted work; after that, the ad layout holds one view.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((LinearLayout) open.findViewById(R.id.adsLayout)).getChildCount());
        return open;
    }

    @Test
    public void tracksTabListsFiltersAndOpensTheEditor() throws Exception {
        OpenMusicActivity open = openMusic();
        RecyclerView tracks = laidOut((RecyclerView) open.findViewById(R.id.trackrecycler));
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertEquals("Rock Song.mp3", text(tracks.getChildAt(0), R.id.textView1));
        // Durations are in milliseconds: 65000 ms is 65 s, shown as 1:05, and 185000 ms shows as
        // 3:05.
        assertEquals("1:05", text(tracks.getChildAt(0), R.id.txtduration));
        assertEquals("3:05", text(tracks.getChildAt(1), R.id.txtduration));
        // Past an hour, an hours field appears: 3723456 ms is 3723 s, which is 1 h 2 min 3 s and
        // shows as 1:02:03.
        assertEquals("1:02:03", text(tracks.getChildAt(2), R.id.txtduration));

        View tab = (View) tracks.getParent();
        ((EditText) tab.findViewById(R.id.edittext)).setText("ROCK");
        TestSupport.waitFor(() -> tracks.getAdapter().getItemCount() == 2);
        // The close button clears the filter, which brings back all three tracks, and then hides
        // itself.
        tab.findViewById(R.id.close).performClick();
        TestSupport.waitFor(() -> tracks.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, tab.findViewById(R.id.close).getVisibility());

        // Row 1 is Jazz Tune.mp3, the only row with album_id 2, and the picker finishes once the
        // editor starts.
        laidOut(tracks).getChildAt(1).findViewById(R.id.content_view).performClick();
        Intent editor = shadowOf(open).getNextStartedActivity();
        assertOpensEditor(editor, sdcard + "/Music/Jazz Tune.mp3", "Jazz Tune.mp3");
        assertEquals(2L, editor.getLongExtra(Constant.ALBUMID, 0));
        assertTrue(open.isFinishing());
    }

    @Test
    public void albumTabGroupsFiltersAndOpensASong() throws Exception {
        OpenMusicActivity open = openMusic();
        ((ViewPager) open.findViewById(R.id.viewpager_callblk)).setCurrentItem(1, false);
        RecyclerView albums = laidOut((RecyclerView) open.findViewById(R.id.albumrecycler));
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Album A", text(albums.getChildAt(0), R.id.albumname));
        // Album A has six rows in the store but shows a count of 4, while Album B's single row
        // gives (1).
        assertEquals("(4)", text(albums.getChildAt(0), R.id.count));
        assertEquals("(1)", text(albums.getChildAt(1), R.id.count));

        View tab = (View) albums.getParent();
        ((EditText) tab.findViewById(R.id.edittext)).setText(" B");
        TestSupport.waitFor(() -> albums.getAdapter().getItemCount() == 1);
        assertEquals("Album B", text(laidOut(albums).getChildAt(0), R.id.albumname));
        ((EditText) tab.findViewById(R.id.edittext)).setText("");
        TestSupport.waitFor(() -> albums.getAdapter().getItemCount() == 2);

        // Tapping an album hides the album list and shows that album's songs in their own list.
        tap(albums, 0);
        RecyclerView songs = laidOut((RecyclerView) open.findViewById(R.id.albumsongrecycler));
        assertEquals(View.VISIBLE, songs.getVisibility());
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals(4, songs.getAdapter().getItemCount());
        // Row 0 is Rock Song.mp3 at 1:05 and row 1 is rock two.mp3, the same order they have in
        // the store.
        assertEquals("rock two.mp3", text(songs.getChildAt(1), R.id.textView1));
        assertEquals("1:05", text(songs.getChildAt(0), R.id.txtduration));

        // The first back press returns from the songs to the albums and leaves the screen open;
        // only the second one finishes it.
        open.onBackPressed();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.GONE, songs.getVisibility());
        assertFalse(open.isFinishing());
        open.onBackPressed();
        assertTrue(open.isFinishing());

        // The activity is finishing, but its views are still in place, so an album and then the
        // song at row 1 can still be tapped.
        tap(albums, 0);
        tap(songs, 1);
        assertOpensEditor(shadowOf(open).getNextStartedActivity(), sdcard + "/Music/rock two.mp3", "rock two.mp3");
    }

    @Test
    public void recordCountsTheSecondsThenOpensTheEditor() {
        VoiceRecordActivity record = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((LinearLayout) record.findViewById(R.id.adsLayout)).getChildCount());
        // Starting swaps the start button for the stop button.
        record.findViewById(R.id.startplay).performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.stop).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.startplay).getVisibility());
        TextView timer = record.findViewById(R.id.texttimer);
        ShadowLooper.idleMainLooper();
        assertEquals("00:00", timer.getText().toString());
        // 65 s of looper time moves the timer to 01:05, with two digits each for minutes and
        // seconds, unlike the m:ss form of track durations.
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        assertEquals("01:05", timer.getText().toString());

        record.findViewById(R.id.stop).performClick();
        Intent editor = shadowOf(record).getNextStartedActivity();
        String path = editor.getStringExtra(Constant.SONGPATH);
        // The recording goes as an .amr file into voicechangerrecoding under the test folder. The
        // name passed on is the fixed "recording_audio_".
        assertTrue(path, path.startsWith(sdcard + "/voicechangerrecoding/") && path.endsWith(".amr"));
        assertOpensEditor(editor, path, "recording_audio_");
        assertTrue(record.isFinishing());
    }

    @Test
    public void backWhileRecordingStopsTheRecording() {
        ActivityController<VoiceRecordActivity> controller = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
        VoiceRecordActivity record = controller.get();
        record.findViewById(R.id.startplay).performClick();
        // After five seconds of recording, the timer would read 00:05 if the count were still
        // running.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        record.findViewById(R.id.back).performClick();
        assertTrue(record.isFinishing());
        // Takes the activity through the rest of its lifecycle before any more time passes.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // 00:00 after five more seconds means back reset the timer, and no tick moved it after the
        // activity was destroyed.
        assertEquals("00:00", ((TextView) record.findViewById(R.id.texttimer)).getText().toString());
    }

    /**
     * Opens the popup on the first row and calls its listener with the item of the given id, as a
     * user's choice would.
     */
    private static void menu(RecyclerView list, int item) {
        laidOut(list).getChildAt(0).findViewById(R.id.icmenu).performClick();
        // The latest popup is the one that the click above just opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void savedAudioListsAndItsMenuActs() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        String path = file("voicechangeraspi/take.wav").getPath();
        // Durations come from MediaMetadataRetriever: 65000 ms for take.wav shows as 1:05.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        String renamed = sdcard + "/voicechangeraspi/mine.wav";
        // The renamed path gets a duration and playable media info in advance, since the player
        // later opens the file under its new name.
        ShadowMediaMetadataRetriever.addMetadata(renamed, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(renamed), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SavedAudioActivity saved = Robolectric.buildActivity(SavedAudioActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((LinearLayout) saved.findViewById(R.id.adsLayout)).getChildCount());
        RecyclerView list = laidOut((RecyclerView) saved.findViewById(R.id.savedaudiorecycler));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("take.wav", text(list.getChildAt(0), R.id.textViewname));
        assertEquals("1:05", text(list.getChildAt(0), R.id.tvduration));

        menu(list, R.id.editeffect);
        assertOpensEditor(shadowOf(saved).getNextStartedActivity(), path, "take.wav");

        menu(list, R.id.share);
        // The share goes out as a chooser, whose inner intent carries the stream.
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The file is shared as a content Uri from the authority of the package name plus
        // ".provider", not as a file path.
        assertEquals(saved.getPackageName() + ".provider", stream.getAuthority());

        AppOpsManager appOps = (AppOpsManager) saved.getSystemService(Context.APP_OPS_SERVICE);
        // With WRITE_SETTINGS refused, choosing the ringtone opens the system screen where that
        // permission is granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), saved.getPackageName(), AppOpsManager.MODE_ERRORED);
        menu(list, R.id.setringtone);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(saved).getNextStartedActivity().getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), saved.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With the permission allowed but the media store refusing the row, the app shows a
        // failure toast and sets no ringtone.
        media.refusesInserts = true;
        menu(list, R.id.setringtone);
        assertEquals("Ringtone is not set!!!", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(saved, RingtoneManager.TYPE_RINGTONE));
        media.refusesInserts = false;
        menu(list, R.id.setringtone);
        assertEquals("Ringtone is Successfully set!!!", ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(saved, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        // The provider ignores the Uri, so the row is found by its id in the selection. The row
        // must hold the saved file's path and is_ringtone 1.
        android.database.Cursor row = media.query(ringtone, new String[]{"_data", "is_ringtone"}, "_id=" + ringtone.getLastPathSegment(), null, null);
        assertTrue(row.moveToFirst());
        assertEquals(path, row.getString(0));
        assertEquals(1, row.getInt(1));
        row.close();

        menu(list, R.id.rename);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("");
        dialog.findViewById(R.id.rlOK).performClick();
        assertEquals("Please Enter a valid text..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etContent)).setText("mine");
        dialog.findViewById(R.id.rlOK).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(path).exists());
        assertEquals("mine.wav", text(laidOut(list).getChildAt(0), R.id.textViewname));
        // The prefilled name already has its extension.
        menu(list, R.id.rename);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOK).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("mine.wav", text(laidOut(list).getChildAt(0), R.id.textViewname));

        // Tapping the row body starts the player; the player is built here from that intent.
        laidOut(list).getChildAt(0).findViewById(R.id.clicklay).performClick();
        Intent play = shadowOf(saved).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, play).setup().get();
        assertEquals("mine.wav", ((TextView) player.findViewById(R.id.songname)).getText().toString());

        // Delete removes the file from disk and the row from the list.
        menu(list, R.id.delete);
        ShadowLooper.idleMainLooper();
        assertFalse(new File(renamed).exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void savedAudioCopesWithAFileWithoutDuration() throws Exception {
        // No metadata is registered for this file, so its duration reads 0:00. With no media info,
        // the player cannot prepare it either.
        file("voicechangeraspi/a.wav");
        SavedAudioActivity saved = Robolectric.buildActivity(SavedAudioActivity.class).setup().get();
        RecyclerView list = laidOut((RecyclerView) saved.findViewById(R.id.savedaudiorecycler));
        assertEquals("0:00", text(list.getChildAt(0), R.id.tvduration));

        list.getChildAt(0).findViewById(R.id.clicklay).performClick();
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals("a.wav", ((TextView) player.findViewById(R.id.songname)).getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals("Track is not available!!!", ShadowToast.getTextOfLatestToast());
        // The null drawable on the play/pause button is how the test checks that the track is not
        // shown as playing.
        assertNull("shown as playing", ((ImageView) player.findViewById(R.id.playpause)).getDrawable());
    }

    @Test
    public void playerPlaysSeeksStepsAndMovesOn() throws Exception {
        ArrayList<SaveAudioModel> tracks = new ArrayList<>();
        // The lengths of t0, t1 and t2 in ms; each is registered with both the metadata retriever
        // and the player.
        int[] durations = {65000, 125000, 5000};
        for (int i = 0; i < 3; i++) {
            String path = file("voicechangeraspi/t" + i + ".wav").getPath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durations[i]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durations[i], 0));
            SaveAudioModel model = new SaveAudioModel();
            model.setSongnames("t" + i + ".wav");
            model.setSongpaths(path);
            tracks.add(model);
        }
        // Hands the list to the player before it is built and starts at index 1, so t1.wav plays
        // first: 125000 ms, shown as 2:05.
        MusicPlayerActivity.initializeTrackList(tracks, 1);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, player.findViewById(R.id.adView).getVisibility());
        TextView name = player.findViewById(R.id.songname);
        ImageView playpause = player.findViewById(R.id.playpause);
        assertEquals("t1.wav", name.getText().toString());
        assertEquals("2:05", ((TextView) player.findViewById(R.id.totlprogessduration)).getText().toString());
        // The pause icon shows while the track plays. A click pauses and shows the play icon, and
        // a second click resumes.
        assertEquals(R.drawable.ic_pauseplayer, shadowOf(playpause.getDrawable()).getCreatedFromResId());

        playpause.performClick();
        assertEquals(R.drawable.ic_play_player, shadowOf(playpause.getDrawable()).getCreatedFromResId());
        playpause.performClick();
        SeekBar seekBar = player.findViewById(R.id.seekBarPlaySong);
        // Setting the progress only moves the bar. The seek to 30000 ms happens when the listener
        // sees the touch end, and it shows as 0:30 after 100 ms of looper time.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("0:30", ((TextView) player.findViewById(R.id.progessduration)).getText().toString());

        // Next and previous wrap around; while paused, Next steps once and stays paused.
        Field field = MusicPlayerActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        // Read before the track changes, so this is t1's player.
        MediaPlayer first = (MediaPlayer) field.get(player);
        player.previousTrackButton(null);
        // Two steps back from index 1 go to 0 and then wrap to 2. By then t1's player has been
        // released and is in the END state.
        player.previousTrackButton(null);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("t2.wav", name.getText().toString());
        playpause.performClick();
        // While paused, Next from index 2 wraps to 0, and the play icon stays.
        player.nextTrackButton(null);
        ShadowLooper.idleMainLooper();
        assertEquals("t0.wav", name.getText().toString());
        assertEquals(R.drawable.ic_play_player, shadowOf(playpause.getDrawable()).getCreatedFromResId());

        playpause.performClick();
        // t0 is 65000 ms long, so 66 s of playback runs past its end, and the player moves on to
        // t1.
        ShadowLooper.idleMainLooper(66, TimeUnit.SECONDS);
        assertEquals("t1.wav", name.getText().toString());
    }
}
