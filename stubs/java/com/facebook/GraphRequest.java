// Plain stand-in for the sign-in service SDK class com.facebook.GraphRequest: answers
// "/{user}/albums" and "/{album}/photos" from the data file /facebook.json on the class path
// (the same albums for every user) and calls the callback before executeAsync returns.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Callback callback;

    /**
     * The access token, parameters and HTTP method are ignored, whereas the SDK sends all three
     * with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /**
     * Returns nothing and runs on the calling thread, whereas the SDK returns a
     * GraphRequestAsyncTask and calls back later.
     */
    public void executeAsync() {
        GraphResponse response;
        try {
            JSONObject data = readData();
            String[] parts = graphPath.split("/");
            JSONObject answer = null;
            if (parts.length == 3 && parts[2].equals("albums"))
                answer = data.getJSONObject("albums");
            else if (parts.length == 3 && parts[2].equals("photos"))
                answer = data.getJSONObject("photos").optJSONObject(parts[1]);
            if (answer == null)
                response = new GraphResponse(null, new FacebookException("Unknown path " + graphPath));
            else
                response = new GraphResponse(answer, null);
        } catch (IOException | JSONException e) {
            response = new GraphResponse(null, new FacebookException(e.toString()));
        }
        callback.onCompleted(response);
    }

    private static JSONObject readData() throws IOException, JSONException {
        InputStream in = GraphRequest.class.getResourceAsStream("/facebook.json");
        if (in == null)
            throw new IOException("/facebook.json not found");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return new JSONObject(out.toString("UTF-8"));
    }
}
