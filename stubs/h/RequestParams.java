// Stand-in for h.RequestParams: a class of the obfuscated okhttp3 package (h = okhttp3) that no
// okhttp release has. From its one use (KuYinRequestAPI.init(..., RequestParams.DEFAULT_PARAMS, ...))
// it is the HTTP client's set of connection parameters; it holds the timeouts and the retry flag
// the request library gives its OkHttpClient.Builder.
package h;

public class RequestParams {

    /** The parameters the app starts its request library with. */
    public static final RequestParams DEFAULT_PARAMS = new RequestParams(15000L, 15000L, 15000L, true);

    public final long connectTimeoutMillis;
    public final long readTimeoutMillis;
    public final long writeTimeoutMillis;
    public final boolean retryOnConnectionFailure;

    public RequestParams(long connectTimeoutMillis, long readTimeoutMillis, long writeTimeoutMillis,
                         boolean retryOnConnectionFailure) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.writeTimeoutMillis = writeTimeoutMillis;
        this.retryOnConnectionFailure = retryOnConnectionFailure;
    }
}
