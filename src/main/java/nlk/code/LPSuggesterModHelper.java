package nlk.code;

import core.base.Core;
import core.base.Module;
import core.event.WndActivatedEvt;
import core.event.WndClosedEvt;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import nlk.base.ConceptMap;
import nlk.base.Connection;
import nlk.base.GraphicalLinkingPhrase;
import nlk.base.GraphicalNode;
import nlk.base.LinkingPhrase;
import nlk.base.Node;
import nlk.base.ObjectId;
import nlk.base.StyleSheet;
import nlk.cmap.CMapWnd;
import nlk.event.cmap.CMapDeselectEntityEvt;
import nlk.event.cmap.CMapEntityLocationModifiedEvt;
import nlk.event.cmap.CMapKeyPressedEvt;
import nlk.event.cmap.CMapKeyTypedEvt;
import nlk.event.cmap.CMapModifyConceptTextEvt;
import nlk.event.cmap.CMapRepaintAllEntitiesEvt;
import nlk.event.cmap.CMapStartTextEditNodeEvt;
import nlk.event.cmap.CMapStopTextEditNodeEvt;
import nlk.event.resourceViewerFactory.ResourceWndShownEvt;
import nlk.util.CMapComponent;

/**
 * Tracks which linking phrase is being edited and offers label suggestions for it, keeping one
 * suggestion list per concept map window. Editing state is the selected node plus its action id;
 * both are null when nothing is being edited.
 */
public class LPSuggesterModHelper implements SuggestionListener{
	
	
	public LPSuggesterModHelper(Core core, Module module)
           { 
        _core 	 = core; 
        _module  = module; 				
        _suggestions = new Hashtable(31);        		
        // Read once per helper from the resource file; if the file is absent this is an empty set
        // and only phrases found in the maps are suggested.
        _defaultSuggestions = getDefaultSuggestions();
        
        _suggestionBox = new SuggestionBox();
        _suggestionBox.addSuggestionListener(this);
    }
	   /**
     * Constructor for LPSuggesterModHelper
     */
    public LPSuggesterModHelper(Core core, Module module, 
    		                        HashSet defaultSuggestions)
    { 
        _core 	 = core; 
        _module  = module; 				
        _suggestions = new Hashtable(31);        		
        _defaultSuggestions = defaultSuggestions;
        
        // The box is seeded with the defaults in whatever order the set iterates, so the initial
        // order is not fixed.
        _suggestionBox = new SuggestionBox(new Vector(defaultSuggestions));
        _suggestionBox.addSuggestionListener(this);
    }

    /**
     * Handles the CMapKeyTypedEvt
     */
    public void cmapKeyTypedEvtHdlr(CMapKeyTypedEvt evt)
    {
    	// Keys are ignored unless a linking phrase is being edited, since the box only shows for
    	// one.
    	if(_currentSelectedGNode != null)
    	{
    		int keyCode = evt._kevt.getKeyCode();
    		if(keyCode != KeyEvent.VK_ENTER)
					//get the current node label and update the poppup box
    			_suggestionBox.scrollTo(_currentSelectedGNode.getNodeLabel()); 
    	}//end of outer if
    	
    }
    
    public void cmapKeyPressedEvtHdlr(CMapKeyPressedEvt evt)
    {
    	if(_currentSelectedGNode != null)
    	{
    		int keyCode = evt._kevt.getKeyCode();
    		// Tab accepts the highlighted suggestion; other keys, except Escape, move the box so
    		// it follows the node as it changes size.
    		if ( keyCode ==  KeyEvent.VK_TAB)
				_suggestionBox.selectCurrent();
			else
			{
				if ( keyCode == KeyEvent.VK_UP)
					_suggestionBox.selectionUp();
				else if ( keyCode == KeyEvent.VK_DOWN)
					_suggestionBox.selectionDown();
				
				//make the suggestion pop up box change it's location 
				if( keyCode != KeyEvent.VK_ESCAPE)
					_suggestionBox.resetLocation();
			}
			
    	}//end of outer if
    	
    }
    
