/*
 * Lists on-device MP3 music tracks, lets the user filter them, and opens a tapped track in
 * MainActivity. onCreateView loads the tracks with getAllAudioFiles, hands them to a
 * MyLibraryAdapter and attaches a click callback that sends the track's path, name and album id to
 * MainActivity. Typing filters the adapter; the close button clears the text and replaces the
 * adapter with a fresh one over the full allAudio list, reattaching the same callback.
 */
package com.example.asp_win_7.voicechanger.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.SingleCallback;
import com.example.asp_win_7.voicechanger.adapter.MyLibraryAdapter;
import com.example.asp_win_7.voicechanger.model.AudioInfo;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.ninexgen.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;

public class TracksFragment extends Fragment {
    RecyclerView trackrecycler;

    /**
     * The full, unfiltered track list; the close button builds the replacement adapter from it.
     */
    public ArrayList<AudioInfo> allAudio = new ArrayList<>();
    public MyLibraryAdapter myLibraryAdapter;
    EditText editText;
    InputMethodManager imm;
    ImageView close;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trackfragmentlayout, container, false);
        // Keeps the soft keyboard hidden when the window first gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Runs before the views are looked up; it needs only the activity's content resolver.
        allAudio = getAllAudioFiles();

        trackrecycler = view.findViewById(R.id.trackrecycler);
        editText = view.findViewById(R.id.edittext);
        close = view.findViewById(R.id.close);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        trackrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        myLibraryAdapter = new MyLibraryAdapter(getActivity(), allAudio);
        trackrecycler.setAdapter(myLibraryAdapter);


        // Declared final so the close listener below can attach the same callback to the adapter
        // it creates; a null audioInfo is ignored.
        final SingleCallback<Boolean, AudioInfo, Integer> itemClickCallback = new SingleCallback<Boolean, AudioInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean isChecked, AudioInfo audioInfo, Integer position) {
                if(audioInfo!=null){

                    String soundPath = audioInfo.getAudioPath();
                    long albumid= audioInfo.getAlbumId();
                    String songname= audioInfo.getAudioName();

                    Constant.isfromopenmusic=true;
                    Intent intent=new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP is added, and the hosting activity finishes after the launch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra(Constant.SONGPATH,soundPath);
                    intent.putExtra(Constant.SONGNAME,songname);
                    intent.putExtra(Constant.ALBUMID,albumid);
                    intent.putExtra("isRecord",false);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        };
        // The callback is attached before any tap can arrive.
        myLibraryAdapter.setItemClickCallback(itemClickCallback);

        if (editText.getText().toString().length() == 0) {

            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters the adapter; the close button later rebuilds the adapter from
                // the full list.
                myLibraryAdapter.getFilter().filter(editable.toString());
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                close.setVisibility(View.GONE);

                // A newly built adapter has no callback, so it is set again before the adapter is
                // installed.
                myLibraryAdapter= new MyLibraryAdapter(getActivity(),allAudio);
                myLibraryAdapter.setItemClickCallback(itemClickCallback);
                trackrecycler.setAdapter(myLibraryAdapter);
                if(imm!=null)
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        return view;
    }


    /**
     * Queries MediaStore for MP3 music rows and builds one AudioInfo per row with nonzero duration
     * and an existing file; the result is a new list each call.
     */
    public ArrayList<AudioInfo> getAllAudioFiles() {
        ArrayList<AudioInfo> tempAudioList = new ArrayList<>();

        try {

            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST};

            String mimeType = "audio/mpeg";
            String mimeSelection = MediaStore.Audio.Media.MIME_TYPE + "= '" + mimeType + "'";

            String musicSelection = MediaStore.Audio.Media.IS_MUSIC + " != 0";


            String selection = musicSelection + " AND " + mimeSelection;
            // A null cursor yields an empty list.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AudioInfo audioModel = new AudioInfo();
                    // getColumnIndex returns -1 for an absent column; every column read here is in
                    // the projection.
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                    // Skip zero-length tracks
                    if (duration != 0) {

                        audioModel.setDuration(duration);

                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        audioModel.setAudioPath(path);

                        // DATE_ADDED is stored as the column's string form.
                        String createdTime = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
                        audioModel.setCreateTime(createdTime);

                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        audioModel.setAudioName(name);

                        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        audioModel.setAlbum(album);

                        // The album id is read as an int here, and the click callback later reads
                        // it as a long.
                        int albumid = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        audioModel.setAlbumId(albumid);

                        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        audioModel.setArtist(artist);


                        // A row whose file path no longer exists on disk is left out, even though
                        // MediaStore still lists it.
                        if (new File(path).exists()) {
                            tempAudioList.add(audioModel);
                        }
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            // Any exception ends the scan, and the tracks collected so far are still returned.
            e.printStackTrace();
        }

        return tempAudioList;
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
