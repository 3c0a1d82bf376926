/* Stand-in for the concept-map host: a node of the folder-browser tree; the root one is the view itself. */
package nlk.folderBrowser;

import javax.swing.tree.DefaultMutableTreeNode;

public class ViewNode extends DefaultMutableTreeNode {
    public ViewNode(Object label) {
        super(label);
    }
}
