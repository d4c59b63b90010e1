/*
 * Builds the request that submits user feedback. The constructors set the service name, the
 * request code and the text fields. buildRequest packs those fields under fixed keys and encodes
 * them through ProtocolClient with "qpm", and replies are read by a plain JsonResultParser.
 */
package com.iflytek.http.protocol.saveuseradvices;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * 意见反馈
 */

public final class SaveUserAdvicesProtocol extends BaseProtocol2 {

	private String description;
	private String type;
	private String contact;
	private String searchKey;
	private String searchType;
	
	/**
	 * The two-argument form leaves contact, searchKey and searchType null. Each longer constructor
	 * chains to a shorter one, so serviceName and requestCode are assigned in one place only.
	 */
	public SaveUserAdvicesProtocol(String description,
			String type) {
		serviceName = "s_usr_adv";
		requestCode = 241;
		this.description = description;
		this.type = type;
	}
	
	public SaveUserAdvicesProtocol(String description,
			String type, String contact) {
		this(description, type);
		this.contact = contact;
	}
	
	public SaveUserAdvicesProtocol(String description,
			String type, String contact, String searchKey, String searchType) {
		this(description, type, contact);
		this.searchKey = searchKey;
		this.searchType = searchType;
	}

	@Override
	public RequestHandle createTask() {
		return null;
	}

	@Override
	public ResultParser createResultParser() {
		return new JsonResultParser();
	}

	@Override
	public String buildRequest() {
		ProtocolParams pParams = new ProtocolParams();
		// All five fields are added whether or not they were set, so unset ones reach
		// addStringParam as null.
		pParams.addStringParam("type", type);
		pParams.addStringParam("desc", description);
		pParams.addStringParam("contact", contact);
		pParams.addStringParam("searchtype", searchType);
		pParams.addStringParam("searchkey", searchKey);
		return new ProtocolClient().encodeParams(pParams, "qpm", null);
	}
}
