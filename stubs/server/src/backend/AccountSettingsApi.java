package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.regex.Matcher;

/**
 * Account settings and the developer settings screen: the password change (checks the current
 * password), the environments the app may switch to (seed/dynamicenvironments.json), test pushes
 * (recorded under "pushes") and removing a device's push registration (from "devices").
 * PUT    {api}/users/me/password [Bearer] {oldPassword, newPassword}
 * GET    {api}/dynamicenvironments [CLIENTID]
 * POST   {api}/push/trigger [Bearer] {message, deviceType, deviceId}
 * POST   {api}/devices [Bearer] {deviceId (push token), deviceType, deviceUniqueId} (registers the device)
 * DELETE {api}/devices/{deviceUniqueId} [Bearer]
 */
class AccountSettingsApi implements BackendServer.Api {

    private final BackendServer backend;

    AccountSettingsApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("dynamicenvironments");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if (BackendServer.match(r, "PUT", BackendServer.API + "/users/me/password", path) != null) {
            ObjectNode me = backend.signedIn(r);
            if (!me.path("password").asText().equals(BackendServer.text(r.body, "oldPassword"))) {
                throw new BackendServer.Failure(400, "INVALID_PASSWORD", "The current password is not correct");
            }
            me.put("password", BackendServer.text(r.body, "newPassword"));
            return null;
        }
        if (BackendServer.match(r, "GET", BackendServer.API + "/dynamicenvironments", path) != null) {
            backend.client(r.exchange.getRequestHeaders().getFirst("CLIENTID"));
            return backend.data.get("dynamicenvironments");
        }
        if (BackendServer.match(r, "POST", BackendServer.API + "/push/trigger", path) != null) {
            ObjectNode me = backend.signedIn(r);
            ObjectNode push = backend.mapper.createObjectNode().put("userId", me.path("userId").asText())
                    .put("deviceId", BackendServer.text(r.body, "deviceId"))
                    .put("deviceType", r.body.path("deviceType").asText())
                    .put("message", BackendServer.text(r.body, "message"));
            backend.data.withArray("pushes").add(push);
            return push;
        }
        if (BackendServer.match(r, "POST", BackendServer.API + "/devices", path) != null) {
            ObjectNode me = backend.signedIn(r);
            return backend.data.withArray("devices").addObject().put("userId", me.path("userId").asText())
                    .put("deviceId", BackendServer.text(r.body, "deviceId")).put("deviceType", r.body.path("deviceType").asText())
                    .put("deviceUniqueId", BackendServer.text(r.body, "deviceUniqueId")).deepCopy().without("userId");
        }
        if ((m = BackendServer.match(r, "DELETE", BackendServer.API + "/devices/([^/]+)", path)) != null) {
            ObjectNode me = backend.signedIn(r);
            ArrayNode devices = backend.data.withArray("devices");
            for (int i = 0; i < devices.size(); i++) {
                JsonNode device = devices.get(i);
                if (device.path("deviceUniqueId").asText().equals(m.group(1))
                        && device.path("userId").equals(me.path("userId"))) {
                    devices.remove(i);
                    return null;
                }
            }
            throw new BackendServer.Failure(404, "DEVICE_NOT_FOUND", "No device " + m.group(1));
        }
        return BackendServer.NOT_MINE;
    }
}
