/*
 * Holds one search suggestion or history entry: the raw suggestion fields, the highlighted words,
 * and the text to search for. The protobuf constructor copies the singer, song and word fields,
 * then sets type and searchWord according to the requested type. For singer-song entries, the two
 * parts are ordered by which one matches what the user typed.
 */
package com.iflytek.kuyin.bizsearch.model;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.service.entity.AssociateWordProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public class SearchWord implements Serializable {
	private static final long serialVersionUID = -2339910933244659642L;
	/**
	 * The type constants choose which field becomes searchWord: sg for singer, w for word, and a
	 * singer-song pair for type 3.
	 */
	public static final int TYPE_ASSOCIATE_SINGER = 1;
	public static final int TYPE_ASSOCIATE_WORD = 2;
	public static final int TYPE_ASSOCIATE_SINGER_SONG = 3;
	public int type;
	public String w;
	public String song;
	public String sg;
	public List<Word> hlws;

	public String searchWord;
	/** 最近一次搜索的时间（毫秒），搜索历史按它排序 */
	public long modifyTime;

	public SearchWord() {
	}

	public SearchWord(int type, String w, String song, String sg, String searchWord) {
		this.type = type;
		this.w = w;
		this.song = song;
		this.sg = sg;
		this.searchWord = searchWord;
	}

	public SearchWord(AssociateWordProtobuf.AssociateWord associateWord, int type, String searchWord) {
		w = associateWord.getW();
		song = associateWord.getSong();
		sg = associateWord.getSg();
		// A type outside the three constants leaves this.type at 0 and searchWord null.
		if (type == TYPE_ASSOCIATE_SINGER) {
			this.type = TYPE_ASSOCIATE_SINGER;
			this.searchWord = sg;
		} else if (type == TYPE_ASSOCIATE_SINGER_SONG) {
			this.type = TYPE_ASSOCIATE_SINGER_SONG;
			handleSong(searchWord);
		} else if (type == TYPE_ASSOCIATE_WORD) {
			this.type = TYPE_ASSOCIATE_WORD;
			this.searchWord = w;
		}

		// After this constructor hlws is never null and is empty when the protobuf carries no
		// highlight words; the no-argument constructor leaves it null.
		hlws = new ArrayList<Word>();
		List<RecommendWordProtobuf.RecommendWord> hlwsList = associateWord.getHlwsList();
		if (CollectionUtils.isNotEmpty(hlwsList)) {
			for (RecommendWordProtobuf.RecommendWord hlw : hlwsList) {
				Word word = new Word(hlw);
				hlws.add(word);
			}
		}
	}

	// Puts whichever of singer or song matches the typed text first
	private void handleSong(String searchWord) {
		// Exact matches are checked before partial ones, and singer before song at each level.
		// With sg "X1" and song "Y1", typing "Y1" gives "Y1 X1" and typing "1" gives "X1 Y1".
		// Empty input or no match puts the singer first.
		if (StringUtils.isNotEmpty(searchWord)) {
			if (StringUtils.isNotEmpty(sg) && sg.equals(searchWord)) {
				this.searchWord = getSearchWord(true);
			} else if (StringUtils.isNotEmpty(song) && song.equals(searchWord)) {
				this.searchWord = getSearchWord(false);
			} else if (StringUtils.isNotEmpty(sg) && sg.contains(searchWord)) {
				this.searchWord = getSearchWord(true);
			} else if (StringUtils.isNotEmpty(song) && song.contains(searchWord)) {
				this.searchWord = getSearchWord(false);
			} else {
				this.searchWord = getSearchWord(true);
			}
		} else {
			this.searchWord = getSearchWord(true);
		}
	}

	private String getSearchWord(boolean isSingerFirst) {
		if (isSingerFirst) {
			// The two parts are joined with a single space in the chosen order.
			return sg + " " + song;
		} else {
			return song + " " + sg;
		}
	}

}
