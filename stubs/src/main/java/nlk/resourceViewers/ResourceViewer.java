/*
 * Stand-in for the concept-map host: a module that shows resources of a type in a component or window. The host opens
 * a resource of a type that a module of its list views (see core.base.Core) through that module.
 */
package nlk.resourceViewers;

import core.util.ProgressReporter;

import edu.uwf.exception.GenericXcp;

import java.util.Hashtable;

import nlk.base.ResourceReader;

public interface ResourceViewer {
    /** A window showing the resource read; viewObjects may hold "RL_GRAPHICAL_NODE_PARENT", the node it was opened from. */
    ResourceWnd getWindowWithDisplayedResource(ResourceReader rr, ProgressReporter pr, String viewHint, Hashtable viewObjects)
            throws GenericXcp;
}
