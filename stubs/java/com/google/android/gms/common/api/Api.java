package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API handle: its name.
 */
public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
