package nlk.code.align;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import nlk.base.ConceptMap;
import nlk.base.GraphicalConceptMap;
import nlk.code.nssp.NameSpaceSidePanel;
import nlk.code.oc.JTreeOntologyContents;
import nlk.util.CMapComponent;

/**
 * The alignment view of a map: the classes of the ontologies of its name spaces, each with its
 * properties, as a tree.
 */
public class AlignPanel {
  private final JPanel _mainPanel = new JPanel(new BorderLayout());

  public AlignPanel(ConceptMap cmap) {
    // The map's selected graphical representation is cast to GraphicalConceptMap; any other kind
    // throws ClassCastException here.
    NameSpaceSidePanel space = new NameSpaceSidePanel(new CMapComponent((GraphicalConceptMap) cmap.getSelectedGraphicalRepRef()));
    space.init();
    String name = cmap.getResourceInfoRef().getResourceName();
    // The same resource name is given to the contents and to getAlignmentTree below.
    JTreeOntologyContents contents = new JTreeOntologyContents(name, "classprop", space.getOntologyContentsManager());
    _mainPanel.add(new JScrollPane(new JTree(contents.getAlignmentTree(name))));
  }

  public JPanel getMainPanel() {
    return _mainPanel;
  }
}
