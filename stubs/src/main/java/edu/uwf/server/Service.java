/*
 * Stand-in for the concept-map host: a service plug-in of the map server. The server (nlk.resio.PrivServer) creates
 * the services named in its setting cmap.services at start, calls initService, and hands each request to
 * requestToService.
 */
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
