/*
 * Plain holder for one row's icon image, title text and border layout.
 */
package com.example.asp_win_7.voicechanger.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemHolder {
    public ImageView imgIcon;
    public TextView tvTitle;
    public RelativeLayout border;
}
