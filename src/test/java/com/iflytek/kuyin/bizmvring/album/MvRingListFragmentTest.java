/*
 * Starts the MV album fragment in a title-fragment activity and points it at a local HTTP server,
 * which answers every request under /album with a fixed protobuf list of two MVs. The test then
 * checks that the fragment's RecyclerView adapter holds both items in order. The server starts
 * first, the activity is built with the fragment class name and the server address as intent
 * extras, and the main looper is polled until an adapter appears. The server is stopped in a
 * finally block whether the assertions pass or fail.
 */
package com.iflytek.kuyin.bizmvring.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** An album's MVs, opened by fragment name: the list is read from the album's CDN address. */
@RunWith(RobolectricTestRunner.class)
public class MvRingListFragmentTest {

    /**
     * Depth-first search for the first RecyclerView in a view tree. A RecyclerView returns at
     * once, and a ViewGroup's children are searched in index order, with the first non-null hit
     * winning. Any other view, or a tree with no list, yields null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theAlbumShowsTheMvsOfItsList() throws Exception {
        // The reply is serialised once and reused for every request. The second MV's title,
        // second, is read back below as the item's name, so the test checks both the order and the
        // title-to-name mapping.
        byte[] reply = QueryMVListResponse.newBuilder().setRetcode("0000")
                .addData(MVSimpleProtobuf.MVSimple.newBuilder().setId("mv1").setTitle("first"))
                .addData(MVSimpleProtobuf.MVSimple.newBuilder().setId("mv2").setTitle("second"))
                .build().toByteArray();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/album", exchange -> {
            // The exact body length is passed, so the reply goes out with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // Gives the application info an existing native library directory before
            // FrescoHelper.initialize runs on the next line.
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
            FrescoHelper.initialize(RuntimeEnvironment.getApplication());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", MvRingListFragment.class.getName());
            // The album's list address is this server's /album path, so the fragment's load
            // reaches the handler above.
            intent.putExtra("cdnurl_mvlist", "http://localhost:" + server.getAddress().getPort() + "/album");
            BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                    .setup().get();
            RecyclerView list = findList(activity.getFragment().getView());
            // Polls at most 250 times, stopping as soon as an adapter is set. Each round sleeps 20
            // ms of real time so the background request can finish, then advances the paused main
            // looper 100 ms so the result is delivered, for about 5 s of real time at worst.
            for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            MvRingListAdapter adapter = (MvRingListAdapter) list.getAdapter();
            // Both MVs of the reply must be listed, with the second item named second, so reply
            // order is kept.
            assertEquals(2, adapter.getItems().size());
            assertEquals("second", ((MVSimple) adapter.getItems().get(1)).name);
        } finally {
            // stop(0) closes the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }
}
