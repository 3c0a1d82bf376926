/* Stand-in for the concept-map host: a persistable colour that may be transparent. */
package nlk.base;

import java.awt.Color;

public class ExtColor extends Color {
    private boolean _transparent;

    public ExtColor(Color c) {
        super(c.getRGB());
    }

    public ExtColor(int r, int g, int b) {
        super(r, g, b);
    }

    /** The colour of an RGB number written in decimal. */
    public ExtColor(String rgb) {
        super(Integer.parseInt(rgb.trim()));
    }

    public void setTransparent(boolean transparent) {
        _transparent = transparent;
    }

    public boolean isTransparent() {
        return _transparent;
    }
}
