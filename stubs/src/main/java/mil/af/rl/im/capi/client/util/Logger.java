/* Stand-in for the publish/subscribe platform's client library (not available): the library's log; errors
 * go to standard error, the rest to standard output. */
package mil.af.rl.im.capi.client.util;

public class Logger {
    public static void log(String msg, boolean error, boolean newLine, int level) {
        (error ? System.err : System.out).print(newLine ? msg + "\n" : msg);
    }
}
