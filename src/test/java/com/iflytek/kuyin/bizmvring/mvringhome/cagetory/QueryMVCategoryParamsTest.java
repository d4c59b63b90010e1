/*
 * Parses a hand-built category response with QueryMVCategoryParams and checks the result. The
 * return code and id carry over, the two columns keep their order, a typed column keeps its type,
 * and a column sent without a type comes out as an album.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import static org.junit.Assert.assertEquals;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.service.entity.QueryMVCategoryResponseProtobuf.MVColumn;
import com.iflytek.kuyin.service.entity.QueryMVCategoryResponseProtobuf.QueryMVCategoryResponse;

import org.junit.Test;

public class QueryMVCategoryParamsTest {

    @Test
    public void columnsKeepTheirOrderAndAnUntypedOneIsAnAlbum() {
        QueryMVCategoryResponse response = QueryMVCategoryResponse.newBuilder()
                .setRetcode("0000").setId(12)
                .addCols(MVColumn.newBuilder().setId("a").setName("Hot").setTp(MVColumnSimple.TYPE_ACTIVITY))
                .addCols(MVColumn.newBuilder().setId("b").setName("New"))
                .build();

        // The params are built with null; only parseResult is used, taking the raw protobuf bytes
        // and returning a result that must be cast.
        QueryMVCategoryResult result = (QueryMVCategoryResult) new QueryMVCategoryParams(null)
                .parseResult(response.toByteArray());

        assertEquals("0000", result.retcode);
        assertEquals(12, result.id);
        assertEquals(2, result.data.size());
        assertEquals("Hot", result.data.get(0).name);
        assertEquals(MVColumnSimple.TYPE_ACTIVITY, result.data.get(0).tp);
        // Column b set no tp, so its type comes out as TYPE_ALBUM.
        assertEquals(MVColumnSimple.TYPE_ALBUM, result.data.get(1).tp);
    }
}
