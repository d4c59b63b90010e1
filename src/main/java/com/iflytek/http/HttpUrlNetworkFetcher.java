/*
 * Fetches image bytes for the Fresco pipeline over plain HttpURLConnection, using a pool of three
 * threads. fetch() submits a task that follows redirects itself, carrying the cookie from a 302
 * response on to the next hop. It passes the final response body to the callback with an unknown
 * length. A cancellation request from the producer context cancels the task without interrupting
 * it, and reports onCancellation when that cancel succeeds.
 */
package com.iflytek.http;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.iflytek.utility.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Network fetcher that uses the simplest Android URL connection.
 */
public final class HttpUrlNetworkFetcher extends BaseNetworkFetcher<FetchState> {

  /**
   * A fixed pool, so at most three fetches run at once and the rest wait in its queue.
   */
  private final ExecutorService mExecutorService;

  public HttpUrlNetworkFetcher() {
      mExecutorService = Executors.newFixedThreadPool(3);
  }

  @Override
  public final FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
    // No extra per-request state is needed, so the plain FetchState is used.
    return new FetchState(consumer, context);
  }

  @Override
  public final void fetch(final FetchState state, final NetworkFetcher.Callback callback) {
      // fetch the image
      final Future<?> future = mExecutorService.submit(new Runnable() {
          @Override
          public void run() {
              String urlString = state.getUri().toString();
              // Holds the Set-Cookie header of the latest 302. Each 302 overwrites it, even with
              // null, while other redirect codes keep it for the next hop.
              String cookie = null;
              HttpURLConnection connectionRef = null;

              try {
                  // follow redirects manually, carrying the cookie of a 302 response
                  while (true) {
                      URL url = new URL(urlString);
                      connectionRef = (HttpURLConnection) url.openConnection();
                      // Automatic redirects are off so the Set-Cookie header of a 302 can be read
                      // before moving on.
                      connectionRef.setInstanceFollowRedirects(false);
                      if (StringUtils.isNotBlank(cookie)) {
                          connectionRef.setRequestProperty("Cookie", cookie);
                      }

                      String location = connectionRef.getHeaderField("Location");
                      if (location != null) {
                          location = new URL(url, location).toString();
                      }

                      int statusCode = connectionRef.getResponseCode();
                      if (statusCode == 302) {
                          cookie = connectionRef.getHeaderField("Set-Cookie");
                      }

                      // The body is used when there is no Location, or when the status is not a
                      // redirect.
                      if(location == null || statusCode < 300 || statusCode >= 400) {
                          // For a status of 400 or more, getInputStream() throws, so the catch
                          // reports onFailure instead.
                          InputStream inputStream = connectionRef.getInputStream();
                          // -1 passes the length as unknown. The finally block disconnects once
                          // onResponse returns, so the body must be consumed inside that call.
                          callback.onResponse(inputStream, -1);
                          return;
                      }

                      if(connectionRef != null) {
                          // Each redirect hop is closed before the next connection is opened.
                          connectionRef.disconnect();
                      }

                      urlString = location;
                  }
              } catch (Exception e) {
                  // Any failure, including a malformed Location, is reported through onFailure.
                  callback.onFailure(e);
              } finally {
                  if(connectionRef != null) {
                      connectionRef.disconnect();
                  }

              }

          }
      });
      // cancel the fetch operation
      state.getContext().addCallbacks(new BaseProducerContextCallbacks(){

            @Override
            public void onCancellationRequested() {
                // cancel(false) never interrupts a running task; onCancellation is sent only when
                // cancel returns true, that is, when the task had not yet completed.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
          
      });
  }

}
