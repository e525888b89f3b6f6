/*
 * Shows ItemModel cells in a RecyclerView, each with an icon and a title. The selected cell shows
 * its alternate icon mID1 and a purple title, and the other cells show mID and the normal text
 * colour. mPos holds the selection and starts at 0. An icon click sets mPos to the bound position,
 * redraws all rows, and sends "ClickItem" with that position through InterfaceUtils.sendEvent.
 * getItem reads mData directly.
 */
package com.example.asp_win_7.voicechanger.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.libs.utils.InterfaceUtils;
import com.example.asp_win_7.voicechanger.model.ItemModel;

import java.util.ArrayList;

public class RecyclerItemAdapter extends RecyclerView.Adapter<RecyclerItemAdapter.Holder> {
    private Activity mContext;
    private ArrayList<ItemModel> mData;
    /**
     * Selected position. It is only changed by icon clicks in this class and has no range check
     * against mData.
     */
    private int mPos;
    private LayoutInflater inflater;

    public RecyclerItemAdapter(Activity ctx, ArrayList<ItemModel> data) {
        mContext = ctx;
        mData = data;
        inflater = LayoutInflater.from(mContext);
    }

    public class Holder extends RecyclerView.ViewHolder{
        public ImageView imgIcon;
        public TextView tvTitle;
        public RelativeLayout border;
        public Holder (@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgThump);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            border = itemView.findViewById(R.id.border);
        }
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.group_main, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ItemModel item = getItem(position);
        holder.imgIcon.setImageResource(item.mID);
        holder.tvTitle.setText(item.mTitle);
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("getsectedpos", "onClick: "+position);
                // Uses the position captured at bind time. notifyDataSetChanged rebinds every row
                // right after, so each listener is rebuilt with its current position.
                mPos = position;
                notifyDataSetChanged();
                InterfaceUtils.sendEvent(new String[]{"ClickItem", "" + position});

            }
        });

        // Both branches set the icon and the title colour, so a recycled holder cannot keep
        // another row's selected look.
        if (mPos == position){

            holder.imgIcon.setImageResource(item.mID1);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.purple));
        }else {
            holder.imgIcon.setImageResource(item.mID);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.textcolor));
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    public ItemModel getItem(int pos) {
        return mData.get(pos);
    }
}
