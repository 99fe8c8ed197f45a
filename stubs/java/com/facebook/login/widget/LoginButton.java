// Plain stand-in for the sign-in service SDK view com.facebook.login.widget.LoginButton: a click
// signs in at once with a fresh random token and user id, makes that the current AccessToken and
// hands it to the registered callback's onSuccess.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Continuer avec Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = UUID.randomUUID().toString().replace("-", "");
                String userId = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 899999999999999L));
                AccessToken accessToken = new AccessToken(token, userId);
                AccessToken.setCurrentAccessToken(accessToken);
                if (callback != null)
                    callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    /**
     * Ignored, whereas the SDK asks for these permissions when signing in.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * The manager is ignored, whereas the SDK passes the sign-in result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
