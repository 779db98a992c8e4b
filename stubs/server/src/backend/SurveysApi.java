package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Surveys (seed/surveys.json): their questions, and the answers users send, once each; a survey's
 * rewardOffer becomes a new offer of the user who answered.
 * GET  {api}/surveys/{id}?langCode= [Bearer]
 * POST {api}/surveys/{id}/answers [Bearer] {answers: [{questionId, textAnswer, choiceIds}]}
 */
class SurveysApi implements BackendServer.Api {

    private static final String SURVEYS = BackendServer.API + "/surveys/([^/]+)";

    private final BackendServer backend;

    SurveysApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("surveys");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if ((m = BackendServer.match(r, "GET", SURVEYS, path)) != null) {
            backend.signedIn(r);
            return survey(m.group(1)).deepCopy().without(List.of("rewardOffer", "responses"));
        }
        if ((m = BackendServer.match(r, "POST", SURVEYS + "/answers", path)) != null) {
            ObjectNode me = backend.signedIn(r);
            ObjectNode survey = survey(m.group(1));
            String userId = me.path("userId").asText();
            if (survey.path("responses").has(userId)) {
                throw new BackendServer.Failure(400, "SURVEY_ALREADY_ANSWERED", "You have answered this survey");
            }
            JsonNode answers = r.body == null ? null : r.body.get("answers");
            for (JsonNode question : survey.withArray("questions")) {
                if (question.path("required").asBoolean() && !answered(question, answers)) {
                    throw new BackendServer.Failure(400, "ANSWER_REQUIRED", "Please answer: " + question.path("text").asText());
                }
            }
            if (!survey.has("responses")) {
                survey.putObject("responses");
            }
            ((ObjectNode) survey.get("responses")).set(userId, answers);
            ObjectNode answer = backend.mapper.createObjectNode().put("surveyId", survey.path("surveyId").asText());
            if (survey.has("rewardOffer")) {
                ArrayNode offers = backend.data.withArray("offers");
                String id = "do-" + (offers.size() + 1);
                offers.add(((ObjectNode) survey.get("rewardOffer").deepCopy()).put("distributedOfferId", id).put("userId", userId)
                        .put("status", "DISTRIBUTED").put("code", "QR-" + id.toUpperCase()));
                answer.put("distributedOfferId", id);
            }
            return answer;
        }
        return BackendServer.NOT_MINE;
    }

    private ObjectNode survey(String id) {
        for (JsonNode survey : backend.data.withArray("surveys")) {
            if (survey.path("surveyId").asText().equals(id)) {
                return (ObjectNode) survey;
            }
        }
        throw new BackendServer.Failure(404, "SURVEY_NOT_FOUND", "No survey " + id);
    }

    /** Whether the answers hold a text or a known choice for that question. */
    private static boolean answered(JsonNode question, JsonNode answers) {
        if (answers == null) {
            return false;
        }
        for (JsonNode answer : answers) {
            if (answer.path("questionId").equals(question.path("questionId"))) {
                for (JsonNode choiceId : answer.path("choiceIds")) {
                    for (JsonNode choice : question.path("choices")) {
                        if (choice.path("choiceId").equals(choiceId)) {
                            return true;
                        }
                    }
                }
                return answer.path("textAnswer").isTextual() && !answer.path("textAnswer").asText().trim().isEmpty();
            }
        }
        return false;
    }
}
