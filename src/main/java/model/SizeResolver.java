package model;

import android.util.Size;

public class SizeResolver {
    // Output size of each ratio code (2..7); code 1 (original shape) is worked out by the caller.
    public static Size forQuality(int q) {
        switch (q) {
            case 2: return new Size(720, 720);   // 1:1
            case 3: return new Size(1280, 720);  // 16:9
            case 4: return new Size(720, 1280);  // 9:16
            case 5: return new Size(960, 720);   // 4:3
            case 6: return new Size(720, 960);   // 3:4
            case 7: return new Size(720, 900);   // 4:5
            default: throw new IllegalArgumentException("Unknown quality " + q);
        }
    }
}
