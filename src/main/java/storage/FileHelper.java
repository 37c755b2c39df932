package storage;

import android.content.Context;

import java.io.File;

/** The picker's two app-private temp folders, and recursive deletion. */
public class FileHelper {

    /** Deletes dir and everything under it; true when dir is gone. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static String getCachePath(Context context) {
        return new File(context.getCacheDir(), "temp_cache").getAbsolutePath();
    }

    public static String getMediaPath(Context context) {
        return new File(context.getFilesDir(), "temp_media").getAbsolutePath();
    }
}
