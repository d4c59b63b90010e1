/*
 * Saves and loads lists of weibo friends as XML files in private app storage, with the file name
 * chosen by the caller. save builds an "fdslist" document with one "friend" element per entry,
 * holding nickname, id and account child elements. load parses a file back by passing each
 * "friend" start tag to WeiboFriend.parse. The three constants name the phone, tencent and sina
 * friend files.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HasRegisterFriendsCache {

	public static final String HAS_REGISTER_PHONEFRIENDS_LSIT_FILE = "has_register_phonefriends_list.xml";
	
	public static final String HAS_REGISTER_TENCENTFRIENDS_LSIT_FILE = "has_register_tencentfriends_list.xml";
	
	public static final String HAS_REGISTER_SINAFRIENDS_LSIT_FILE = "has_register_sinafriends_list.xml";
	
	
	public static void save(List<WeiboFriend> fds, Context context, String filePath) throws IOException {
	    // A null list yields null XML, so nothing is written and any earlier file stays as it was.
	    String xml = modulesToString(fds);
        if (xml != null) {
    		OutputStream outstream = context.openFileOutput(filePath, Context.MODE_PRIVATE);  
    		OutputStreamWriter outstreamWriter = new OutputStreamWriter(outstream);             
    		try {
    		    outstreamWriter.write(xml);
    		} finally {
    		    // The writer is closed before the underlying stream so that its buffered
    		    // characters are flushed into the file first.
    		    outstreamWriter.close();
    		    outstream.close();
    		}
        }
	}

	public static List<WeiboFriend> load(Context context, String filePath) {
	    FileInputStream in = null;
	    try {
            in = context.openFileInput(filePath);
            // The return happens inside try, so the finally block still closes the stream after
            // parsing.
            return parser(in);
	    } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	    return null;
	}
	
    private static List<WeiboFriend> parser(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new InputStreamReader(in));

        List<WeiboFriend> list =  parser(parser);

        return list;
    }
    
	public static List<WeiboFriend> parser (XmlPullParser parser) throws XmlPullParserException, IOException {
        List<WeiboFriend> result = new ArrayList<WeiboFriend>();
        
        int event = parser.getEventType();
        // Walks parser events until END_DOCUMENT, advancing with next after each event.
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            // getName is null for non-tag events such as text or the document start, so those
            // events, and any blank names, are skipped.
            if (name == null || name.trim().length() <= 0) {
                event = parser.next();
                continue;
            }
            switch (event) {
            case XmlPullParser.START_TAG:
                // The tag name is matched case-insensitively; each item returned by
                // WeiboFriend.parse is appended in document order.
                if ("friend".equalsIgnoreCase(name)) {
                	WeiboFriend item = WeiboFriend.parse(parser, name);
                	result.add(item);
                }
                break;
            }
            event = parser.next();
        }
        return result;
    }
    
	 
	private static String modulesToString(List<WeiboFriend> fds) throws IllegalArgumentException, IllegalStateException, IOException {
	    String xml = null;
        if (fds != null) {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            // Writes an XML declaration with encoding utf-8 and standalone set to true.
            serializer.startDocument("utf-8" , true);
            serializer.startTag("", "fdslist");
            for (int i = 0; i< fds.size(); i++) {
                WeiboFriend fd = fds.get(i);
                serializer.startTag("", "friend");
                // writeNode skips null values, so a friend with id "7" and a null account is
                // written as a friend element with only nickname and id children.
                writeNode(serializer, fd.getNickName(), "nickname");
                writeNode(serializer, fd.getUserId(), "id");
                writeNode(serializer, fd.getAccount(), "account");
                serializer.endTag("", "friend");
            }
            serializer.endTag("", "fdslist");
            serializer.endDocument();
            xml = writer.toString();
        }
        return xml;
	}
	
    /**
     * Returns whether an element was written; modulesToString ignores this result.
     */
    private static boolean writeNode(XmlSerializer serializer, String value, String key) throws IllegalArgumentException, IllegalStateException, IOException {
        boolean valid = false;
        if (value != null) {
            serializer.startTag("", key);
            serializer.text(value);
            serializer.endTag("", key);
            valid = true;
        }
        return valid;
    }
    
    public static String getPhoneFdsFile() {
    	return null;
    }
    
    public static String getTencentFdsFile() {
    	return null;
    }
    
    public static String getSinaFdsFile() {
    	return null;
    }
}
