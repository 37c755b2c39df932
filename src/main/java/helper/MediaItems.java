package helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** Builds the map entries the video picker lists, and reads album facts from MediaStore. */
public class MediaItems {

    public static HashMap<String, String> createItem(String albumName, String path, String timestamp, String date, String thumb) {
        HashMap<String, String> item = new HashMap<>();
        item.put("album_name", albumName);
        item.put("path", path);
        item.put("timestamp", timestamp);
        item.put("date", date);
        item.put("thumb", thumb);
        return item;
    }

    /** MediaStore seconds since the epoch as e.g. "05 Mar 2024". */
    public static String formatDate(String epochSeconds) {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(Long.parseLong(epochSeconds) * 1000L));
    }

    /** Path of the most recently modified video in the bucket, or null when it has none. */
    public static String getAlbumThumb(Context context, String bucket) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "bucket_display_name = ?", new String[]{bucket}, "date_modified DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        }
    }
}
