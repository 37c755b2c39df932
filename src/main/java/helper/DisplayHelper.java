package helper;

import android.app.Activity;
import android.graphics.Point;

/** Size of the activity's display in pixels. */
public class DisplayHelper {
    public Point screenSize = new Point();

    public DisplayHelper(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }
}
