/*
 * Extends DripPlayerProxy with one call that gives the player its data source.
 */
package com.iflytek.drip.playerhubs.library.proxy;

import com.iflytek.drip.playerhubs.library.datasource.PlayerDataSource;

/**
 * 播放代理接口:定义了外部可用的方法
 */
public interface DataSourceProxy extends DripPlayerProxy {

    void setDataSource(PlayerDataSource dataSource);

}
