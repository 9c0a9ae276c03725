package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' API client: no connection is made; building one writes a
 * log line tagged "GoogleApiClient" with the APIs it was given.
 */
public class GoogleApiClient {
    private GoogleApiClient() {
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            Log.i("GoogleApiClient", "build apis=" + apis);
            return new GoogleApiClient();
        }
    }
}
