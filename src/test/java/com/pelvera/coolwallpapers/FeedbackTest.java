/*
 * Checks that the rating dialog appears on the fourth launch of the main screen and not before. It
 * also checks that a low rating with written feedback reaches the support server as a request. The
 * request is found afterwards by querying that server over plain HTTP with an anonymous token.
 */
package com.pelvera.coolwallpapers;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RatingBar;

import com.codemybrainsout.ratingdialog.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.RequestsResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FeedbackTest extends AppTestBase {
    @Test
    public void lowRatingFeedbackOnTheFourthLaunchBecomesASupportRequest() throws Exception {
        for (int i = 0; i < 3; i++) Robolectric.buildActivity(Activity_Main.class).setup();
        // The first three launches must not have shown any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(2f);
        // The nanosecond suffix makes the text unique, so the search below matches only this run's
        // request.
        String text = "More cats please " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.dialog_rating_feedback)).setText(text);
        dialog.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();

        // Maps the server's snake_case JSON keys onto the model's camelCase fields.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // A separate anonymous identity is used to read the requests back.
        String token = gson.fromJson(http("POST", "/access/sdk/anonymous", null, "{\"sdk_guid\":\"feedback-test\"}"),
                com.zendesk.sdk.model.access.AccessToken.class).getAccessToken();
        Request[] sent = new Request[1];
        // Polls because the request is sent in the background. Each pass lists all requests and
        // keeps the one whose description matches.
        waitFor(() -> {
            for (Request r : gson.fromJson(http("GET", "/api/mobile/requests.json", "Bearer " + token, null),
                    RequestsResponse.class).getRequests()) {
                if (text.equals(r.getDescription())) sent[0] = r;
            }
            return sent[0] != null;
        });
        assertEquals("App Feedback", sent[0].getSubject());
        // The request's only tag is the app's name.
        assertEquals(Collections.singletonList(main.getString(com.squarenotch.animalwallpapers.backgrounds.photos.R.string.app_name)), sent[0].getTags());
    }

    /**
     * Sends a body and sets the Authorization header only when they are given. Any failure,
     * including an error status that makes getInputStream throw, fails the test.
     */
    private static String http(String method, String path, String auth, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://support.example" + path).openConnection();
            c.setRequestMethod(method);
            c.setReadTimeout(10000);
            if (auth != null) c.setRequestProperty("Authorization", auth);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                // Reads byte by byte until the stream returns -1 at its end.
                for (int b; (b = in.read()) >= 0; ) bytes.write(b);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
