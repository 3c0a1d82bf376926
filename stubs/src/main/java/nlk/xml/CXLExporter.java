/*
 * Stand-in for the concept-map host: writes maps, resource metadata and folder catalogues as
 * plain XML (read back by CXLImporter). A map file:
 *   <cmap> <v k="key" t="s">map property</v> ...
 *     <concept id="c1" label="Dog" x="100" y="50"> <v .../> <style><v .../></style> </concept>
 *     <phrase id="p1" label="eats" x="100" y="120"/>
 *     <connection id="k1" from="c1" to="p1"/>
 *   </cmap>
 * A nested ("big") concept holds its concepts, phrases and connections inside its element.
 * Property values <v k t>: t = s (text), i, b, id (ObjectId), ref ("server folder resource"),
 * c (colour "r g b transparent"), ins ("top left bottom right"), vec and tab (nested <v>).
 */
package nlk.xml;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.ExtColor;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalEntity;
import nlk.base.GraphicalNode;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReference;
import nlk.base.StyleSheet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CXLExporter {
    /** The metadata as a <res-meta> element. */
    public static String doEncodeMetadata(ResourceInfo ri) throws Exception {
        Document d = newDocument();
        d.appendChild(meta(d, ri));
        StringWriter w = new StringWriter();
        write(d, new StreamResult(w));
        return w.toString();
    }

    public static void writeMap(ConceptMap cm, File f) throws Exception {
        Document d = newDocument();
        Element root = (Element) d.appendChild(d.createElement("cmap"));
        props(d, root, cm._props);
        entities(d, root, cm._graphical._entities);
        write(d, new StreamResult(f));
    }

    /** A folder's catalogue: its own metadata first, then its entries'. */
    public static void writeCatalog(File f, ResourceInfo folder, List<ResourceInfo> entries) throws Exception {
        Document d = newDocument();
        Element root = (Element) d.appendChild(d.createElement("folder"));
        root.appendChild(meta(d, folder));
        for (ResourceInfo ri : entries)
            root.appendChild(meta(d, ri));
        write(d, new StreamResult(f));
    }

    static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    private static void write(Document d, Result r) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(d), r);
    }

    private static Element meta(Document d, ResourceInfo ri) {
        Element e = d.createElement("res-meta");
        Object[] a = {"id", ri._resourceId, "name", ri._name, "description", ri._description, "owner", ri._owner,
                "creator", ri._creator, "email", ri._email, "organization", ri._organization, "mime", ri._mime,
                "filename", ri._filename, "server", ri._serverId, "project", ri._projectId};
        for (int i = 0; i < a.length; i += 2)
            if (a[i + 1] != null)
                e.setAttribute((String) a[i], a[i + 1].toString());
        props(d, e, ri._props);
        return e;
    }

    private static void entities(Document d, Element parent, List<GraphicalEntity> list) {
        for (GraphicalEntity e : list)
            if (e instanceof GraphicalNode) {
                GraphicalNode n = (GraphicalNode) e;
                Element x = entity(d, parent, n instanceof GraphicalConcept ? "concept" : "phrase", n._id, e);
                x.setAttribute("label", n.getNodeLabel());
                x.setAttribute("x", "" + n._x);
                x.setAttribute("y", "" + n._y);
                props(d, x, n._node._props);
                if (n._node instanceof Concept && ((Concept) n._node).isBigNode())
                    entities(d, x, ((Concept) n._node)._nested);
            }
        for (GraphicalEntity e : list)
            if (e instanceof GraphicalConnection) {
                Element x = entity(d, parent, "connection", new ObjectId(), e);
                x.setAttribute("from", ((GraphicalConnection) e)._from._id.toString());
                x.setAttribute("to", ((GraphicalConnection) e)._to._id.toString());
            }
    }

    private static Element entity(Document d, Element parent, String tag, ObjectId id, GraphicalEntity e) {
        Element x = (Element) parent.appendChild(d.createElement(tag));
        x.setAttribute("id", id.toString());
        StyleSheet s = e.getStyleSheet();
        if (s != null) {
            Element st = (Element) x.appendChild(d.createElement("style"));
            for (Object k : java.util.Collections.list(s.getAllKeys()))
                add(d, st, (String) k, s.get((String) k));
        }
        return x;
    }

    private static void props(Document d, Element parent, Map<?, ?> props) {
        props.forEach((k, v) -> add(d, parent, k.toString(), v));
    }

    private static void add(Document d, Element parent, String key, Object v) {
        Element x = value(d, v);
        if (x != null) {
            x.setAttribute("k", key);
            parent.appendChild(x);
        }
    }

    /** A value as a <v> element, or null for a type that is not kept. */
    private static Element value(Document d, Object v) {
        Element x = d.createElement("v");
        String t, text = null;
        if (v instanceof String || v instanceof Integer || v instanceof Boolean || v instanceof ObjectId) {
            t = v instanceof String ? "s" : v instanceof Integer ? "i" : v instanceof Boolean ? "b" : "id";
            text = v.toString();
        } else if (v instanceof ResourceReference) {
            ResourceReference r = (ResourceReference) v;
            t = "ref";
            text = r.getServerId() + " " + r.getProjectId() + " " + r.getResourceId();
        } else if (v instanceof Color) {
            Color c = (Color) v;
            t = "c";
            text = c.getRed() + " " + c.getGreen() + " " + c.getBlue() + " " + (v instanceof ExtColor && ((ExtColor) v).isTransparent());
        } else if (v instanceof Insets) {
            Insets i = (Insets) v;
            t = "ins";
            text = i.top + " " + i.left + " " + i.bottom + " " + i.right;
        } else if (v instanceof Collection) {
            t = "vec";
            for (Object o : (Collection) v) {
                Element c = value(d, o);
                if (c != null)
                    x.appendChild(c);
            }
        } else if (v instanceof Map) {
            t = "tab";
            props(d, x, (Map) v);
        } else
            return null;
        x.setAttribute("t", t);
        if (text != null)
            x.setTextContent(text);
        return x;
    }
}
