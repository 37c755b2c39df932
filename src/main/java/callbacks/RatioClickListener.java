package callbacks;

import android.view.View;

// A ratio button: applies the ratio code at its index.
public class RatioClickListener implements View.OnClickListener {
    public final ActivityCallback callback;
    public final int[] codes;
    public final int index;

    public RatioClickListener(ActivityCallback callback, int[] codes, int index) {
        this.callback = callback;
        this.codes = codes;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback.setupPreview(codes[index]);
    }
}
