/*
 * Feeds a GridView of ItemModel cells, each with an icon and a title, and marks one selected cell
 * with a purple title and a border. mPos holds the selected position. It starts at 0, so the first
 * cell shows as selected before any click. swapData sets mPos together with the list, and an icon
 * click sets it from the grid. After either change, notifyDataSetChanged makes getView restyle
 * every cell. An icon click also reports "ClickItem" and the cell position through
 * InterfaceUtils.sendEvent.
 */
package com.example.asp_win_7.voicechanger.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.holder.ItemHolder;
import com.example.asp_win_7.voicechanger.libs.utils.InterfaceUtils;
import com.example.asp_win_7.voicechanger.model.ItemModel;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<ItemModel> mData;
    private int mPos;

    /**
     * Replaces the list and the selected position at once, so the highlight matches the new data.
     * pos is not checked against the list size.
     */
    public void  swapData(ArrayList<ItemModel> mData,int pos){
        this.mPos = pos;
        this.mData = mData;
        notifyDataSetChanged();
    }


    public ItemAdapter(Activity ctx, ArrayList<ItemModel> data) {
        mContext = ctx;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ItemModel getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int pos, View view, final ViewGroup parent) {
        ItemHolder holder = null;
        ItemModel item = getItem(pos);

        // A null view is a new cell, so its child views are looked up once and stored as the tag
        // in an ItemHolder. A reused view reads them back from the tag.
        if (view == null) {
            holder = new ItemHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.group_main, null);
            holder.imgIcon = view.findViewById(R.id.imgThump);
            holder.tvTitle = view.findViewById(R.id.tvTitle);
            holder.border = view.findViewById(R.id.border);
            view.setTag(holder);
        }else{
            holder = (ItemHolder) view.getTag();
        }
        // Only non-record items get an icon resource here; a recycled cell of a record item is
        // cleared.
        if (!item.mIsRecord) {
            holder.imgIcon.setImageResource(item.mID);
        } else {
            holder.imgIcon.setImageDrawable(null);
        }
        holder.tvTitle.setText(item.mTitle);
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click position comes from the grid. The icon's parent is taken as the cell
                // and the cell's parent as the GridView, so the icon must sit directly inside the
                // cell's root view. mPos takes this grid position, while the event sends the pos
                // captured at bind time.
                View row = (View)v.getParent();
                GridView lv = (GridView)row.getParent();
                int clickedPos = lv.getPositionForView(row);
                Log.e("getsectedpos", "onClick: "+clickedPos);
                mPos = clickedPos;
                notifyDataSetChanged();
                InterfaceUtils.sendEvent(new String[]{"ClickItem", "" + pos});

            }
        });

         // Both branches set the title colour and the border background, so a recycled cell loses
         // any highlight left from its previous position.
         if (mPos == pos){
             holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.purple));
             holder.border.setBackground(mContext.getResources().getDrawable(R.drawable.facebook_squre_netiveadd_border));

         }else {
             holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.textcolor));
             holder.border.setBackground(null);

         }

        return view;
    }

}
