/*
 * Makes 120-entry float arrays, holding either random values in [0, 1) or all zeros.
 */
package filter;

public class EffectUtils {
    private static final int VALUE_COUNT = 120;

    public static float[] randomValues() {
        float[] values = new float[VALUE_COUNT];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) Math.random();
        }
        return values;
    }

    public static float[] defaultValues() {
        // Java zero-fills new arrays, so every entry is 0.
        return new float[VALUE_COUNT];
    }
}
