/*
 * Declares an abstraction for HTTP exchanges: a factory opens a connection from a URL string, the
 * connection takes a request method and headers, and execute() returns a response that exposes the
 * status code, message, body stream and headers.
 */
package http;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

public interface HttpConnection {
    HttpResponse execute() throws IOException;

    void setRequestHeader(String name, String value);

    Map<String, List<String>> getResponseHeaders();

    boolean setRequestMethod(String method) throws ProtocolException;

    void disconnect();

    interface HttpResponse {
        int getCode() throws IOException;

        String getMessage();

        InputStream getInputStream() throws IOException;

        String getHeader(String name);

        Map<String, List<String>> getHeaders();
    }

    interface HttpConnectionFactory {
        HttpConnection open(String url) throws IOException;
    }
}
