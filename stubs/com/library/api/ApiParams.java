// Replacement for the outside API library: the form parameters of one request.
package com.library.api;

import java.util.HashMap;
import java.util.Map;

public class ApiParams {
    private final Map<String, String> params = new HashMap<>();

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    Map<String, String> getParams() {
        return params;
    }
}