    /**
     * Handles CMapStopTextEditNodeEvt
     * Hides the suggestion box and adds the
     * current value (which may be a new suggestion)
     * to the list of current suggestions.
     */
    public void cmapStopTextNodeEvtsHdlr(CMapStopTextEditNodeEvt evt)
    {
    	// Only the node this helper opened the box for is handled; stopping an edit on any other
    	// node leaves the box and state alone.
    	if ( evt._ge.equals(_currentSelectedGNode) )
    	{
    		_suggestionBox.hideAndDispose();
    		
    	    // Check whether current Text is an existing suggestion, 
    	    // if not add it
    	    String newSuggestion = _currentSelectedGNode.getNodeLabel();
    	    // The finished label joins this window's list, so a phrase typed once is offered for
    	    // later links. It is not kept after cleanupSuggestions unless it is a default or still
    	    // appears in the map.
    	    if ( ! _currentSuggestions.contains(newSuggestion) )
    	    	{
    	    		_currentSuggestions.addElement(newSuggestion);
    	    }
    	  //mark the current selected node as no longer in use
    	    _currentSelectedGNode = null;
    	    
    	  //reset the actionId
    	    _actionId = null;
    	    
    	}
    }
    
    
    /**
     * Handles CMapStartTextEditEvt
     * Show a suggestion box if the entity is a linking phrase.
     */
    public void cmapStartTextNodeEvtHdlr(CMapStartTextEditNodeEvt evt)
    {
        // show the suggestions if it is a linking phrase.
        if ( evt._ge instanceof GraphicalLinkingPhrase )
            showBoxAtNode(evt);
    }
    
    /**
     * Show the box of suggestions.
     */
    public void showBoxAtNode(CMapStartTextEditNodeEvt evt)
    {
        // The action id is kept so the label changes posted later belong to the same edit action.
        _currentSelectedGNode = (GraphicalNode)evt._ge;
        _actionId = evt._actionId;
        _suggestionBox.show((CMapWnd)evt._cmapComp.getContainingCoreWnd(),
            _currentSelectedGNode);
    }
    /**
     * Handles CMapEntityLocationModifiedEvt
     * If the location of the entity that is the current SuggestionBox master
     * then relocate the suggestionbox.
     */
    public void cmapEntityLocationModifiedEvtHdlr(CMapEntityLocationModifiedEvt evt)
    {
    	//check if the current text node being edited might have moved
    	if ( evt._ge!=null && evt._ge.equals(_currentSelectedGNode))
    		_suggestionBox.resetLocation();
    }
    
    /**
     * deselects the current node an clears up
     * @param evt
     */
    public void cmapDeselectEntityEvtHdlr(CMapDeselectEntityEvt evt)
    {
    	//clear up if there was actually something being edited
    	if(_currentSelectedGNode != null)
    	{
    		// The action id is not cleared here, unlike when editing stops; the next showBoxAtNode
    		// overwrites it.
    		_suggestionBox.hideAndDispose();
    		_currentSelectedGNode = null;
    	}//end of if
    }
    
