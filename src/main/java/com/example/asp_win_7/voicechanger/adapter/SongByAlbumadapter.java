package com.example.asp_win_7.voicechanger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.AudioInfo;

import java.util.ArrayList;

/**
 * Lists the songs of one album. albumPosition picks the AudioInfo in albums, and each row reads
 * the lists held inside that entry.
 */
public class SongByAlbumadapter extends RecyclerView.Adapter<SongByAlbumadapter.Holder>{

    Context context;
    ArrayList<AudioInfo> albums = new ArrayList<>();
    int albumPosition;
    private LayoutInflater inflater;

    public SongByAlbumadapter(FragmentActivity context, ArrayList<AudioInfo> albums, int position) {
        this.context = context;
        this.albumPosition = position;
        this.albums = albums;
        inflater = LayoutInflater.from(context);
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView audioTitle,duration;
        RelativeLayout content_view;
        public Holder (@NonNull View itemView) {
            super(itemView);
            audioTitle = itemView.findViewById(R.id.textView1);
            content_view = itemView.findViewById(R.id.content_view);
            duration = itemView.findViewById(R.id.txtduration);
        }
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.songlistitem, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // The name list, the duration list and the song path list are indexed by the same row
        // position. The row count comes from the song path list, so the other two lists need at
        // least as many entries.
        holder.audioTitle.setText(albums.get(albumPosition).getAl_songname().get(position));

        // Durations are stored as strings of milliseconds. Long.parseLong throws
        // NumberFormatException on text that is not a number.
        holder.duration.setText(convertDuration(Long.parseLong(albums.get(albumPosition).getAl_songduration().get(position))));
    }


    /**
     * Formats milliseconds as "m:ss", or "h:mm:ss" from one hour up. The seconds part is the leftover
     * milliseconds / 1000 in two digits. For example, 7,200,000 ms gives "2:00:00".
     */
    public String convertDuration(long duration) {
        String out = null;
        long hours=0;
        try {
            hours = (duration / 3600000);
        } catch (Exception e) {
            e.printStackTrace();
            return out;
        }

        long remaining_minutes = (duration - (hours * 3600000)) / 60000;
        String minutes = String.valueOf(remaining_minutes);
        if (minutes.equals("0")) {
            minutes = "00";
        }
        long remaining_seconds = (duration - (hours * 3600000) - (remaining_minutes * 60000)) / 1000;
        String seconds = String.format("%02d", remaining_seconds);

        if (hours > 0) {
            out = hours + ":" + String.format("%02d", remaining_minutes) + ":" + seconds;
        } else {
            out = minutes + ":" + seconds;
        }

        return out;

    }

    @Override
    public int getItemCount() {
        // One row per song path in the chosen album entry.
        return albums.get(albumPosition).getAl_songpath().size();
    }

}
