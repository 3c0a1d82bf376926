/* Stand-in for the concept-map host: something that shows the progress of a long task. */
package core.util;

public interface ProgressReporter {
    void updateUpperMessage(String msg);
}
