/* Stand-in for the concept-map host: root of all events. */
package core.base;

public class BaseEvt implements java.io.Serializable {
}
