package com.iflytek.stat;

import java.io.Serializable;

/**
 * What a list request asked for (request id and page), reported with the request's outcome.
 */
public class RequestStat implements Serializable {

	private static final long serialVersionUID = 1L;

	public String requestId;
	public String pageId;
	public String pageIndex;
	public String pageSize;
	/** When the request was sent and answered, in milliseconds. */
	public long startTime;
	public long endTime;

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = String.valueOf(pageIndex);
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = String.valueOf(pageSize);
	}

	/** Milliseconds from sending to answer, 0 while unanswered. */
	public long getDuration() {
		return endTime > startTime ? endTime - startTime : 0;
	}
}
