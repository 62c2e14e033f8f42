// Replacement for the outside API library: posts the params with Volley to the server address
// held in the system property "api.base.url" (no address is built in), hands a JSON reply to
// execResponse and a Volley error to onError and the listener; a missing address or a reply that
// is not JSON goes to the listener alone.
package com.library.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public abstract class BaseApi {
    public static final String URL_PROPERTY = "api.base.url";
    private static RequestQueue queue;
    private final ApiParams params;
    private final ApiResponse response;

    public BaseApi(ApiParams params, ApiResponse response) {
        this.params = params;
        this.response = response;
    }

    public abstract void onError(VolleyError error);

    public void run(final RequestListener listener) {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            listener.fail(URL_PROPERTY + " is not set");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String reply) {
                try {
                    response.execResponse(new JSONObject(reply));
                } catch (JSONException e) {
                    listener.fail(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
                listener.fail(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params.getParams();
            }
        };
        queue().add(request);
    }

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
