/*
 * Lists saved recordings from SaveAudioModel entries and shows each one's name and a duration read
 * from the file's metadata on every bind. Taps go to two callbacks, each given the tapped view,
 * the entry and its position. mSingleCallback handles the menu icon, and mSingleCallback2 handles
 * both the image and the clicklay area. setItemClickCallback and setItemClickCallback2 must run
 * before any tap. The adapter keeps the caller's list object, so changes to that list show only
 * after a notify call.
 */
package com.example.asp_win_7.voicechanger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.SingleCallback;
import com.example.asp_win_7.voicechanger.model.SaveAudioModel;

import java.io.IOException;
import java.util.ArrayList;

public class audiosavedadapter extends RecyclerView.Adapter<audiosavedadapter.AudioViewHolder> {

    /**
     * Log tag. Its text is the same as MyLibraryAdapter's tag, so log lines from the two adapters
     * look alike.
     */
    private static final String TAG = "MyLibraryAdapter";
    private ArrayList<SaveAudioModel> audioLibraryListData;
    private Context context;

    private SingleCallback<View,SaveAudioModel, Integer> mSingleCallback;
    /**
     * Shared by two tap targets, so the callback can tell them apart only by the View it receives.
     */
    private SingleCallback<View,SaveAudioModel, Integer> mSingleCallback2;

    class AudioViewHolder extends RecyclerView.ViewHolder{
        ImageView icmenu,imageView1;
        TextView tvduration, textViewname;

        RelativeLayout content_view,clicklay;

        AudioViewHolder(View itemView){
            super(itemView);
            icmenu = itemView.findViewById(R.id.icmenu);
            imageView1 = itemView.findViewById(R.id.imageView1);
            tvduration = itemView.findViewById(R.id.tvduration);
            textViewname = itemView.findViewById(R.id.textViewname);
            content_view = itemView.findViewById(R.id.content_view);
            clicklay = itemView.findViewById(R.id.clicklay);

        }
    }

    public audiosavedadapter(Context context, ArrayList<SaveAudioModel> audioLibraryListData) {
        this.context = context;
        this.audioLibraryListData = audioLibraryListData;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.saveditem,null);
        return new AudioViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {

        holder.textViewname.setText(audioLibraryListData.get(position).getSongnames());
        String songPath = audioLibraryListData.get(position).getSongpaths();
        Log.e(TAG, "onBindViewHolder: " + audioLibraryListData.get(position).getSongpaths());




        // Runs on the calling thread for every bind. The retriever is released before parsing. A
        // missing or unreadable file, or one with no duration, shows as "0:00".
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String time = null;
        try {
            // A bad or unreadable path makes setDataSource throw a RuntimeException. That is
            // caught here, so time stays null and the row shows a zero duration.
            retriever.setDataSource(songPath);
            time = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            // Released in a separate try, so a failure here does not skip the duration text below.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long timeInmillisec = time == null ? 0 : Long.parseLong(time);
        // Seconds within the current minute, rounded down. For example, 125,400 ms gives 125,400 %
        // 60,000 = 5,400, which becomes 5, and minutes gives 2, so the padding below yields
        // "2:05". Minutes are not split into hours: 3,723,456 ms gives "62:03".
        String seconds = String.valueOf(timeInmillisec % (60 * 1000) / 1000);
        Log.v("seconds", seconds);
        String minutes = String.valueOf(timeInmillisec / (60 * 1000));
        if (seconds.length()==1){
            holder.tvduration.setText(minutes+":0"+seconds);
        } else {
            holder.tvduration.setText(minutes+":"+seconds);
        }
        // The listeners read the entry from the list when the tap happens, using the position
        // captured at bind time.
        holder.icmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onSingleCallback(v, audioLibraryListData.get(position), position);                }
        });
        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback2.onSingleCallback(v, audioLibraryListData.get(position), position);                }
        });
        holder.clicklay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback2.onSingleCallback(v, audioLibraryListData.get(position), position);                }
        });
    }


    @Override
    public int getItemCount() {
        return audioLibraryListData.size();
    }

    /**
     * Takes a raw SingleCallback, so its type arguments are not checked against the View,
     * SaveAudioModel, Integer call made on tap.
     */
    public void setItemClickCallback(SingleCallback callback){
        this.mSingleCallback = callback;
    }

    public void setItemClickCallback2(SingleCallback callback){
        this.mSingleCallback2 = callback;
    }
}
