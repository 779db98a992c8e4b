package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.YearMonth;

/**
 * Stand-in for the card gateways' servers, which can't be had here: each turns a card into a
 * token computed from the card (the number is never kept); a number failing the Luhn check or an
 * expiry date in the past is refused with the gateway's error. The app's util.payment services
 * and the hosted card page (PaymentWebViewActivity) call them.
 * POST /SecureSubmit.v1/api/token (Heartland) [Authorization: Basic {public key}]
 *      {card: {number, cvc, exp_month, exp_year}} -> {token_value, ...} or 400 {error: {code, message}}
 * POST /moneris/HPPtoken (Moneris) form hpt_id, input_data, input_cvd, input_exp (MMYY) -> {dataKey, ...}
 * GET  /hostedpayment the hosted card page (HTML form); POST /hostedpayment form cardNumber, expMonth,
 *      expYear, cvv -> 302 to /hostedpayment/complete?HostedPaymentStatus=Complete&TransactionSetupID=
 *      {token}&LastFour=&PaymentAccountID= ; GET /hostedpayment/complete the page shown after it
 */
class CardGatewayApi implements BackendServer.Api {

    private final BackendServer backend;

    CardGatewayApi(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object route(BackendServer.Request r, String path) throws Exception {
        if (BackendServer.match(r, "POST", "/SecureSubmit.v1/api/token", path) != null) {
            String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) {
                return heartlandError(401, "0", "Public key is missing.");
            }
            JsonNode card = r.body.path("card");
            String refused = refusal(card.path("number").asText(), card.path("exp_month").asInt(), card.path("exp_year").asInt());
            if (refused != null) {
                return heartlandError(400, "2", refused);
            }
            String number = card.path("number").asText();
            return backend.mapper.createObjectNode().put("token_value", token("supt_", card.path("number").asText(),
                    card.path("exp_month").asInt(), card.path("exp_year").asInt())).put("token_type", "supt")
                    .put("last_four", number.substring(number.length() - 4));
        }
        if (BackendServer.match(r, "POST", "/moneris/HPPtoken", path) != null) {
            String exp = r.param("input_exp");
            int month = Integer.parseInt(exp.substring(0, 2));
            int year = 2000 + Integer.parseInt(exp.substring(2));
            String refused = refusal(r.param("input_data"), month, year);
            if (r.param("hpt_id") == null || r.param("hpt_id").isEmpty()) {
                refused = "Invalid profile id";
            }
            if (refused != null) {
                throw new BackendServer.Failure(400, "943", refused);
            }
            return backend.mapper.createObjectNode().put("dataKey", token("ot-", r.param("input_data"), month, year))
                    .put("responseCode", "001");
        }
        if (BackendServer.match(r, "GET", "/hostedpayment", path) != null) {
            return new BackendServer.Raw(200, "text/html", "<html><body><form method=\"post\" action=\"/hostedpayment\">"
                    + "<input name=\"cardNumber\"/><input name=\"expMonth\"/><input name=\"expYear\"/><input name=\"cvv\"/>"
                    + "<button type=\"submit\">Submit</button></form></body></html>");
        }
        if (BackendServer.match(r, "POST", "/hostedpayment", path) != null) {
            String number = r.param("cardNumber");
            int month = Integer.parseInt(r.param("expMonth"));
            int year = Integer.parseInt(r.param("expYear"));
            String refused = refusal(number, month, year);
            if (refused != null) {
                return new BackendServer.Raw(400, "text/html", "<html><body>" + refused + "</body></html>");
            }
            String token = token("ts-", number, month, year);
            r.exchange.getResponseHeaders().set("Location", "/hostedpayment/complete?HostedPaymentStatus=Complete"
                    + "&TransactionSetupID=" + token + "&LastFour=" + number.substring(number.length() - 4)
                    + "&PaymentAccountID=" + token("pa-", number, month, year));
            return new BackendServer.Raw(302, "text/html", "");
        }
        if (BackendServer.match(r, "GET", "/hostedpayment/complete", path) != null) {
            return new BackendServer.Raw(200, "text/html", "<html><body>Card accepted</body></html>");
        }
        return BackendServer.NOT_MINE;
    }

    private BackendServer.Raw heartlandError(int status, String code, String message) {
        com.fasterxml.jackson.databind.node.ObjectNode answer = backend.mapper.createObjectNode();
        answer.putObject("error").put("code", code).put("message", message);
        return new BackendServer.Raw(status, "application/json", answer.toString());
    }

    /** The gateway's refusal of the card, or null when it is accepted. */
    static String refusal(String number, int month, int year) {
        if (number == null || !number.matches("\\d{12,19}") || !luhn(number)) {
            return "Card number is invalid.";
        }
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
            return "Card expiration date is invalid.";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String token(String prefix, String number, int month, int year) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((number + "|" + month + "|" + year).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(prefix);
        for (int i = 0; i < 12; i++) {
            hex.append(String.format("%02x", digest[i]));
        }
        return hex.toString();
    }
}