    /**
     * Handle ResourceWndShownEvt
     * Get all the linking phrases in ConceptMap and update the current
     * suggestions with it..
     */
    public void resourceWndShownEvtHdlr(ResourceWndShownEvt evt)
    {
        if(evt.resWnd instanceof CMapWnd)
        {            
            //get the concept map structure to iterate over
            CMapComponent cmc = ((CMapWnd)evt.resWnd).getCMapComponentInFocus();
            ConceptMap cmap = cmc.getGraphicalConceptMapRef().getConceptMapRef();
            
            Enumeration linkingPhrases = cmap.getLinkingPhraseRefs();
        
            // Each shown window starts from the defaults plus that map's current linking phrase
            // labels, and duplicates are skipped. For defaults {is a, are} and labels "are" and
            // "causes", the result is is a, are, causes, with the default order taken from set
            // iteration.
            Vector currentSuggestions = new Vector(_defaultSuggestions);
            
            // Add the labels of all LinkingPhrase nodes to the
            // suggestions (plus defaults), without duplicates
            if ( linkingPhrases.hasMoreElements() )
            while( linkingPhrases.hasMoreElements() )
            {
            	String nextSuggestion = ((LinkingPhrase)linkingPhrases.nextElement()).getLabel();
            	if ( ! currentSuggestions.contains(nextSuggestion) )
            		currentSuggestions.addElement(nextSuggestion);
            }           
            
            // Store current suggestions with the resWnd
            _suggestions.put(evt.resWnd, currentSuggestions);
            
            
            // This window also becomes the current one, so the box is filled without waiting for
            // an activation event.
            _suggestionBox.addAllSuggestions(currentSuggestions);
            _currentSuggestions = currentSuggestions;
            _cmapComp = cmc;
        }        
    } 
    
    /**
     * Handle CMapWndActivatedEvt
     * Update the CmapComponent and the current suggestions
     * for the activated CMapWnd
     */
    public void cmapWndActivatedEvtHdlr(WndActivatedEvt evt)
    {               
        // The cast assumes only concept map windows raise this event with this handler.
        CMapWnd cmapWnd = (CMapWnd) evt._coreWnd;
        _cmapComp = cmapWnd.getCMapComponentInFocus();
        // Null for a window that has never been shown; the box is then left empty.
        _currentSuggestions = (Vector) _suggestions.get(cmapWnd);
        
        _suggestionBox.clearSuggestions();
        
        if (_currentSuggestions != null)
        {
        	// Entries are pruned in place, which also changes the list stored for this window.
        	cleanupSuggestions(_currentSuggestions, _cmapComp.getGraphicalConceptMapRef().getConceptMapRef());
            // Update the suggestion box with the new set of suggestions
        	_suggestionBox.addAllSuggestions( _currentSuggestions );
        }    
    }
    
    /**
     * Handle CMapWndClosedEvt... 
     * remove all the current suggestions with respect to
     * the closed wnd
     */
    
    public void cmapWndClosedEvtHdlr(WndClosedEvt evt)
    {
        // Clears the current component and list only when the current window closed.
        _suggestions.remove(evt._coreWnd);
        if (_cmapComp != null && _cmapComp.getContainingCoreWnd() == evt._coreWnd)
        {
            _cmapComp = null;
            _currentSuggestions = null;
        }
    }
    /**
     * Respond to new suggestions
     */
    public void suggestionSelected(String suggestion)
    {
        // Posted for a highlighted suggestion while the box stays open, so the node text previews
        // the choice.
        if ((_currentSelectedGNode != null) && (suggestion != null))
        {        
        	// The suggestion is merged into the node's multi-line label layout, not set as the
        	// whole text.
        	suggestion = getNewLabel(suggestion);
        	
            CMapModifyConceptTextEvt evt = new CMapModifyConceptTextEvt(_module);
            evt._actionId = _actionId;
            evt._cmapComp = _cmapComp;
            evt._ge       = _currentSelectedGNode;
            evt._text	  = suggestion;  
            
            try
               {_core.postModuleEvt(evt);}
            catch (Exception ex)
                {ex.printStackTrace();}
        }
    }
    
    /**
     * Handler for the <enter> and <tab> key
     */
    public void suggestionChosen(String suggestion)
    {
    	// Unlike suggestionSelected, this also closes the box and gives focus back to the map.
    	if ((_currentSelectedGNode != null) && (suggestion != null))
        {   
           _suggestionBox.hideAndDispose();       
            suggestion = getNewLabel(suggestion);
            CMapModifyConceptTextEvt evt = new CMapModifyConceptTextEvt(_module);
            evt._actionId = _actionId;
            evt._cmapComp = _cmapComp;
            evt._ge       = _currentSelectedGNode;
            evt._text	  = suggestion;  
            // The current window's component, set when a window is shown or activated.
            _cmapComp.requestFocus();
            
            try
               {_core.postModuleEvt(evt);}
            catch (Exception ex)
                {ex.printStackTrace();}
            
            //if this is an individual then modify the style of the current node
            if("individual".equals(_type))
            {
            	changeStyle(_currentSelectedGNode.getNodeRef(), CodeStyles.getIndividualNodeStyles());
            }//end of if individual
        }
    }
    
