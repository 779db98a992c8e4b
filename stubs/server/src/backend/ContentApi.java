package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * Content that an activity earns (seed/activitycontent.json: for each event name, such as
 * "socialmedia:fb", the offers and messages it awards) and the images of offers and messages
 * (seed/images). A signed-in user is given copies of the content of each event the request names;
 * an anonymous request (its clientId) only sees the content.
 * POST {api}/activitybasedcontents [Bearer, or anonymous with clientId] {languageCode, latitude,
 *      longitude, localDateTime, events: {name: [content ids]}, clientId}: answers
 *      {messageList: {messages}, offerList: {offers}}
 * GET  {api}/images/{name}: the image (image/png)
 */
class ContentApi implements BackendServer.Api {

    private final BackendServer backend;
    private int next = 1;

    ContentApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("activitycontent");
    }

    @Override
    public Object route(BackendServer.Request r, String path) throws Exception {
        Matcher m;
        if (BackendServer.match(r, "POST", BackendServer.API + "/activitybasedcontents", path) != null) {
            ObjectNode me = r.body.hasNonNull("clientId") ? null : backend.signedIn(r);
            if (me == null) {
                backend.client(BackendServer.text(r.body, "clientId"));
            }
            ObjectNode answer = backend.mapper.createObjectNode();
            ArrayNode messages = answer.putObject("messageList").putArray("messages");
            ArrayNode offers = answer.putObject("offerList").putArray("offers");
            for (Iterator<String> events = r.body.path("events").fieldNames(); events.hasNext(); ) {
                JsonNode content = backend.data.path("activitycontent").path(events.next());
                award(content.path("offers"), offers, "offers", "distributedOfferId", me);
                award(content.path("messages"), messages, "messages", "distributedMessageId", me);
            }
            return answer;
        }
        if ((m = BackendServer.match(r, "GET", BackendServer.API + "/images/([\\w.-]+)", path)) != null) {
            try (InputStream in = ContentApi.class.getResourceAsStream("/seed/images/" + m.group(1))) {
                if (in == null) {
                    throw new BackendServer.Failure(404, "IMAGE_NOT_FOUND", "No image " + m.group(1));
                }
                r.exchange.getResponseHeaders().set("Content-Type", "image/png");
                return in.readAllBytes();
            }
        }
        return BackendServer.NOT_MINE;
    }

    /** Copies of the content, each the user's own under a new id and kept with the user's others. */
    private void award(JsonNode content, ArrayNode answer, String list, String idField, ObjectNode me) {
        for (JsonNode item : content) {
            ObjectNode copy = ((ObjectNode) item.deepCopy()).put(idField, "earned-" + next++);
            if (me != null) {
                backend.data.withArray(list).add(copy.put("userId", me.path("userId").asText()));
            }
            answer.add(copy);
        }
    }
}
