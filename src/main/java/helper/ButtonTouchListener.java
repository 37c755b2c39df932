package helper;

import android.view.MotionEvent;
import android.view.View;

/** Dims a view while it is pressed; returns false so clicks still reach it. */
public class ButtonTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