    private void changeChildrenToLiterals(GraphicalNode gn, ObjectId id)
    {
    	Vector changed = new Vector();
    	if( gn instanceof GraphicalLinkingPhrase )
    	{
    		GraphicalLinkingPhrase glp = (GraphicalLinkingPhrase) gn;
    		LinkingPhrase lp = glp.getLinkingPhraseRef();
    		//mark the neighbouring nodes as literals and
    		//add them to a list of changed nodes
    		//get all the outgoing relations
    		Enumeration e = lp.getOutgoingConnectionRefs();
    		while(e.hasMoreElements())
    		{
    			Connection c = (Connection)e.nextElement();
    			// Connections are checked in both directions; the linking phrase can be either
    			// end, and the node on the other end is marked literal.
    			if( c.getFirstNodeRef().equals(lp) )
    			{
    				//this is an outgoing concept
    				c.getSecondNodeRef().put("node_type","literal");
    				changeStyle(c.getSecondNodeRef(), CodeStyles.getLiteralNodeStyles());
    				changed.add(c.getSecondNodeRef());
    			}
    			else if(c.getSecondNodeRef().equals(lp))
    			{
    				//this is an incoming concept
    				c.getFirstNodeRef().put("node_type","literal");
    				changeStyle(c.getFirstNodeRef(), CodeStyles.getLiteralNodeStyles());
    				changed.add(c.getFirstNodeRef());
    			}
    		}//end of nodeRefs while
    		//now repaint all the entities
    		CMapRepaintAllEntitiesEvt crae = new CMapRepaintAllEntitiesEvt(_module);
    		crae._cmapComp = _cmapComp;
    		try
    		{
    			_core.postModuleEvt(crae);
    		}
    		catch(Exception xcp)
    		{
    			System.out.println("stack trace in LPSuggesterModHelper::changeChildrenToLiterals");
    			xcp.printStackTrace();
    		}
    	}//end of if of LP
    }
    
    /**
     * Applies the style to every graphical view of the node, so each view of it changes.
     */
    private void changeStyle(Node n, StyleSheet ss)
    {
    	//get all the graphical representations for ever
    	Enumeration e = n.getGraphicalRepRefs();
    	while(e.hasMoreElements())
    	{
    		GraphicalNode gn = (GraphicalNode)e.nextElement();
    		gn.setStyleSheet(ss);
    	}//end of while
    }
    
