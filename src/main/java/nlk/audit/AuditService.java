/*
 * Audits kit changes by hooking into the PrivServer, and can also keep them under Subversion.
 * initService reads settings to build an AuditServerListener for XML logging, a Subversion client,
 * or both, then registers the listener and starts a background thread that walks the root folder.
 * That walk adds and commits files, using each file's encoded resource metadata as the commit
 * message. requestToService dispatches Hashtable requests naming getResourceVersions to a lookup
 * that decodes each commit message of a file into a ResourceInfo whose id carries a ",v<revision>"
 * suffix. The static helpers parse those ids back when a past revision is restored as a new file
 * and catalog entry.
 */
package nlk.audit;

import edu.uwf.io.CommHelper;
import edu.uwf.server.Service;
import edu.uwf.server.exception.ServiceXcp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nlk.base.ObjectId;
import nlk.base.Project;
import nlk.base.ResourceInfo;
import nlk.event.serviceRequest.ServiceRequestEvt;
import nlk.event.serviceRequest.ServiceRequestRepEvt;
import nlk.exception.resio.ResioXcp;
import nlk.resio.PrivServer;
import nlk.resio.ProjectManager;
import nlk.resio.ServiceRequest;
import nlk.xml.CXLExporter;
import nlk.xml.CXLImporter;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.ISVNLogMessage;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNInfoUnversioned;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.javahl.JhlClientAdapterFactory;

/**
* Service to auditing/version control rKit system changes
*/
public class AuditService extends Service
{
	static public final String AUDIT_SERVICE_FN = "AUDIT";
	public static final String SERVICE_NAME = "AuditService";
	public static final String SERVICE_GUI_JAR_FILE = "XXX???";

	/// Service Function Names
	public static final String GET_RESOURCE_VERSIONS = "getResourceVersions";

	/**
	 * Separates an original resource id or name from its revision number; for example, id "abc" at
	 * revision 12 becomes "abc,v12".
	 */
	public static final String VERSION_DELIMITER_STR = ",v";
	
	/**
	 * One hour in milliseconds: 1000*60*60 = 3,600,000.
	 */
	public static final int SERVER_LOCATION_PERIOD = 1000 * 60 * 60;
	/**
	 * Thirty minutes in milliseconds: 1000*60*30 = 1,800,000.
	 */
	public static final int SERVER_STATUS_PERIOD = 1000 * 60 * 30;

	/**
	 * Assigned in initService; the synchronizer thread and the delayed delete thread read it
	 * through this static field.
	 */
	public static PrivServer _privServer = null;

	protected boolean _isRemote;

	
	private boolean _xmlTraceEnabled = false;
	private boolean _svnEnabled = false;

	/**
	 * Set by the constructor, so the most recently constructed instance is the one getAuditService
	 * returns.
	 */
	private static AuditService _instance = null;

	/**
	 * Created in initService only when XML logging or Subversion is enabled. It is attached to the
	 * PrivServer in initService and restartService and detached in okToStopService.
	 */
	private AuditServerListener _serverChangeListener = null;
    /**
     * Stays null when Subversion is disabled or client creation fails; syncVersionControl and the
     * version lookups call it without a null check.
     */
    private ISVNClientAdapter _svnClient = null;

	public AuditService()
	{
		_instance = this;
	}

	public static AuditService getAuditService()
	{
		return _instance;
	}

	public Hashtable getAttributes()
	{
		return null;
    }
	
	public String getServiceType() 
	{
		return getServiceName();
	}

	public void handleRequest(CommHelper commHelper, boolean isLocalRequest)
	{
		System.out.println("AuditService::handleRequest local is " + isLocalRequest);
	}
	
	public String getServiceName()
	{
		return SERVICE_NAME;
	}
	
	public void restartService()
	{
 		System.out.println("AuditService::restartService()");
		// Re-attaches the listener only when it exists and at least one of the two features is
		// enabled, the same condition initService uses.
		if((_serverChangeListener != null) && (_xmlTraceEnabled || _svnEnabled))
			_privServer.addListener(_serverChangeListener);
	}

