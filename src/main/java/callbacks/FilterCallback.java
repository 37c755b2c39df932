/*
 * Takes the index that a FilterClickListener button was built with.
 */
package callbacks;

public interface FilterCallback {
    void onFilterSelected(int index);
}