    /**
     * Rebuilds the label as up to three newline-separated parts whose shape depends on the
     * suggestion. The first line is the property (or "<property>"), the middle is the suggestion,
     * and the last is the count (or "<n>"). For example "p\nat most\n5" with suggestion "exactly"
     * gives "p\nexactly\n5"; with the one-line suggestion "are" it gives just "are".
     */
    private String getNewLabel(String suggestion)
    {
    	//original = line1.(\n).line2.(\n).line3
    	//so we need to get the 3 lines
    	String label = _currentSelectedGNode.getNodeLabel();
    	// With no newline both positions are -1 and the whole label is line1. With one newline
    	// both positions are equal and only line1 and line2 are set.
    	int returnPos = label.indexOf("\n");
    	int lastReturnPos = label.lastIndexOf("\n");
    	boolean wasFourLine = false;
    	String line1 = "";
    	String line2 = "";
    	String line3 = "";
    	if(returnPos < 0)
    	{
    		//there is only one line
    		line1 = label;
    	}
    	else
    	{
    		//there is at least two lines so find them
    		line1 = label.substring(0, returnPos);
    		if (lastReturnPos > returnPos)
    		{
    			//there are three lines so find them
    			line2 = label.substring(returnPos+1,lastReturnPos); 
    			//this might be a long line2 eg, must be at most 82
    			//which really needs to be split in to two lines
    			int extraPos = line2.indexOf("\n");
    			// line2 can only hold a newline if the label has four or more lines. Its first
    			// part then moves into line1 when the new form is three-line.
    			if( extraPos > 0 && isThreeLineLabel(suggestion) )
    			{
    				//add the first line of line2 to the end of line1
    				//and reset line2 to contain the latter part of it
    				line1 = line1 + "\n" + line2.substring(0,extraPos);
    				line2 = line2.substring(extraPos + 1);
    			} 
    			line3 = label.substring((lastReturnPos+1));
    			
    			//this might be a long line3, ie, old was four line but new is
    			//must be none. line3 actually contains some of line2 and all of line3
    			if( extraPos > 0 && isTwoLineLabel(suggestion) )
    			{
    				//so combine the last part of line2 with line3
    				line3 = line2.substring(extraPos + 1) 
    				        + "\n" + line3;
    				line2 = line2.substring(0,extraPos);
    				wasFourLine = true;
    			}//end of two line label
    		}
    		else
    		{
    			//there is only two lines so find line2
    			line2 = label.substring((returnPos+1));
    		}
    	}
    	
    	//depending on the suggestions format line1, line2 and line3
    	if(isThreeLineLabel(suggestion))
    	{
    		// A two-line keyword in line2 (such as "must be") is folded into line1 so it stays
    		// ahead of the counted suggestion.
    		if(isTwoLineLabel(line2))
    		{
    			line1 = line1 + "\n" + line2;
    		}
    		if(isOneLineLabel(line1))
    		{
    			// A one-line keyword cannot serve as a property name, so it is replaced by the
    			// placeholder.
    			line1 = "<property>";
    		}
    		line2 = "\n" + suggestion;
    		if(line3.equals(""))
    		{
    			line3 = "\n<n>";
    		}
    		else
    		{
    			line3 = "\n" + line3;
    		}
    	}//end of if 3 line label
    	else if(isTwoLineLabel(suggestion))
    	{
    		//if line1 is one word replace with <property>
    		if(isOneLineLabel(line1))
    			line1 = "<property>";
    	    line2 = "\n" + suggestion;
    	    if(wasFourLine)
    	    {
    	    	line3 = "\n" + line3;
    	    }
    	    else
    	    {
    	    	// The two-line form drops any count line unless the label was split from four
    	    	// lines.
    	    	line3 = "";
    	    }
    	}//end of if two line label
    	else
    	{
    		// One-line suggestions replace the whole label.
    		line1 = suggestion;
    		line2 = "";
    		line3 = "";
    	}//end of one line label
    	return line1 + line2 + line3;
    }
    
    private boolean isOneLineLabel( String line1)
    {
    	return line1.equals("????") || line1.equals("are")
    	       || line1.equals("is a") || line1.equals("exact opposite of")
    	       || line1.equals("different from");
    }
    
    private boolean isTwoLineLabel( String suggestion)
    {
    	return suggestion.equals("must be") || suggestion.equals("must be exactly")
    	       || suggestion.equals("can be") || suggestion.equals("(>>=)")
    	       || suggestion.equals("(=<<)") || suggestion.equals("(<=>)")
    	       || suggestion.equals("(=>=>)") || suggestion.equals("(ObjectProperty)")
    	       || suggestion.equals("(DataTypeProperty)") || suggestion.equals("cannot be");
    }	
    
    private boolean isThreeLineLabel(String suggestion)
    {
    	return suggestion.equals("at least") || suggestion.equals("at most")
    	       || suggestion.equals("exactly");
    }
    /**
     * @return the graphical node currently being edited
     */
    public GraphicalNode getCurrentSelectedGNode() {
        return _currentSelectedGNode;
    }

