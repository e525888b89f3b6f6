/*
 * Lists on-device MP3 music grouped by album, lets the user filter the albums, and opens a tapped
 * song in MainActivity. onCreateView finds the views and calls getaudiofolder, which queries
 * MediaStore, builds one AudioInfo per album name in the static allaudiofolder list, sets the
 * album adapter and attaches tap listeners to both lists. A tap on an album hides the album list
 * and shows its songs; a tap on a song reads the album index saved in albumpos. The search box
 * filters albumadapter, and the close button rebuilds it from the full list.
 */
package com.example.asp_win_7.voicechanger.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.RecyclerTouchListener;
import com.example.asp_win_7.voicechanger.adapter.Albumadapter;
import com.example.asp_win_7.voicechanger.adapter.SongByAlbumadapter;
import com.example.asp_win_7.voicechanger.model.AudioInfo;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.ninexgen.activity.MainActivity;

import java.util.ArrayList;

public class FolderFragmnet extends Fragment {
    /**
     * Both recyclers are static, so each onCreateView call replaces them with the newest inflated
     * views.
     */
    public static RecyclerView albumrecycler;
    public static RecyclerView albumsongrecycler;
    /**
     * Static and shared by every instance; getaudiofolder clears and refills it, and the album
     * adapters are built from this same list object.
     */
    public static ArrayList<AudioInfo> allaudiofolder = new ArrayList<>();
    private static final String TAG = "FolderFragmnet";
    EditText editText;
    InputMethodManager imm;
    Albumadapter albumadapter;
    /**
     * Index into albumadapter.filterdataalbum of the last tapped album; the song list's tap
     * handler depends on it.
     */
    int albumpos;
    ImageView close;
    SongByAlbumadapter songByAlbumadapter;
    /**
     * Set per cursor row to whether the row's album name already has a group in allaudiofolder.
     */
    boolean boolean_folder;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.albumfragmnet_layout,container,false);

        albumrecycler=view.findViewById(R.id.albumrecycler);
        albumsongrecycler=view.findViewById(R.id.albumsongrecycler);

        editText=view.findViewById(R.id.edittext);
        close=view.findViewById(R.id.close);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        albumrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must run after albumrecycler is found and given a layout manager, because getaudiofolder
        // sets its adapter and touch listeners.
        getaudiofolder();
        // The keyboard is hidden only when the search box starts empty.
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
                // Relies on albumadapter having been assigned by getaudiofolder; the filtered
                // result lands in filterdataalbum, which both tap handlers index.
                albumadapter.getFilter().filter(editable.toString());
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, so the old adapter is filtered
                // with an empty string before it is replaced below.
                editText.setText("");
                close.setVisibility(View.GONE);

                // The new adapter is built from the full album list, and later taps index into
                // the new adapter's list.
                albumadapter=new Albumadapter(getActivity(),allaudiofolder);
                albumrecycler.setAdapter(albumadapter);
                if(imm!=null)
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        return view;
    }
    /**
     * Reads the matching rows in query order, folds them into album groups, installs the adapter
     * and listeners, and returns the static list it filled.
     */
    public ArrayList<AudioInfo> getaudiofolder(){
        allaudiofolder.clear();
        // Reset before the loop because the search loop below does not run while the list is
        // empty, so the first row must start as not found.
        boolean_folder = false;

        String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.SIZE,MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.DATE_ADDED ,MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media.ARTIST };

        String mimeType = "audio/mpeg";
        // Combined with the music test below, only rows flagged as music with MIME type audio/mpeg
        // are selected.
        String mimeSelection = MediaStore.Audio.Media.MIME_TYPE + "= '"+mimeType+"'";

        String musicSelection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        String selection=musicSelection+" AND " +mimeSelection;
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);

        // getColumnIndexOrThrow throws if a column is absent; every column read here is in the
        // projection.
        int songColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
        int songnameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
        int durationColumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
        int albumIdColumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);

        // Only read when boolean_folder is true, and in that case it was set during the same row's
        // search.
        int pos = 0;

        while (cursor.moveToNext())
        {

            String audioPath = cursor.getString(songColumn);
            String songname = cursor.getString(songnameColumn);
            String songdura = cursor.getString(durationColumn);
            Log.e(TAG, "getaudiofolder: "+songname+songdura );

            long songid = cursor.getLong(albumIdColumn);

            Log.e("Column", audioPath);
            Log.e("Folder", cursor.getString(albumColumn));
            Log.e("songname", cursor.getString(songnameColumn));

            // Songs are grouped by album name; find the existing group, if any
            for (int i=0;i<allaudiofolder.size();i++)
            {
                if (allaudiofolder.get(i).getAudioFolderPath().equals(cursor.getString(albumColumn)))
                {
                    boolean_folder=true;
                    pos=i;
                    break;
                }
                else {
                    // Each miss sets false, and a match breaks out with true, so the flag reflects
                    // the whole search.
                    boolean_folder=false;
                }
            }

            if (boolean_folder)
            {

                // Example: rows A (album X), B (album Y), C (album X) give [X: A, C] and [Y: B];
                // for C the search sets pos to 0 and this branch appends C.
                ArrayList<String> song_path = new ArrayList<>();
                ArrayList<String>  song_name=new ArrayList<>();
                ArrayList<String> song_duration=new ArrayList<>();
                ArrayList<Long> song_albumid=new ArrayList<>();

                // The existing lists are copied, extended by one entry each, and set back, so the
                // four lists stay the same length and index i in each describes the same song.
                song_path.addAll(allaudiofolder.get(pos).getAl_songpath());
                song_name.addAll(allaudiofolder.get(pos).getAl_songname());
                song_duration.addAll(allaudiofolder.get(pos).getAl_songduration());
                song_albumid.addAll(allaudiofolder.get(pos).getAl_albumid());
                song_path.add(audioPath);
                song_name.add(songname);
                song_duration.add(songdura);
                song_albumid.add(songid);

                allaudiofolder.get(pos).setAl_songpath(song_path);
                allaudiofolder.get(pos).setAl_songname(song_name);
                allaudiofolder.get(pos).setAl_songduration(song_duration);
                allaudiofolder.get(pos).setAl_albumid(song_albumid);

            }
            else {
                // First song of a new album: a group with one-element lists, keyed by the album
                // name stored through setAudioFolderPath.
                ArrayList<String> song_path = new ArrayList<>();
                ArrayList<String>  song_name=new ArrayList<>();
                ArrayList<String> song_duration=new ArrayList<>();
                ArrayList<Long> song_albumid=new ArrayList<>();
                song_path.add(audioPath);

                song_name.add(songname);
                song_duration.add(songdura);
                song_albumid.add(songid);
                AudioInfo audioInfo=new AudioInfo();
                audioInfo.setAudioFolderPath(cursor.getString(albumColumn));
                audioInfo.setAl_songpath(song_path);
                audioInfo.setAl_songname(song_name);
                audioInfo.setAl_songduration(song_duration);
                audioInfo.setAl_albumid(song_albumid);
                allaudiofolder.add(audioInfo);
            }
        }
        cursor.close();
        // The adapter receives the static list itself, not a copy made here.
        albumadapter = new Albumadapter(getActivity(), allaudiofolder);
        albumrecycler.setAdapter(albumadapter);


        albumrecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), albumrecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position counts rows of the list as currently shown, which is
                // albumadapter.filterdataalbum after any filtering.
                albumpos=position;
                Constant.checkback=true;
                // Swaps the two lists in place and sets Constant.checkback to true.
                albumrecycler.setVisibility(View.GONE);
                albumsongrecycler.setVisibility(View.VISIBLE);
                FragmentActivity context=getActivity();
                LinearLayoutManager layoutManager=new LinearLayoutManager(context);
                albumsongrecycler.setLayoutManager(layoutManager);
                // The song adapter receives the filtered album list plus the tapped index,
                // matching how the song tap handler looks songs up.
                songByAlbumadapter=new SongByAlbumadapter(getActivity(),albumadapter.filterdataalbum,position);
                albumsongrecycler.setAdapter(songByAlbumadapter);


            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        albumsongrecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), albumsongrecycler, new RecyclerTouchListener.ClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view, final int position) {

                // The same position indexes the parallel path, name and album-id lists of the
                // album saved in albumpos.
                String songpath=albumadapter.filterdataalbum.get(albumpos).getAl_songpath().get(position);
                String songname=albumadapter.filterdataalbum.get(albumpos).getAl_songname().get(position);
                long albumid=albumadapter.filterdataalbum.get(albumpos).getAl_albumid().get(position);

                Constant.isfromopenmusic=true;
                Intent intent=new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP is added, and the hosting activity finishes after the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra(Constant.SONGPATH,songpath);
                intent.putExtra(Constant.SONGNAME,songname);
                intent.putExtra(Constant.ALBUMID,albumid);
                intent.putExtra("isRecord",false);
                startActivity(intent);
                getActivity().finish();

            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));





        // Returns allaudiofolder; onCreateView ignores the result.
        return allaudiofolder;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
