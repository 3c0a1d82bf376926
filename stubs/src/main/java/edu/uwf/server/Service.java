/* Stand-in for the concept-map host: a service plug-in of the map server. */
package edu.uwf.server;

import edu.uwf.io.CommHelper;

import java.io.Serializable;
import java.util.Hashtable;

public abstract class Service {
    public abstract Hashtable getAttributes();

    public abstract String getServiceType();

    public abstract String getServiceName();

    public abstract void handleRequest(CommHelper h, boolean isLocalRequest);

    public abstract void restartService();

    public abstract boolean initService();

    public abstract boolean okToStopService();

    public abstract Serializable requestToService(Serializable request, boolean isLocalRequest);
}
