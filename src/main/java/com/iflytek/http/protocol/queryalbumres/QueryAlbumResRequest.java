/*
 * Describes the queryalbumres call (protocol id 176) for a single album number. createHandle pairs
 * the protocol name with a QueryAlbumResParser, and buildUrl encodes the album number into an
 * "albumparam" request together with the request's version and page.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.utility.NumberParser;

public final class QueryAlbumResRequest extends ProtocolRequest
{

    private String albumNo;

    public QueryAlbumResRequest(String albumNo)
    {
        protocolName = "queryalbumres";
        protocolId = 176;
        this.albumNo = albumNo;
    }

    @Override
    public final RequestHandle createHandle()
    {
        return new ProtocolRequest2(protocolName, new QueryAlbumResParser(), true);
    }

    @Override
    public final String buildUrl()
    {
        ProtocolParams params = new ProtocolParams();
        // Only the album number is added, with no common parameters. The page string is turned
        // into an int through NumberParser, with 0 as the second argument.
        params.addStringParam("albumno", albumNo);
        ProtocolClient client = new ProtocolClient();
        return client.execute(params, "albumparam", getVersion(), NumberParser.parseInt(getPage(), 0), null);
    }

}
