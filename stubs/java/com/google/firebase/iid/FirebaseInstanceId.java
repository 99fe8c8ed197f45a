// Plain stand-in for the push service class com.google.firebase.iid.FirebaseInstanceId: one random
// token per run of the program.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        // Never null, unlike the real one before registration.
        return token;
    }
}
