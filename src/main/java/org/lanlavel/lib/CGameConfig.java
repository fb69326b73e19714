/*
 * Holds process-wide game settings as public static fields filled in through setter methods, plus
 * a small key-value store for extension settings. The version-type string drives the platform
 * checks: each one compares it against a fixed set of exact, case-sensitive tags. Because
 * versionType starts as "", every platform check returns false until SetVersionType is called, and
 * setting it to null makes those checks throw NullPointerException. The key-value store is a list
 * of CKeyValue entries searched linearly by key, and the two setters update an existing entry or
 * append a new one.
 */
package org.lanlavel.lib;

import java.util.LinkedList;
import java.util.List;

public class CGameConfig {

	
	public static String resAddress="";//资源地址保存
	public static String reserveResAdr = ""; //替换主资源地址的备用资源地址
	public static String versionType="";

	
	public static String jyclientid="";//jy的clientid
	public static String jyclientsecret="";//jy的clientsecret
	
	public static String appid="";//jy的appid
	public static String appsecret="";//jy的appsecret
	
	public static boolean isTinyClient=false;//标识是单rpk还是all rpk
	public static String zhiFuBaoIp = ""; //支付宝回调IP
	
	public static boolean isSavePassword=false;
	public static boolean bshowLoginWin = false;//是否显示登录界面
	
	//保存key-value对，这里为保存扩展功能的内容
	
	private static List<CKeyValue>	mKeyValueList = new LinkedList<CKeyValue>();	
	
	//获取某个key的obj
	public static CKeyValue GetValueByKey(String key)
	{
		// Returns the first entry whose key matches, or null when none does; the key must be
		// non-null because equals is called on it.
		for(int i=0;i<mKeyValueList.size();i++)
		{
			CKeyValue cvalue = mKeyValueList.get(i);
			if(key.equals(cvalue.m_key))
			{
				return cvalue;
			}
		}
		return null;
		
	}
	
	public static void SetKey_StringValue(String key,String strValue)
	{
		// Updates in place when the key exists. For example, SetKey_StringValue("a","x") followed
		// by SetKey_FloatValue("a",1f) leaves a single entry holding both values.
		CKeyValue cvalue =  GetValueByKey(key);
		if(cvalue==null)
		{		
			// A new entry created here gets only the string value set; its float field keeps
			// whatever default CKeyValue gives it.
			CKeyValue _cvalue = new CKeyValue();
			_cvalue.m_key = key;
			_cvalue.m_StringValue =strValue;		
			mKeyValueList.add(_cvalue);
		}
		else
		{
			cvalue.m_StringValue = strValue;
		}		
	}

	public static void SetKey_FloatValue(String key,float floatValue)
	{
		CKeyValue cvalue =  GetValueByKey(key);
		if(cvalue==null)
		{		
			CKeyValue _cvalue = new CKeyValue();
			_cvalue.m_key = key;
			_cvalue.m_floatValue =floatValue;		
			mKeyValueList.add(_cvalue);
		}
		else
		{
			cvalue.m_floatValue = floatValue;
		}		
	}
	
	
	// 设置jy的clientid
		public static void SetJYClientID(String id)
		{
			
			jyclientid = id;
		}
		
		// 设置jy的clientsecret
		public static void SetJYClientSecret(String clientsrt)
		{
		
			jyclientsecret = clientsrt;

		}
		
		// 设置appid
		public static void SetAppid(String yyappid)
		{
			
			appid = yyappid;
		}
		
		// 设置 appsecret
		public static void SetAppSecret(String appstr)
		{			
			appsecret = appstr;

		}
	
	//设置资源地址
	public static void SetResAddress(String resAdr)
	{		
		resAddress = resAdr;		
	}
	
	//设置备用资源地址
	public static void SetReserveResAdr(String reserveResAdr)
	{		
		CGameConfig.reserveResAdr = reserveResAdr;		
	}
	
	

	public static void SetVersionType(String _versionType)
	{		
		versionType = _versionType;		
	}
	
	//设置是否显示登录界面
	public static void SetShowLoginWin(boolean bshow)
	{
		bshowLoginWin = bshow;
	}
	
	public static void SetTinyClient(boolean  bTiny)
	{
			isTinyClient = bTiny;		
	}	
	
	//设置支付宝结果通知ip
	public static void SetZhiFuBaoIP(String ZhiFuBaoIP)
	{		
		zhiFuBaoIp = ZhiFuBaoIP;		
	}
	
	public static void SetLoginSavePasswordFlag(boolean bflag)
	{
		isSavePassword = bflag;
	}
	
	public static boolean Is91Platform()
	{
		// Exact matches only, so "v_gs91" or "V_GS91 " with a trailing space does not count as
		// this platform.
		return  versionType.equals("V_GS91")||
				versionType.equals("V_GS91And");
	}
	
	public static boolean Is360Platform()
	{
		// Five tags map to this platform, including the two BORUI variants.
		return versionType.equals("V_360")||
				versionType.equals("V_360T")||
				versionType.equals("V_GS360")||
				versionType.equals("V_BORUI_360T")
				|| versionType.equals("V_BORUI_360");
	}
	
	public static boolean IsAIPAIPlatform()
	{
		return versionType.equals("V_AIPAI") || versionType.equals("V_AIPAIT");
	}
	
	public static boolean IsDownJoyPlatform()
	{
		return versionType.equals("V_DownJoy") || versionType.equals("V_DownJoyT");
	}
	
	public static boolean IsUCPlatform()
	{
		// The T-suffixed tag is accepted alongside the plain one, the same pattern the other
		// checks use.
		return versionType.equals("V_UC") || versionType.equals("V_BORUI_UC")||versionType.equals("V_UCT");
	}
	
	public static boolean IsDSJQPlatform() {
		// These tags differ from the IsKongYouApiPlatform tags, so a DSJQ build returns false from
		// that check.
		return versionType.equals("V_KongYouApi_DSJQ") || versionType.equals("V_KongYouApi_DSJQT");
	}
	
	public static boolean IsLenovoPlatform()
	{
		return versionType.equals("V_LENOVOT") || versionType.equals("V_LENOVO");
	}
	
	public static boolean IsKongYouApiPlatform()
	{
		return versionType.equals("V_KongYouApi") || versionType.equals("V_KongYouApiT");
	}
	
	public static boolean IsOppoPlatform() {
		return versionType.equals("V_OPPO") || versionType.equals("V_OPPOT");
	}
	
	public static boolean IsYouKuPlatform() {
		return versionType.equals("V_YouKu") || versionType.equals("V_YouKuT");
	}
	
}
