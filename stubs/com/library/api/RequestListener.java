// Replacement for the outside API library: told the server's JSON reply, or why there is none.
package com.library.api;

import org.json.JSONObject;

public interface RequestListener {
    void success(JSONObject response);

    void fail(String message);
}
