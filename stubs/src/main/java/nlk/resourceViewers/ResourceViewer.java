/* Stand-in for the concept-map host: a module that shows resources of a type in a component or window. */
package nlk.resourceViewers;

public interface ResourceViewer {
}
