package nlk.audit;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Instant;

import nlk.base.ResourceInfo;
import nlk.resio.CMapServerListener;
import nlk.xml.CXLExporter;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.SVNInfoUnversioned;

/**
 * Listens to the map server for AuditService. With an output path, each resource change (and each
 * read, when asked) is written as an XML record to the audit log there: files audit1.xml, audit2.xml,
 * ..., a new one begun when a record would take the current one past the maximum size. With a
 * Subversion client, each added or changed resource file is added to version control if it is not
 * yet, and committed with its encoded ResourceInfo as the message (see
 * AuditService.syncVersionControl). Names starting with "." and "project.idx" are left out.
 */
public class AuditServerListener implements CMapServerListener
{
	private static final String LOG_END = "</audit>\n";

	private File _auditDir = null;
	private long _maxFileSize;
	private boolean _auditReadRequests;
	private int _logNr = 1;
	private ISVNClientAdapter _svnClient = null;

	public AuditServerListener(String auditOutputPath, int maxFileSizeKbs, boolean auditReadRequests)
	{
		_auditDir = new File(auditOutputPath);
		_auditDir.mkdirs();
		// Converts KB to bytes in long arithmetic: 1000 gives 1,024,000 bytes.
		_maxFileSize = maxFileSizeKbs * 1024L;
		_auditReadRequests = auditReadRequests;
		// Go on with the newest log file
		while(getLogFile(_logNr + 1).exists())
			_logNr++;
	}

	/**
	 * With this constructor _auditDir stays null, so log returns at once and only commits happen.
	 */
	public AuditServerListener(ISVNClientAdapter svnClient)
	{
		_svnClient = svnClient;
	}

	public void setSvnClient(ISVNClientAdapter svnClient)
	{
		_svnClient = svnClient;
	}

	public void resourceAdded(ResourceInfo ri, File file)
	{
		log("added", ri, file);
		commit(ri, file);
	}

	public void resourceChanged(ResourceInfo ri, File file)
	{
		log("changed", ri, file);
		commit(ri, file);
	}

	public void resourceRead(ResourceInfo ri, File file)
	{
		if(_auditReadRequests)
			log("read", ri, file);
	}

	/**
	 * Removals are logged but never committed.
	 */
	public void resourceRemoved(ResourceInfo ri, File file)
	{
		log("removed", ri, file);
	}

	private File getLogFile(int nr)
	{
		return new File(_auditDir, "audit" + nr + ".xml");
	}

	/**
	 * Appends a record before the closing tag of the current log file, so that each file stays a
	 * whole XML document.
	 */
	private synchronized void log(String action, ResourceInfo ri, File file)
	{
		if(_auditDir == null)
			return;
		try
		{
			// Drops the XML declaration so that the metadata can sit inside a record element.
			String meta = CXLExporter.doEncodeMetadata(ri).replaceFirst("<\\?xml[^>]*\\?>", "").trim();
			// Escapes text for a double-quoted attribute. XML allows '>' and apostrophes there, so
			// they are left as they are.
			String path = file.getPath().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
			// The record ends with its own LOG_END, which replaces the one it overwrites below.
			byte[] record = ("<record action=\"" + action + "\" time=\"" + Instant.now() + "\" file=\"" + path + "\">\n"
				+ meta + "\n</record>\n" + LOG_END).getBytes("UTF-8");

			File logFile = getLogFile(_logNr);
			// Counts the record minus the closing tag it overwrites. A file that does not yet
			// exist is never skipped, so a single oversized record is still written.
			if(logFile.exists() && (logFile.length() + record.length - LOG_END.length() > _maxFileSize))
				logFile = getLogFile(++_logNr);
			RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
			try
			{
				// A new or empty file first gets the header and an empty audit element, so the
				// seek below always lands on LOG_END.
				if(raf.length() == 0)
					raf.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<audit>\n" + LOG_END).getBytes("UTF-8"));
				// LOG_END is ASCII, so its char count equals its byte count and the seek lands
				// exactly on the tag.
				raf.seek(raf.length() - LOG_END.length());
				raf.write(record);
			}
			finally
			{
				raf.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void commit(ResourceInfo ri, File file)
	{
		if((_svnClient == null) || file.getName().startsWith(".") || file.getName().equals("project.idx"))
			return;
		try
		{
			ISVNInfo svnInfo = _svnClient.getInfoFromWorkingCopy(file);
			// Unversioned paths are added first so that the commit below includes them.
			if((svnInfo == null) || (svnInfo instanceof SVNInfoUnversioned))
			{
				// A non-recursive add puts only the directory itself under version control.
				if(file.isDirectory())
					_svnClient.addDirectory(file, false);
				else
					_svnClient.addFile(file);
			}
			_svnClient.commit(new File[] { file }, CXLExporter.doEncodeMetadata(ri), false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
