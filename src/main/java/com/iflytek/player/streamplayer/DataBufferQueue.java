/*
 * Keeps a FIFO list of DataItem chunks with an optional cap on how many it holds. Producers append
 * with addDataItem, consumers peek or pop from the head, and getAllData joins every chunk's bytes
 * in order.
 */
package com.iflytek.player.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 队列式缓冲区
 *
 */
public class DataBufferQueue{
	
	private ArrayList<DataItem> mDataList = new ArrayList<DataItem>(10);
	
	/**
	 * A negative value means no limit; 0 makes the queue always full.
	 */
	private int mMaxDataSize = -1;

	/**
	 * 
	 * @param item
	 * @return true if this collection changes as a result of the call
	 */
	public boolean addDataItem(DataItem item) {
		// When full the item is not stored and false is returned, e.g. with a cap of 2 and two
		// items queued, a third add is rejected.
		return !this.isFull() ? this.mDataList.add(item): false;
	}
	
	/**
	 * data list总长度
	 */
	public int getDataLength() {
		// Adds up the byte lengths of all chunks, skipping null entries, so an empty queue gives
		// 0.
		int ret = 0;
		
		int size = this.mDataList.size();
	
		try{
			for (int i = 0; i < size; i++) {
				DataItem data = mDataList.get(i);
				if(data != null)
				{
					ret += data.getLength();
				}
			}
		}catch (IndexOutOfBoundsException ex){
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	
	public DataItem getDataItem() {
		return mDataList.size() > 0 ? mDataList.get(0) : null;
	}
	
	public DataItem getAndRemoveDataItem() {
		DataItem item = null;
		
		try{
			if(mDataList.size() > 0) {
				item = mDataList.get(0);
				mDataList.remove(0);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		return item;
	}
	
	public void clear(){
		this.mDataList.clear();
		// Asks the runtime to collect garbage once the chunk references are dropped.
		System.gc();
	} 
	
	public int size() {
		return this.mDataList.size();
	}
	
	public boolean isEmpty() {
		return this.mDataList.isEmpty();
	}
	
	public boolean isFull() {
		return this.mMaxDataSize >= 0 && this.size() >= this.mMaxDataSize;
	}
	
	public void setMaxSize(int maxSize){
		this.mMaxDataSize = maxSize;
	}
	
	public byte[] getAllData() throws IOException{
		int size = mDataList.size();
		byte[] data = null;
		// An empty queue yields null rather than an empty array.
		if(size <= 0) {
			data = null;
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int i = 0; i < size; i++) {
				DataItem item = mDataList.get(i);
				if(item != null) {
					byte[] itemData = item.getData();
					bos.write(itemData);
				}
			}
			data = bos.toByteArray();
			bos.close();
		}
		return data;
	}
}
