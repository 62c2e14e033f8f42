/*
 * Sends a request whose only parameter is cmd=getConfig and passes the JSON reply to the caller's
 * RequestListener through an ApiResponse callback.
 */
package draleria.note.com.draleria.controller;

import com.android.volley.VolleyError;
import com.library.api.ApiParams;
import com.library.api.ApiResponse;
import com.library.api.BaseApi;
import com.library.api.RequestListener;

import org.json.JSONObject;

public class ApiController {
    public void getConfig(final RequestListener listener) {
        ApiParams params = new ApiParams();
        params.addParams("cmd", "getConfig");
        BaseApi api = new BaseApi(params, new ApiResponse() {
            @Override
            public void execResponse(JSONObject res) {
                // If the listener's success handler throws, the exception message is passed to
                // fail on the same listener instead.
                try {
                    listener.success(res);
                }catch (Exception e){
                    listener.fail(e.getMessage());
                }
            }
        }) {
            @Override
            public void onError(VolleyError error) {

            }
        };
        api.run(listener);
    }
}
