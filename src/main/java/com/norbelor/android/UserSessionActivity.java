/*
 * Base for screens that require a signed-in user. The check runs in onResume rather than onCreate,
 * so a logout while the screen is in the background is caught when it returns. Subclasses still
 * have to declare slideTransition.
 */
package com.norbelor.android;

import android.content.Intent;
import android.os.Bundle;

import com.norbelor.android.intro.GetStartActivity;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.tools.BaseActivity;

public abstract class UserSessionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Without a user, this sends the user to GetStartActivity in a cleared task and finishes.
        if (!HolaService.with(this).hasUser()) {
            super.onResume();
            this.startActivity(new Intent(this, GetStartActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            // Called after finish so the stay-still and fade-out pair applies to this closing
            // activity.
            overridePendingTransition(R.anim.stay_still, R.anim.stay_still_fade_out);
        } else {
            super.onResume();
        }
    }

    @Override
    protected abstract boolean slideTransition();
}
