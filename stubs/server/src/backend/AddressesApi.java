package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.regex.Matcher;

/**
 * The signed-in user's delivery addresses (seed/addresses.json, by user id).
 * GET    {api}/users/me/addresses [Bearer] -> {deliveryAddressList}
 * POST   {api}/users/me/addresses [Bearer] {street1, street2?, city, state, postalCode} -> the address with its addressId
 * DELETE {api}/users/me/addresses/{addressId} [Bearer]
 */
class AddressesApi implements BackendServer.Api {

    private static final String ADDRESSES = BackendServer.API + "/users/me/addresses";
    private final BackendServer backend;

    AddressesApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("addresses");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if (BackendServer.match(r, "GET", ADDRESSES, path) != null) {
            ObjectNode answer = backend.mapper.createObjectNode();
            answer.set("deliveryAddressList", addresses(backend.signedIn(r)));
            return answer;
        }
        if (BackendServer.match(r, "POST", ADDRESSES, path) != null) {
            ArrayNode addresses = addresses(backend.signedIn(r));
            ObjectNode address = backend.mapper.createObjectNode();
            for (String field : List.of("street1", "city", "state", "postalCode")) {
                address.put(field, BackendServer.text(r.body, field));
            }
            address.put("street2", r.body.path("street2").asText(""));
            int next = backend.data.path("nextAddressNumber").asInt(2);
            backend.data.put("nextAddressNumber", next + 1);
            addresses.add(address.put("addressId", "address-" + next));
            return address;
        }
        if ((m = BackendServer.match(r, "DELETE", ADDRESSES + "/([^/]+)", path)) != null) {
            ArrayNode addresses = addresses(backend.signedIn(r));
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).path("addressId").asText().equals(m.group(1))) {
                    addresses.remove(i);
                    return null;
                }
            }
            throw new BackendServer.Failure(404, "ADDRESS_NOT_FOUND", "No address " + m.group(1));
        }
        return BackendServer.NOT_MINE;
    }

    private ArrayNode addresses(JsonNode user) {
        return ((ObjectNode) backend.data.get("addresses")).withArray(user.path("userId").asText());
    }
}
