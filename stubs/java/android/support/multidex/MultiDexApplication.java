package android.support.multidex;

import android.app.Application;

/**
 * Stand-in for the support library's MultiDexApplication (served only as an AAR): on the JVM all
 * classes are on one class path, so it is a plain Application.
 */
public class MultiDexApplication extends Application {
}