	public boolean initService()
	{
		_privServer = PrivServer.getPrivServer();
		_isRemote = _privServer.isRemote();
		
		// Initialize listener for xml logging
		
		_xmlTraceEnabled = Boolean.valueOf(_privServer.getSetting("audit.log.enabled"));

		// Boolean.valueOf of a missing setting yields false, so an absent "audit.log.enabled"
		// disables XML logging.
		if(_xmlTraceEnabled)
		{
			String auditOutputPath = _privServer.getSetting("audit.log.output.path");
			
			// Defaults to 1000 KB when the setting is absent; a non-numeric value makes parseInt
			// throw NumberFormatException out of initService.
			int maxFileSizeKbs = 1000;
			String maxStr = _privServer.getSetting("audit.log.output.maxfilesize");
			if(maxStr != null)
				maxFileSizeKbs = Integer.parseInt(maxStr);
			
			boolean auditReadRequests = Boolean.valueOf(_privServer.getSetting("audit.log.output.read"));
			_serverChangeListener = new AuditServerListener(auditOutputPath, maxFileSizeKbs, auditReadRequests);
		}
		
		// Initialize listener for Subversion version control
		
		_svnEnabled = Boolean.valueOf(_privServer.getSetting("audit.svn.enabled"));

		if(_svnEnabled)
		{
			String svnId = _privServer.getSetting("audit.svn.repository.id");
			String svnPw = _privServer.getSetting("audit.svn.repository.pw");

			try
			{
				JhlClientAdapterFactory.setup();
				_svnClient = JhlClientAdapterFactory.createSVNClient("javahl");
				
				// Credentials are applied only for a non-empty id, so an empty id leaves the
				// client without a username or password.
				if((svnId != null) && (svnId.length() > 0))
				{
					_svnClient.setUsername(svnId);
					_svnClient.setPassword(svnPw);
				}
				
			}
			catch(SVNClientException e)
			{
				// SVN client could not be created; _svnClient may stay null.
				e.printStackTrace();
			}
			
			// The sync thread starts only when a client exists. The listener is either created
			// around the client alone or, if logging already built it, handed the client.
			if(_svnClient != null)
			{
				VersionControlSynchronizer vcs = new VersionControlSynchronizer(this);
				vcs.start();
				
				// If xml logging is not enabled but version control is, just create
				// the AuditServerListener to monitor changes to our kit.
				
				if(_serverChangeListener == null)
					_serverChangeListener = new AuditServerListener(_svnClient);
				else
					_serverChangeListener.setSvnClient(_svnClient);
			}
		}
		
		// If xml logging and/or version control is enabled, make sure that the
		// AuditServerListener is attached to PrivServer's list.
		
		if((_serverChangeListener != null) && (_xmlTraceEnabled || _svnEnabled))
			_privServer.addListener(_serverChangeListener);

		// Returns true even when Subversion client creation failed.
		return true;
	}

