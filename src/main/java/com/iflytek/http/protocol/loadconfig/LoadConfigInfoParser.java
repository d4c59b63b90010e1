package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the run-config reply into a ConfigInfo: the same document the config is saved as.
 */
public class LoadConfigInfoParser extends BaseResultParser {

	@Override
	public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
		if (os == null) {
			return null;
		}
		return XmlHelper.parseConfig(new ByteArrayInputStream(os.toByteArray()));
	}
}
