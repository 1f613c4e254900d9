/*
 * Holds a tab view with an icon, a title and a count badge. The view is either inflated here or is
 * one the caller already built. Both constructors look up the same three ids, and setNotiNumber
 * turns a count into badge text.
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

public class tab_badge_holder extends RecyclerView.ViewHolder {
    public ImageView tab_icon;
    public TextView tab_badge, tab_title;

    public tab_badge_holder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.tab_badge, parent, false));
        tab_icon = ButterKnife.findById(itemView, R.id.tab_icon);
        tab_badge = ButterKnife.findById(itemView, R.id.tab_badge);
        tab_title = ButterKnife.findById(itemView, R.id.tab_title);
    }

    /**
     * The wrapped view must contain tab_icon, tab_badge and tab_title, or those fields stay null.
     */
    public tab_badge_holder(View view) {
        super(view);
        tab_icon = ButterKnife.findById(itemView, R.id.tab_icon);
        tab_badge = ButterKnife.findById(itemView, R.id.tab_badge);
        tab_title = ButterKnife.findById(itemView, R.id.tab_title);
    }

    /**
     * Counts above 9 show "9+" and counts from 1 to 9 show the digit. Zero or negative counts hide
     * the badge but keep its layout space. For example, 12 gives "9+" and 4 gives "4".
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
