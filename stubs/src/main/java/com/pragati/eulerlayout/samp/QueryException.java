/* Stand-in for the Euler-diagram sample's query failure (library not available). */
package com.pragati.eulerlayout.samp;

public class QueryException extends Exception {
    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
