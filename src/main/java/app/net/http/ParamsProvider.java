package app.net.http;

import java.util.Map;

/**
 * Supplies the parameters that HttpRequest sends as the query or the body.
 */
public interface ParamsProvider {
    /**
     * Each entry becomes one query or body field of the request.
     */
    Map<String, Object> getParams();
}
