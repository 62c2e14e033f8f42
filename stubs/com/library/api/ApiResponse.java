// Replacement for the outside API library: receives the server's JSON reply.
package com.library.api;

import org.json.JSONObject;

public interface ApiResponse {
    void execResponse(JSONObject res);
}
