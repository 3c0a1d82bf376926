/* Stand-in for the concept-map host: shared constants. */
package nlk.util;

import java.awt.Font;

public class GeneralUtils {
    public static Font FONT_TAHOMA_11 = new Font("Tahoma", Font.PLAIN, 11);
    public static String EOL = System.lineSeparator();
}