	public void syncVersionControl(File f, boolean isRootFolder)
	{
		// Hidden names and the project index file are never versioned; a null file ends the call.
		if((f == null) || f.getName().startsWith(".") || f.getName().equals("project.idx"))
			return;

		if(f.isDirectory())
		{
			boolean isSVNDir = false;
			try
			{
				ISVNInfo svnInfo = _svnClient.getInfoFromWorkingCopy(f);
				// A directory counts as versioned only when its info is not the unversioned marker
				// and carries a revision number other than -1; any client exception treats it as
				// unversioned.
				if((svnInfo != null) && !(svnInfo instanceof SVNInfoUnversioned) && (svnInfo.getRevision() != null) && (svnInfo.getRevision().getNumber() != -1))
					isSVNDir = true;
			}
			catch(SVNClientException e)
			{
				// Not a SVN dir
				isSVNDir = false;
			}
			
			// The root folder is never added. Other unversioned directories are added
			// non-recursively and committed on their own, and each failure is printed while the
			// walk continues.
			if(!isSVNDir && !isRootFolder)
			{
				try
				{
					_svnClient.addDirectory(f, false);
				}
				catch(SVNClientException e)
				{
					e.printStackTrace();
				}

				try
				{
					File []fa = new File[] { f};
					_svnClient.commit(fa, "Added during AuditService version synchronization.", false);
				}
				catch(SVNClientException e)
				{
					e.printStackTrace();
				}
			}
			
			// Recurse to child items
			File []childFiles = f.listFiles();
			// listFiles returns null on an I/O error, so such a directory ends this branch
			// quietly.
			if((childFiles == null) || (childFiles.length == 0))
				return;
			
			for(int i=0; i<childFiles.length; i++)
			{
				File cf = childFiles[i];
				if((cf != null) && !cf.getName().startsWith("."))
					syncVersionControl(cf, false);
			}
		}
		else
		{
			boolean isSVNFile = false;
			boolean hasSVNResInfo = false;
			try
			{
				ISVNInfo svnInfo = _svnClient.getInfo(f);
				if((svnInfo != null) && !(svnInfo instanceof SVNInfoUnversioned))
				{
					isSVNFile = true;
					// Reads the log of the working revision. The file counts as carrying metadata
					// only when the first message contains "<res-meta" at an index above zero.
					ISVNLogMessage []svnLogs = _svnClient.getLogMessages(f, SVNRevision.WORKING, SVNRevision.WORKING);
					if((svnLogs != null) && (svnLogs.length > 0))
					{
						String latestMessage = svnLogs[0].getMessage();
						if(latestMessage.indexOf("<res-meta") > 0)
							hasSVNResInfo = true;
					}
				}
			}
			catch(SVNClientException e)
			{
				// Not a versioned file
				isSVNFile = false;
			}
			
			// An add failure is only printed; the commit below is still attempted.
			if(!isSVNFile)
			{
				try
				{
					_svnClient.addFile(f);
				}
				catch(SVNClientException e)
				{
					System.out.println(e.getMessage());
				}
			}
			
			
			// Check to see if file has versioning information
			if(!hasSVNResInfo)
			{
				try
				{
					// commit it
					File []fa = new File[] { f};
					ResourceInfo ri = getResourceInfoForFile(f);
					String riXMLStr = CXLExporter.doEncodeMetadata(ri);
					_svnClient.commit(fa, riXMLStr, false);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean isSVNEnabled()
	{
		return _svnEnabled;
	}
	
	/**
	 * For a directory, returns the info of the project at that path, if any. For a file, scans the
	 * parent folder's project for an entry with the same filename. It expects the parent folder to
	 * map to a project and returns null when nothing matches.
	 */
	ResourceInfo getResourceInfoForFile(File f) throws ResioXcp
    {
    	if(f.isDirectory())
    	{
    		Project p = ProjectManager.getProject(f.getPath());
    		if(p != null)
    		{
    			return p.getResourceInfoRef();
    		}
    	}
    	else
    	{
    		Project p = ProjectManager.getProject(f.getParentFile().getPath());
    		Enumeration riEnum = p.getResourceInfoRefs();
    		while(riEnum.hasMoreElements())
    		{
    			ResourceInfo candidateRi = (ResourceInfo)riEnum.nextElement();
    			String candidateRiFilename = candidateRi.getFilename();
    			if(f.getName().equals(candidateRiFilename))
    				return candidateRi;
    		}
    	}
		return null;
    }
	
	public boolean okToStopService()
	{
		// remove listener from PrivServer
		_privServer.removeListener(_serverChangeListener);
		return true;
	}

	public Serializable requestToService(Serializable request, boolean isLocalRequest)
	{
		String funcname = "AS::requestService: ";

		// Non-ServiceRequest input yields null. Parameters of an unexpected type yield an
		// InvalidParameterException, which is returned rather than thrown.
		if(request instanceof ServiceRequest)
		{
			ServiceRequest serviceRequest = (ServiceRequest)request;
			Object serviceParam = serviceRequest.getServiceParam();
			if(serviceParam instanceof ServiceRequestEvt)
			{
				System.out.println(funcname + "calling handleServiceRequest");
				return handleServiceRequestEvt((ServiceRequestEvt)serviceParam, isLocalRequest);
			}
			else if(serviceParam instanceof Hashtable)
			{
				return handleHashtable(serviceRequest, (Hashtable)serviceParam, isLocalRequest);
			}
			else
			{
				System.out.println(funcname + "returning InvalidParameterException (" + serviceParam.getClass().getName() + ")");
				return new InvalidParameterException(serviceParam.getClass().getName());
			}
		}
		else
			return null;
	}

	private Serializable handleServiceRequestEvt(ServiceRequestEvt serviceRequestEvt, boolean isLocalRequest)
	{
		String funcname = "AuditService::handleServiceRequestEvt: ";
		try
		{
			// No event functions are recognised, so every event gets a reply carrying ServiceXcp
			// code 1 with the function name.
			String serviceFunction = serviceRequestEvt.getServiceFunction();
			ServiceRequestRepEvt repEvt = null;

			System.out.println(funcname + ": function '" + serviceFunction + "' not recognized.");
			repEvt = new ServiceRequestRepEvt();
			repEvt._exception = new ServiceXcp(1, getServiceName() + ":" + serviceFunction);

			return repEvt;
		}
		catch(Throwable t)
		{
			return t;
		}
	} 
	
	private Serializable handleHashtable(ServiceRequest serviceRequest, Hashtable serviceParam, boolean isLocalRequest)
	{
		String funcname = "AuditService::handleHashtable: ";

		// These null checks sit outside the try below, so their exceptions propagate to the caller
		// instead of being returned.
		if(serviceRequest == null)
			throw new NullPointerException("serviceRequest");
		Object o = serviceRequest.getServiceParam();
		if(o == null)
		{
			NullPointerException xcp = new NullPointerException(funcname + "Expected to find a serviceParam in the ServiceRequest object.");
			xcp.printStackTrace();
			throw xcp;
		}
		
		String serviceFunction = (String)serviceParam.get("function.name");
		if(serviceFunction == null)
			throw new NullPointerException("serviceFunction");
		
		System.out.println(funcname + "function == " + serviceFunction);
		
		// Only getResourceVersions is recognised; other names return ResioXcp code 49. Any
		// Throwable from the lookup, such as a ClassCastException on a wrong "resource.id", is
		// returned as the result.
		try
		{
			if(serviceFunction.equals(GET_RESOURCE_VERSIONS))
			{
				return getResourceVersions(serviceRequest, serviceParam);
			}
			else
			{
				System.out.println(funcname + ": function '" + serviceFunction + "' not recognized.");
				return new ResioXcp(49, getServiceName() + ":" + serviceFunction);
			}
		}
		catch(Throwable t)
		{
			return t;
		}
	}
	
	/**
	 * Returns an empty list when the resource has no known path. If the Subversion lookup fails,
	 * the error is printed and thrown as a ResioXcp, which the caller returns.
	 */
	private Vector getResourceVersions(ServiceRequest serviceRequest, Hashtable serviceParam) throws ResioXcp
	{
		// The list comes from getVersionedResInfoList, ordered opposite to the client's log order.
		Vector versions = new Vector();
		ObjectId rid = (ObjectId)serviceParam.get("resource.id");
		String resPath = ProjectManager.findResourcePathname(rid);
		if(resPath == null)
			return versions;
		File f = new File(resPath);
		try
		{
			versions = getVersionedResInfoList(f);	
		}
		catch(SVNClientException e)
		{
			e.printStackTrace(); // XXX??? get more graceful
			throw new ResioXcp(e);
		}
		
		return versions;
	}
	
	public void restoreVersionedResource(ObjectId folderId, ObjectId versionedResId) throws ResioXcp
    {
		// Get ResourceInfo for an existing, versioned file
		ResourceInfo versRi = null;
		// Metadata is fetched first because its filename names the file written by the checkout. A
		// null result is thrown and then re-wrapped by the catch, so every failure surfaces as a
		// ResioXcp and the catalog is left untouched.
		try 
		{
			versRi = getVersionedResourceInfo(versionedResId);
			if (versRi == null)
				throw new ResioXcp(-1, "Error getting ResourceInfo for versioned file. vrid=" + versionedResId);
			
		} catch (Exception e) {
			throw new ResioXcp(e);
		} 
		
		// Get versioned file from Subversion repository
		File versFile = null;
		try
		{
			versFile = checkoutVersionedResource(versRi);
			if (versFile == null)
				throw new ResioXcp(-1, "Error getting file version from repository. vrid=" + versionedResId);
		} 
		catch (Exception e)
		{
			throw new ResioXcp(e);
		}
		
		// Update the project catalog with ResourceInfo and ResourceEntry
		ProjectManager.addResourceInfoToFolder(folderId, versRi);
		ProjectManager.addResourceEntry(versRi.getResourceId(), versRi.getResourceName(), folderId);
    }

	
	public void deleteResourceEntry(ObjectId versionedResId)
	{
		// Only ids with a ",v" suffix are handled. Removal runs on its own thread after a 1000*20
		// = 20,000 ms delay, and errors there are only printed.
		if (isVersionedResourceId(versionedResId))
		{
			final ObjectId fVersionedResId = versionedResId;
			Thread deleteVersionedResThread = new Thread("Versioned Resource Delete") 
			{
				public void run()
				{
					try
					{
						// Delay before removing the versioned resource from its folder
						
						Thread.sleep(1000 * 20);
						
						_privServer.deleteResourceFromFolder(fVersionedResId);
					}
		            catch(Exception e)
		            {
		            	e.printStackTrace();
		            }
		   			
				}
			};
			
			deleteVersionedResThread.start();
		}
	}
	
	private Vector getVersionedResInfoList(File f) throws SVNClientException
	{
		Vector v = new Vector();
		// Reads the full history, revision 0 to HEAD, of the file's repository URL. Every log
		// message must decode as resource metadata.
		ISVNInfo finfo = _svnClient.getInfo(f);
		ISVNLogMessage[] commitLogs = 
			_svnClient.getLogMessages(finfo.getUrl(), new SVNRevision.Number(0), SVNRevision.HEAD);
		if(commitLogs == null)
			return v;

		for(int i=0; i<commitLogs.length; i++)
		{
			v.add(svnLogMessageToResInfo(commitLogs[i]));
		}
		
		// Reverses the client's order before returning.
		Collections.reverse(v);
		return v;
	}
	
	private ResourceInfo svnLogMessageToResInfo(ISVNLogMessage log)
	{
		// The contents of the log message should be a ResourceInfo
		// tagged as "res-meta"...
		String resInfoStr = log.getMessage();
		// Decodes the message as a ResourceInfo; getBytes uses the platform default charset.
		ByteArrayInputStream bis = new ByteArrayInputStream(resInfoStr.getBytes());
		ResourceInfo riv = CXLImporter.getDecodedResourceInfo(bis);
		
		// For a name "report" with id "abc" at revision 7, this yields ".report,v7" and id
		// "abc,v7".
		String versionSuffix = VERSION_DELIMITER_STR + log.getRevision();	

		// Mangle resource name to prepend '.' and append version suffix
		riv.setResourceName('.' + riv.getResourceName() + versionSuffix);
		// Mangle resource id to append version suffix
		riv.setNewResourceId(new ObjectId(riv.getResourceId() + versionSuffix));
		
		return riv;
	}

	private File checkoutVersionedResource(ResourceInfo versResInfo) 
		throws SVNClientException, IOException
	{
		// An id without a ",v" suffix gives -1 here, so the method returns null, which the caller
		// turns into a ResioXcp.
		String ridStr = getResIdFromVersRid(versResInfo.getResourceId());
		long versNum = getVersionFromVersRid(versResInfo.getResourceId());
		
		if ((ridStr == null) || (versNum == -1))
			return null;
		
		String resPath = ProjectManager.findResourcePathname(new ObjectId(ridStr));
		if (resPath == null)
			throw new IOException("Null path returned by ProjectManager for resource id " + ridStr);
		
		SVNRevision svnRev = new SVNRevision.Number(versNum);
		File origFile = new File(resPath);
		
		InputStream svnIs = null;
		FileOutputStream fos = null;
		try
		{
			// Reads the content of the original file's path at the requested revision.
			svnIs = _svnClient.getContent(origFile, svnRev);
			
			// The versioned copy goes in the original file's directory under the versioned
			// ResourceInfo's filename; for example, "/kit/a/doc.xml" gives the prefix "/kit/a/".
			int filenameStart = resPath.lastIndexOf(File.separator) + 1;
    		if (filenameStart >= resPath.length())
    		{
    			filenameStart = 0;
    		}
			
    		int filenameEnd = resPath.lastIndexOf('.');
    		if (filenameEnd <= 0)
    		{
    			filenameEnd = resPath.length();
    		}
    		
    		// Name the file after the versioned resource
    		StringBuffer versResPath = new StringBuffer(resPath.substring(0, filenameStart));
			String versFilename = versResInfo.getFilename();
			versResPath.append(versFilename);
    		
			File versFile = new File(versResPath.toString());
			// Does versioned resource file already exist?
			if (versFile.exists())
			{
				return versFile;
			}
			
			fos = new FileOutputStream(versFile);
			// Copies one byte at a time until read returns -1.
			for (int i = svnIs.read(); i != -1; i = svnIs.read())
			{
				fos.write(i);
			}
			
			return versFile;
		} 
		catch (IOException e)
		{
			throw e;
		}
		finally 
		{
			// Both streams are closed on every path; a failing close throws IOException.
			if (svnIs != null)
				svnIs.close();
			if (fos != null)
				fos.close();
		}
	}

	private ResourceInfo getVersionedResourceInfo(ObjectId versionedResId) 
		throws SVNClientException
	{
		// Looks up the single log entry at exactly the encoded revision of the original resource's
		// current file; with no entry, it returns null.
		ObjectId origResId = new ObjectId(getResIdFromVersRid(versionedResId));
		long vers = getVersionFromVersRid(versionedResId);
		SVNRevision svnVers = new SVNRevision.Number(vers);
		String resPath = ProjectManager.findResourcePathname(origResId);
		
		File curFile = new File(resPath);
		_svnClient.getInfo(curFile);
		ISVNLogMessage[] commitLogs = _svnClient.getLogMessages(curFile, svnVers, svnVers);
		if((commitLogs == null) || (commitLogs.length == 0))
			return null;
		
		return svnLogMessageToResInfo(commitLogs[0]);
	}
	
	public static String getResIdFromVersRid(ObjectId versionedResId)
	{
		String versRidStr = versionedResId.toString();
		int delimIdx = versRidStr.indexOf(VERSION_DELIMITER_STR);
		// Requires the delimiter past index 0: "abc,v12" gives "abc", while ",v12" or "abc" are
		// returned whole.
		if (delimIdx > 0)
		{
			return versRidStr.substring(0, delimIdx);
		}
		return versRidStr;
	}
	
	public static long getVersionFromVersRid(ObjectId versionedResId)
	{
		String versRidStr = versionedResId.toString();
		int delimIdx = versRidStr.indexOf(VERSION_DELIMITER_STR);
		if (delimIdx > 0)
		{
			// Parses the text after the first delimiter: "abc,v12" gives 12. A non-numeric suffix
			// throws NumberFormatException, and a missing delimiter gives -1.
			String versStr = versRidStr.substring(delimIdx + VERSION_DELIMITER_STR.length());
			return Long.valueOf(versStr);
		}
		return -1;
	}
	
	public static boolean isVersionedResourceId(ObjectId resourceId)
	{
		// True when a delimiter sits past index 0 and the suffix parses to a number other than -1.
		return (getVersionFromVersRid(resourceId) != -1);
	}
	
	/**
	 * Runs one synchronisation pass from the server's root folder, marked as root so it is not
	 * itself added.
	 */
	public class VersionControlSynchronizer extends Thread
	{
		private AuditService _auditService = null;
		
		public VersionControlSynchronizer(AuditService auditService)
		{
			super("VersionControlSynchronizer");
			_auditService = auditService;
		}
		
		public void run()
		{
			try
			{
				// Waits 10,000 ms before syncing; an interruption is printed and the sync still
				// runs.
				Thread.sleep(10000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			_auditService.syncVersionControl(new File(_privServer.getRootFolderPath()), true);
		}
	}
}
