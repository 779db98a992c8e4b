package com.ce.android.base.app.util.payment.heartland;

import android.content.Context;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a card into a Heartland single-use token by calling Heartland's token service with the
 * brand's public key. The service's address is the "heartland_token_url" setting (saved in
 * myPreference, else the resource of that name).
 */
public class HpsTokenService {

    private final String publicKey;

    public HpsTokenService(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * The token, or the gateway's error in HpsToken.getError(); IOException when there is no answer.
     */
    public HpsToken getToken(HpsCreditCard card) throws IOException {
        Context app = IncentivioAplication.getIncentivioAplicationInstance();
        String url = app.getSharedPreferences(IncentivioAplication.PREFERENCES, Context.MODE_PRIVATE)
                .getString("heartland_token_url", app.getString(R.string.heartland_token_url));
        Map<String, Object> body = new HashMap<>();
        body.put("object", "token");
        body.put("token_type", "supt");
        body.put("card", card);
        ObjectMapper mapper = new ObjectMapper();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((publicKey + ":").getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = connection.getOutputStream()) {
            mapper.writeValue(out, body);
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return mapper.readValue(in, HpsToken.class);
        }
    }
}
