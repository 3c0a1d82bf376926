/* Stand-in for the concept-map host: a Vector that sorts its elements by their text. */
package nlk.util;

import java.util.Comparator;
import java.util.Vector;

public class SortableVector extends Vector {
    public void sort() {
        sort(Comparator.comparing(String::valueOf));
    }
}
