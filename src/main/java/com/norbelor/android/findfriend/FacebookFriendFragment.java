/*
 * Shows the Facebook friend page by inflating its layout without attaching it to the container,
 * and adds no data binding or other behaviour of its own.
 */
package com.norbelor.android.findfriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbelor.android.R;
import com.norbelor.sdk.tools.BaseFragment;

public class FacebookFriendFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facebook_friend, container, false);
        return rootView;
    }
}
