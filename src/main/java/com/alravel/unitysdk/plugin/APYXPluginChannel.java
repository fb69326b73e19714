/*
 * Plugin base for channel integrations: only pay is abstract, and the other actions, like onStart,
 * onStop and onRestart, default to empty bodies.
 */
package com.alravel.unitysdk.plugin;

import android.content.Context;

import java.util.HashMap;

public abstract class APYXPluginChannel extends APYXPlugin {

	
     /**
      * APYXPlugin looks actions up with getDeclaredMethod on the concrete class, so
      * isActionSupported and invokeAction do not find these inherited defaults unless a subclass
      * overrides them.
      */
     public void init(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};
     
	public void login(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};
	
	public void switchLogin(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};

	public void showAccountCenter(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};

	public void logout(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};

	public void gameExit(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};

	public abstract void pay(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback);

	public void submitExtraData(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};

	/**
	 * Takes a Callback instead of a HashMap and an executeCallback, which is the signature
	 * invokeCallbackAction looks for.
	 */
	public void setCallback(Context context,APYXPluginExecutor.Callback callback){};
	
    public void postGiftCode(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};
     
	public void realNameRegister(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};
    
    public void queryAntiAddiction(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback){};
	@Override
	public void onStart(Context context) {	
		
	}
	@Override
	public void onStop(Context context) {	
		
	}
	@Override
	public void onRestart(Context context) {		
		
	}
}
