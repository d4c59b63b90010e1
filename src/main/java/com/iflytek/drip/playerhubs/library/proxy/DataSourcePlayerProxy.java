/*
 * Adds data-source setting to the base player proxy: a null source is rejected with a
 * NullPointerException, and any other source is handed to the player inherited from
 * BasePlayerProxy.
 */
package com.iflytek.drip.playerhubs.library.proxy;

import android.content.Context;

import com.iflytek.drip.playerhubs.library.DripPlayerConfig;
import com.iflytek.drip.playerhubs.library.datasource.PlayerDataSource;

public class DataSourcePlayerProxy extends BasePlayerProxy implements DataSourceProxy {

    public DataSourcePlayerProxy(Context context, DripPlayerConfig config) {
        super(context, config);
    }

    @Override
    public void setDataSource(PlayerDataSource dataSource){
        if (dataSource==null){
            throw new NullPointerException("dataSource object can't be null!");
        }
        player.setDataSource(dataSource);
    }

}
