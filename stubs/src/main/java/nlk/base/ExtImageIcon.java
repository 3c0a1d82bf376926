/* Stand-in for the concept-map host: an icon from image bytes. */
package nlk.base;

import javax.swing.ImageIcon;

public class ExtImageIcon extends ImageIcon {
    public ExtImageIcon(byte[] imageData) {
        super(imageData);
    }
}
