/*
 * Serializable record of an int telNo with a city string and an int type, which also acts as a
 * Comparator that orders such records by telNo, largest first.
 */
package com.iflytek.callshow.data;

import com.lidroid.xutils.db.a.b;

import java.io.Serializable;
import java.util.Comparator;

public class TelNoItem implements Serializable, Comparator
{
	@b(a="id")
	private int id;
	@b(a="telNo")
	private int telNo;
	@b(a="telCity")
	private String telCity;
	@b(a="telType")
	private int telType;
	public int getTelNo()
	{
		return telNo;
	}
	public void setTelNo(int telNo)
	{
		this.telNo = telNo;
	}
	public String getTelCity()
	{
		return telCity;
	}
	public void setTelCity(String telCity)
	{
		this.telCity = telCity;
	}
	public int getTelType()
	{
		return telType;
	}
	public void setTelType(int telType)
	{
		this.telType = telType;
	}
	
	/**
	 * Descending order: o1.telNo 5 against o2.telNo 3 gives -1, so 5 sorts first, and equal values
	 * give 0.
	 */
	public int compare(TelNoItem o1, TelNoItem o2)
	{
		if (o1.telNo > o2.telNo)
			return -1;
		else if (o1.telNo == o2.telNo)
		{
			return 0;
		}
		return 1;
	}
	@Override
	public int compare(Object arg0, Object arg1) {
		return compare((TelNoItem)arg0, (TelNoItem)arg1);
	}
	
	
}
