/*
 * Chooses a data source implementation for a URL. A lazily created single instance maps the URL's
 * scheme, found by a prefix check, to a fixed table of ProtocolItem entries, and getProtocol asks
 * the matching entry's generator for a new BaseDataSource on each call.
 */
package com.iflytek.player.streamplayer;

public class ProtocolFactory {
	
	private ProtocolItem[] mProtocolArray;
	
	private static ProtocolFactory mInstance = null;
	
	private ProtocolFactory(){
		mProtocolArray = new ProtocolItem[]{
				new ProtocolItem(
					new String[]{
							"http",
							"https"},
					new HttpDataSourceGenerator()
					),
				new ProtocolItem(
					new String[]{
							"file"},
				 	new LocalFileDataSourceGenerator()
				)
		};
	}
	
	public static ProtocolFactory getInstance(){
		if (mInstance == null){
			mInstance = new ProtocolFactory();
		}
		return mInstance;
	}
	
	/**
	 * Returns a new source per call, or null when the URL is null or its scheme has no entry.
	 */
	public BaseDataSource getProtocol(String url){
		String proto = this.parseProtocolByUrl(url);
		BaseDataSource source = null;
		if (proto != null){
			int len = mProtocolArray.length;
			for (int i = 0; i < len; i++){
				ProtocolItem item = mProtocolArray[i];
				if(item.isCompatible(proto) ){
					source = item.getGenerator().newDataSource(); 
					break;
				}
			}
		}
		return source;
	}
	
	
	private String parseProtocolByUrl(String url){
		String ret = null;
		if(url == null) {
			ret = null;
		} else {
			url = url.toLowerCase();
			if(url.startsWith("http")){
				ret = "http";
			}
			else if(url.startsWith("/sdcard") || url.startsWith("file")) {
				ret = "file";
			}
			else if(url.startsWith("rtsp")) {
				// "rtsp" and "socket" are recognized but no table entry carries those names, so
				// getProtocol returns null for them.
				ret = "rtsp";
			}
			else if(url.startsWith("socket")){
				ret = "socket";
			}
			else {	
				// A bare path such as "/storage/a.mp3" falls through here and is served as a local
				// file.
				ret = "file";	//不匹配任何协议的，默认为file，走file那个分支
			}
		}
		
		return ret;
	}
	
	private static class ProtocolItem{
		public String[] mName;
		public BaseProtocolGenerator mGenerator;
		
		public ProtocolItem(String[] name, BaseProtocolGenerator generator){
			mName = name;
			mGenerator = generator;
		}
		
		public boolean isCompatible(String name){
			boolean ret = false;
			if(name != null && mName != null){
				int count = mName.length;
				for(int i = 0; i < count; i++){
					if(mName[i].equalsIgnoreCase(name)){
						ret = true;
						break;
					}
				}
			}
			return ret;
		}
		
		public BaseProtocolGenerator getGenerator(){
			return this.mGenerator;
		}
	}
}
