/* Stand-in for the concept-map host: one part a PartWriter wrote: its name, MIME type and file. */
package nlk.base;

public class PartWriterData {
    public final String _partName, _mimeType, _fileName;

    public PartWriterData(String partName, String mimeType, String fileName) {
        _partName = partName;
        _mimeType = mimeType;
        _fileName = fileName;
    }
}
