package com.iflytek.stat;

import com.iflytek.http.bean.Colres;

/**
 * Statistics extra of a recommended album or column entry: the entry itself and, when it sits in
 * a column, the column it was opened from.
 */
public class AlbumSimpleExt extends Ext {

	private static final long serialVersionUID = 1L;

	public String id;

	public String name;

	public String type;

	public String targetid;

	public String columnId;

	public String columnName;

	/** The extra of an entry opened on its own (e.g. a column's "more"). */
	public static AlbumSimpleExt formatColres(Colres colres) {
		AlbumSimpleExt ext = new AlbumSimpleExt();
		if (colres != null) {
			ext.id = colres.id;
			ext.name = colres.name;
			ext.type = colres.type;
			ext.targetid = colres.targetid;
		}
		return ext;
	}

	/** The extra of an entry opened from inside the column {@code root}. */
	public static AlbumSimpleExt formatColres(Colres root, Colres colres) {
		AlbumSimpleExt ext = formatColres(colres);
		if (root != null) {
			ext.columnId = root.id;
			ext.columnName = root.name;
		}
		return ext;
	}
}
