/* Stand-in for the concept-map host: the folder-browser tree. */
package nlk.folderBrowser;

public class FBTree extends javax.swing.JTree {
}
