/* Stand-in for the most-similar query web service (not available): answers the terms of the shipped terms.txt
   whose names (after '#') share the most letter pairs with the given term's name, best first, at most five. */
package com.pragati.qapisrv.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Axis 1.4 reads this class's bytecode for parameter names: no lambdas or string '+' (invokedynamic). */
public class MostSimilarQuery {
    public String[] query(String uri) throws IOException {
        Set<String> pairs = pairs(uri);
        List<String> similar = new ArrayList<>();
        for (String term : lines("terms.txt"))
            if (!term.equals(uri) && shared(pairs, term) > 0)
                similar.add(term);
        similar.sort(new Comparator<String>() {
            public int compare(String a, String b) {
                return shared(pairs, b) - shared(pairs, a);
            }
        });
        return similar.subList(0, Math.min(5, similar.size())).toArray(new String[0]);
    }

    private static int shared(Set<String> pairs, String term) {
        Set<String> common = pairs(term);
        common.retainAll(pairs);
        return common.size();
    }

    private static Set<String> pairs(String term) {
        String name = term.substring(term.indexOf('#') + 1).toLowerCase();
        Set<String> pairs = new HashSet<>();
        for (int i = 0; i + 2 <= name.length(); i++)
            pairs.add(name.substring(i, i + 2));
        return pairs;
    }

    /** The lines of a data file shipped beside these classes, less blank lines and '#' comments. */
    static List<String> lines(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                MostSimilarQuery.class.getResourceAsStream(file), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null;)
                if (!line.isBlank() && !line.startsWith("#"))
                    lines.add(line.trim());
        }
        return lines;
    }
}
