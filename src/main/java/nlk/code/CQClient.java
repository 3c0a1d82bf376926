package nlk.code;

import com.pragati.qapisrv.impl.axisstubs.ClusterStabilityInfo;
import com.pragati.qapisrv.impl.axisstubs.IClusterStabilityQueryServiceLocator;
import com.pragati.qapisrv.impl.axisstubs.QapisrvSoapBindingStub;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.rpc.ServiceException;

/**
 * Simple example program that exercises the CmapQuery web service.
 *
 */
public class CQClient {
    //{{{  Str constants 
    private static final String
        // ------ Indent for dumping results ------
        INDENT_BLOCK = "    ",

        // ------  Service URL ------
        //
        // system property to set local service
        // URL
        //
        // specify on the Java command line with
        //
        // -Dcom.pragati.qapisamp.properties.serviceURL=URL
        //
        PROPNAME_SERVICE_URL =
            "com.pragati.qapisamp.properties.serviceURL"
    ; // Str constants }}}

    //{{{  printlnIndented 
    /**
     * Print text indented at given level.
     *
     * @param indentLevel indent level.
     * @param s string to print.
     */
    private void printlnIndented(int indentLevel, String s) {
        // With indentLevel 2 the prefix is two INDENT_BLOCKs, eight spaces. Zero or negative
        // levels print with no prefix.
        String indentString = "";
        for (int i = 0; i < indentLevel; i++) {
            indentString += INDENT_BLOCK;
        }
        System.out.println(indentString + s);
    } // printlnIndented }}}

    //{{{  dumpTermSet 
    /**
     * Print a set of cluster terms.
     *
     * @param indentLevel indent level.
     * @param termSetType cluster term type.
     * @param terms the terms.
     */
    private void dumpTermSet(int indentLevel,
                             String termSetType, String[] terms) {
        printlnIndented(indentLevel,
                        termSetType + " terms {");
        // Throws on a null term array; an empty array prints only the opening and closing braces.
        for (int i = 0; i < terms.length; i++) {           
            printlnIndented(indentLevel + 1,
                            terms[i]);
        }
        printlnIndented(indentLevel, "}");
    } // dumpTermSet }}}

    //{{{  dumpClusterStabilityInfo 
    /**
     * Print indented cluster stability information.
     *
     * @param indentLevel indent level.
     * @param csi the cluster stability
     * information.
     */
    private void dumpClusterStabilityInfo(int indentLevel,
                                          ClusterStabilityInfo csi) {
        printlnIndented(indentLevel,
                        "cluster {");
        printlnIndented(indentLevel + 1,
                        "clustering id  = " +
                        csi.getClusteringID());
        printlnIndented(indentLevel + 1,
                        "cluster id     = " +
                        csi.getClusterID());
        dumpTermSet(indentLevel + 1,
                    "previously stabilized",
                    csi.getPreviouslyStabilizedTerms());
        dumpTermSet(indentLevel + 1,
                    "freshly stabilized",
                    csi.getFreshlyStabilizedTerms());
        dumpTermSet(indentLevel + 1,
                    "unstable",
                    csi.getUnstableTerms());
        printlnIndented(indentLevel, "}");
    } // dumpClusterStabilityInfo }}}

    //{{{  dumpResults 
    /**
     * Print query results.
     *
     * @param results the results.
     */
    private void dumpResults(ClusterStabilityInfo[] results) {
        int indentLevel = 0;
        printlnIndented(indentLevel, "results {");
        // Throws on a null results array; runClusterStabilityQuery passes an empty one when the
        // service returns none.
        for (int i = 0; i < results.length; i++) {
            dumpClusterStabilityInfo(indentLevel + 1, results[i]);
        }
        printlnIndented(indentLevel, "}");
    } // dumpResults }}}

