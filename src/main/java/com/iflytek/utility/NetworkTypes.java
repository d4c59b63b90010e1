/*
 * Classifies the current connection as Wi-Fi or a mobile network. It combines the connection type
 * from NetUtils, the APN name from APNMgr and the telephony network type from PhoneInfoMgr. The
 * APN string arrays back case-insensitive name checks.
 */
package com.iflytek.utility;

import android.content.Context;

public final class NetworkTypes {
	
  public static final String[] apnsNet3G = new String[]{"3gnet","uninet"};
  public static final String[] apnsWap3G = new String[]{"3gwap","uniwap"};
  public static final String[] apnsCmNet = new String[]{"cmnet"};
  public static final String[] apnsCmWap = new String[]{"cmwap"};
  public static final String[] apnsCtNet = new String[]{"ctnet"};
  public static final String[] apnsCtWap = new String[]{"ctwap"};
  
  /**
   * A connection type of 1 counts as Wi-Fi. Otherwise the APN name is returned, and Wifi is also
   * returned when no APN info or name is available.
   */
  public static final String getNetworkName(Context context){
    final NetUtils netManager = NetUtils.getInstance(context);
    if(1 != netManager.getConnectionType()) {
      final APNMgr.ApnInfo apnInfo = APNMgr.getInstance().getApnInfo(context);
      return (apnInfo == null || apnInfo.apn == null)?"Wifi":apnInfo.apn;
    }
    return "Wifi";
  }

  public static final boolean isUniNet(String netName) {return matchesAny(netName,apnsNet3G);}
  public static final boolean isUniWap(String netName) {return matchesAny(netName,apnsWap3G);}
  public static final boolean isCmNet(String netName) {return matchesAny(netName,apnsCmNet);}
  public static final boolean isCmWap(String netName) {return matchesAny(netName,apnsCmWap);}
  public static final boolean isCtNet(String netName) {return matchesAny(netName,apnsCtNet);}
  public static final boolean isCtWap(String netName) {return matchesAny(netName,apnsCtWap);}
  public static final boolean isWifiName(String netName) {return "wifi".equalsIgnoreCase(netName);}
  
  public static final boolean isWifiConnected(Context context) {return isWifiName(getNetworkName(context));}

  /**
   * True when any entry equals the name, ignoring case. A null name matches nothing.
   */
  private static final boolean matchesAny(String netName, String[] apns){
    boolean result = false;
    for(String str : apns) {
      if(str.equalsIgnoreCase(netName)){ result=true;break;}
    }
    return result;
  }
  
  private static final String[] networkTypeNames = {"wifi", "2G", "3G"};
  
  
  /**
   * 根据连接方式和运营商网络类型得到当前网络类型名称：wifi、2G或3G
   * 
   * @see NetworkTypes#getNetworkType
   * @param context Context到ApplicationContext即可
   * @return String
   */
  public static String getNetworkTypeName(Context context){
	  // The result of getNetworkType indexes this array directly: 0 gives wifi, 1 gives 2G and 2
	  // gives 3G.
	  return networkTypeNames[getNetworkType(context)];
  }
  
  
  /**
   * 根据连接方式和运营商网络类型判断当前网络类型：0：WiFi，1：2G，2：3G
   * 
   * @param context Context到ApplicationContext即可
   * @return int
   */
  public static int getNetworkType(Context context){
    // Defaults to 1, so a null context or an unlisted telephony type reports 2G.
    int type = 1;
    if(context != null ) 
    {
      NetUtils network = NetUtils.getInstance(context);
      PhoneInfoMgr phone = PhoneInfoMgr.getInstance();
      
      int connected = network.getConnectionType();
      // -1 marks a missing telephony manager and falls through to the default.
      int carrier = (phone.telephonyManager == null)? -1 : phone.telephonyManager.getNetworkType();
      if (connected == 1) {
          System.out.println("CONNECTED VIA WIFI");
          type = 0;
      } else if (carrier == 9 || carrier == 10 || carrier == 8 || carrier == 12
              || carrier == 5 || carrier == 6 || carrier == 15 || carrier == 14
              || carrier == 13 ) {
              // The listed telephony types, and 3 below, map to type 2. Wi-Fi is checked first, so
              // it wins over any telephony value.
              type = 2;
      } else if (carrier == 3) {
        type = 2;
      }
    } 
    return type;
  }
}
