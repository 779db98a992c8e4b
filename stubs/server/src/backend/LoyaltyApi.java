package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The signed-in user's point balance against the loyalty program (seed/loyalty.json: tiers by
 * lower boundary, milestones, each user's point history).
 * GET {api}/users/me/pointbalance?details=true|false [Bearer]: confirmedPoints, the punches on the
 * user's punch card and how many fill it (punchesForReward), the current and next
 * tier and the points still needed; with details, the program's tiers, its milestones (reached or
 * not) and the user's point history.
 */
class LoyaltyApi implements BackendServer.Api {

    private final BackendServer backend;

    LoyaltyApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("loyalty");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        if (BackendServer.match(r, "GET", BackendServer.API + "/users/me/pointbalance", path) != null) {
            return pointBalance(backend.signedIn(r), Boolean.parseBoolean(r.param("details")));
        }
        return BackendServer.NOT_MINE;
    }

    private ObjectNode pointBalance(ObjectNode user, boolean details) {
        JsonNode program = backend.data.get("loyalty");
        int points = user.path("points").asInt();
        ObjectNode answer = backend.mapper.createObjectNode().put("confirmedPoints", points)
                .put("punches", user.path("punches").asInt())
                .put("punchesForReward", program.path("punchesForReward").asInt())
                .put("tierBasedOnType", program.path("tierBasedOnType").asText())
                .put("currentLoyaltyTierBasedValue", points);
        JsonNode current = null;
        JsonNode next = null;
        for (JsonNode tier : program.path("tiers")) {
            if (tier.path("lowerBoundary").asDouble() <= points) {
                current = tier;
            } else if (next == null) {
                next = tier;
            }
        }
        if (current != null) {
            answer.put("loyaltyTierId", current.path("loyaltyTierId").asText()).set("currentLoyaltyTier", current);
        }
        if (next != null) {
            answer.put("numOfTypeRequiredForNextTier", next.path("lowerBoundary").asDouble() - points).set("nextLoyaltyTier", next);
        }
        if (details) {
            answer.set("loyaltyTiers", program.path("tiers"));
            ArrayNode milestones = answer.putArray("milestones");
            for (JsonNode milestone : program.path("milestones")) {
                milestones.add(((ObjectNode) milestone.deepCopy()).put("reached", milestone.path("points").asInt() <= points));
            }
            ArrayNode history = answer.putArray("pointHistory");
            for (JsonNode entry : program.path("history")) {
                if (entry.path("userId").equals(user.path("userId"))) {
                    history.add(((ObjectNode) entry.deepCopy()).without("userId"));
                }
            }
        }
        return answer;
    }
}
