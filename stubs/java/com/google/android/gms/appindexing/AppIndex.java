package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for App Indexing's API handle.
 */
public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
}
