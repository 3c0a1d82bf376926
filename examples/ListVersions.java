/*
 * Example: asks the running map server's audit service for the stored versions of a map and prints them, newest first;
 * given a revision, prints that version's content instead, read from the server like any resource (/resource?rid=<id>,v<revision>).
 *   java -cp "$CP" examples/ListVersions.java <server port (cmap.port)> <map file in the server's folders> [revision]
 * The map's id is read from its folder's catalogue (.folder.xml); the request goes to /service?name=AuditService.
 */
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import nlk.base.ResourceInfo;
import nlk.resio.ServiceRequest;
import nlk.xml.CXLImporter;

public class ListVersions {
    public static void main(String[] args) throws Exception {
        File map = new File(args[1]).getAbsoluteFile();
        Hashtable<String, Object> param = new Hashtable<>();
        param.put("function.name", "getResourceVersions");
        // The last catalogue entry whose file name matches supplies resource.id. If none matches,
        // no resource.id is put into the request.
        for (ResourceInfo ri : CXLImporter.readCatalog(new File(map.getParentFile(), ".folder.xml")))
            if (map.getName().equals(ri.getFilename()))
                param.put("resource.id", ri.getResourceId());
        if (args.length > 2) {
            try (InputStream in = new URL("http://localhost:" + args[0] + "/resource?rid="
                    + URLEncoder.encode(param.get("resource.id") + ",v" + args[2], "UTF-8")).openStream()) {
                in.transferTo(System.out);
            }
            return;
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + args[0] + "/service?name=AuditService").openConnection();
        // Turning on output makes the connection send the serialized request as a POST body. The
        // body is written and closed before the reply stream is opened.
        c.setDoOutput(true);
        try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream())) {
            out.writeObject(new ServiceRequest(param));
        }
        try (ObjectInputStream in = new ObjectInputStream(c.getInputStream())) {
            Object answer = in.readObject();
            // Any answer that is not a Vector, such as an error object, is printed as it is. A
            // Vector is read as a list of ResourceInfo entries.
            if (!(answer instanceof Vector))
                System.out.println(answer);
            else
                for (Object o : (Vector) answer)
                    System.out.println(((ResourceInfo) o).getResourceName() + "  " + ((ResourceInfo) o).getResourceId());
        }
    }
}
