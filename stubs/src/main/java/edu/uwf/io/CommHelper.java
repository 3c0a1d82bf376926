/* Stand-in for the concept-map host: the map server's connection to a client. */
package edu.uwf.io;

public class CommHelper {
}
