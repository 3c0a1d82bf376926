/* Stand-in for the cluster-stability query web service (not available): answers the clusters of the shipped
   clusters.txt that contain the query term, given whole or by its name after '#'. */
package com.pragati.qapisrv.impl;

import com.pragati.qapisrv.impl.axisstubs.ClusterStabilityInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Axis 1.4 reads this class's bytecode for parameter names: no lambdas or string '+' (invokedynamic). */
public class ClusterStabilityQuery {
    public ClusterStabilityInfo[] query(String term) throws IOException {
        List<ClusterStabilityInfo> found = new ArrayList<>();
        for (String line : MostSimilarQuery.lines("clusters.txt")) {
            String[] fields = line.split(";", -1);
            String[][] terms = new String[3][];
            boolean contains = false;
            for (int i = 0; i < 3; i++) {
                terms[i] = fields[i + 2].trim().isEmpty() ? new String[0] : fields[i + 2].trim().split("\\s+");
                for (String t : terms[i])
                    contains |= t.equals(term) || t.endsWith("#".concat(term));
            }
            if (contains) {
                ClusterStabilityInfo info = new ClusterStabilityInfo();
                info.setClusteringID(fields[0].trim());
                info.setClusterID(fields[1].trim());
                info.setPreviouslyStabilizedTerms(terms[0]);
                info.setFreshlyStabilizedTerms(terms[1]);
                info.setUnstableTerms(terms[2]);
                found.add(info);
            }
        }
        return found.toArray(new ClusterStabilityInfo[0]);
    }
}
