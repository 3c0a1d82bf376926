/* Stand-in for the concept-map host: small Swing and data-transfer helpers. */
package core.util;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.JDialog;

public class SysUtils {
    /** Nothing to work around on the Java versions the stand-in runs on. */
    public static void HandlePossibleJFileChooserBug() {
    }

    public static void centerDialog(JDialog dialog, Component parent) {
        dialog.setLocationRelativeTo(parent);
    }

    /** The URL a drop carries as text or as a file, else null. */
    public static String getURLInTransferable(Transferable t) {
        try {
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                return ((File) ((List) t.getTransferData(DataFlavor.javaFileListFlavor)).get(0)).toURI().toString();
            String s = ((String) t.getTransferData(DataFlavor.stringFlavor)).trim();
            return new URL(s).toString();
        } catch (Exception x) {
            return null;
        }
    }
}
