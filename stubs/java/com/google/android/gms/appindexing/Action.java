package com.google.android.gms.appindexing;

import android.util.Log;

/**
 * Stand-in for App Indexing's Action: a type, the thing it is done on and its status. Building
 * one writes a log line tagged "AppIndexing" with its values.
 */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String text;

    private Action(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String status;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        public Action build() {
            Action action = new Action("Action{type=" + type + " object=" + object + " status=" + status + "}");
            Log.i("AppIndexing", "build " + action);
            return action;
        }
    }
}
