package com.norbelor.sdk.tools;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. Their host activity must extend BaseActivity.
 */
public class BaseFragment extends Fragment {
}
