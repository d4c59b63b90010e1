/*
 * Holds the paging fields that paged requests share, all as strings: page number, page size, and a
 * page Id that each column pages by.
 */
package com.iflytek.http.protocol;

//分页请求
public abstract class BasePageRequest extends BaseRequest {
	
	protected String mPage;
	protected String mPageSize;
	protected String mPageId;//各栏目的分页用此分页Id来做：栏目Id
	
	public String getPage() {
		return mPage;
	}
	public void setPage(String page) {
		this.mPage = page;
	}
	/**
	 * Stores the number as its decimal string, so 3 becomes "3".
	 */
	public void setPage(int page) {
		setPage(String.valueOf(page));
	}
	
	public String getPageSize() {
		return mPageSize;
	}
	public void setPageSize(String pageSize) {
		this.mPageSize = pageSize;
	}
	public void setPageId(String pgId){
		mPageId = pgId;
	}
	public String getPageId(){
		return mPageId;
	}
}
