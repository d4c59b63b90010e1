package com.iflytek.business.model;

import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一个号码的运营点信息：有缓存时直接给出，否则向服务器查询（经 DataRequestHelper，同一时间只查一次）。
 */
public final class OptInfoLoader {

    /** The node of the number, or null when it could not be had. */
    public interface Listener {
        void onLoaded(OptNodeV5 result);
    }

    private static OptInfoLoader instance;

    /** DataRequestHelper holds its listeners weakly; the pending ones are kept here until they answer. */
    private final List<QueryOptContracts.OptInfoListener> pending = new ArrayList<>();

    public static synchronized OptInfoLoader getInstance() {
        if (instance == null) {
            instance = new OptInfoLoader();
        }
        return instance;
    }

    /** Queries the server; the answer goes to the listener. */
    public void query(String phone, QueryOptContracts.OptInfoListener listener) {
        DataRequestHelper.getInstance().requestOptInfo(phone, listener);
    }

    /** The cached node at once, else the queried one. */
    public void load(String phone, final Listener listener) {
        OptNodeV5 node = OptAndRingStatusManager.getInstance().getOptNode(phone);
        if (node != null) {
            listener.onLoaded(node);
            return;
        }
        QueryOptContracts.OptInfoListener adapter = new QueryOptContracts.OptInfoListener() {
            @Override
            public void onQueryOptInfoSuccess(OptNodeV5 result, String key) {
                pending.remove(this);
                listener.onLoaded(result);
            }

            @Override
            public void onQueryOptInfoFailed(boolean networkError) {
                pending.remove(this);
                listener.onLoaded(null);
            }
        };
        pending.add(adapter);
        query(phone, adapter);
    }
}
