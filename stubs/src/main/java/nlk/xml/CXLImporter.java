/* Stand-in for the concept-map host: reads the plain XML that CXLExporter writes. */
package nlk.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.ExtColor;
import nlk.base.ExtHashtable;
import nlk.base.ExtInsets;
import nlk.base.ExtVector;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalEntity;
import nlk.base.GraphicalLinkingPhrase;
import nlk.base.GraphicalNode;
import nlk.base.LinkingPhrase;
import nlk.base.MIMEType;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReference;
import nlk.base.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses XML with the JDK DOM parser and rebuilds objects from it. readMap fills a ConceptMap's
 * properties, then its concepts and linking phrases, whose x and y default to 60, then
 * connections, whose ends are looked up by id among nodes read earlier; a concept with concept
 * children recurses so they are added as nested. getDecodedResourceInfo reads the root's
 * attributes as a ResourceInfo, and readCatalog does the same for each res-meta child. Typed
 * values come from v elements, whose t attribute picks the type and whose text is split on spaces.
 */
public class CXLImporter {
    public static ResourceInfo getDecodedResourceInfo(InputStream in) {
        try {
            return meta(parse(in));
        } catch (Exception x) {
            x.printStackTrace();
            return null;
        }
    }

    public static ConceptMap readMap(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            Element root = parse(in);
            ConceptMap cm = new ConceptMap();
            GraphicalConceptMap gcm = new GraphicalConceptMap(cm);
            props(root, cm._props);
            entities(root, gcm, null, new HashMap<>());
            return cm;
        }
    }

    /** A folder's catalogue: its own metadata first, then its entries'. */
    public static List<ResourceInfo> readCatalog(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            List<ResourceInfo> l = new ArrayList<>();
            for (Element e : children(parse(in), "res-meta"))
                l.add(meta(e));
            return l;
        }
    }

    private static Element parse(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    private static List<Element> children(Element e, String tag) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
                l.add((Element) n);
        return l;
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static ObjectId id(Element e, String name) {
        return e.hasAttribute(name) ? new ObjectId(e.getAttribute(name)) : null;
    }

    private static ResourceInfo meta(Element e) {
        String m = attr(e, "mime");
        int i = m == null ? -1 : m.indexOf('/');
        ResourceInfo ri = new ResourceInfo(attr(e, "name"), attr(e, "description"), attr(e, "owner"), attr(e, "creator"),
                i < 0 ? ResourceInfo.CMAP : new MIMEType(m.substring(0, i), m.substring(i + 1)));
        if (e.hasAttribute("id"))
            ri._resourceId = id(e, "id");
        ri._serverId = id(e, "server");
        ri._projectId = id(e, "project");
        ri._email = attr(e, "email");
        ri._organization = attr(e, "organization");
        ri._filename = attr(e, "filename");
        props(e, ri._props);
        return ri;
    }

    private static void entities(Element parent, GraphicalConceptMap gcm, Concept big, Map<String, GraphicalNode> ids) {
        for (Element c : children(parent, null)) {
            boolean concept = c.getNodeName().equals("concept");
            if (!concept && !c.getNodeName().equals("phrase"))
                continue;
            String label = c.getAttribute("label");
            GraphicalNode n = concept ? new GraphicalConcept(new Concept(label))
                    : new GraphicalLinkingPhrase(new LinkingPhrase(gcm._conceptMap, label));
            if (c.hasAttribute("id"))
                n._id = id(c, "id");
            n._x = c.hasAttribute("x") ? Integer.parseInt(c.getAttribute("x")) : 60;
            n._y = c.hasAttribute("y") ? Integer.parseInt(c.getAttribute("y")) : 60;
            read(c, n);
            ids.put(n._id.toString(), n);
            place(gcm, big, n);
            if (concept && !children(c, "concept").isEmpty()) {
                ((Concept) n._node)._nested = new Vector<>();
                entities(c, gcm, (Concept) n._node, ids);
            }
        }
        for (Element c : children(parent, "connection")) {
            GraphicalConnection gc = new GraphicalConnection(ids.get(c.getAttribute("from")), ids.get(c.getAttribute("to")));
            read(c, gc);
            place(gcm, big, gc);
        }
    }

    private static void place(GraphicalConceptMap gcm, Concept big, GraphicalEntity e) {
        if (big == null)
            gcm.add(e);
        else
            gcm.addNested(big, e);
    }

    private static void read(Element c, GraphicalEntity e) {
        if (e instanceof GraphicalNode)
            props(c, ((GraphicalNode) e)._node._props);
        for (Element st : children(c, "style")) {
            e._style = new StyleSheet();
            for (Element v : children(st, "v"))
                e._style.put(v.getAttribute("k"), value(v));
        }
    }

    private static void props(Element e, Map<String, Object> into) {
        for (Element v : children(e, "v")) {
            Object o = value(v);
            if (o != null)
                into.put(v.getAttribute("k"), o);
        }
    }

    private static Object value(Element v) {
        String t = v.getAttribute("t"), s = v.getTextContent();
        String[] p = s.trim().split(" ");
        switch (t) {
        case "i":
            return Integer.valueOf(s.trim());
        case "b":
            return Boolean.valueOf(s.trim());
        case "id":
            return new ObjectId(s.trim());
        case "ref":
            return new ResourceReference(oid(p[0]), oid(p[1]), oid(p[2]));
        case "c":
            ExtColor c = new ExtColor(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            c.setTransparent(p.length > 3 && Boolean.parseBoolean(p[3]));
            return c;
        case "ins":
            return new ExtInsets(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        case "vec":
            ExtVector vec = new ExtVector();
            for (Element c2 : children(v, "v"))
                vec.add(value(c2));
            return vec;
        case "tab":
            ExtHashtable tab = new ExtHashtable();
            props(v, tab);
            return tab;
        default:
            return s;
        }
    }

    private static ObjectId oid(String s) {
        return s.equals("null") ? null : new ObjectId(s);
    }
}
