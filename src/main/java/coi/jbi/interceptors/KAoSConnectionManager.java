/*
 * Wraps a ConnectionManager implementation named in the client properties, instantiated by
 * reflection through its no-arg constructor. Creating a connection first registers the client's
 * domains and agent with KAoS, then checks the Connect action against policy, and only then asks
 * the delegate for the connection. Every other method passes straight through to the delegate. The
 * KAoSInterceptor constructor runs first and fails with KAoSSecurityException when no KAoS
 * registration is available.
 */
package coi.jbi.interceptors;

import coi.jbi.ontology.JBIActionConcepts;

import mil.af.rl.im.capi.client.impl.pluggable.interfaces.ConnectionManager;

import org.infospherics.jbi.client.Connection;
import org.infospherics.jbi.client.exception.ConnectionException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;

public class KAoSConnectionManager extends KAoSInterceptor
    implements ConnectionManager
{
  /**
   * Delegate for all manager calls, created once in the constructor.
   */
  private ConnectionManager _originalConnectionManager;

  public KAoSConnectionManager()
  {
    _originalConnectionManager = getOriginalConnectionManager();
  }

  // to create Capi implementation class based on specified in client properties
  private ConnectionManager getOriginalConnectionManager()
  {
    // a bit complex code, but it uses reflection so that capi impls can be swapped
    // without having to recompile the Interceptors
    Class capiClass = null;
    // try and get the class associated with default impl in client props file
    try
    {
      // Uses this class's loader and the manager implementation name from the client properties; a
      // missing class becomes PlatformFailureException.
      capiClass = this.getClass().getClassLoader().loadClass(
          JBIOriginalConfigParams.getClientProperties()
              .getNameCapiConnectionManagerImpl());
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new PlatformFailureException(
          "Specified CAPI implementation class was not found: ", cnfe);
    }

    // once you have the class, instantiate it via its no-arg constructor
    try
    {
      // Class.newInstance needs an accessible no-arg constructor; any failure, including an
      // exception thrown by that constructor or a failed cast, is wrapped below.
      return (ConnectionManager) capiClass.newInstance();

    }
    catch (Exception e)
    {
      String exceptionMessage = "Problem instantiating CAPI implementation:";

      if (e.getMessage() != null)
        exceptionMessage += "\n Details Provided: " + e.getMessage();

      throw new PlatformFailureException(exceptionMessage, e);
    }
  }

  //methods
  public String[] getPlatforms(String constraints) throws PlatformFailureException,
                                                          PermissionDeniedException
  {
    return _originalConnectionManager.getPlatforms(constraints);
  }

  public Connection createConnection(String connectionName,
                                     String connectionDescriptor) throws PlatformFailureException,
                                                                         PermissionDeniedException,
                                                                         ConnectionException
  {
  	// registerWithKAoS prints its failures instead of throwing, so the policy check runs even when
  	// registration failed; registration is attempted on every call, and an already registered
  	// domain or agent is only reported.
  	registerWithKAoS();
    // A denial here means the delegate never creates the connection, though registration has
    // already been done.
    checkPolicyForJBIAction(JBIActionConcepts.Connect);    
    return _originalConnectionManager
        .createConnection(connectionName, connectionDescriptor);
  }

  public void destroyConnection(Connection _connection) throws PlatformFailureException,
                                                               PermissionDeniedException,
                                                               ConnectionException
  {
    // Nothing is deregistered here; deregistration happens in KAoSConnection.disconnect.
    _originalConnectionManager.destroyConnection(_connection);
  }

  public Connection[] getConnections() throws PlatformFailureException,
                                              PermissionDeniedException,
                                              ConnectionException
  {
    return _originalConnectionManager.getConnections();
  }

  public Connection getConnection(String name) throws PlatformFailureException,
                                                      PermissionDeniedException,
                                                      ConnectionException
  {
    return _originalConnectionManager.getConnection(name);
  }

  public void closeAllConnections()
  {
  	_originalConnectionManager.closeAllConnections();  
  }

  public void removeConnection(String connectionName)
  {
  	_originalConnectionManager.removeConnection(connectionName);
  }



}
