package app.session;

/**
 * The holder of the server in use and its token, as the session manager's second reference.
 */
public interface ServerHolder extends app.listener.TokenListener {
}
