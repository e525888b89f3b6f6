/*
 * Feeds a RecyclerView grid of promoted apps. setData hands over a list, and the row count,
 * titles, thumbnails and click targets all come from the apps of that list's first element,
 * indexed by row position. Each bound row loads its thumbnail with Glide from Constant.halfUrl
 * plus the entry's thumbnail path and plays the blink animation on it. Tapping a row opens that
 * app's store page through toGooglePlay.
 */
package com.example.asp_win_7.voicechanger.ExitAppModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.Apps;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.model.TradingApp;

import java.util.ArrayList;

public class TradingAppAdapter extends RecyclerView.Adapter<TradingAppAdapter.ViewHolder> {

    private static final String TAG = "TradingAppAdapter";
    private LayoutInflater inflater;
    private Activity activity;
    private static final int FADE_DURATION = 1000;

    public TradingAppAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    private ArrayList<TradingApp> data = new ArrayList<>();

    /**
     * Replaces the list reference and redraws every row. Only element 0 of the new list is ever
     * read, so extra elements add no rows.
     */
    public void setData(ArrayList<TradingApp> dataList) {
        this.data = dataList;
        notifyDataSetChanged();
    }

    @Override
    public TradingAppAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new TradingAppAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.trading_grid_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TradingAppAdapter.ViewHolder viewHolder, final int position) {
        try {
                viewHolder.txtAppTitle.setText("" + data.get(0).getApps().get(position).getTitle());
                viewHolder.txtAppTitle.setSelected(true);

                Log.e(TAG, "path: " + Constant.halfUrl + data.get(0).getApps().get(position).getThumbnail());
                Glide.with(activity)
                        .load(Constant.halfUrl + data.get(0).getApps().get(position).getThumbnail())
                        .centerCrop()
                        .into(viewHolder.imgAppLogo);

                setFadeAnimation(viewHolder.imgAppLogo);
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }

        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toGooglePlay(data.get(0).getApps().get(position).getPackage_name(), activity);
            }
        });
    }

    /**
     * Builds a web store details link from the package name. It starts the activity only when at
     * least one activity matches the intent, so with nothing to handle the link the tap does
     * nothing instead of throwing.
     */
    public static void toGooglePlay(String app_id, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app_id));
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1)
            activity.startActivity(intent);
    }

    private void setFadeAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink_animation);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        if (data != null && !data.isEmpty() && data.get(0).getApps() != null) {
            return data.get(0).getApps().size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppLogo;
        TextView txtAppTitle, txtadhint;
        RelativeLayout main;
        LinearLayout rowbg;

        /**
         * Looks up the row views of trading_grid_row once per holder, so each later bind reuses
         * them instead of searching the view tree again.
         */
        ViewHolder(View convertView) {
            super(convertView);
            imgAppLogo = convertView.findViewById(R.id.imgAppLogo);
            txtAppTitle = convertView.findViewById(R.id.txtAppTitle);
            main = convertView.findViewById(R.id.main);
            rowbg = convertView.findViewById(R.id.rowbg);
            txtadhint = convertView.findViewById(R.id.txtadhint);
        }
    }
}
