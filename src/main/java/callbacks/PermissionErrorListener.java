package callbacks;

import android.util.Log;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/** Logs an error Dexter reports while requesting permissions. */
public class PermissionErrorListener implements PermissionRequestErrorListener {
    public final int tag;

    // The owner only names who set the listener; the tag goes into the log line.
    public PermissionErrorListener(Object owner, int tag) {
        this.tag = tag;
    }

    @Override
    public void onError(DexterError error) {
        Log.e("PermissionErrorListener", "Dexter error (" + tag + "): " + error);
    }
}
