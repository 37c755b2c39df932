/*
 * Ties one fixed index to a button, so each click forwards that same index to the shared
 * FilterCallback.
 */
package callbacks;

import android.view.View;

// A filter button: selects filter `index` (0 = none).
public class FilterClickListener implements View.OnClickListener {
    public final FilterCallback callback;
    public final int index;

    public FilterClickListener(FilterCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback.onFilterSelected(index);
    }
}
