// Stand-in for anet.channel.request.BodyEntry (Alibaba ANet network library): a request body.
package anet.channel.request;

import java.io.IOException;
import java.io.OutputStream;

public interface BodyEntry {
    String getContentType();

    int writeTo(OutputStream out) throws IOException;
}
