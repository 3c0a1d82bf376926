package nlk.code.inst;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.UniqueList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.gui.WritableTableFormat;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.swing.EventListModel;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;

import core.base.Core;
import core.base.Module;
import core.exception.EvtHandlersFailedXcp;
import core.exception.InvalidParameterXcp;
import core.util.CoreProgressDialog;
import core.util.SysUtils;

import edu.uwf.ds.graph.AutolayoutParameters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import nlk.base.Concept;
import nlk.base.Connection;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalEntity;
import nlk.base.LinkingPhrase;
import nlk.base.MIMEType;
import nlk.base.ResourceInfo;
import nlk.cmap.CMapWnd;
import nlk.code.owlexport.OntologyExportMod;
import nlk.event.autolayout.AutolayoutReqEvt;
import nlk.event.cmap.CMapDeleteSelectedEntitiesEvt;
import nlk.event.resourceManager.SaveResourceEvt;
import nlk.indexer.ShowResult;
import nlk.refactor.RefactorMod;
import nlk.util.CMapComponent;
import nlk.util.CMapSettings;
import nlk.util.FolderFetcher;

import org.mindswap.pellet.jena.OWLReasoner;

import us.ihmc.swing.TableSorter;

public class ManageInstances implements TableModelListener
{
	private JPanel mainPanel;
	private JButton addButton;
	private JButton deleteButton;
	private JTable instanceTable;
	private EventList _evData = null;
	private Model _model = null;
	private String [] _columnHeadings = null;
	private TableModel _tm = null;
	private Vector _data = null;
	private Core _core;
	private Module _module;
	private CMapComponent _cmc;
	private String _valueTypes[][] = null;
	private Vector _newColumnHeadings = null;
	private boolean _inInitialize = true;
	private OWLReasoner _reasoner;
	private Vector _headings;
	private Vector _stmtData;
	private Hashtable classProperties;
	private Hashtable instanceProperties;

	public ManageInstances(Core c, Module m) 
	{
		_data = new Vector();
		_evData = new BasicEventList();
		$$$setupUI$$$();
		_core = c;
		_module = m;
	} //public ManageInstances

