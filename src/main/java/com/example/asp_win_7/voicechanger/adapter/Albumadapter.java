/*
 * Shows AudioInfo entries as folder rows, each with its folder path and its song count in
 * brackets, and can narrow them by a text query on the folder path. The constructor points both
 * the full list al_menu and the shown list filterdataalbum at the caller's list. Binding and the
 * row count read only the shown list. The filter builds a matching subset, then publishResults
 * swaps the shown list and redraws. Because filterdataalbum is static, every instance shares it,
 * so a newly built adapter also changes what an older one shows.
 */
package com.example.asp_win_7.voicechanger.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.AudioInfo;

import java.util.ArrayList;

public class Albumadapter extends RecyclerView.Adapter<Albumadapter.Holder> implements Filterable {

    Context context;
    ArrayList<AudioInfo> al_menu = new ArrayList<>();
    /**
     * Static, so a single list serves all instances and is reachable from other classes; the
     * latest constructor call or published filter result decides what it holds.
     */
    public static ArrayList<AudioInfo> filterdataalbum;
    private LayoutInflater inflater;

    public Albumadapter(FragmentActivity context, ArrayList<AudioInfo> al_menu) {
        this.context = context;
        this.al_menu = al_menu;
        // Until a filter runs, the shown list is the same object as al_menu, so changes to the
        // caller's list appear after a refresh.
        this.filterdataalbum = al_menu;
        inflater = LayoutInflater.from(context);
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView albumname,count;
        RelativeLayout content_view;
        public Holder (@NonNull View itemView) {
            super(itemView);
            albumname = itemView.findViewById(R.id.albumname);
            count = itemView.findViewById(R.id.count);
            content_view = itemView.findViewById(R.id.content_view);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.albumlistitem, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.albumname.setText(filterdataalbum.get(position).getAudioFolderPath());
        // Shows the size of getAl_songpath() in brackets: 12 entries gives "(12)".
        holder.count.setText("("+filterdataalbum.get(position).getAl_songpath().size()+")");
    }

    @Override
    public int getItemCount() {
        return filterdataalbum.size();
    }


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so it leaves filterdataalbum alone; publishResults
                // sets it on the UI thread. An empty query restores al_menu itself, not a copy.
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    filterResults.values =  al_menu;
                } else {
                    ArrayList<AudioInfo> filteredList = new ArrayList<>();
                    for (AudioInfo tempList : al_menu) {
                        // A case-insensitive substring test on the folder path that keeps
                        // al_menu's order. For example, the query "mus" matches "/storage/Music".
                        if (tempList.getAudioFolderPath().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(tempList);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterdataalbum = (ArrayList<AudioInfo>) results.values;
                // Every row is redrawn, because positions in the old subset no longer line up with
                // the new one.
                notifyDataSetChanged();

            }
        };
    }
}
