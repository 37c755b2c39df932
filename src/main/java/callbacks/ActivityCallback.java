/*
 * Takes a ratio code, as RatioClickListener passes it, and rebuilds the preview for it.
 */
package callbacks;

public interface ActivityCallback {
    void setupPreview(int quality);
}
