package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id service (a Google server that can't be had here): the token is
 * made on this device, once per process, and then kept.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
