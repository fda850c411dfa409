package app.listener;

/**
 * Keeps the session token of the server in use. Java, so Kotlin callers read the server as the
 * property serverUrl.
 */
public interface TokenListener {
    String getServerUrl();

    void updateToken(String token);
}
