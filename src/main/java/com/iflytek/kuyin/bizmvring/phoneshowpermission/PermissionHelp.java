/*
 * One help entry for a permission step. PermissionFragment reads its content and image by list
 * index, not by type. toString prints all six fields.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission;

public class PermissionHelp implements BaseDomain {
	public String content;
	public String iDisplayLength;
	public String iDisplayStart;
	public String image;
	public String phonemodels;
	public String type;

	@Override
	public String toString() {
		return "PermissionHelp{" +
				"content='" + content + '\'' +
				", iDisplayLength='" + iDisplayLength + '\'' +
				", iDisplayStart='" + iDisplayStart + '\'' +
				", image='" + image + '\'' +
				", phonemodels='" + phonemodels + '\'' +
				", type='" + type + '\'' +
				'}';
	}
}
