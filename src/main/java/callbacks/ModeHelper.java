/*
 * Builds the editor's effect buttons. A finger press and its release become start and end calls on
 * an EffectCallback, so an effect lasts exactly as long as the button is held.
 */
package callbacks;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenia.glitchvideo_pro.R;

import util.ColorPalette;

public class ModeHelper {
    // Fills the button row with one hold-to-apply button per effect id 1..19, each showing its
    // timeline colour.
    public static void setup(Activity activity, EffectCallback callback) {
        LinearLayout container = activity.findViewById(R.id.buttonEffectContainer);
        // Clearing the row first means calling setup again does not duplicate buttons.
        container.removeAllViews();
        for (int id = 1; id <= 19; id++) {
            View button = activity.getLayoutInflater().inflate(R.layout.button_filter1, null);
            ((TextView) button.findViewById(R.id.filter_text)).setText("Effect-" + id);
            ((ImageView) button.findViewById(R.id.filter_image)).setBackgroundColor(Color.parseColor(ColorPalette.colors[id]));
            container.addView(button);
            // The lambda needs an effectively final copy, because id keeps changing in the loop.
            final int effectId = id;
            button.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    callback.onEffectStart(effectId);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    callback.onEffectEnd();
                }
                // Consuming DOWN makes sure this listener goes on to receive the matching UP or
                // CANCEL.
                return true;
            });
        }
    }
}