	public void initialize(Model model, String rootConcept)
	{
		_inInitialize = true;
		mainPanel.setSize(700, 500);
		_model = model;
		_newColumnHeadings = new Vector();
		String heading = "Instance";
		if (rootConcept != null)
			heading = rootConcept.substring(rootConcept.indexOf("#")+1);
		else
			rootConcept = null;
		_columnHeadings = getColumnHeadings(heading, rootConcept);
		_tm = new DefaultTableModel(_columnHeadings, 50000);
		_stmtData = new Vector();

		_valueTypes = new String[50000][_columnHeadings.length];
		TableSorter ts = new TableSorter(_tm);
		this.instanceTable.setModel(ts);
		ts.setTableHeader(instanceTable.getTableHeader());
		for (int i=0; i<_columnHeadings.length; i++)
			ts.setSortingEnabled(i, true);
		instanceTable.getTableHeader().setReorderingAllowed(false);
		this.instanceTable.getModel().addTableModelListener(this);

		getAllData(heading, rootConcept);
		instanceTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e) 
			{
				int row = 0;
				if (e.isMetaDown() && e.getClickCount() == 2)
				{
					Point point = new Point(e.getX(), e.getY());
					row = instanceTable.rowAtPoint(point);
					instanceTable.getSelectionModel().setSelectionInterval(row,row);
					if (!e.isShiftDown())
						clearWindow();
					getPropsFromTable(row);
					layoutWindow();
				}
			}
		});

		instanceTable.setDefaultEditor(JComboBox.class, new DefaultCellEditor(new JComboBox()));
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)	
			{
				System.out.println("You selected Add");
			}
		});
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)	
			{
				System.out.println("You selected Delete");
			}
		});
		_inInitialize = false;
	}

	public class AbbreviatedList extends TransformedList
	{
		public AbbreviatedList(EventList source)
		{
			super(source);
			source.addListEventListener(this);
		}

		public void listChanged(ListEvent e)
		{
			updates.forwardEvent(e);
		}

		public Object get(int index)
		{
			Object val = source.get(index);
			String returnString = "";
			if (val instanceof String)
			{
				String tmp = ((String)val).replace("\n", "");
				returnString = getLocalNameOrValue(tmp);
			}
			return returnString;
		}
	}

	public class OntologyTableFormat implements WritableTableFormat
	{
		String[] _cols = null;

		public OntologyTableFormat(String rootConcept)
		{
			String heading = "Instance";
			if (rootConcept != null)
				heading = rootConcept.substring(rootConcept.indexOf("#")+1);
			else
				rootConcept = null;
			_cols = new String[_headings.size()];
			for (int i=0; i<_headings.size(); i++)
				_cols[i] = (String)_headings.elementAt(i);
		}

		public int getColumnCount() 
		{
			return _cols.length;
		}
		
		public String getColumnName(int column) 
		{
			String fullColName = _cols[column] ;
			return fullColName.substring(fullColName.indexOf("#")+1);
		}

		public String getColumnFullName(int column) 
		{
			return _cols[column];
		}

		public Object getColumnValue(Object baseObject, int column) 
		{
			if (baseObject instanceof String)
				return baseObject;
			RDFNode node = (RDFNode) baseObject;
			if (column == 0)
				return node.toString();
			Property p = _model.getProperty(getColumnFullName(column));
			if (node.isResource())
			{
				Statement valStatement = ((com.hp.hpl.jena.rdf.model.Resource)node).getProperty(p);
				if (valStatement != null)
				{
					RDFNode val = valStatement.getObject();
					return val.toString();
				}
			}
			return null;
		}

		public boolean isEditable(Object object, int i) 
		{
			return true;
		}

		public Object setColumnValue(Object baseObject, Object changedObject, int col) 
		{
			Resource node = (Resource)baseObject;
			String newNodeName = (String)changedObject;
			String colName = getColumnFullName(col);
			if (col == 0)
			{
				return _model.createResource(newNodeName);
			}
			else
				updateTableRow(node.toString(), colName, newNodeName, null);
			return baseObject;
		}
	}

	public boolean isFullySpecified(String target)
	{
		return target.indexOf("#") >= 0;
	}

	public boolean isLiteral (Resource r)
	{
		return r.isLiteral()  || isLiteral(r.toString());
	}

	public boolean isLiteral (String r)
	{
		return r.indexOf("^^") >=0 || r.indexOf("@") >= 0;
	}

	public RDFNode updateTableRow(String rootConcept, String rel, String targetConcept, String oldTargetConcept)
	{
		int row = findInCol(rootConcept, 0);
		int col = findColumn(getLocalNameOrValue(rel));
		if (row >=0 && col >= 0 )
		{
			Resource rootRes = _model.getResource(rootConcept);
			Property prop = _model.getProperty(rel);
			if (oldTargetConcept == null)
			{
				Statement oldStmt = rootRes.getProperty(prop);
				if (oldStmt != null)
				{	
					RDFNode oldRes = oldStmt.getObject();
					oldTargetConcept = oldRes.toString();
				}
			}
			RDFNode newTarg = null;
			newTarg = _model.getResource(targetConcept);
			if (oldTargetConcept == null)
			{
				// Couldn't find old value so we'll add a new target
				Statement newStmt = _model.createStatement(rootRes, prop, newTarg);
				_model.add(newStmt);
				return newStmt.getObject();
			}
			else
			{
				StmtIterator si = rootRes.listProperties(prop);
				while (si.hasNext())
				{
					Statement statement = (Statement)si.next();
					System.out.println(statement.toString());
					if (statement.getObject().toString().equals(oldTargetConcept))
					{
						System.out.println("Hazzah!!!!!");
						RDFNode newVal = null;
						if (isLiteral(oldTargetConcept))
							newVal = _model.createTypedLiteral(getLocalNameOrValue(targetConcept), getDataType(targetConcept));
						else
							newVal = _model.createResource(targetConcept);
						Statement newStatement = statement.changeObject(newVal);
						System.out.println("Statement is now " + newStatement.toString());
						return newVal;
					}
				}
			}
		}
		return null;
	}

	public void clearWindow()
	{
		_cmc.selectAllGraphicalEntities(null);
		CMapDeleteSelectedEntitiesEvt cme = new CMapDeleteSelectedEntitiesEvt(_module);
		cme._cmapComp = _cmc;
		try	{_core.postModuleEvt(cme);}
		catch(Exception xcp)
		{
			System.out.println("stack trace in ManageInstances::copySelectedComponents");
			xcp.printStackTrace();
		}
	}

	public void layoutWindow()
	{
			AutolayoutParameters alp = new AutolayoutParameters();
			alp._lpLayering= true;
			alp._horizHierarchy = false;
			alp._levelExpansionEnabled = false;
			alp._hierarchicalMethod= true;
			alp._verbose = false;
			alp._lineShape = 1;
			alp._minSpacingX = 32;
			alp._minSpacingY = 48;
			AutolayoutReqEvt alre = new AutolayoutReqEvt(_module,_cmc,alp);
			try{	_core.postModuleEvt(alre);}
			catch(EvtHandlersFailedXcp eXcp)
			{
				eXcp.printStackTrace();
			}
	
			catch(InvalidParameterXcp invalidParameterXcp)
			{
				invalidParameterXcp.printStackTrace();
			}
	}

	public class URIRenderer extends DefaultTableCellRenderer 
	{
		public URIRenderer() {}
		public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			if (value != null && value instanceof String)
				return super.getTableCellRendererComponent(table, getLocalNameOrValue((String)value), isSelected, hasFocus, row, column);
			else
				return null;
		}
	}

	public void getPropsFromTable(int row)
	{
		InstancePropositionHelper iph = new InstancePropositionHelper(_cmc, _core);
		String type = "literal";
		{
			if (row < instanceTable.getRowCount())
			{
				String root = (String)instanceTable.getValueAt(row, 0);
				for (int i=1; i<instanceTable.getColumnCount(); i++)
				{
					EventTableModel evtTableModel = (EventTableModel)instanceTable.getModel();
					String rel = ((OntologyTableFormat)(evtTableModel.getTableFormat())).getColumnFullName(i);
					Object val = instanceTable.getValueAt(row, i);
					if ( val != null && val != "")
					{
						int rootRow = findData(root);
						if (rootRow >= 0)
						{
							if (val instanceof String)
							{
								String valStr = (String)val;
								Resource valRes = _model.getResource(valStr);
								Node rn = valRes.asNode();
								type = "literal";
								if (rn.isLiteral())
									type = "literal";
								else if (rn.isConcrete())
									type = "resource";
								else if (rn.isBlank())
									type = "anon";
								else if (rn.isURI())
									type = "uriresource";
								
								Property subclassProperty = _model.getProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf");
								if (_model.contains(valRes, subclassProperty))
									type = "class";
								if (valStr.indexOf("^^") >= 0 || valStr.indexOf("@") >= 0)
									type = "literal";
								iph.insertProposition(root, rel, valStr, type);
							}
							else
							{
								if (val instanceof JComboBox)
								{
									JComboBox jcb = (JComboBox)val;
									for (int v=0; v<jcb.getItemCount(); v++)
									{
										String aVal = (String)jcb.getItemAt(v);
										iph.insertProposition(root, rel, aVal, type);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public void getPropsFromModel(String root)
	{
		InstancePropositionHelper iph = new InstancePropositionHelper(_cmc, _core);
		String type = "literal";
		{
				for (int i=1; i<instanceTable.getColumnCount(); i++)
				{
					EventTableModel evtTableModel = (EventTableModel)instanceTable.getModel();
					String rel = ((OntologyTableFormat)(evtTableModel.getTableFormat())).getColumnFullName(i);
					Resource r = _model.getProperty(root);
					Property p = _model.getProperty(rel);
					Statement stmt = r.getProperty(p);
					if (stmt != null)
					{
						RDFNode obj = stmt.getObject();
						String valStr = obj.toString();
						Resource valRes = _model.getResource(valStr);
						Node rn = valRes.asNode();
						type = "literal";
						if (rn.isLiteral())
							type = "literal";
						else if (rn.isConcrete())
							type = "resource";
						else if (rn.isBlank())
							type = "anon";
						else if (rn.isURI())
							type = "uriresource";
						Property subclassProperty = _model.getProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf");
						if (_model.contains(valRes, subclassProperty))
							type = "class";
						if (valStr.indexOf("^^") >= 0 || valStr.indexOf("@") >= 0)
							type = "literal";
						iph.insertProposition(root, rel, valStr, type);
					}
				}
			}
	}
	
	private String guessType(int column)
	{
		Hashtable ht = new Hashtable();
		for (int r=0; r<instanceTable.getRowCount(); r++)
		{
			String otherType = _valueTypes[r][column];
			if (otherType != null)
			{
				Integer otherCount = (Integer)ht.get(otherType);
				if (otherCount == null)
					ht.put(otherType, new Integer(1));
				else
					ht.put(otherType, new Integer(otherCount.intValue() + 1));
			}
		}
		int maxNum = -1;
		String maxType = "literal";
		Enumeration e = ht.keys();
		while (e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			Integer v = (Integer)ht.get(key);
			if (v.intValue() > maxNum)
			{
				maxNum = v.intValue();
				maxType = key;
			}
		}
		System.out.println("Guessing " + maxType);
		return maxType;
	}

	public int findData(String dataName)
	{
			int dataLoc = _data.indexOf(dataName);
			if (dataLoc < 0)
			{
				_data.add(dataName);
				dataLoc = _data.indexOf(dataName);
			}
			return dataLoc;
	}

	public int findInCol(String dataName, int col)
	{
			for (int i=0; i<instanceTable.getModel().getRowCount(); i++)
			{
				Object val = instanceTable.getValueAt(i, col);
				if (val != null)
				{
					if (val instanceof String && val.equals(dataName))
						return i;
					else if (val instanceof JComboBox)
					{
						JComboBox jcb = (JComboBox)val;
						int v=0;
						while (v<jcb.getItemCount())
						{
							String aVal = (String)jcb.getItemAt(v);
							if (aVal.equals(dataName))
								return i;
							v++;
						}
					}
				}
			}
			return -1;
	}

	public int findColumn(String columnName)
	{
			for (int i=0; i<instanceTable.getColumnCount(); i++)
			{
				String colName = instanceTable.getModel().getColumnName(i);
				if (colName.equals(columnName))
					return i;
			}
			return -1;
	}

	public void setVisible(boolean vis)
	{
		mainPanel.setVisible(vis);
	}

	String[] getColumnHeadings(String firstCol, String rootClass)
	{
		Vector res = new Vector();
		if (rootClass == null)
			rootClass = "?rc";
		res.add(firstCol);
		String queryString = "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n" +
										"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
										"PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n" +
										 "SELECT DISTINCT ?rel WHERE { \t             ?object  rdf:type " + rootClass +" .\n"+
										"\t\t           ?object ?rel ?val    }";
		Query query = QueryFactory.create(queryString);

		// Execute the query and obtain results
		QueryExecution qexec = QueryExecutionFactory.create(query, _model);
		try
		{
			ResultSet results = qexec.execSelect();	
			// Output query results	
			while ( results.hasNext() )	
			{
				QuerySolution soln = results.nextSolution();
				RDFNode rn = soln.get("rel");
				String tmp = rn.toString();
				tmp = tmp.substring(tmp.indexOf("#") + 1);
				res.add(tmp);
			}
		} finally
		{
			qexec.close();		
		}
		if (this._newColumnHeadings != null)
		{
			for  (int i=0; i<_newColumnHeadings.size(); i++)
			{
				String s = (String)_newColumnHeadings.elementAt(i);
				res.add(s);
			}
		}
		String[] finalres = new String[res.size()];
		return (String[])res.toArray(finalres);
	}

	public void getAllData(String firstCol, String rootClass)
	{
		_reasoner = new OWLReasoner();
		_headings = new Vector();
		_headings.add(firstCol);
		try
		{
			_reasoner.load(_model);
			if (_reasoner.getKB().isConsistent())
				System.out.println("Ontology is Consistent");
			else
			{
				System.out.println("Ontology is not Consistent");
				_reasoner.getKB().ensureConsistency();
			}
		}
		catch (Exception e)
		{
			System.out.println("Error Loading reasoner");
			System.out.println(_reasoner.getKB().getExplanation());
			Set errors = _reasoner.getKB().getExplanationSet();
			Iterator iterator = errors.iterator();
			while (iterator.hasNext())
			{
				Object o = iterator.next();
				System.out.println("Error " + o.toString());
			}
		}
	    if (rootClass == null)
    	{
    		CoreProgressDialog cpd = new CoreProgressDialog("Loading ontology intances","Loading...","",2, false);
    		Set indiv = _reasoner.getClasses();
	    	int numIndivs = indiv.size();
    		cpd.setRange(0, numIndivs);
    		cpd.setVisible(true);
    		cpd.show();
    		int numProcessed = 0;
    		for (Iterator i = indiv.iterator(); i.hasNext();)
   			{
   		 		Resource ind = (Resource)i.next();
   		 		getData(firstCol, ind.toString());
   		 		numProcessed++;
   		 		cpd.updatePercentageCompleted((int) (100*(((float) numProcessed) / ((float) numIndivs))));
	   		}
	   		cpd.setVisible(false);
   		}
		else
			getData(firstCol, rootClass);
	}

	public void getData(String firstCol, String rootClass)
	{
		Resource rClass = _model.getProperty(rootClass);
		Set individuals = null;
		try
		{
			individuals = _reasoner.getInstances(rClass);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		for (Iterator i = individuals.iterator(); i.hasNext();)
    	{
    		Resource ind = (Resource)i.next();
    		if (!_evData.contains(ind))
    			_evData.add(ind);
 	     	String tmp = ind.toString();
    	 	String subject = tmp.substring(tmp.indexOf("#")+1);
    		// Enumerate the assertions about the individual
    		StmtIterator si = ind.listProperties();
		   	while (si.hasNext())
		   	{
		   		Statement st = si.nextStatement();
		   		Property p = st.getPredicate();
	    	 	tmp = p.toString();
    			if (!_headings.contains(tmp))
    				_headings.add(tmp);
		   		String rel = tmp.substring(tmp.indexOf("#")+1);
		   		RDFNode vNode = st.getObject();
		   		String clType = "literal";
		   		if (vNode.isLiteral())
		   			clType = "literal";
		   		else if (vNode.isResource())
		   			clType = "resource";
		   		else if (vNode.isAnon())
		   			clType = "anon";
		   		else if (vNode.isURIResource())
		   			clType = "uriresource";
		   		tmp = vNode.toString();
		   		tmp = tmp.replace("\n", "");
		   		String val = tmp;
		 		if (this.findData(subject)< 0)
		 			_data.add(subject);
		 		int row = findData(subject);
		 		int col = findColumn(rel);
		 		if (row >= 0 && col >= 0)
		 		{
		 			Object oldValues = _tm.getValueAt(row, col);
		 			if (oldValues != null && col > 0)
		 			{
							if (oldValues instanceof String && !oldValues.equals(val))
							{
								JComboBox jcb = new JComboBox();
								jcb.addItem(oldValues);
								jcb.addItem(val);
								this._tm.setValueAt(jcb,row,col);
							}
							else
								if (oldValues instanceof JComboBox)
								{
									JComboBox ov = (JComboBox)oldValues;
									ov.addItem(val);
									_tm.setValueAt(ov,row,col);
								}
		 			}
		 			else
		 				this._tm.setValueAt(val, row, col);
					_valueTypes[row][col] = clType;
		 		}
	   		}
		}
	}

	private String getLocalNameOrValue(String tmp)
	{
		tmp = tmp.replace("\n", "");
		int caretPos = tmp.indexOf("^^");
		if (caretPos < 0)
			caretPos = tmp.indexOf("@");
		String val;
		if (caretPos>=0)
		{
			val = tmp.substring(0, caretPos);
		}
		else
		{
			if (tmp.indexOf("#")>=0)
				val = tmp.substring(tmp.indexOf("#")+1);
			else
				val = tmp;
		}
		return val;
	}

	private String getDataType(String tmp)
	{
		String val = null;
		tmp = tmp.replace("\n", "");
		int caretPos = tmp.indexOf("^^");
		if (caretPos < 0)
			caretPos = tmp.indexOf("@");
		if (caretPos>=0)
		{
			val = tmp.substring(caretPos+2);
		}
		return val;
	}

	public Vector getSelectedRows()
	{
		return new Vector();
	}


 	public class OntologyTextComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			String v1 = o1 instanceof String?((String)o1):
									(o1 instanceof Resource?((Resource)o1).getLocalName():o1.toString());
			String v2 = o2 instanceof String?((String)o2):
									(o2 instanceof Resource?((Resource)o2).getLocalName():o2.toString());
			int v1Pos = v1.indexOf("#");
			if (v1Pos >= 0)
				v1 = v1.substring(v1Pos + 1);
			int v2Pos = v2.indexOf("#");
			if (v2Pos >=0)
				v2 = v2.substring(v2Pos + 1);
			return v1.compareTo(v2);
		}
	}
	
 public CMapComponent show(final ResourceInfo ri, final String rootConcept)
	{
		return show(ri, rootConcept, getOWLURL(ri));
	}

 public CMapComponent show(final ResourceInfo ri, final String rootConcept, boolean bSetVisible)
	{
		return show(ri, rootConcept, getOWLURL(ri), bSetVisible);
	}

	/** The resource's OWL: the resource (an OWL file) itself. */
	private static String getOWLURL(ResourceInfo ri)
	{
		return FolderFetcher.getURLToResource(ri.getCachedServerId(), ri.getResourceId());
	}

  public CMapComponent show(final ResourceInfo ri,final  String rootConcept, String filename)
	{
		return show(ri, rootConcept, filename, true);
	}

  public CMapComponent show(final ResourceInfo ri, String rootConcept, String filename, boolean bSetVisible)
	{
		OntDocumentManager odm = new OntDocumentManager();
		odm.setProcessImports(false);
		odm.setUseDeclaredPrefixes(true);
		OntModelSpec oms = new OntModelSpec(OntModelSpec.OWL_MEM);
		oms.setDocumentManager(odm);
		System.out.println("URL to show is " + filename);
		// Normalize "file://" URLs to the "file:///" form
		if (!filename.startsWith("file:///") && filename.startsWith("file://"))
			filename = filename.replace("file://", "file:///");
		System.out.println("URL to show is after mods is " + filename);
    	OntModel mnoimp = ModelFactory.createOntologyModel(oms, null);
    	mnoimp.read(filename, "RDF/XML-ABBREV");
    	_model = mnoimp;
    	System.out.println("Done reading ontology");
		String heading = "Instance";
		if (rootConcept != null)
			heading = rootConcept.substring(rootConcept.indexOf("#")+1);
		else
			rootConcept = null;
		getAllData(heading, rootConcept);
		setVisible(true);
		CMapWnd comp = null;
		try
		{
			new ShowResult(_core, _module);
			CMapComponent cm = RefactorMod.getRefactorMod().newCMap(new MIMEType("x-inst", "x-storable"), null, true,false,"Instances");
			comp = (CMapWnd)cm.getContainingCoreWnd();
			_cmc = comp.getCMapComponentInFocus();
		}
		catch (Exception genericXcp)
		{
			genericXcp.printStackTrace();
		}
		try
		{
			if (comp != null)
			{
				JComponent pane = comp.getContentPane();
				if (pane != null)
				{
					final SortedList sortedIndividuals = new SortedList(_evData, new OntologyTextComparator());
					TypeSelect ts = new TypeSelect(sortedIndividuals);
					final FilterList indivForTypesList = new FilterList(sortedIndividuals, ts);
					JPanel panel = new JPanel();
					panel.setLayout(new BorderLayout());
					JScrollPane typeListScrollPane = new JScrollPane(ts.getJList());
					JButton addButton = new JButton("Add"); 
					JButton remButton = new JButton("Remove");
					JButton expButton = new JButton("Expand");
					JButton dsButton = new JButton("Export Data Set");
					JButton savButton = new JButton("Save");
					addButton.addActionListener(new AddActionListener(ts));
					remButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)	
						{
							System.out.println("You selected Delete");
							_evData.getReadWriteLock().writeLock().lock();
							try
							{
							// 1. Find the element to remove
							if (instanceTable != null)
							{
								int selectedRow = instanceTable.getSelectedRow();
								String selectedElement = (String)instanceTable.getValueAt(selectedRow, 0);
								for (int i=0; i<_evData.size();i++)
								{
									ResourceImpl ri = (ResourceImpl)_evData.get(i);
									if (ri.getURI().equals(selectedElement))
										_evData.remove(ri);
								}
							}
							}
							finally
							{
								_evData.getReadWriteLock().writeLock().unlock();
							}
						}
					});
					expButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)	
						{
							System.out.println("You selected Expand");
							for (java.util.Enumeration en = _cmc.getGraphicalEntities(); en.hasMoreElements();)
							{
								GraphicalEntity ge = (GraphicalEntity)en.nextElement();
								if (ge instanceof GraphicalConcept)
								{
									GraphicalConcept gc = (GraphicalConcept)ge;
									Concept c = gc.getConceptRef();
									String fullName = (String)c.get("COMMENT_DISPLAY");
									if (_data.contains(c.getLabel()))
									{
										getPropsFromModel(fullName);
										layoutWindow();
									}
								}
							}
						}
					});

					dsButton.addActionListener(new ActionListener()
					{	public void actionPerformed(ActionEvent e)	
						{
							Property from = _model.getProperty("http://ontology.example/~researcher/ontologies/edb#from");
							Property to = _model.getProperty("http://ontology.example/~researcher/ontologies/edb#to");
							Property date = _model.getProperty("http://localhost/rdf/alibaba_v41#dateOfAssociation-1017");
							Property details = _model.getProperty("http://localhost/rdf/alibaba_v41#details-1016");
							Property name = _model.getProperty("http://localhost/rdf/alibaba_v41#fullName-1069");
							System.out.println("You selected ExportDataSet");
							File savFile = getFileToSaveDataSet(_cmc);
							if (savFile != null)
							{
								try
								{
									FileWriter fw = new FileWriter(savFile);
									fw.write("BEGIN_HEADER\n" + 
												   "ACTOR_VARIABLES,Actor1,Actor2\n" + 
												   "TOPIC_VARIABLES,Topic1\n" + 
												   "DATE_VARIABLE,Date\n" + 
												   "END_HEADER\n" + 
												   "Actor1,Actor2,Topic1,Date\n");
							    Iterator dsi = indivForTypesList.listIterator();
									while (dsi.hasNext())
									{
										Object o = dsi.next();
										if (o instanceof ResourceImpl)
										{
											ResourceImpl ri = (ResourceImpl)o;
											ResourceImpl fromNode = (ResourceImpl)safeGetProperty(ri, from);
											ResourceImpl toNode = (ResourceImpl)safeGetProperty(ri, to);
											RDFNode detailNode = safeGetProperty(ri, details);
											RDFNode dateNode = safeGetProperty(ri, date);
											RDFNode fromName = safeGetProperty(fromNode, name);
											RDFNode toName = safeGetProperty(toNode, name);
											if (fromName != null && toName != null && dateNode != null)
											{
												String fn = fromName.toString().replace(" ", "_");
												String tn = toName.toString().replace(" ", "_");
												String dn = detailNode != null ? detailNode.toString().replace(" ", "_"): "";
												String dan = dateNode.toString().replace(" ", "_");
												fw.write(fn + "," + tn + "," + dn + "," + dan + "T01:00:00\n");
												System.out.println(fn + "," + tn + "," + dn + "," + dan + "T01:00:00\n");
											}
										}
									}

									fw.close();
								}
								catch (java.io.IOException e1)
								{
									e1.printStackTrace();
									JOptionPane.showMessageDialog(_cmc, "Exception:\n" + e1.getMessage(), "Exception ", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					});
					savButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							System.out.println("You selected Save");
							OntologyExportMod oem =  OntologyExportMod.getModule();
							File tempOutputFile = null;
							try
							{
								String tempFileName = CMapSettings.getCMapSettings().getWorkingDirectory() + File.separator + "O" + ri.getResourceName() + ".owl";
								tempOutputFile = new File(tempFileName);
								_model.write(new java.io.FileWriter(tempOutputFile));
								String saveEvtURL = tempOutputFile.toURL().toExternalForm();
								
								SaveResourceEvt sre = new SaveResourceEvt(_module, ri.getCachedServerId(),ri.getCachedProjectId(),
								ri,"guest","guest",new URL(saveEvtURL), null);
								_core.postModuleEvt(sre);
							} catch (FileNotFoundException e1)
							{
								e1.printStackTrace();
							} catch (IOException e1)
							{
								e1.printStackTrace();
							}
							catch (InvalidParameterXcp invalidParameterXcp)
							{
								invalidParameterXcp.printStackTrace();
							}
							catch (EvtHandlersFailedXcp evtHandlersFailedXcp)
							{
								evtHandlersFailedXcp.printStackTrace();
							}
						}
					});

					JPanel topPanel = new JPanel();
					topPanel.add(typeListScrollPane);
					topPanel.add(addButton);
					topPanel.add(remButton);
					topPanel.add(expButton);
					topPanel.add(dsButton);
					topPanel.add(savButton);
					panel.add(topPanel, "North");
					EventTableModel individualsTableModel = new EventTableModel(indivForTypesList, new OntologyTableFormat(rootConcept));
					instanceTable = new JTable(individualsTableModel);
					instanceTable.setDefaultRenderer(Object.class, new URIRenderer());
					
					instanceTable.getModel().addTableModelListener(this);
					sortedIndividuals.addListEventListener(new ListEventListener()
					{
						public void listChanged(ListEvent listEvent)
						{
							try
							{
								_evData.getReadWriteLock().readLock().lock();
								if (!listEvent.isReordering())
								{
									clearWindow();
									listEvent.next();
									getPropsFromTable(listEvent.getIndex());
									layoutWindow();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							finally
							{
								_evData.getReadWriteLock().readLock().unlock();
							}
						}
					});
							
					//Set up table for sorting by column
					instanceTable.setCellSelectionEnabled(true);
					new TableComparatorChooser(instanceTable, sortedIndividuals, true); 
					JScrollPane individualsTableScrollPane = new JScrollPane(instanceTable);
					panel.add(individualsTableScrollPane, "Center");
					instanceTable.addMouseListener(new MouseAdapter()
					{
						
						public void mouseClicked(MouseEvent e) 
						{
							int row = 0;
							int col = 0;
							Point point = new Point(e.getX(), e.getY());
							row = instanceTable.rowAtPoint(point);
							col = instanceTable.columnAtPoint(point);
							if (e.isMetaDown() && e.getClickCount() == 2)
							{
								instanceTable.getSelectionModel().setSelectionInterval(row,row);
								if (!e.isShiftDown())
									clearWindow();
								getPropsFromTable(row);
								layoutWindow();
							}
						}
					});
					
					instanceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent e)
						{
							e.getSource();
							System.out.println("value changed in selection listener for row " + e.getFirstIndex());
						}
					});
					comp.getSplitPane().setMinimumSize(new Dimension(75,75));
					comp.getBotSplitPane().setDividerSize(6);
					comp.getBotSplitPane().setResizeWeight(0.2);
					comp.getBotSplitPane().setDividerLocation(0.2);
					comp.getBotSplitPane().setBottomComponent(panel);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (bSetVisible)
		{
			System.out.println("Now showing...");
			comp.setVisible(true);
		}
		_cmc.putClientProperty("mi", this);
		return _cmc;
	}		

   public File getFileToSaveDataSet(java.awt.Component parentComponent)
   {
     File myReturnFile = null;
     String suggestedFileName = null;
     SysUtils.HandlePossibleJFileChooserBug();

     JFileChooser jfc = new JFileChooser();
     jfc.setDialogTitle("Export Command Data Set");
     suggestedFileName = "dataset.csv";
     File defaultFile = null;

     if (suggestedFileName != null)
     {
       defaultFile = new File(suggestedFileName);
       if (defaultFile != null)
       {
         jfc.setSelectedFile(defaultFile);
       }
     }

     while (true)
     {
       int saveOption = jfc.showSaveDialog(parentComponent);
       
       if(saveOption == JFileChooser.CANCEL_OPTION) return null;
       if(saveOption == JFileChooser.APPROVE_OPTION)
       {
         try
         {
           myReturnFile = jfc.getSelectedFile();
           if(myReturnFile.exists())
           {
             int userChoice = JOptionPane.showConfirmDialog(parentComponent,
             "File " + myReturnFile.getName() + " already exists. Do you want to overwrite it?","Confirm Overwrite",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);

             if(userChoice == JOptionPane.CANCEL_OPTION) return null;
             else if(userChoice != JOptionPane.YES_OPTION) continue;
           }

           /* if we've reached this point, we've got a new/valid filename */
           /* clean up / created file / etc */
           if(defaultFile != null && defaultFile.getAbsoluteFile().equals(myReturnFile.getAbsoluteFile()))
           {
             defaultFile.delete();
           }

           break;
         }

         catch (Exception xcp)
         {
           System.out.println("\n\n\nXCP exporting: ");
           xcp.printStackTrace();
           JOptionPane.showMessageDialog(parentComponent, "Exception:\n" + xcp.getMessage(), "Exception ", JOptionPane.ERROR_MESSAGE);
          }
       }
     }

     return myReturnFile;
   }

   private void showProperties(ResourceImpl ri)
   {
     StmtIterator si = ri.listProperties();
     while (si.hasNext())
     {
     	Statement s = si.nextStatement();
     	System.out.println(s);
     }
   }
   
   private RDFNode safeGetProperty(ResourceImpl ri, Property prop)
   {
     if (ri == null || prop == null)
    	 return null;
     Statement s = ri.getProperty(prop);
     if (s != null)
     	return s.getObject();
     return null;
   }

 	 public void tableChanged(TableModelEvent e)
   {
	   Object o = e.getSource();
	   if (!_inInitialize && !(o instanceof TableSorter))
	    {
		    int row = e.getFirstRow();
		    int column = e.getColumn();
		    TableModel model = (TableModel)e.getSource();
		    if (column >= 0 && row >= 0)
		    {
			    model.getColumnName(column);
			    model.getValueAt(row, column);
	    	 	clearWindow();
	    	 	getPropsFromTable(row);
	    	 	layoutWindow();
	    	} //if (column >= 0 && row >= 0)
	    } //if (!_inInitialize)
    } //public void tableChanged

   public void updateTableCol(LinkingPhrase lp)
   {
   	String label = lp.getLabel();
   	if (this.findColumn(label) >= 0)
   	{
	   	Concept rootConcept = (Concept)((Connection)lp.getIncomingConnectionRefs().nextElement()).getFirstNodeRef();
			Enumeration en2 = lp.getOutgoingConnectionRefs();
	   	while (en2.hasMoreElements())
	   	{
		    Connection con2 = (Connection)en2.nextElement();
		    Concept targetConcept = (Concept)con2.getSecondNodeRef();
		    updateTableRow((String)rootConcept.get("COMMENT_DISPLAY"), (String)lp.get("COMMENT_DISPLAY"), (String)targetConcept.get("COMMENT_DISPLAY"), null);
		}
   	}
   	else
   		addColumn(label);
	 }

	 public void addColumn(String headerLabel)
	 {
	  instanceTable.setAutoCreateColumnsFromModel(false);
	  TableModel tm =  instanceTable.getModel();
	  DefaultTableModel model;
	  if (tm instanceof TableSorter)
	  {
	 		TableSorter ts = (TableSorter) instanceTable.getModel();
	  	model = (DefaultTableModel) ts.getTableModel();
	  }
	  else
	  	model = (DefaultTableModel) tm;
	  TableColumn col = new TableColumn(model.getColumnCount());
	  Vector values = new Vector(instanceTable.getRowCount());
	  if (instanceTable.getAutoCreateColumnsFromModel())
	  {
		  throw new IllegalStateException();
	  }
	  col.setHeaderValue(headerLabel);
	  instanceTable.addColumn(col);
	  model.addColumn(headerLabel, values);
	  instanceTable.setModel(new TableSorter(model));
	  // Continually growing multidim array for table value types - a quick hack
	  String valueTypes2[][] = new String[instanceTable.getRowCount()][instanceTable.getColumnCount()];
	  for (int i=0; i<_valueTypes.length; i++)
	  {
	  	for (int j=0; j<_valueTypes[0].length; j++)
	  	{
	  		valueTypes2[i][j] = _valueTypes[i][j];
	  	}
	  }
	  _valueTypes = null;
	  _valueTypes = valueTypes2;
	}

// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
private void $$$setupUI$$$() {
	mainPanel = new JPanel();
	mainPanel.setLayout(new GridBagLayout());
	addButton = new JButton();
	addButton.setText("Add");
	GridBagConstraints gbc;
	gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(0, 10, 3, 5);
	mainPanel.add(addButton, gbc);
	final JScrollPane scrollPane1 = new JScrollPane();
	gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridwidth = 3;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = new Insets(2, 0, 0, 0);
	mainPanel.add(scrollPane1, gbc);
	instanceTable = new JTable();
	instanceTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	instanceTable.setShowHorizontalLines(false);
	instanceTable.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
	scrollPane1.setViewportView(instanceTable);
	deleteButton = new JButton();
	deleteButton.setText("Delete");
	gbc = new GridBagConstraints();
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(0, 5, 3, 5);
	mainPanel.add(deleteButton, gbc);
	final JPanel spacer1 = new JPanel();
	gbc = new GridBagConstraints();
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(0, 5, 3, 0);
	mainPanel.add(spacer1, gbc);
}

	/**
	* @noinspection ALL
	*/
	public JComponent $$$getRootComponent$$$() {return mainPanel;}

		public class InstanceTable extends JTable
	{
		public TableCellEditor getCellEditor(int row, int column)
		{
			Object value = getValueAt(row, column);
			if (value instanceof JComboBox) 
			{
				return new MultiValueCellEditor((JComboBox)value);
			}
			else
				return super.getCellEditor(row, column);
		}
	};
	
		public class IndividualToTypeList extends TransformedList
	{
		public IndividualToTypeList(EventList source)
		{
			super(source);
			source.addListEventListener(this);
		}

		public Object get(int index) 
		{
			ResourceImpl ri = (ResourceImpl)source.get(index);
			return getResourceType(ri);
		}
	
		public void listChanged(ListEvent listChanges)
		{
			updates.forwardEvent(listChanges);
		}
	}

	public class TypesForIndividualsMatcher implements Matcher
	{
	    private Set types = new HashSet();
	
	    public TypesForIndividualsMatcher(Collection types)
	    {
	      this.types.addAll(types);
	    }
	
	    public boolean matches(Object o)
	    {
	      if(o == null) return false;
	      if(types.isEmpty()) return true; // everything matches if none of the types are selected
	      ResourceImpl ri = (ResourceImpl)o;
	      String type = (String)getResourceType(ri);
	      return types.contains(type) || type.equals("Unknown");
	    }
	}

	public class TypeSelect extends AbstractMatcherEditor implements ListSelectionListener
	{
		EventList typeEventList;
		EventList typeSelectedList;
		JList typeJList;
		
		public TypeSelect(EventList source)
		{
			EventList typeNonUnique = new IndividualToTypeList(source);
			typeEventList = new UniqueList(typeNonUnique);
			EventListModel typesListModel = new EventListModel(typeEventList);
			typeJList = new JList(typesListModel);
			EventSelectionModel typeSelectionModel = new EventSelectionModel(typeEventList);
			typeJList.setSelectionModel(typeSelectionModel);
			typeSelectedList = typeSelectionModel.getSelected();
			typeJList.addListSelectionListener(this);
		}
		
		public JList getJList()
		{
			return typeJList;
		}

		public void valueChanged(ListSelectionEvent e)
		{
			Matcher newMatcher;
		    // when the selection changes, create a new matcher
		    newMatcher = new TypesForIndividualsMatcher(typeSelectedList);
		    // then notify the filter of the new matcher
		    fireChanged(newMatcher);
		}
	}

 public Object getResourceType(ResourceImpl ri)
 {
  Property p = _model.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
  if (p != null)
  {
  	Statement stmt = ri.getProperty(p);
  	if (stmt != null)
  	{
  		RDFNode val = stmt.getObject();
  		return val.toString();
  	}
  }
  return "Unknown";
 }

private class AddActionListener implements ActionListener
	{
		private final TypeSelect ts;
		public AddActionListener(TypeSelect ts)
		{
			this.ts = ts;
		}

		public void actionPerformed(ActionEvent e)	
		{
			System.out.println("You selected Add");
			_evData.getReadWriteLock().writeLock().lock();
			try
			{
			Property p = _model.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
			RDFNode typeOfInstance;
			if (!ts.typeSelectedList.isEmpty())
			{
				String selected = (String)ts.typeSelectedList.get(0);
				System.out.println("Selected is " + selected);
				typeOfInstance = _model.getResource(selected);
			}
			else // Get type of first instace of instance
			{
				String firstRoot = (String)instanceTable.getModel().getValueAt(0,0);
				Resource rClass = _model.getProperty(firstRoot);
				typeOfInstance = rClass.getProperty(p).getObject();
			}
			Resource newResource = _model.createResource(((Resource)typeOfInstance).getNameSpace() + "new");
			Statement newStmt = _model.createStatement(newResource, p, typeOfInstance);
			_model.add(newStmt);
			System.out.println("New element added is " + newStmt.toString());
			_evData.add(newResource);
			}
			finally
			{
				_evData.getReadWriteLock().writeLock().unlock();
			}
		}
	}
}