    //{{{  treeTermSet
    /**
     * Tree a set of cluster terms.
     *
     * @param termSetType cluster term type.
     * @param terms the terms.
     */
    private DefaultMutableTreeNode treeTermSet(String termSetType, String[] terms) {
      
      // An empty term array still yields a labelled node with no children. A null array throws.
      DefaultMutableTreeNode termSetNode = new DefaultMutableTreeNode(termSetType + " terms");
      for (int i = 0; i < terms.length; i++) {           
        termSetNode.add(new DefaultMutableTreeNode(terms[i]));
      }
      return termSetNode;
    }

    //{{{  treeClusterStabilityInfo
    /**
     * Tree cluster stability information.
     *
     * @param csi the cluster stability
     *            information.
     */
    private DefaultMutableTreeNode treeClusterStabilityInfo(ClusterStabilityInfo csi) {

      // The cluster node shows its cluster id. Freshly stabilized terms hang directly under it,
      // while the other term sets get their own subnodes.
      DefaultMutableTreeNode cluster = new DefaultMutableTreeNode("cluster " + csi.getClusterID());

      DefaultMutableTreeNode clusterIdNode = new DefaultMutableTreeNode("clustering id  = " +
                                               csi.getClusteringID());

      String[] terms = csi.getFreshlyStabilizedTerms();
      for (int i = 0; i < terms.length; i++) {           
        cluster.add(new DefaultMutableTreeNode(terms[i]));
      }
      cluster.add(treeTermSet("previously stabilized", csi.getPreviouslyStabilizedTerms()));
      cluster.add(treeTermSet("unstable", csi.getUnstableTerms()));
      // The clustering id node is added last, so it appears below every term node.
      cluster.add(clusterIdNode);
      return cluster;
    }

    /**
     * Orders clusters by how many freshly stabilized terms each has, ascending; ties compare
     * equal, so the stable sort in treeResults keeps their service order.
     */
    public class ClusterSizeComparator implements Comparator {
      public int compare(Object o1, Object o2) {

        ClusterStabilityInfo csi1 = (ClusterStabilityInfo) o1;
        ClusterStabilityInfo csi2 = (ClusterStabilityInfo) o2;

        // Fails with a NullPointerException if either cluster has no freshly stabilized term
        // array, so every result must carry one.
        int fixedLen1 = csi1.getFreshlyStabilizedTerms().length;
        int fixedLen2 = csi2.getFreshlyStabilizedTerms().length;
        if(fixedLen1 < fixedLen2) return -1;
        if(fixedLen1 > fixedLen2) return 1;
        return 0;
      }
    }

    //{{{  treeResults
    /**
     * Tree query results, clusters ordered by the number of
     * freshly stabilized terms.
     *
     * @param results the results.
     */
    public JTree treeResults(ClusterStabilityInfo[] results) {

      // top node of the tree.
      DefaultMutableTreeNode top = new DefaultMutableTreeNode("Results");

      // create the tree model in memory.
      DefaultTreeModel treeModel =
        new DefaultTreeModel(top);

      // Results are copied into a list so sorting does not reorder the caller's array.
      ArrayList csiList = new ArrayList();
      csiList.ensureCapacity(results.length);
      for (int i = 0; i < results.length; i++) {
        csiList.add(results[i]);
      }
      // sort the results according to cluster size
      Collections.sort(csiList, new ClusterSizeComparator());

      // The list holds exactly results.length entries, so indexing it by the array length stays in
      // range.
      for (int i = 0; i < results.length; i++) {
        //"csi" stands for ClusterStabilityInfo
        ClusterStabilityInfo csi =
          (ClusterStabilityInfo) csiList.get(i);
        // Children are added after sorting, so the tree shows the smallest clusters first.
        top.add(treeClusterStabilityInfo(csi));
      }

      // create JTree
      JTree tree = new JTree(treeModel);

      // expand all the rows of the tree; each expansion adds rows, so the count is read again.
      for (int i = 0; i < tree.getRowCount(); i++)
        tree.expandPath(tree.getPathForRow(i));

      return tree;
    }



    
    
