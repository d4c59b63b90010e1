/*
 * Maps numeric audio format codes and codec or MIME names to a decoder generator and a file
 * parser, using one shared factory that holds a fixed table of three entries. Callers look up an
 * entry either by format code or by name, then ask that entry for a new decoder or for its parser.
 * Both lookups scan the table in order and return the first match, or null when nothing matches.
 */
package com.iflytek.codec;

import com.iflytek.lib.audioprocessor.parser.ADTSFileParser;
import com.iflytek.lib.audioprocessor.parser.BaseAudioParser;
import com.iflytek.lib.audioprocessor.parser.M4AFileParser;
import com.iflytek.lib.audioprocessor.parser.MP3FileParser;

public class AudioFormatFactory {
    /**
     * Created on the first getInstance call and then kept for the life of the class.
     */
    private static AudioFormatFactory mInstance = null;
    /**
     * Format codes 1, 3 and 4 with their accepted names; each entry holds one parser object, which
     * getParser hands to every caller.
     */
    private AudioFormatFactory.AudioFormatItem[] mItems = new AudioFormatFactory.AudioFormatItem[]{
            new AudioFormatFactory.AudioFormatItem(1,
                    true, new String[]{"mp3", "audio/mpeg", "audio/mp3"}, new MP3DecoderGenerator(), new MP3FileParser()),
            new AudioFormatFactory.AudioFormatItem(3,
                    true, new String[]{"aac", "audio/aac"}, new FaadAdtsDecoderGenerator(), new ADTSFileParser()),
            new AudioFormatFactory.AudioFormatItem(4,
                    true, new String[]{"m4a", "audio/m4a", "audio/mp4a"}, new M4ADecoderGenerator(), new M4AFileParser())};


    private AudioFormatFactory() {
        // nothing to do
    }

    /**
     * Returns the one shared factory, building it only on the first call.
     */
    public static final AudioFormatFactory getInstance() {
        if (null == mInstance) {
            mInstance = new AudioFormatFactory();
        }
        return mInstance;
    }

    /**
     * Returns the first supported entry whose code equals format; for example, 3 gives the aac
     * entry, and an unlisted code such as 2 gives null.
     */
    public final AudioFormatFactory.AudioFormatItem findFormatInfo(int format) {
        int count = mItems.length;
        for (int i = 0; i < count; ++i) {
            AudioFormatFactory.AudioFormatItem item = mItems[i];
            if (item.isSupport() && item.getFormat() == format) {
                return item;
            }
        }

        return null;
    }

    /**
     * Compares codec with every accepted name of each entry, ignoring case, so "MP3" and
     * "audio/MPEG" both give the mp3 entry; a null or unmatched codec gives null.
     */
    public final AudioFormatFactory.AudioFormatItem getFormatInfo(String codec) {
        int count = mItems.length;
        for (int i = 0; i < count; ++i) {
            AudioFormatFactory.AudioFormatItem item = mItems[i];
            if (item.isCompatible(codec)) {
                return item;
            }
        }

        return null;
    }

    public static final class AudioFormatItem {
        private final int mFormat;

        private final String[] mName;
        private final boolean mIsSupport;
        private final BaseDecoderGenerator mGenerator;
        private final BaseAudioParser mParser;

        public AudioFormatItem(int format, boolean isSupport, String[] name, BaseDecoderGenerator generator, BaseAudioParser parser) {
            mFormat = format;
            mIsSupport = isSupport;
            mName = name;
            mGenerator = generator;
            mParser = parser;
        }

        /**
         * Asks this entry's generator for a decoder on each call.
         */
        public BaseAudioDecoder generate() {
            return this.mGenerator.newDecoder();
        }

        public int getFormat() {
            return this.mFormat;
        }

        public BaseAudioParser getParser() {
            return this.mParser;
        }

        /**
         * False for an unsupported entry, a null codec or a null name list; otherwise true only on
         * an exact, case-insensitive match with one of the names.
         */
        public final boolean isCompatible(String codec) {
            if (!this.isSupport()) {
                return false;
            } else {
                if (null != codec && null != this.mName) {
                    int count = this.mName.length;

                    for (int i = 0; i < count; ++i) {
                        if (this.mName[i].equalsIgnoreCase(codec)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }

        public boolean isSupport() {
            return this.mIsSupport;
        }

    }

}
