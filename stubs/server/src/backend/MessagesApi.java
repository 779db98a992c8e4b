package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.regex.Matcher;

/**
 * The signed-in user's distributed messages (seed/messages.json); a deleted one is no longer found.
 * GET {api}/distributedmessages?langCode=, {api}/distributedmessages/{id}?langCode= [Bearer]
 * PUT {api}/distributedmessages/changestatus [Bearer] {distributedMessageId, status: READ|DELETED}
 */
class MessagesApi implements BackendServer.Api {

    private static final String MESSAGES = BackendServer.API + "/distributedmessages";

    private final BackendServer backend;

    MessagesApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("messages");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if (BackendServer.match(r, "GET", MESSAGES, path) != null) {
            ObjectNode me = backend.signedIn(r);
            ArrayNode mine = backend.mapper.createArrayNode();
            for (JsonNode message : backend.data.withArray("messages")) {
                if (message.path("userId").equals(me.path("userId")) && !message.path("status").asText().equals("DELETED")) {
                    mine.add(message);
                }
            }
            return mine;
        }
        if (BackendServer.match(r, "PUT", MESSAGES + "/changestatus", path) != null) {
            String status = BackendServer.text(r.body, "status");
            if (!List.of("READ", "DELETED").contains(status)) {
                throw new BackendServer.Failure(400, "INVALID_STATUS", "Unknown status " + status);
            }
            message(BackendServer.text(r.body, "distributedMessageId"), backend.signedIn(r)).put("status", status);
            return null;
        }
        if ((m = BackendServer.match(r, "GET", MESSAGES + "/([^/]+)", path)) != null) {
            return message(m.group(1), backend.signedIn(r));
        }
        return BackendServer.NOT_MINE;
    }

    /** The user's message with that id; another user's or a deleted one is not found. */
    private ObjectNode message(String id, JsonNode user) {
        for (JsonNode message : backend.data.withArray("messages")) {
            if (message.path("distributedMessageId").asText().equals(id) && message.path("userId").equals(user.path("userId"))
                    && !message.path("status").asText().equals("DELETED")) {
                return (ObjectNode) message;
            }
        }
        throw new BackendServer.Failure(404, "MESSAGE_NOT_FOUND", "No message " + id);
    }
}
