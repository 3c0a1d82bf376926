/*
 * Builds StyleSheet property maps that set how graph concepts (nodes) and connections are drawn,
 * under keys beginning nlk.base.graphicalconcept or nlk.base.graphicalconnection. Each public
 * getter fills its own static cache field on its first call, through setConceptStyleValues or
 * setConnectionStyleValues, and then on every call returns copyStyleSheet of that cache.
 * getNodeStyles picks one of the node getters from a type name string. NodeStyle and ConnStyle
 * bundle the values a node or connection sheet needs, and each can also be parsed from a
 * whitespace-separated string. dumpStyleSheet prints a sheet's entries to standard output.
 */
package coi.cmap.monitor;

import java.awt.Color;
import java.util.Enumeration;
import java.util.StringTokenizer;

import nlk.base.ExtColor;
import nlk.base.ExtInsets;
import nlk.base.StyleSheet;

public class InteractionStyles {
  
  // static stylesheet variables
  private static StyleSheet _classNodeStyles;
  /**
   * Node sheet caches: each stays null until its getter first runs, is filled once there, and
   * afterwards is only read, since the getters hand out copies.
   */
  private static StyleSheet _registeredStyles;
  private static StyleSheet _individualNodeStyles;
  private static StyleSheet _literalNodeStyles;
  private static StyleSheet _errLiteralNodeStyles;
  private static StyleSheet _rootNodeStyles;
  private static StyleSheet _propertyNodeStyles;
  private static StyleSheet _internalNodeLabelStyles;

  /**
   * Connection sheet caches, filled lazily the same way; only graphicalconnection keys are put
   * into them.
   */
  private static StyleSheet _classConnectionsStyles;
  private static StyleSheet _classDefConnectionsStyles;
  private static StyleSheet _classHierarchyConnectionsStyles;
  private static StyleSheet _domainRangeConnectionsStyles;
  private static StyleSheet _equivalenceConnectionStyles;
  private static StyleSheet _propertyConnectionsStyles;
  private static StyleSheet _otherConnectionsStyles;

  /**
   * The initial and latent interaction sheets are built from identical values but are cached as
   * separate instances.
   */
  private static StyleSheet _initialInteractionStyles;
  private static StyleSheet _continuedInteractionStyles;
  private static StyleSheet _latentInteractionStyles;

  /**
   * Differs from _registeredStyles only in using border shape 1 instead of 2.
   */
  private static StyleSheet _registeredIndivStyles;
  
	// "Not-In-Ontology" styles, for concepts not declared in the current ontology
  private static StyleSheet _registeredNIOStyles;
  private static StyleSheet _registeredIndivNIOStyles;

	/**
	 * Holds the five connection settings that setConnectionStyleValues writes to a sheet; the
	 * fields are package-visible so that method can read them directly.
	 */
	public static class ConnStyle {
	  ExtColor _lineColor;
	  Integer _lineDir, _lineStyle, _lineThick, _lineType;
	  public ConnStyle(ExtColor lineColor, Integer lineDir, Integer lineStyle, Integer lineThick, Integer lineType) {
	    _lineColor = lineColor; _lineDir = lineDir; _lineStyle = lineStyle; _lineThick = lineThick; _lineType = lineType;
	  }
	  /**
	   * Parses exactly eight whitespace-separated tokens in order: red, green, blue, transparency
	   * flag, direction, style, thickness, type. For example "0 0 255 false 5 1 2 2" gives an
	   * opaque (0,0,255) color with direction 5, style 1, thickness 2 and type 2. Too few tokens
	   * make nextToken throw NoSuchElementException, a non-integer throws NumberFormatException,
	   * and tokens past the eighth are ignored.
	   */
	  public ConnStyle(String str) {
	    if (str == null)
	      throw new IllegalArgumentException("Null str");
	    StringTokenizer stok = new StringTokenizer(str);
	    int red = Integer.parseInt(stok.nextToken());
	    int green = Integer.parseInt(stok.nextToken());
	    int blue = Integer.parseInt(stok.nextToken());
	    // Any token other than true, in any letter case, leaves the color opaque, so a value such
	    // as yes counts as false.
	    boolean transp = stok.nextToken().toLowerCase().equals("true");
	    _lineColor = new ExtColor(red, green, blue); 
	    _lineColor.setTransparent(transp);
	    _lineDir = new Integer(stok.nextToken());
	    _lineStyle = new Integer(stok.nextToken());
	    _lineThick = new Integer(stok.nextToken());
	    _lineType = new Integer(stok.nextToken());
	  }
	  /**
	   * Joins the five fields with "; " for display and logging.
	   */
	  public String toString() {
	    return _lineColor+"; "+_lineDir+"; "+_lineStyle+"; "+_lineThick+"; "+_lineType;
	  }
	}
	
