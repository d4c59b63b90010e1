/*
 * Share-image result that adds the audio URL, filled by ShareImageParser from an "audiourl" tag.
 */
package com.iflytek.http.protocol.pic.share;

import com.iflytek.http.protocol.BaseResult;

public class ShareImageResult extends BaseResult
{
	public String mAudioUrl;
}
