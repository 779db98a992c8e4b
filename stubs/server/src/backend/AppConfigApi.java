package backend;

/**
 * The client's app config (seed/appconfig.json), for the client named by the CLIENTID header.
 * GET {api}/appconfig [CLIENTID]
 */
class AppConfigApi implements BackendServer.Api {

    private final BackendServer backend;

    AppConfigApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("appconfig");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        if (BackendServer.match(r, "GET", BackendServer.API + "/appconfig", path) != null) {
            backend.client(r.exchange.getRequestHeaders().getFirst("CLIENTID"));
            return backend.data.get("appconfig");
        }
        return BackendServer.NOT_MINE;
    }
}