    //{{{  runClusterStabilityQuery 
    /**
     * Run cluster stability query on given
     * web service with given parameter.
     *
     * @param serviceURL the service URL.
     * @param queryTerm the query term.
     */
    private ClusterStabilityInfo[] runClusterStabilityQuery(URL serviceURL,
                              String queryTerm)
        throws Exception
    {
        // ------ Locate service ------
        IClusterStabilityQueryServiceLocator loc;
        QapisrvSoapBindingStub stub;
        try {
            loc =
                new IClusterStabilityQueryServiceLocator();
            // The cast relies on the locator returning the SOAP binding stub type, which is what
            // query is called on.
            stub = (QapisrvSoapBindingStub) loc.getqapisrv(serviceURL);
        } catch (ServiceException e) {
            // Lookup failures are wrapped in a plain Exception so callers handle one exception
            // type for both steps.
            throw new Exception
                ("error while attempting to locate service",
                 e);
        }

        ClusterStabilityInfo[] results;
        // ------ Invoke query service ------
        try {
            results = stub.query(queryTerm);
            // The count is printed only when results exist. A null array is an answer with no
            // results.
            if (results != null) {
                System.out.println("There are " + results.length
                                   + " results to print.");
            } else {
                results = new ClusterStabilityInfo[0];
            }
        } catch (RemoteException e) {
            // Remote failures are wrapped the same way as lookup failures, keeping the cause.
            throw new Exception
                ("while attempting to invoke query",
                 e);
        }

        // ------ Dump query results ------
        dumpResults(results);
        return results;
    } // runClusterStabilityQuery }}}

    /**
     * Returns null on a bad URL or any query failure, so callers must check before using the
     * array.
     */
    public ClusterStabilityInfo[] call(String queryTerm) {
      // ------ Get service URL
      String serviceURLAsString =
        "http://qapisrv.example:8080/qapisrv-3.3.7-r1/services/qapisrv";
      URL serviceURL;
      try {
        // This URL is fixed in code. Unlike main, it does not read the serviceURL system property.
        serviceURL = new URL(serviceURLAsString);
      } catch (MalformedURLException e) {
        System.err.println
          ("bad service url '" +
           serviceURLAsString +
           "', aborting");
        return null;
      }
        
      // ------ Run query ------
      ClusterStabilityInfo results[] = null;
      try {
        results = runClusterStabilityQuery(serviceURL, queryTerm);
      } catch (Exception e) {
        System.err.println("error invoking query:");
        e.printStackTrace();
        return null;
      }
      System.out.println("SUCCESS!!!");
      return results;
    }

    //{{{  main 
    /**
     * Main entry point.
     *
     * @param args query term on command
     * line.
     */
    public static void main(String args[]) {

        // ------ Get service URL ------
        String serviceURLAsString =
            System.getProperty(PROPNAME_SERVICE_URL);

        URL serviceURL;
        try {
            // When the property is unset, serviceURLAsString is null and the URL constructor
            // throws MalformedURLException, which lands in the hint below.
            serviceURL = new URL(serviceURLAsString);
        } catch (MalformedURLException e) {
            System.err.println
                ("bad service url '" +
                 serviceURLAsString +
                 "', aborting");
            System.err.println("(HINT: try specifying "
                               + "-D"
                               + PROPNAME_SERVICE_URL
                               + "=<URL> on the java command line)");
            return;
        }
        
        // ------ Get query from command line args ------
        if (args.length != 1) {
            System.err.println("Usage: qapisamp QUERYTERM");
            System.err.println("Invoke cluster stability query web service with"
                               + " parameter QUERYTERM."
                               + "");
            return;
        }
        String queryTerm = args[0];

        // ------ Run query ------
        try {
            // The returned array is not kept; main relies on the dump printed inside the query.
            new CQClient().runClusterStabilityQuery(serviceURL, queryTerm);
        } catch (Exception e) {
            System.err.println("error invoking query:");
            e.printStackTrace();
            return;
        }
        System.out.println("SUCCESS!!!");
    } // main }}}
} // CQClient

// EOF
