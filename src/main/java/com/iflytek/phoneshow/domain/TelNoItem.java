package com.iflytek.phoneshow.domain;

import com.iflytek.phoneshow.db.annotation.Column;

import java.util.Comparator;

/**
 * One row of the TelNo table: a number with its city and type, mapped to columns by Column
 * annotations. It also acts as a comparator that orders items by their number text.
 */
public class TelNoItem implements BaseDomain, Comparator<TelNoItem>
{

    private static final long serialVersionUID = -1924488581921926252L;

    @Column(column = "id")
    private int id;

    @Column(column = "telNo")
    private String telNo;

    @Column(column = "telCity")
    private String telCity;

    @Column(column = "telType")
    private int telType;

    public String getTelNo()
    {
        return telNo;
    }

    public void setTelNo(String telNo)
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

    @Override
    public int compare(TelNoItem item1, TelNoItem item2)
    {
        // Compares the strings character by character, so "10" sorts before "9". A null telNo in
        // either item throws NullPointerException.
        return item1.telNo.compareTo(item2.telNo);
    }
}
