/*
 * Lists AudioInfo tracks by name and formatted duration, and can narrow them by a text query on
 * the name. The full list audioLibraryListData and the static shown list filterdata start as the
 * same list. Binding and the row count read filterdata, and the filter's publishResults swaps it
 * for a new result. Tapping a row calls mSingleCallback with true, the track and its position, so
 * setItemClickCallback must run before the first tap. convertDuration turns each track's duration
 * in milliseconds into clock text.
 */
package com.example.asp_win_7.voicechanger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.SingleCallback;
import com.example.asp_win_7.voicechanger.model.AudioInfo;

import java.util.ArrayList;

public class MyLibraryAdapter extends RecyclerView.Adapter<MyLibraryAdapter.AudioViewHolder> implements Filterable {

    private static final String TAG = "MyLibraryAdapter";
    private ArrayList<AudioInfo> audioLibraryListData;
    /**
     * Static, so a single list serves all instances; the latest constructor call or published
     * filter result decides its content.
     */
    public static ArrayList<AudioInfo> filterdata;
    private Context context;

    /**
     * Set only by setItemClickCallback. Its three type arguments match the tap listener's call: a
     * Boolean flag, the tapped AudioInfo and its position.
     */
    private SingleCallback<Boolean,AudioInfo, Integer> mSingleCallback;

    class AudioViewHolder extends RecyclerView.ViewHolder{
        ImageView audioAlbum;
        TextView audioTitle,audioAlbumName,duration;

        RelativeLayout content_view;
        View audioItemView;

        AudioViewHolder(View itemView){
            super(itemView);
            audioTitle =  itemView.findViewById(R.id.textView1);
            content_view = itemView.findViewById(R.id.content_view);
            duration = itemView.findViewById(R.id.txtduration);
        }
    }

    public MyLibraryAdapter(Context context, ArrayList<AudioInfo> audioLibraryListData ) {
        this.context = context;
        this.audioLibraryListData = audioLibraryListData;
        this.filterdata = audioLibraryListData ;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.songlistitem,null);

        return new AudioViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {

        // position indexes the current filter result, not audioLibraryListData, so it only matches
        // the full list when no query is applied.
        AudioInfo audioLibraryInfo = filterdata.get(position);

        //Set Audio Title
        holder.audioTitle.setText(audioLibraryInfo.getAudioName());
        holder.duration.setText(convertDuration(audioLibraryInfo.getDuration()));

        holder.content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The track is looked up again in filterdata when the tap happens.
                // notifyDataSetChanged rebinds every row, so the captured position stays in step
                // with the list.
                mSingleCallback.onSingleCallback(true,filterdata.get(position), position);
            }
        });
    }

    /**
     * Formats milliseconds as "m:ss", or as "h:mm:ss" when there is at least one hour. The seconds
     * part is the leftover milliseconds / 1000 in two digits. For example, 3,723,456 ms gives 1
     * hour, 2 minutes and 3456 left over, so the result is "1:02:03". 0 ms gives "00:00".
     */
    public String convertDuration(long duration) {
        String out = null;
        long hours=0;
        try {
            // Whole hours. Any duration under 3,600,000 ms gives 0 here, which selects the short
            // form below.
            hours = (duration / 3600000);
        } catch (Exception e) {
            e.printStackTrace();
            return out;
        }

        long remaining_minutes = (duration - (hours * 3600000)) / 60000;
        String minutes = String.valueOf(remaining_minutes);
        // Only zero minutes is padded to "00". Five minutes stays "5", or "05" after the hours.
        if (minutes.equals("0")) {
            minutes = "00";
        }
        // Seconds left after hours and minutes are removed, rounded down. For example, 305,999 ms
        // gives 5 minutes and 5 seconds, which becomes "5:05".
        long remaining_seconds = (duration - (hours * 3600000) - (remaining_minutes * 60000)) / 1000;
        String seconds = String.format("%02d", remaining_seconds);

        if (hours > 0) {
            // In this long form the minutes are always padded to two digits, so 3,900,000 ms gives
            // "1:05:00".
            out = hours + ":" + String.format("%02d", remaining_minutes) + ":" + seconds;
        } else {
            out = minutes + ":" + seconds;
        }

        return out;

    }


    @Override
    public int getItemCount() {
        return filterdata.size();
    }

    /**
     * Takes a raw SingleCallback, so the compiler does not check its type arguments against the
     * Boolean, AudioInfo, Integer call made on tap.
     */
    public void setItemClickCallback(SingleCallback callback){
        this.mSingleCallback = callback;
    }


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so it leaves filterdata alone; publishResults sets
                // it on the UI thread. An empty query restores the full list itself, not a copy.
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    filterResults.values = audioLibraryListData;
                } else {
                    ArrayList<AudioInfo> filteredList = new ArrayList<>();
                    for (AudioInfo tempList : audioLibraryListData) {
                        // A case-insensitive substring test on the track name that keeps the full
                        // list's order. For example, "rec" matches "My Recording".
                        if (tempList.getAudioName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(tempList);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterdata = (ArrayList<AudioInfo>) results.values;
                notifyDataSetChanged();

            }
        };
    }
}
