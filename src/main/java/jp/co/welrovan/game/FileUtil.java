/*
 * Keeps one random UUID per installation in uuid.txt in the app's files directory. It reads the id
 * back on later calls and creates a new one only when the file is missing, empty or unreadable.
 * setContext must run before createUUID, which uses the stored context without a null check.
 */
package jp.co.welrovan.game;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * Files of the app's own storage.
 */
public class FileUtil {
    private static final String TAG = "FileUtil::";
    private static final String UUID_FILE = "uuid.txt";

    private static Context context;

    public static void setContext(Context ctx) {
        // Only the application context is kept, so this static field never holds an activity.
        context = ctx.getApplicationContext();
    }

    // The user's id: made once, then kept in the app's storage for every later launch.
    public static String createUUID() {
        File file = new File(context.getFilesDir(), UUID_FILE);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // Only the first line is read; an empty first line is treated the same as a
                // missing file.
                String uuid = reader.readLine();
                if (uuid != null && !uuid.isEmpty()) {
                    return uuid;
                }
            } catch (IOException e) {
                Log.e(TAG, "read " + file + ": " + e);
            }
        }
        String uuid = UUID.randomUUID().toString();
        // If this write fails, the new id is still returned but not stored, so the next call makes
        // a different one.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(uuid.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "write " + file + ": " + e);
        }
        return uuid;
    }
}
