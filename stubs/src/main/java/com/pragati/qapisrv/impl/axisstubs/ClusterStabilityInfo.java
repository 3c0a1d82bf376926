/* Stand-in for the cluster-stability query service's client stubs (not available): one cluster of a clustering,
   its terms sorted by stability. A bean that Axis carries both ways. */
package com.pragati.qapisrv.impl.axisstubs;

public class ClusterStabilityInfo {
    private String clusteringID, clusterID;
    private String[] previouslyStabilizedTerms, freshlyStabilizedTerms, unstableTerms;

    public String getClusteringID() { return clusteringID; }
    public void setClusteringID(String id) { clusteringID = id; }
    public String getClusterID() { return clusterID; }
    public void setClusterID(String id) { clusterID = id; }
    public String[] getPreviouslyStabilizedTerms() { return previouslyStabilizedTerms; }
    public void setPreviouslyStabilizedTerms(String[] terms) { previouslyStabilizedTerms = terms; }
    public String[] getFreshlyStabilizedTerms() { return freshlyStabilizedTerms; }
    public void setFreshlyStabilizedTerms(String[] terms) { freshlyStabilizedTerms = terms; }
    public String[] getUnstableTerms() { return unstableTerms; }
    public void setUnstableTerms(String[] terms) { unstableTerms = terms; }
}
