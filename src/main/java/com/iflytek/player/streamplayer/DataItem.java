/*
 * Holds a private copy of a byte range from a caller's buffer, plus a progress value the caller
 * sets. Copying lets the source buffer be reused for the next read without changing data already
 * queued.
 */
package com.iflytek.player.streamplayer;

/**
 * 数据对象
 *
 */
public class DataItem{
	
	private byte[] mData = null;		
	
	private long mProgress;
	
	/**
	 * 传入开始为0的字节流，得到完整的byte
	 * @param buffer
	 */
	public DataItem(byte[] buffer){
		this.fillData(buffer, 0, buffer.length);
	}
	
	/**
	 * 得到开始为0，长度为len的缓冲数据
	 * @param buffer
	 * @param len
	 * @throws StreamBufferException 
	 */
	public DataItem(byte[] buffer, int len){
		this.fillData(buffer, 0, len);
	}
	
	/**
	 * 得到从offset开始，长度为len的缓冲数据
	 * @param buffer
	 * @param offset
	 * @param len
	 */
	public DataItem(byte[] buffer, int offset, int len){
		this.fillData(buffer, offset, len);
	}
	
	public byte[] getData(){
		return mData;
	}
	
	public int getLength(){
		return mData.length;
	}
	
	public void fillData(byte[] buffer, int offset, int len){
		try{
			if(buffer == null){
				throw new StreamBufferException("buffer cannot be null");
			}
			// A null buffer raises StreamBufferException, which is not caught here; running out of
			// memory is swallowed and leaves mData as it was, null on a new item.
			mData = new byte[len];
	
			System.arraycopy(buffer, offset, mData, 0, len);
		}catch (OutOfMemoryError ex){
			//系统堆栈内存不足
		}
	}
	
	
	public void setProgress(long progress){
		mProgress = progress; 
	}
	
	public long getProgress(){
		return mProgress;
	}
}
