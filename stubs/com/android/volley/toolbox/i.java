// Stand-in for the obfuscated request class of the customised volley the app was built with (not
// in any served volley): a GET request whose answer is the response body as text, as the served
// StringRequest does. The last constructor argument only told the obfuscated constructors apart.
package com.android.volley.toolbox;

import com.android.volley.Response;

public class i extends StringRequest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public i(String url, Response.Listener listener, Response.ErrorListener errorListener, byte unused) {
        super(url, listener, errorListener);
    }
}
