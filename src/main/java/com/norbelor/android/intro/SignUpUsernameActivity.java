/*
 * Asks for a character name, stores it in the shared HolaRegister and moves on to
 * AnonymousIntroActivity. The avatar is chosen from the gender recorded by ChooseGenderActivity,
 * so that step must run first.
 */
package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.tools.BaseActivity;

public class SignUpUsernameActivity extends BaseActivity {

    @InjectView(R.id.username) EditText username;
    @InjectView(R.id.avatar) ImageView avatar;
    @InjectView(R.id._continue) TextView _continue;

    @OnClick(R.id._continue) void onClick(){
        submitUsername();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_username);
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        // Only "M" shows the boy image; any other stored value shows the girl image.
        if(HolaRegister.getInstance().getSex().equals("M")){
            avatar.setImageResource(R.drawable.hola_boy);
        }else{
            avatar.setImageResource(R.drawable.hola_girl);
        }
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    public void submitUsername() {
        boolean isValid = false;

        if (!TextUtils.isEmpty(username.getText().toString()) && isUsernameValid(username.getText().toString())) {
            isValid = true;
        }else{
            // The field shows this message, and nothing is stored or opened until a valid name is
            // entered.
            username.setError("Character name must be longer than 4 letters.");
        }

        if(isValid){
            HolaRegister.getInstance().setUsername(username.getText().toString());

            // This screen is not finished, so going back from the intro returns here with the name
            // still in the field.
            startActivity(new Intent(this, AnonymousIntroActivity.class));
        }
    }

    /**
     * A name needs at least four characters: "abc" fails and "abcd" passes.
     */
    private boolean isUsernameValid(String username) {
        return username.length() >= 4;
    }
}
