/*
 * Covers both ends of the TTS ring request: the XML body built from text, anchor id and background
 * music URL, and the parser that turns an XML reply into a DiyRingTTSResult.
 */
package com.iflytek.http.protocol.diyringbytts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DiyRingTTSRequestTest {

    @Test
    public void bodyCarriesTextAnchorAndMusic() {
        DiyRingTTSRequest request = new DiyRingTTSRequest();
        request.setTextContent("a<b");
        request.setAnchorId("7");
        request.setBGMusicUrl("http://localhost/m.mp3");

        // The "<" in the text is expected to be escaped as &lt;, and the id that was never set
        // still appears as an empty element.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><req><param><text>a&lt;b</text>"
                + "<anchorid>7</anchorid><bgmusicurl>http://localhost/m.mp3</bgmusicurl><id></id></param></req>",
                request.getPostContent());
    }

    @Test
    public void replyGivesTheRingAddress() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>success</status>"
                + "<returncode>0000</returncode><returl>http://localhost/r.mp3</returl><desc>ok</desc></result>";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(xml.getBytes("utf-8"));

        // parse takes the whole reply as the bytes buffered in a ByteArrayOutputStream.
        DiyRingTTSResult result = (DiyRingTTSResult) new DiyRingTTSParser().parse(os);

        assertTrue(result.requestSuccess());
        // returl is read through getAudioUrl and desc into the public desc field.
        assertEquals("http://localhost/r.mp3", result.getAudioUrl());
        assertEquals("ok", result.desc);
    }
}
