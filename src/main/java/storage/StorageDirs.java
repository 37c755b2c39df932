package storage;

import android.os.Environment;

import java.io.File;

/** Folders on external storage: the saved creations, and a scratch folder for temp.m4a. */
public class StorageDirs {
    public static File saveDir = new File(Environment.getExternalStorageDirectory(), "Glitch Video Maker");
    // The creations list reads the same folder the editor saves into.
    public static File videoDir = saveDir;
    public static File tempDir = new File(Environment.getExternalStorageDirectory(), ".GlitchVideoMakerTemp");
}
