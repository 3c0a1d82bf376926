/*
 * Stand-in for the javahl factory of the served svn adapter (svnClientAdapter-javahl RELEASE126), which it shadows on
 * the class path: the served one accepts only a JavaHL library of Subversion 1.9, while Debian's libsvn-java is 1.14.
 * This one loads whatever JavaHL library is installed and makes the served JhlClientAdapter on it.
 */
package org.tigris.subversion.svnclientadapter.javahl;

import org.apache.subversion.javahl.NativeResources;
import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.SVNClientAdapterFactory;
import org.tigris.subversion.svnclientadapter.SVNClientException;

public class JhlClientAdapterFactory extends SVNClientAdapterFactory {
    public static final String JAVAHL_CLIENT = "javahl";

    private JhlClientAdapterFactory() {
    }

    protected ISVNClientAdapter createSVNClientImpl() {
        return new JhlClientAdapter();
    }

    protected String getClientType() {
        return JAVAHL_CLIENT;
    }

    public static void setup() throws SVNClientException {
        try {
            NativeResources.loadNativeLibrary();
        } catch (Throwable t) {
            throw new SVNClientException("Javahl client adapter is not available: " + t);
        }
        if (!isSVNClientAvailable(JAVAHL_CLIENT))
            registerAdapterFactory(new JhlClientAdapterFactory());
    }
}
