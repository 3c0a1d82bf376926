/* Stand-in for the concept-map host: persistable insets. */
package nlk.base;

import java.awt.Insets;

public class ExtInsets extends Insets {
    public ExtInsets(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }
}
