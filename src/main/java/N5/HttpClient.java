package N5;

import L3.RequestBuilder;

/**
 * The app's side of an HTTP connection: the server it talks to and a builder for its requests.
 * Java, so Kotlin callers read the server as the property serverUrl.
 */
public interface HttpClient {
    String getServerUrl();

    RequestBuilder getBuilder();
}
