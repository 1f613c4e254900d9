/*
 * Holds an icon tab with a count badge, either inflated here or wrapped around a view the caller
 * built, and maps a notification count onto the badge.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class tab_main_holder extends RecyclerView.ViewHolder {
    public ImageView tab_icon;
    public TextView tab_badge;

    public tab_main_holder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.tab_main, parent, false));
        tab_icon = ButterKnife.findById(itemView, R.id.tab_icon);
        tab_badge = ButterKnife.findById(itemView, R.id.tab_badge);
    }

    /**
     * The wrapped view must contain tab_icon and tab_badge, or those fields stay null.
     */
    public tab_main_holder(View view) {
        super(view);
        tab_icon = ButterKnife.findById(itemView, R.id.tab_icon);
        tab_badge = ButterKnife.findById(itemView, R.id.tab_badge);
    }

    /**
     * Over 9 shows "9+" and 1 to 9 shows the number. Otherwise the badge goes INVISIBLE, so it
     * still takes up its layout space. For example, 10 gives "9+".
     */
    public void setNotiNumber(int noti) {
        if (noti > 9) {
            tab_badge.setVisibility(View.VISIBLE);
            tab_badge.setText("9+");
        } else if (noti > 0) {
            tab_badge.setVisibility(View.VISIBLE);
            tab_badge.setText("" + noti);
        } else {
            tab_badge.setVisibility(View.INVISIBLE);
        }
    }
}
