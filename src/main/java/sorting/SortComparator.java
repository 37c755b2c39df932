package sorting;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders map entries by the value under key: type 1 compares the values as numbers, any other type
 * as strings. "dsc" gives descending order, anything else ascending.
 */
public class SortComparator implements Comparator<HashMap<String, String>> {
    public final String key;
    public final String order;
    public final int type;

    public SortComparator(String key, String order, int type) {
        this.key = key;
        this.order = order;
        this.type = type;
    }

    @Override
    public int compare(HashMap<String, String> a, HashMap<String, String> b) {
        int result = type == 1
                ? Double.compare(Double.parseDouble(a.get(key)), Double.parseDouble(b.get(key)))
                : a.get(key).compareTo(b.get(key));
        return "dsc".equals(order) ? -result : result;
    }
}
