/*
 * Round-trips a QueryOperatorNodeResponse that carries a nested OperatorNode through its byte
 * form. It checks that the return code, the nested node's presence and fields, and the rights come
 * back unchanged.
 */
package com.iflytek.kuyin.service.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryOperatorNodeResponseTest {

    @Test
    public void aReplyWithItsOperatorNodeSurvivesTheWire() throws Exception {
        QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse sent =
                QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse.newBuilder()
                        .setRetcode("0000")
                        .setRetdesc("ok")
                        .setData(OperatorNodeProtobuf.OperatorNode.newBuilder()
                                .setCt("1").setP("安徽").setCity("合肥").setDiyfee("5"))
                        .setRights("r1")
                        .build();

        // parseFrom reads the bytes that toByteArray wrote. hasData is true below because the
        // builder set the nested message.
        QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse read =
                QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse.parseFrom(sent.toByteArray());

        assertEquals("0000", read.getRetcode());
        assertTrue(read.hasData());
        assertEquals("合肥", read.getData().getCity());
        assertEquals("5", read.getData().getDiyfee());
        assertEquals("r1", read.getRights());
    }
}
