package backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Changes to the signed-in user's account and the profile images users upload (kept in memory,
 * served back at the URL the upload answers; a new upload replaces the image at that URL).
 * PUT  {api}/users/me [Bearer] {any of firstName, lastName, phoneNumber, birthday, gender,
 *      emailSubscribed, smsSubscribed, userProfileImageUrl}: sets those given; answers the user
 * POST {api}/users/me/profileimage [Bearer] {image: base64}: answers {imageUrl}
 * GET  {api}/users/{userId}/profileimage: the image (image/jpeg)
 */
class ProfileApi implements BackendServer.Api {

    private static final List<String> UPDATABLE = List.of("firstName", "lastName", "phoneNumber", "birthday",
            "gender", "emailSubscribed", "smsSubscribed", "userProfileImageUrl");

    private final BackendServer backend;
    private final Map<String, byte[]> images = new HashMap<>();

    ProfileApi(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if (BackendServer.match(r, "PUT", BackendServer.API + "/users/me", path) != null) {
            ObjectNode me = backend.signedIn(r);
            for (String field : UPDATABLE) {
                if (r.body != null && r.body.has(field)) {
                    me.set(field, r.body.get(field));
                }
            }
            return me.deepCopy().without("password");
        }
        if (BackendServer.match(r, "POST", BackendServer.API + "/users/me/profileimage", path) != null) {
            String userId = backend.signedIn(r).path("userId").asText();
            try {
                images.put(userId, Base64.getDecoder().decode(BackendServer.text(r.body, "image")));
            } catch (IllegalArgumentException e) {
                throw new BackendServer.Failure(400, "INVALID_IMAGE", "The image is not base64");
            }
            return backend.mapper.createObjectNode()
                    .put("imageUrl", backend.baseUrl() + BackendServer.API + "/users/" + userId + "/profileimage");
        }
        if ((m = BackendServer.match(r, "GET", BackendServer.API + "/users/([^/]+)/profileimage", path)) != null) {
            byte[] image = images.get(m.group(1));
            if (image == null) {
                throw new BackendServer.Failure(404, "IMAGE_NOT_FOUND", "No profile image of user " + m.group(1));
            }
            r.exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            return image;
        }
        return BackendServer.NOT_MINE;
    }
}
