/*
 * Sorts files newest first by modification time. Long.compare avoids the overflow that subtracting
 * the times could cause.
 */
package comparators;

import java.io.File;
import java.util.Comparator;

public class FileComparator {
    /** Newest lastModified first. */
    public static final Comparator<File> DESCENDING = (a, b) -> Long.compare(b.lastModified(), a.lastModified());
}
