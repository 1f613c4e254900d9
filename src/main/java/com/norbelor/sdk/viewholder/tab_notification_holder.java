/*
 * Holds a text tab with a count badge, inflated here or wrapped around an existing view, and turns
 * a count into badge text.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class tab_notification_holder extends RecyclerView.ViewHolder {
    public TextView tab_title, tab_badge;

    public tab_notification_holder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.tab_notification, parent, false));
        tab_title = ButterKnife.findById(itemView, R.id.tab_title);
        tab_badge = ButterKnife.findById(itemView, R.id.tab_badge);
    }

    public tab_notification_holder(View view) {
        super(view);
        tab_title = ButterKnife.findById(itemView, R.id.tab_title);
        tab_badge = ButterKnife.findById(itemView, R.id.tab_badge);
    }

    public void setNotiNumber(int noti) {
        // A count of 15 shows "9+" and a count of 3 shows "3".
        if (noti > 9) {
            tab_badge.setVisibility(View.VISIBLE);
            tab_badge.setText("9+");
        } else if (noti > 0) {
            tab_badge.setVisibility(View.VISIBLE);
            tab_badge.setText("" + noti);
        } else {
            // Unlike the icon tab holders, a zero or negative count uses GONE, so the hidden badge
            // frees its layout space instead of keeping it.
            tab_badge.setVisibility(View.GONE);
        }
    }
}