    /**
     * @param node the graphical node currently being edited
     */
    public void setCurrentSelectedGNode(GraphicalNode node) {
        _currentSelectedGNode = node;
    }

    /**
     * @return core
     */
    public Core get_core() {
        return _core;
    }

    /**
     * Sets core.
     * @param core The core to set
     */
    public void set_core(Core core) {
        _core = core;
    }

    /**
     * @return cmapComp
     */
    public CMapComponent getCmapComp() {
        return _cmapComp;
    }

    /**
     * Sets cmapComp
     * @param cmapComp The cmapComp to set
     */
    public void setCmapComp(CMapComponent cmapComp) {
        _cmapComp = cmapComp;
    }

    
    
    //Name of the resource file holding the default suggestions, one per line
	private static final String LP_SUGGESTIONS = "lpSuggestions.txt";
	
	private void cleanupSuggestions(Vector suggestions, ConceptMap cmap)
	{
		HashSet linkingPhrases = new HashSet();
		for(Enumeration enumLP=cmap.getLinkingPhraseRefs();enumLP.hasMoreElements();)
		{
			String label = ((LinkingPhrase)enumLP.nextElement()).getLabel();
			// String is immutable and the results are discarded, so labels are compared with their
			// newlines and tabs.
			label.replaceAll("\n", "");
			label.replaceAll("\t", "");
			linkingPhrases.add(label);
		}
		// i only advances when an element is kept, because removing one shifts the next into
		// position i.
		for(int i=0;i<suggestions.size();)
		{
			// A suggestion is kept if it is a default or still labels a linking phrase in this
			// map; any others are dropped.
			if(_defaultSuggestions.contains(suggestions.elementAt(i)))
			{
				i++;
			}
			else if(linkingPhrases.contains(suggestions.elementAt(i)))
			{
				i++;
			}
			else
			{
				suggestions.removeElementAt(i);
			}
		}//end of for
	}
	
	private HashSet getDefaultSuggestions()
	    {
	        HashSet suggestions = new HashSet(); 

	        // The file is looked up relative to this class's package.
	        URL resource = LPSuggesterModHelper.class.getResource(LP_SUGGESTIONS);
	        
	        if(resource==null)
	        {
	            System.err.println("Missing linking phrase file '"+LP_SUGGESTIONS+"'");
	            return suggestions;
	        }

	        //Get ready to read through lines in file LP_SUGGESTIONS
	        Reader iReader = null; 
	        
	        String phrase;
	        BufferedReader bReader;

	        //read in line by line (each line is an alternative)
	        try
	        {
	            iReader = new InputStreamReader(resource.openStream());
	            bReader = new BufferedReader(iReader); 
	            
	            while((phrase = bReader.readLine())!=null)
	            {
	                // Lines are trimmed, so one blank line adds an empty suggestion.
	                suggestions.add(phrase.trim());
	            }

	            // If reading fails, the reader is not closed, and the lines read so far are still
	            // returned.
	            bReader.close();
	        }
	        catch(Exception xcp)
	        {xcp.printStackTrace();}
	        
	        return suggestions;
	    }
	
	


	/**
	 * Print a message to stdout
	 */
	protected static void msg(String message)
	    {System.out.println("(LPSuggesterMod) "+message);}

	/**
	 * Sets type.
	 * @param type The type to set
	 */
	public void setType(String type) {
		_type = type;
	}

	
	private Core             _core;
	private Module           _module;
	private SuggestionBox  _suggestionBox;        // Codes's pop up box of suggestions
	
    private HashSet _defaultSuggestions;
    /**
     * Keyed by window. Entries are added when a window is shown and removed when it closes.
     */
    private Hashtable      _suggestions;          // CMapWnd -> Vector(String)
	private Vector   _currentSuggestions;

	private GraphicalNode  _currentSelectedGNode = null;
    private ObjectId      _actionId            = null;
    private CMapComponent _cmapComp            = null;
    
    /** if the type is "individual" then the chosen node gets the individual style **/
    private String _type = null;
}
