/*
 * Models business permissions in two ways. Four instance int fields, each -1 until set, are read
 * from and written to XML elements named saveringtone, downloadringing, releasescript and
 * setcolorring. Separately, a static bit-mask scheme has buildPermission turn two string flags
 * into an int that the check methods test. In the mask, value 2 records the ring flag, value 4 the
 * release-authority flag, and value 1 is added whenever either is set; any negative value is
 * invalid and makes every check return false.
 */
package com.iflytek.http.protocol.loadconfig;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.iflytek.xml.XmlTextReader;

/**
 * 业务权限
 */
public class BussnessPermission implements Serializable
{

    /**
     * -1 marks a permission not yet received; reset returns all four fields to it.
     */
    private int mSaveDiyRing = -1;         // 彩铃权限
    private int mDownloadRingring = -1; // 彩铃支持权限
    private int mSetColorRing = -1; //炫铃支持权限
    private int mPost = -1;

    private static final int PERMISSION_INVALID = -1;

    /**
     * <br>
     * 功能简述: 构建权限值 <br>
     * 
     * @param hasRing
     * @param hasReleaseAuthority
     * @return
     */
    public static final int buildPermission(String hasRing, String hasReleaseAuthority)
    {
        int permission = 0;
        // Either flag being the string "-1" makes the whole mask invalid regardless of the other;
        // a null or any other value is simply treated as not granted.
        if ("-1".equals(hasRing) || "-1".equals(hasReleaseAuthority))
        {
            permission = PERMISSION_INVALID;
        }
        else
        {
            if ("1".equals(hasRing))
            {
                permission |= 1 << 1;
            }
            if ("1".equalsIgnoreCase(hasReleaseAuthority))
            {
                permission |= 1 << 2;
            }
       
            // Bit 0 is added only when another bit is set: "1","1" gives 7, "1","0" gives 3,
            // "0","1" gives 5, and "0","0" stays 0.
            if(permission !=0)
            {
                permission |=1;
            }
        }
        return permission;
    }

    public static final boolean permissionIsInvalid(int permission)
    {
        return permission < 0;
    }

    public static final boolean permissionIsValid(int permission)
    {
        return !permissionIsInvalid(permission);
    }

    public static final boolean checkRingtonePermission(int permission)
    {
        // Tests bit 1, set by a ring flag of "1"; e.g. 3 and 7 pass, while 5 and 0 fail.
        if (permission < 0 || (permission & (1 << 1)) == 0)
        {
            return false;
        }
        return true;
    }

    public static final boolean checkCallerPermission(int permission)
    {
        // Tests bit 0, which buildPermission sets whenever any flag is granted, so 3, 5 and 7
        // pass.
        if (permission < 0 || (permission & (1)) == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * 是否有DIY萌铃权限
     * 
     * @param permission
     * @return
     */
    public static final boolean checkDiyRingPermission(int permission)
    {
        // Tests bit 2, which comes from the release-authority flag; 5 and 7 pass, 3 fails.
        if (permission < 0 || (permission & (1 << 2)) == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * 是否同时彩铃DIY权限
     * @param permission
     * @return
     */
    public static final boolean checkBothPermission(int permission)
    {
        // Only the low three bits are compared. 7 (what buildPermission yields for both flags) or
        // 6 (both bits without bit 0) pass; 3, 5 and 0 fail, and negatives are rejected by the
        // sign test.
        int permissionTmp = permission & 0x07;
        if (permission >= 0 && (permissionTmp == 0x07 || permissionTmp == 0x06))
        {
            return true;
        }
        return false;
        
    }

    public void reset()
    {
        mSaveDiyRing = -1;
        mDownloadRingring = -1;
        mSetColorRing = -1;
        mPost = -1;
    }

    public void setSaveRingPermission(int _mSaveRingPermission)
    {
        this.mSaveDiyRing = _mSaveRingPermission;
    }

    public int getSaveRingPermission()
    {
        return mSaveDiyRing;
    }

    public void setDownloadRingingPermission(int _mBoolean)
    {
        this.mDownloadRingring = _mBoolean;
    }

    public int getDownloadRingingPermission()
    {
        return mDownloadRingring;
    }
    
    public void setSetColorRingPermission(int _mBoolean)
    {
        this.mSetColorRing = _mBoolean;
    }

    public int getSetColorRingPermission()
    {
        return mSetColorRing;
    }
    public void setPostPermission(int _mPost)
    {
        this.mPost = _mPost;
    }

    public int getPostPermission()
    {
        return mPost;
    }

    /**
     * Writes the four fields as decimal text in a fixed order and leaves the enclosing element to
     * the caller; parsePermission accepts the elements in any order.
     */
    public void writeXML(XmlSerializer serializer) throws IllegalArgumentException,
                                                  IllegalStateException,
                                                  IOException
    {
        XmlHelper.writeElement(serializer, String.valueOf(this.mSaveDiyRing), "saveringtone");
        XmlHelper.writeElement(serializer, String.valueOf(this.mDownloadRingring), "downloadringing");
        XmlHelper.writeElement(serializer, String.valueOf(this.mPost), "releasescript");
        XmlHelper.writeElement(serializer, String.valueOf(this.mSetColorRing), "setcolorring");
    }

    /**
     * Starts from the parser's current event and returns at the END_TAG named permission, or at
     * END_DOCUMENT; fields whose elements are absent stay -1.
     */
    public static BussnessPermission parsePermission(XmlPullParser parser) throws XmlPullParserException,
                                                                          IOException
    {
        BussnessPermission permission = new BussnessPermission();
        int eventType = parser.getEventType();
        String tag;        
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            tag = parser.getName();
           if(tag != null)
           {
               if (eventType == XmlPullParser.START_TAG)
               {
                   if ("saveringtone".equalsIgnoreCase(tag))
                   {
               
                       // Integer.parseInt throws NumberFormatException on non-numeric text, and
                       // nothing here catches it, so it leaves this method.
                       permission.setSaveRingPermission(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                   }
                   else if ("downloadringing".equalsIgnoreCase(tag))
                   {
                       permission.setDownloadRingingPermission(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                   }
                   else if ("releasescript".equalsIgnoreCase(tag))
                   {
                       permission.setPostPermission(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                   }
                   else if ("setcolorring".equalsIgnoreCase(tag))
                   {
                       permission.setSetColorRingPermission(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                   }
               }
               else if(eventType == XmlPullParser.END_TAG)
               {
                   if("permission".equalsIgnoreCase(tag))
                   {
                       return permission;
                   }
               }
           }
           eventType = parser.next();
        }
        return permission;
    }
}
