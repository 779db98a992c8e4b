package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Points for a code from a receipt (seed/pointcodes.json); each code counts once.
 * POST {api}/points/scan [Bearer] {code} -> {pointsAdded, pointBalance}
 */
class PointScanApi implements BackendServer.Api {

    private final BackendServer backend;

    PointScanApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("pointcodes");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        if (BackendServer.match(r, "POST", BackendServer.API + "/points/scan", path) == null) {
            return BackendServer.NOT_MINE;
        }
        ObjectNode me = backend.signedIn(r);
        String code = BackendServer.text(r.body, "code");
        for (JsonNode entry : backend.data.withArray("pointcodes")) {
            if (entry.path("code").asText().equalsIgnoreCase(code.trim())) {
                if (entry.has("usedBy")) {
                    throw new BackendServer.Failure(400, "CODE_ALREADY_USED", "This code has already been used");
                }
                ((ObjectNode) entry).put("usedBy", me.path("userId").asText());
                int added = entry.path("points").asInt();
                me.put("points", me.path("points").asInt() + added);
                return backend.mapper.createObjectNode().put("pointsAdded", added).put("pointBalance", me.path("points").asInt());
            }
        }
        throw new BackendServer.Failure(404, "CODE_NOT_FOUND", "We don't know the code " + code);
    }
}
