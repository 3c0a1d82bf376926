/* Stand-in for the concept-map host: reads one resource of the map server, or one named part of it. */
package nlk.base;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import nlk.util.FolderFetcher;
import nlk.xml.CXLImporter;

public class ResourceReader {
    private final ResourceInfo _info;
    private final File _file;
    private final String _part;

    public ResourceReader(ResourceInfo info, File file, String part) {
        _info = info;
        _file = file;
        _part = part;
    }

    /** A map as a ConceptMap, anything else as its bytes. */
    public Object readResource() throws Exception {
        if (_part != null || !"x-cmap".equals(_info._mime.getMajorType()))
            return Files.readAllBytes(_file.toPath());
        ConceptMap cm = CXLImporter.readMap(_file);
        cm.setResourceInfoRef(_info.clone());
        return cm;
    }

    /** Copies the resource (or part) to a file. */
    public String readResource(String targetFileName) throws IOException {
        Files.copy(_file.toPath(), Paths.get(targetFileName), StandardCopyOption.REPLACE_EXISTING);
        return targetFileName;
    }

    public ResourceInfo getResourceInfo() {
        return _info;
    }

    /** The URL serving the resource (or part); null for a map-format ("x-storable") resource itself, which has only its parts. */
    public URL getURLToResource() throws MalformedURLException {
        if (_part == null && _info._mime.toString().endsWith("/x-storable"))
            return null;
        return new URL(FolderFetcher.getURLToResource(_info._serverId, _info._resourceId) + (_part == null ? "" : "&partName=" + _part));
    }
}
