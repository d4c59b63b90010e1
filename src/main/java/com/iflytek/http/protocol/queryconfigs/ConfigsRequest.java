/*
 * Describes the "q_cfgs" request (protocol id 245) that fetches the configuration list. It always
 * sends type "0", allows replies to be cached, and relies on createParser, since it supplies no
 * request handle.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;

public final class ConfigsRequest extends ProtocolRequest {
  private static final String TYPE = "type";
  private static final String VALUE_0 = "0";

  public ConfigsRequest() {
    super();
    this.protocolName = "q_cfgs";
    this.protocolId = 245;
  }

  @Override
  public final boolean isCacheable() {
    return true;
  }

  @Override
  public final RequestHandle createHandle() {
    return null;
  }

  @Override
  public final ResultParser createParser() {
    return new ConfigsParser();
  }

  @Override
  public final String buildUrl() {
    ProtocolParams pp = new ProtocolParams();
    // The type parameter is fixed, so every instance builds the same query apart from the paging
    // values.
    pp.addStringParam(TYPE, VALUE_0);
    ProtocolClient pc = new ProtocolClient();
    return pc.buildRequest(pp, "qpm", getPageId(), NumberParser
        .parseInt(getPage(), 0), null);
  }

}
