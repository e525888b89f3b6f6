/*
 * Lists the files saved in the voicechangeraspi folder and acts on them. ShowListTask scans the
 * folder off the UI thread; in onPostExecute it replaces saveddata, builds a fresh adapter and
 * wires two callbacks. One callback plays the list from the tapped item in MusicPlayerActivity.
 * The other opens a popup menu to edit the file in MainActivity, delete, share, set it as ringtone
 * or rename it. Delete and rename start a new ShowListTask so the list matches the folder again,
 * and menu actions look items up by position in saveddata, the same list the adapter was given.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.SingleCallback;
import com.example.asp_win_7.voicechanger.adapter.audiosavedadapter;
import com.example.asp_win_7.voicechanger.command.URLCommand;
import com.example.asp_win_7.voicechanger.libs.utils.InterfaceUtils;
import com.example.asp_win_7.voicechanger.libs.utils.TouchEffectUtils;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.model.SaveAudioModel;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;
import com.ninexgen.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SavedAudioActivity extends AppCompatActivity implements InterfaceUtils.EventListener {

    RecyclerView savedaudiorecycler;
    ImageView back;
    LinearLayout addlayout;
    private String mName;
    private LinearLayout adsLayout;

    /**
     * Replaced as a whole by each finished scan and never edited in place. Menu and play callbacks
     * read it by adapter position, so it must stay the list handed to the current adapter.
     */
    private ArrayList<SaveAudioModel> saveddata;
    private static final String TAG = "SavedAudioActivity";
    audiosavedadapter audiosavedadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_audio);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adsLayout = findViewById(R.id.adsLayout);
        AdsClassnewOne.ShowADS(SavedAudioActivity.this);
        if (Constant.checkConnection(SavedAudioActivity.this)) {
            adsLayout.setVisibility(View.VISIBLE);
            DashboardActivity.adsClassnewOne.loadFacebookNativeAd(adsLayout);
        } else {
            adsLayout.setVisibility(View.GONE);
        }

        back = findViewById(R.id.back);
        savedaudiorecycler = findViewById(R.id.savedaudiorecycler);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        savedaudiorecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Starts the first scan; the recycler shows nothing until onPostExecute sets an adapter.
        new ShowListTask(this,null).execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class ShowListTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and published only in onPostExecute, so the UI never reads a
         * list that is still growing.
         */
        private ArrayList<SaveAudioModel> scanned;

        public ShowListTask(SavedAudioActivity activity, Object o) {
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before each scan, so every rerun starts from an empty list
            // instead of appending duplicates. The shown list stays as it is until onPostExecute.
            scanned = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... params) {

            String path = URLCommand.SDCARD_PATH + "/voicechangeraspi/";
            File f = new File(path);
            // listFiles gives null when the folder is missing or unreadable, which leaves the list
            // empty. Otherwise every entry is listed, subfolders included, in the order the file
            // system returns them.
            File file[] = f.listFiles();
            if (file != null) {
                Log.d("Files", "Size: " + file.length);
                for (int i = 0; i < file.length; i++) {
                    SaveAudioModel saveAudioModel = new SaveAudioModel();
                    saveAudioModel.setSongnames(file[i].getName());

                    saveAudioModel.setSongpaths(file[i].getAbsolutePath());
                    scanned.add(saveAudioModel);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
                saveddata = scanned;
                // A new adapter is built for each scan rather than notifying the old one, so the
                // positions passed to the callbacks below always refer to this scan's list.
                audiosavedadapter = new audiosavedadapter(getApplicationContext(), saveddata);
                savedaudiorecycler.setAdapter(audiosavedadapter);

                audiosavedadapter.setItemClickCallback(new SingleCallback<View, SaveAudioModel, Integer>() {
                    @Override
                    public void onSingleCallback(View obj, SaveAudioModel saveAudioModel, final Integer postion) {

                        if (saveAudioModel != null) {
                            // The menu is themed through R.style.PopupMenu and anchored to the
                            // view the adapter passes in.
                            ContextThemeWrapper ctw = new ContextThemeWrapper(SavedAudioActivity.this, R.style.PopupMenu);
                            PopupMenu popup = new PopupMenu(ctw, obj);
                            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        case R.id.editeffect:
                                            // The shared static flag is cleared before the editor
                                            // opens. CLEAR_TOP brings back an existing
                                            // MainActivity in the task and closes the activities
                                            // above it, instead of stacking another copy.
                                            Constant.isfromopenmusic = false;
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra(Constant.SONGPATH, saveddata.get(postion).getSongpaths());
                                            intent.putExtra(Constant.SONGNAME, saveddata.get(postion).getSongnames());
                                            intent.putExtra("isRecord", false);
                                            startActivity(intent);

                                            return true;

                                        case R.id.delete:

                                            // deleteFiles also handles a folder entry by removing
                                            // its contents first. The rescan then drops the item;
                                            // until the new adapter is set, the old saveddata
                                            // stays in use.
                                            File file = new File(saveddata.get(postion).getSongpaths());
                                            deleteFiles(file);
                                            new ShowListTask(SavedAudioActivity.this, null).execute();
                                            return true;


                                        case R.id.share:

                                            share(SavedAudioActivity.this, saveddata.get(postion).getSongpaths(), "audio/*");
                                            return true;

                                        case R.id.setringtone:

                                            // From Android 6.0, changing the default ringtone
                                            // needs the write-settings grant. Without it the user
                                            // is sent to this app's settings page and nothing is
                                            // set on this tap, so the item must be chosen again
                                            // after granting.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (!Settings.System.canWrite(getApplicationContext())) {

                                                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                    settingsIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(settingsIntent);
                                                } else {
                                                    // Type 3 selects the ringtone branch in setSound.
                                                    setSound(saveddata.get(postion).getSongpaths(), 3);
                                                }
                                            } else {
                                                setSound(saveddata.get(postion).getSongpaths(), 3);
                                            }
                                            return true;

                                        case R.id.rename:
                                            // Only the file name is passed on; the dialog rebuilds
                                            // the full path from the external storage folder.
                                            String filename = saveddata.get(postion).getSongnames();
                                            showEditTextDialog(SavedAudioActivity.this, filename);
                                            return true;

                                        default:
                                            break;
                                    }

                                    return false;
                                }
                            });

                            // PopupMenu hides item icons by default, so this reaches its private
                            // mPopup helper by reflection and calls setForceShowIcon(true). If the
                            // field or method is absent, the exception is swallowed and the menu
                            // shows without icons.
                            try {
                                Field menuFieldHidden = PopupMenu.class.getDeclaredField("mPopup");
                                menuFieldHidden.setAccessible(true);
                                Object menuPopupHelperHidden = menuFieldHidden.get(popup);
                                Method setForceIcons = menuPopupHelperHidden.getClass().getDeclaredMethod("setForceShowIcon", new Class[] { boolean.class });
                                setForceIcons.invoke(menuPopupHelperHidden, new Object[] { true });
                            } catch (Exception e) {
                                // no display icon
                            }

                            popup.show();
                        }
                    }
                });
                audiosavedadapter.setItemClickCallback2(new SingleCallback<View, SaveAudioModel, Integer>() {
                    @Override
                    public void onSingleCallback(View obj, SaveAudioModel saveAudioModel, Integer integer) {

                        // The whole saved list is handed over with the tapped index. For example,
                        // index 2 of 5 files starts playback at the third file; an empty list
                        // opens nothing.
                        if (saveddata.size() != 0) {
                            MusicPlayerActivity.initializeTrackList(saveddata, integer);
                            Intent intent = new Intent(getApplicationContext(), MusicPlayerActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        }
    }

    /**
     * Renames a saved file in the voicechangeraspi folder of external storage. A typed name that
     * does not end in ".wav" gets it appended, e.g. "voice1" becomes "voice1.wav". An empty name is
     * rejected with a toast and the dialog stays open.
     */
    private void showEditTextDialog(final Context context, final String songname) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_edittext_dialog);
        // Only OK or Cancel closes the dialog; a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        final EditText etContent = dialog.findViewById(R.id.etContent);
        RelativeLayout rlOK = dialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(rlOK);
        RelativeLayout rlCancel = dialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(rlCancel);

        // Prefilled with the current name including its extension, so confirming unchanged keeps
        // the same file name.
        etContent.setText(songname);

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String filename = etContent.getText().toString();


                // Only an empty string is refused; a name made of spaces passes through.
                if (filename.equals("")) {
                    Toast.makeText(context, "Please Enter a valid text..", Toast.LENGTH_SHORT).show();
                } else {
                    File fileFolderName = new File(Environment.getExternalStorageDirectory() + "/voicechangeraspi/");

                    // The old file is found by name in the folder, so the entry must sit directly
                    // inside voicechangeraspi.
                    File file = new File(fileFolderName, songname);
                    // For example, "take.wav" is kept as typed, while "take.mp3" becomes
                    // "take.mp3.wav".
                    File newfile = new File(fileFolderName, filename.endsWith(".wav") ? filename : filename + ".wav");
                    Log.e("LOG", "onClick: " + newfile.getAbsolutePath());
                    Log.e("LOG", "onClick: " + file.getAbsolutePath());

                    // The list is rescanned and the dialog closed whether or not the rename
                    // succeeded; a failure is told with a toast.
                    if (file.renameTo(newfile)) {
                        Log.d("LOG", "File renamed...");
                    } else {
                        Log.d("LOG", "File not renamed...");
                        Toast.makeText(context, "File is not renamed!!!", Toast.LENGTH_SHORT).show();
                    }

                    new ShowListTask(SavedAudioActivity.this, null).execute();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Sends one file through the system chooser with the given MIME type. The method is static, so
     * any Context can call it.
     */
    @SuppressLint("WrongConstant")
    public static void share(Context context, String path, String type) {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // NEW_TASK lets a non-Activity context start the chooser.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType(type);
        try {
            // Up to Android 7.1 a plain file URI is passed. Later versions get a content URI from
            // the FileProvider registered under the package name plus ".provider", together with a
            // read grant so the receiving app can open the file.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Uri fileUri = Uri.fromFile(new File(path));
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                context.startActivity(Intent.createChooser(share, "Share with..."));
            } else {
                Uri contentUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider",
                        new File(path));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                context.startActivity(Intent.createChooser(share, "Share with..."));
            }

        } catch (Exception e) {
            // Any failure, such as a path outside the provider's configured roots, ends in a stack
            // trace and an "Error" toast instead of a crash.
            e.printStackTrace();
            Toast.makeText(context.getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Required by InterfaceUtils.EventListener; this screen does not act on the event.
     */
    @Override
    public void eventCompleted(Object o) {

    }

    /**
     * Deletes depth-first: a folder's children and their subfolders go before the folder itself,
     * since a directory can only be deleted once it is empty. A child file that fails to delete is
     * logged and the walk continues. A plain file skips the loop and is deleted directly.
     */
    public static void deleteFiles(File file) {
        if (file.isDirectory()) {
            for (String s : file.list()) {
                File child = new File(file, s);
                if (child.isDirectory()) {
                    deleteFiles(child);
                } else if (!child.delete()) {
                    Log.d("DeleteRecursive", "DELETE FAIL");
                }
            }
        }

        // Runs for files, and for folders once their contents are gone. Callers see the outcome
        // only through the rescan that follows.
        file.delete();
    }

    /**
     * Registers the file in MediaStore and makes it the default sound for the chosen type.
     */
    private void setSound(String file, int soundType) {
        File soundFile = new File(file);
        // Picks the internal or external audio table based on where the path lies.
        Uri myUri = MediaStore.Audio.Media.getContentUriForPath(file);

        // Any row already holding this path is removed first, so setting the same file again
        // leaves one fresh row rather than two.
        getContentResolver().delete(myUri, MediaStore.MediaColumns.DATA + "=?", new String[] { file });
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file);
        values.put(MediaStore.MediaColumns.TITLE, soundFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.ARTIST, "456 ");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        // All four type flags start false; the switch below turns on only the one matching
        // soundType.
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // soundType 3 = ringtone, 4 = notification, 5 = alarm. Any other value keeps
        // TYPE_RINGTONE but sets none of the flags.
        int ringtonetype = RingtoneManager.TYPE_RINGTONE;
        switch (soundType) {
            case 3:
                ringtonetype = RingtoneManager.TYPE_RINGTONE;
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
            case 5:
                ringtonetype = RingtoneManager.TYPE_ALARM;
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
            case 4:
                ringtonetype = RingtoneManager.TYPE_NOTIFICATION;
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                break;
        }
        Uri uri = getContentResolver().insert(myUri, values);
        // A failed insert leaves the default ringtone as it was.
        if (uri == null) {
            Toast.makeText(this, "Ringtone is not set!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new row's URI becomes the system default for ringtonetype. On Android 6.0 and later
        // this relies on the write-settings grant that the caller checks.
        RingtoneManager.setActualDefaultRingtoneUri(this, ringtonetype, uri);
        Toast.makeText(this, "Ringtone is Successfully set!!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }
}