	/**
	 * Holds the nine settings that setConceptStyleValues writes to a concept sheet: font name,
	 * size and style, insets, background and border colors, and border thickness, type and shape.
	 */
	public static class NodeStyle {
	  String _fontName;
	  Integer _fontSize, _fontStyle;
	  ExtInsets _insets;
	  ExtColor _bkgColor, _bdrColor;
	  Integer _bdrThick, _bdrType, _bdrShape;
	  public NodeStyle(String fname, Integer fsize, Integer fstyle, ExtInsets insets,
	                   ExtColor bkgcolor, ExtColor bdrcolor, Integer bdrthick, Integer bdrtype, Integer bdrshape) {
	    _fontName = fname; _fontSize = fsize; _fontStyle = fstyle; _insets = insets;
	    _bkgColor = bkgcolor; _bdrColor = bdrcolor; _bdrThick = bdrthick; _bdrType = bdrtype; _bdrShape = bdrshape;
	  }
	  /**
	   * Reads eighteen whitespace-separated tokens: font name, size, style, the four insets as top
	   * left bottom right, background red green blue and flag, border red green blue and flag,
	   * then border thickness, type and shape. For example "Verdana 12 0 4 4 4 4 233 243 245 false
	   * 0 0 0 false 1 2 2" gives Verdana 12 style 0, insets of 4 on each side, an opaque
	   * (233,243,245) background, an opaque black border, and thickness 1, type 2, shape 2. The
	   * font name is one token, so a name containing a space shifts every later field; bad input
	   * fails as in the ConnStyle parser.
	   */
	  public NodeStyle(String str) {
	    if (str == null)
	      throw new IllegalArgumentException("Null str");
	    StringTokenizer stok = new StringTokenizer(str);
	    _fontName = stok.nextToken();
	    _fontSize = new Integer(stok.nextToken());
	    _fontStyle = new Integer(stok.nextToken());
	    int top = Integer.parseInt(stok.nextToken());
	    int left = Integer.parseInt(stok.nextToken());
	    int bottom = Integer.parseInt(stok.nextToken());
	    int right = Integer.parseInt(stok.nextToken());
	    _insets = new ExtInsets(top, left, bottom, right);
	    int red = Integer.parseInt(stok.nextToken());
	    int green = Integer.parseInt(stok.nextToken());
	    int blue = Integer.parseInt(stok.nextToken());
	    boolean transp = stok.nextToken().toLowerCase().equals("true");
	    _bkgColor = new ExtColor(red, green, blue); 
	    _bkgColor.setTransparent(transp);
	    // red, green, blue and transp are reused for the border color once the background color
	    // has been built from them.
	    red = Integer.parseInt(stok.nextToken());
	    green = Integer.parseInt(stok.nextToken());
	    blue = Integer.parseInt(stok.nextToken());
	    transp = stok.nextToken().toLowerCase().equals("true");
	    _bdrColor = new ExtColor(red, green, blue); 
	    _bdrColor.setTransparent(transp);
	    _bdrThick = new Integer(stok.nextToken());
	  _bdrType = new Integer(stok.nextToken());
	  _bdrShape = new Integer(stok.nextToken()); 
	  }
	  public String toString() {
	    return "('"+_fontName+", "+_fontSize+", "+_fontStyle+"); "+_insets+"; "+_bkgColor+"; "+_bdrColor+"; "+_bdrThick+"; "+_bdrType+"; "+_bdrShape;
	  }
	}
	
