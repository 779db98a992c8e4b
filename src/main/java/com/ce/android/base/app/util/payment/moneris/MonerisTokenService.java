package com.ce.android.base.app.util.payment.moneris;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Turns a card into a Moneris data key by posting it to the hosted tokenisation address the
 * payment screen is given ("extra_payment_url").
 */
public class MonerisTokenService {

    private final String url;

    public MonerisTokenService(String url) {
        this.url = url;
    }

    /**
     * The data key, or Moneris' refusal in MonerisToken.getMessage(); IOException when there is no answer.
     */
    public MonerisToken getToken(MonerisCard card) throws IOException {
        String form = "hpt_id=" + encode(card.getHpt_id()) + "&input_data=" + encode(card.getInput_data())
                + "&input_cvd=" + encode(card.getInput_cvd()) + "&input_exp=" + encode(card.getInput_exp());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new ObjectMapper().readValue(in, MonerisToken.class);
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
