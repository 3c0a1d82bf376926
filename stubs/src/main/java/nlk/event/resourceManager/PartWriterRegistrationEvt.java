/* Stand-in for the concept-map host: registers a PartWriter called whenever a resource of that MIME type is saved. */
package nlk.event.resourceManager;

import core.base.BaseEvt;
import core.base.Module;
import nlk.base.PartWriter;

public class PartWriterRegistrationEvt extends BaseEvt {
    public final String _mimeType;
    public final PartWriter _writer;

    public PartWriterRegistrationEvt(Module from, String mimeType, String writerName, PartWriter writer, int order) {
        _mimeType = mimeType;
        _writer = writer;
    }
}