	/**
	 * Matching is exact and case-sensitive, so "Class" works but "class" throws; AnyOfClass,
	 * things which and OneOfClass all share the class node look. A null nodeType throws
	 * NullPointerException from equals rather than the Exception below.
	 */
	public static StyleSheet getNodeStyles (String nodeType) throws Exception {
	    if (nodeType.equals("Class"))
	      return getClassNodeStyles();
	    else if (nodeType.equals("individual"))
	      return getIndividualNodeStyles();
	    else if (nodeType.equals("literal"))
	      return getLiteralNodeStyles();
	    else if (nodeType.equals("AnyOfClass"))
	      return getClassNodeStyles();
	    else if (nodeType.equals("things which"))
            return getClassNodeStyles();
	    else if (nodeType.equals("OneOfClass"))
            return getClassNodeStyles();
	    else 
	      throw new Exception ("Invalid node type");
	}
	
	/**
	 * Class node look: font style 0, insets 4, background RGB 233 243 245, and a black border with
	 * thickness 1, type 2 and shape 2. It is built once and then copied on every call, so putting
	 * new entries into the result leaves the cache unchanged.
	 */
	public static StyleSheet getClassNodeStyles () {
	      if (_classNodeStyles == null) {
	      NodeStyle classNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (0), new ExtInsets(4,4,4,4),
	                                               new ExtColor(233,243,245), new ExtColor(Color.black), new Integer(1), new Integer(2), new Integer(2));
	        _classNodeStyles = new StyleSheet();
	        setConceptStyleValues(_classNodeStyles, classNodeStyle);
	      }
	      return copyStyleSheet(_classNodeStyles);
	}

	/**
	 * Same as the class node look, except that the border is green with thickness 4.
	 */
	public static StyleSheet getRegisteredStyles() {
	    if(_registeredStyles == null) {
	        NodeStyle classNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (0), new ExtInsets(4,4,4,4),
	                                                 new ExtColor(233,243,245), new ExtColor(Color.green), new Integer(4), new Integer(2), new Integer(2));
	        _registeredStyles = new StyleSheet();
	        setConceptStyleValues(_registeredStyles, classNodeStyle);
	    }
	    return copyStyleSheet(_registeredStyles);
	}
	
	/**
	 * Registered look with border shape 1, the shape that plain individual nodes also use.
	 */
	public static StyleSheet getRegisteredIndivStyles() {
	    if(_registeredIndivStyles == null) {
	        NodeStyle indivNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (0), new ExtInsets(4,4,4,4),
                                                     new ExtColor(233,243,245), new ExtColor(Color.green), new Integer(4), new Integer(2), new Integer(1));
	        _registeredIndivStyles = new StyleSheet();
	        setConceptStyleValues(_registeredIndivStyles, indivNodeStyle);
	    }
	    return copyStyleSheet(_registeredIndivStyles);
	}
	
	/**
	 * Registered look with font style 2 and a gray border instead of a green one.
	 */
	public static StyleSheet getRegisteredNotInOntologyStyles() {
	    if(_registeredNIOStyles == null) {
	        NodeStyle classNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (2), new ExtInsets(4,4,4,4),
	                                                 new ExtColor(233,243,245), new ExtColor(Color.GRAY), new Integer(4), new Integer(2), new Integer(2));
	        _registeredNIOStyles = new StyleSheet();
	        setConceptStyleValues(_registeredNIOStyles, classNodeStyle);
	    }
	    return copyStyleSheet(_registeredNIOStyles);
	}
	
	/**
	 * Gray border, font style 2 variant of getRegisteredIndivStyles, keeping border shape 1.
	 */
	public static StyleSheet getRegisteredIndivNotInOntologyStyles() {
	    if(_registeredIndivNIOStyles == null) {
	        NodeStyle indivNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (2), new ExtInsets(4,4,4,4),
                                                     new ExtColor(233,243,245), new ExtColor(Color.GRAY), new Integer(4), new Integer(2), new Integer(1));
	        _registeredIndivNIOStyles = new StyleSheet();
	        setConceptStyleValues(_registeredIndivNIOStyles, indivNodeStyle);
	    }
	    return copyStyleSheet(_registeredIndivNIOStyles);
	}
	
	/**
	 * Class node look with border shape 1 instead of 2.
	 */
	public static StyleSheet getIndividualNodeStyles () {
	      if (_individualNodeStyles == null) {
	      NodeStyle indivNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (0), new ExtInsets(4,4,4,4),
                                                   new ExtColor(233,243,245), new ExtColor(Color.black), new Integer(1), new Integer(2), new Integer(1));
	        _individualNodeStyles = new StyleSheet();
	        setConceptStyleValues(_individualNodeStyles, indivNodeStyle);
	      }
	      return copyStyleSheet(_individualNodeStyles);
	}
	
	/**
	 * Background and border both come from the same ExtColor string constructor, and border
	 * thickness, type and shape are all 1.
	 */
	public static StyleSheet getLiteralNodeStyles () {
	      if (_literalNodeStyles == null) {
	      NodeStyle literNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (0), new ExtInsets(4,4,4,4),
                                                   new ExtColor("1255"), new ExtColor("1255"), new Integer(1), new Integer(1), new Integer(1));
	        _literalNodeStyles = new StyleSheet();
	        setConceptStyleValues(_literalNodeStyles, literNodeStyle);
	      }
	      return copyStyleSheet(_literalNodeStyles);
	}

    /**
     * Built from the same values as getLiteralNodeStyles but cached in its own field, so the two
     * sheets are separate objects and either builder can change without affecting the other.
     */
    public static StyleSheet getErrLiteralNodeStyles () {
            if (_errLiteralNodeStyles == null) {
            NodeStyle literNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (0), new ExtInsets(4,4,4,4),
                                                   new ExtColor("1255"), new ExtColor("1255"), new Integer(1), new Integer(1), new Integer(1));
              _errLiteralNodeStyles = new StyleSheet();
              setConceptStyleValues(_errLiteralNodeStyles, literNodeStyle);
            }
            return copyStyleSheet(_errLiteralNodeStyles);
    }

	/**
	 * Font style 1, background RGB 255 204 204, and a black border with thickness 3, type 2 and
	 * shape 1.
	 */
	public static StyleSheet getRootNodeStyles() {
	      if (_rootNodeStyles == null) {
	      NodeStyle rootNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (1), new ExtInsets(4,4,4,4),
                                                  new ExtColor(255,204,204), new ExtColor(Color.black), new Integer(3), new Integer(2), new Integer(1));
	        _rootNodeStyles = new StyleSheet();
	        setConceptStyleValues(_rootNodeStyles, rootNodeStyle);
	      }
	      return copyStyleSheet(_rootNodeStyles); 
	}

	/**
	 * Insets of 1 instead of 4, a red border, and a background from the same ExtColor string
	 * constructor that literal nodes use.
	 */
	public static StyleSheet getPropertyNodeStyles () {
	      if (_propertyNodeStyles == null) {
	      NodeStyle propNodeStyle = new NodeStyle("Verdana", new Integer(12), new Integer (0), new ExtInsets (1,1,1,1),
                                                  new ExtColor("1255"), new ExtColor(Color.red), new Integer(1), new Integer(1), new Integer(1));
	        _propertyNodeStyles = new StyleSheet();
	        setConceptStyleValues(_propertyNodeStyles, propNodeStyle);
	      }
	      return copyStyleSheet(_propertyNodeStyles);
	}

	/**
	 **** The returned StyleSheet contains the following properties:
	 ****
	   ("nlk.base.graphicalconcept.background.color", "0 0 0 (true)");
	 	("nlk.base.graphicalconcept.border.has.shadow", "false");
	 	("nlk.base.graphicalconcept.line.type", "1");
	 	("nlk.base.graphicalconcept.width", "-1");
	 	("nlk.base.graphicalconcept.height", "-1");
	 	("nlk.base.graphicalconcept.insets", "4 4 4 4");
	 	("nlk.base.graphicalconcept.text.color", "0 0 0 (false)");
	 	("nlk.base.graphicalconcept.text.font.name", "Verdana");
		("nlk.base.graphicalconcept.text.font.size", "12");
	   ("nlk.base.graphicalconcept.text.font.style", "0");
		("nlk.base.graphicalconcept.text.horizontal_alignment", "1");
		("nlk.base.graphicalconcept.text.vertical_alignment", "1");
	 	("nlk.base.graphicalconcept.text.drawing_mode", "1");
	 ****/
	public static StyleSheet getInternalNodeLabelStyles () {
	    // Filled key by key rather than through setConceptStyleValues because it needs width,
	    // height, shadow, text color, alignment and drawing mode entries, and it sets no line
	    // color, line thickness or border shape.
	    if (_internalNodeLabelStyles == null) {
	        _internalNodeLabelStyles = new StyleSheet();
	        ExtColor bkClr = new ExtColor(0, 0, 0);
	        bkClr.setTransparent(true);
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.background.color", bkClr);	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.border.has.shadow", new Boolean(false));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.line.type", new Integer(1));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.width", new Integer(-1));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.height", new Integer(-1));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.insets", new ExtInsets(4,4,4,4));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.text.color", new ExtColor(Color.black));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.text.font.name", "Verdana");	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.text.font.size", new Integer(12));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.text.font.style", new Integer(0));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.text.horizontal_alignment", new Integer(1));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.text.vertical_alignment", new Integer(1));	
	        _internalNodeLabelStyles.put ("nlk.base.graphicalconcept.text.drawing_mode", new Integer(1));
	    }

	    return copyStyleSheet(_internalNodeLabelStyles);
	}
	
	/**
	 * Blue line; the Integers are passed in the order direction 5, style 1, thickness 2, type 2.
	 */
	public static StyleSheet getInitialInteractionStyles () {
	    if (_initialInteractionStyles == null) {
	    	_initialInteractionStyles = new StyleSheet();
	    	setConnectionStyleValues (_initialInteractionStyles, new ExtColor (Color.BLUE),
	    				  			  new Integer (5), new Integer (1), new Integer (2), new Integer (2));
	    }
	    return copyStyleSheet(_initialInteractionStyles);
	}
	
	/**
	 * Orange line with thickness 8, otherwise the same direction, style and type as the initial
	 * interaction sheet.
	 */
	public static StyleSheet getContinuedInteractionStyles () {
	    if (_continuedInteractionStyles == null) {
	    	_continuedInteractionStyles = new StyleSheet();
	    	setConnectionStyleValues (_continuedInteractionStyles, new ExtColor (Color.ORANGE),
	    							  new Integer (5), new Integer (1), new Integer (8), new Integer (2));
	    }
	    return copyStyleSheet(_continuedInteractionStyles);
	}
	
	/**
	 * Identical values to the initial interaction sheet, kept in a separate cache field.
	 */
	public static StyleSheet getLatentInteractionStyles () {
	    if (_latentInteractionStyles == null) {
	    	_latentInteractionStyles = new StyleSheet();
	    	setConnectionStyleValues (_latentInteractionStyles, new ExtColor (Color.BLUE),
									  new Integer (5), new Integer (1), new Integer (2), new Integer (2));
	    }
	    return copyStyleSheet(_latentInteractionStyles);
	}
	
	/**
	 * Black line, direction 5, style 1, thickness 1, type 2; property and class hierarchy
	 * connections are built with the same values.
	 */
	public static StyleSheet getClassConnectionsStyles () {
	    if (_classConnectionsStyles == null) {
	    	_classConnectionsStyles = new StyleSheet();
	    	setConnectionStyleValues (_classConnectionsStyles, new ExtColor (Color.black),
	    							  new Integer (5), new Integer (1), new Integer (1), new Integer (2));
	    }
	    return copyStyleSheet(_classConnectionsStyles);
	}
	
	/**
	 * Style 3 and thickness 3; equivalence connections use the same numbers with a red line.
	 */
	public static StyleSheet getClassDefConnectionStyles() {
	    if (_classDefConnectionsStyles == null) {
	    	_classDefConnectionsStyles = new StyleSheet();
	    	setConnectionStyleValues (_classDefConnectionsStyles, new ExtColor (Color.black),
	    							  new Integer (5), new Integer (3), new Integer (3), new Integer (2));
	    }
	    return copyStyleSheet(_classDefConnectionsStyles);
    }
	
	public static StyleSheet getEquivalenceConnectionStyles() {
	    if (_equivalenceConnectionStyles == null) {
	    	_equivalenceConnectionStyles = new StyleSheet();
	    	setConnectionStyleValues (_equivalenceConnectionStyles, new ExtColor (Color.red),
    							  new Integer (5), new Integer (3), new Integer (3), new Integer (2));
	    }
	    return copyStyleSheet(_equivalenceConnectionStyles);
    }

	public static StyleSheet getPropertyConnectionsStyles () {
	    if (_propertyConnectionsStyles == null) {
	    	_propertyConnectionsStyles = new StyleSheet();
	    	setConnectionStyleValues (_propertyConnectionsStyles, new ExtColor (Color.black),
	    							  new Integer (5), new Integer (1), new Integer (1), new Integer (2));
	    }
	    return copyStyleSheet(_propertyConnectionsStyles);
	}
	
	/**
	 * Dark gray line of RGB 70 70 70, with the same thin numbers as class connections.
	 */
	public static StyleSheet getOtherConnectionsStyles () {
	    if (_otherConnectionsStyles == null) {
	    	_otherConnectionsStyles = new StyleSheet();
	    	setConnectionStyleValues (_otherConnectionsStyles, new ExtColor (70, 70, 70),
                                      new Integer (5), new Integer (1), new Integer (1), new Integer (2));
	    }
	    return copyStyleSheet(_otherConnectionsStyles);
	}
	/**
	 * Differs from class connections only by thickness 2 and line type 4.
	 */
	public static StyleSheet getDomainRangeConnectionsStyles () {
	    if (_domainRangeConnectionsStyles == null) {
	    	_domainRangeConnectionsStyles = new StyleSheet();
	    	setConnectionStyleValues (_domainRangeConnectionsStyles, new ExtColor (Color.black),
	    							  new Integer (5), new Integer (1), new Integer (2), new Integer(4));
	    }
	    return copyStyleSheet(_domainRangeConnectionsStyles);
	}

	public static StyleSheet getClassHierarchyConnectionsStyles () {
		if (_classHierarchyConnectionsStyles == null) {
			_classHierarchyConnectionsStyles = new StyleSheet();
			setConnectionStyleValues (_classHierarchyConnectionsStyles, new ExtColor (Color.black),
									           new Integer (5), new Integer (1), new Integer (1), new Integer (2));
		}
		return copyStyleSheet(_classHierarchyConnectionsStyles);
	}

	// ----------------static values subroutines----------------------
	
	private static void setConceptStyleValues (StyleSheet styleSheet, NodeStyle ns) {
		// Checks both arguments before unpacking, so a null NodeStyle fails with
		// IllegalArgumentException instead of a NullPointerException on field access.
		if (styleSheet == null)
			throw new IllegalArgumentException ("Null StyleSheet");
		if (ns == null)
		  throw new IllegalArgumentException ("Null NodeStyle");
		setConceptStyleValues(styleSheet, ns._fontName, ns._fontSize, ns._fontStyle, ns._insets, ns._bkgColor, ns._bdrColor, 
		                      ns._bdrThick, ns._bdrType, ns._bdrShape);
	}

	private static void setConceptStyleValues (StyleSheet styleSheet, String fontName, Integer fontSize, 
	            							   Integer fontStyle, ExtInsets insets, ExtColor backgroundColor, 
	            							   ExtColor borderColor, Integer borderThickness, Integer borderType, Integer borderShape) {	
	    if (styleSheet == null)
	      throw new IllegalArgumentException ("Null stylesheet");
	    // The node's border settings go under graphicalconcept.line.* keys (line.color,
	    // line.thickness, line.type) and its shape under border.shape; values are put as given,
	    // with no range checks.
	    styleSheet.put ("nlk.base.graphicalconcept.text.font.name", fontName);	
	    styleSheet.put ("nlk.base.graphicalconcept.text.font.size", fontSize);	
	    styleSheet.put ("nlk.base.graphicalconcept.text.font.style", fontStyle);	
	    styleSheet.put ("nlk.base.graphicalconcept.insets", insets);	
	    styleSheet.put ("nlk.base.graphicalconcept.background.color", backgroundColor);	
	    styleSheet.put ("nlk.base.graphicalconcept.line.color", borderColor);
	    styleSheet.put ("nlk.base.graphicalconcept.line.thickness", borderThickness);
	    styleSheet.put ("nlk.base.graphicalconcept.line.type", borderType);
	    styleSheet.put ("nlk.base.graphicalconcept.border.shape",borderShape);

	}

	/**
	 * Reads the package-visible ConnStyle fields directly and passes them in the order color,
	 * direction, style, thickness, type that the overload below expects.
	 */
	private static void setConnectionStyleValues (StyleSheet styleSheet, ConnStyle cs) {
		if (styleSheet == null)
		  throw new IllegalArgumentException ("Null StyleSheet");
		if (cs == null)
		  throw new IllegalArgumentException ("Null ConnStyle");
		setConnectionStyleValues (styleSheet, cs._lineColor, cs._lineDir, cs._lineStyle, cs._lineThick, cs._lineType);
	}

	private static void setConnectionStyleValues (StyleSheet styleSheet, 
												  ExtColor lineColor, 
												  Integer lineDirection, 
												  Integer lineStyle, 
												  Integer lineThickness, 
												  Integer lineType) {
		if (styleSheet == null)
			throw new IllegalArgumentException ("Null stylesheet");
		// These keys live under graphicalconnection, so they cannot collide with the
		// graphicalconcept keys that node sheets use.
		styleSheet.put ("nlk.base.graphicalconnection.line.color", lineColor);
		styleSheet.put ("nlk.base.graphicalconnection.direction", lineDirection);
		styleSheet.put ("nlk.base.graphicalconnection.line.style", lineStyle);
		styleSheet.put ("nlk.base.graphicalconnection.line.thickness", lineThickness);
		styleSheet.put ("nlk.base.graphicalconnection.line.type", lineType);
	}
	
	// returns a copy so callers cannot change the cached sheets
	private static StyleSheet copyStyleSheet (StyleSheet styleSheet) {	
	  // Walks getAllKeys and puts each key, with the value get returns, into a new sheet; keys are
	  // cast to String, so a sheet holding a non-String key would throw ClassCastException here.
	  StyleSheet copy = new StyleSheet();
	  Enumeration enumKeys = styleSheet.getAllKeys();
	  while (enumKeys.hasMoreElements()) {
	    String key = (String) enumKeys.nextElement();
	    copy.put(key, styleSheet.get(key));
	  }
	  return copy; 
	}
	    
	                              
	  /**
	   * Prints a header line, then one line per key from getKeys as key, tab, value; toString is
	   * called on each value, so every listed key must map to a non-null value.
	   */
	  public static void dumpStyleSheet(StyleSheet ss, String txt) {
	    msgnoh ("Style Sheet: "+txt);
	    Enumeration keys = ss.getKeys();
	    while (keys.hasMoreElements()) {
	      String key = (String)keys.nextElement();
	      Object val = ss.get(key);
	      msgnoh ("   "+key+":\t"+val.toString());
	    }
	  }
	  /**
	   * Adds a CodeStyle: prefix, while msgnoh prints text unchanged; dumpStyleSheet goes through
	   * msgnoh.
	   */
	  private static void msg(String m) {
		System.out.println("CodeStyle: " + m);	  
	  }  
	  private static void msgnoh(String m) {
	    System.out.println(m);
	  }
}
