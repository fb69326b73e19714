/*
 * Static wrappers over UMGameAgent that accept numbers as strings and parse them with
 * Integer.valueOf or Double.valueOf before each call. Text that does not parse, such as 3.5 for an
 * integer field, throws NumberFormatException. UMGP_init must run first, because it stores the
 * context that the event methods pass on and initializes the agent with debug mode on.
 */
package org.lanlavel.lib;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameProcess {
	
	private static Context mContext;
	
	public static void UMGP_init(Context context){
		 UMGameAgent.setDebugMode(true);
		
		 mContext = context;
		 UMGameAgent.init(mContext);
		
		 
	}
	
	public static void UMGP_setPlayerLevel(String plevel){
		// A level such as "12" becomes 12; a blank or decimal string throws.
		UMGameAgent.setPlayerLevel(Integer.valueOf(plevel));
	}
	
	public static void UMGP_setPlayerInfo(String playerName, int gender, int age, String platform){
		// The wrapper takes gender before age, but the agent call receives age first, then gender.
		UMGameAgent.setPlayerInfo(playerName, age, gender, platform);
	}
	
	public static void UMGP_pay(String cash, String coins,String virtualCurrencyAmount){
		UMGameAgent.pay(Double.valueOf(cash),Double.valueOf(coins),Integer.valueOf(virtualCurrencyAmount));
	}
	
	public static void UMGP_pay(String cash,String itemName,String amount,String price,String type){
		UMGameAgent.pay(Double.valueOf(cash),itemName,Integer.valueOf(amount),Double.valueOf(price),Integer.valueOf(type));
	}
	
	public static void UMGP_bonus(String coins,String event){
		UMGameAgent.bonus(Double.valueOf(coins), Integer.valueOf(event));
	}
	
	public static void UMGP_bonus(String item,String number,String price,String trigger){
		UMGameAgent.bonus(item, Integer.valueOf(number), Double.valueOf(price), Integer.valueOf(trigger));
	}
	
	public static void UMGP_buy(String item,String amount,String price){
		UMGameAgent.buy(item, Integer.valueOf(amount), Double.valueOf(price));
	}
	public static void UMGP_use(String item,String amount,String price){

		UMGameAgent.use(item, Integer.valueOf(amount), Double.valueOf(price));
	}
	
	public static void UMGP_beginmission(String missionId){
		UMGameAgent.startLevel(missionId);
	}
	
	public static void UMGP_completemission(String missionId){
		UMGameAgent.finishLevel(missionId);
	}
	public static void UMGP_failmission(String missionId){
		UMGameAgent.failLevel(missionId);
	}

	public static void UMGP_onProfileSignIn(String uid){
		UMGameAgent.onProfileSignIn(uid);
	}
	public static void UMGP_onProfileSignIn(String provider, String uid){
		UMGameAgent.onProfileSignIn(provider,uid);
	}
	
	public static void UMGP_onProfileSignOff(){
		UMGameAgent.onProfileSignOff();
	}

	/**
	 * A null or empty label selects the agent overload without a label; the begin and end variants
	 * below follow the same rule.
	 */
	public static void UMGP_event(String eventId,String label){
		if (label != null && label.length() > 0){
			UMGameAgent.onEvent(mContext, eventId, label);
		}else{
			UMGameAgent.onEvent(mContext, eventId);
		}

	}
	
	public static void UMGP_begin_event(String eventId,String label){
		if (label != null && label.length() > 0){
			UMGameAgent.onEventBegin(mContext, eventId, label);
		}else{
			UMGameAgent.onEventBegin(mContext, eventId);
		}
	}
	
	public static void UMGP_end_event(String eventId,String label){
		if (label != null && label.length() > 0){
			UMGameAgent.onEventEnd(mContext, eventId, label);
		}else{
			UMGameAgent.onEventEnd(mContext, eventId);
		}
	}
	
	public static void UMGP_event_dectionary(String eventId,String key1,String val1,String key2,String val2,String key3,String val3){
		// A pair is added only when both its key and value are non-null. Pairs go in from key3 to
		// key1, so when keys repeat the earlier-numbered pair wins: key1 a with x and key3 a with
		// y give {a=x}.
		Map<String,String> value = new HashMap<String,String>();

		if (key3 != null && val3 != null){
			value.put(key3, val3);
		}
		
		if (key2 != null && val2 != null){
			value.put(key2, val2);
		}
		
		if (key1 != null && val1 != null){
			value.put(key1, val1);
		}
		UMGameAgent.onEvent(mContext, eventId, value);
	}
}
