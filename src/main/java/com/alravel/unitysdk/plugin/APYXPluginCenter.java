/*
 * Discovers plugin classes in the app's own dex, creates each one once, gives it its entry from
 * the "plugins" JSON array and keeps it in a static table keyed by its name. Both load overloads
 * set loaded before doing any work, so only the first call ever loads; the second overload creates
 * only the plugins named in its list. After loading, lookups select plugins by name, by category,
 * or by category plus a declared action, and the fan-out methods call one lifecycle hook on every
 * stored plugin.
 */
package com.alravel.unitysdk.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alravel.common.log.ALog;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APYXPluginCenter extends APYXPluginContent {
	
	/**
	 * Created by load and keyed by plugin name; a later plugin with the same name replaces an
	 * earlier one.
	 */
	private static Hashtable<String, APYXPlugin> plugins;

	/**
	 * Set to true before discovery starts, so an empty or failed load is never retried.
	 */
	private static boolean loaded = false;

	/**
	 * The two abstract plugin bases, which discovery also finds in the package and which must
	 * never be instantiated.
	 */
	private static final String[] pluginClassNames = {"com.alravel.unitysdk.plugin.APYXPluginAnalytics",
		"com.alravel.unitysdk.plugin.APYXPluginChannel"};

	public static final synchronized boolean isReady() {
		return loaded;
	}

	public static final synchronized void load(Context context, JSONObject params) {
		if (loaded) {
			return;
		}
		loaded = true;
        
        // A null params is logged and replaced with an empty object rather than stopping the load.
        if(params == null){
        	ALog.e("APYXPluginCenter","load plugins params error");
        	params = new JSONObject();
        }
        
        
        ArrayList<Class<APYXPlugin>> pluginClasses = findPluginClasses(context);
        // Without a plugins array every plugin is created with null params.
        JSONArray jsonData = params.optJSONArray("plugins") == null ? new JSONArray() : params.optJSONArray("plugins");
        ALog.e("APYXPluginCenter", "jsnData==" + jsonData);
        plugins = new Hashtable<String, APYXPlugin>();
        ArrayList<Class<APYXPlugin>> removePlugins = new ArrayList<Class<APYXPlugin>>();
        List<String> skippedClassNames = Arrays.asList(pluginClassNames);
        if (pluginClasses != null) {
        for (Class<APYXPlugin> pluginClass : pluginClasses) {
            try {
            	if (skippedClassNames.contains(pluginClass.getName())) {
					continue;
				}
                // newInstance needs an accessible no-argument constructor; a failure here, in
                // getName or in onCreate is logged, and only that plugin is dropped.
                APYXPlugin newInstance = pluginClass.newInstance();
                String name = newInstance.getName(context);
                ALog.e("APYXPluginCenter","name=="+name);
                // With no matching entry the index is -1 and optJSONObject(-1) returns null; for
                // example, with entries named a and b, a plugin named c receives null parameters.
                int index =indexOfPluginName(jsonData, name);
                JSONObject pluginParams= jsonData.optJSONObject(index);
                ALog.e("APYXPluginCenter","pjson=="+pluginParams);
                // onCreate runs before the empty-name check, so a plugin with an empty name is
                // initialized but never stored and gets no later lifecycle calls.
                newInstance.onCreate(context, pluginParams);
                if (!TextUtils.isEmpty(name)) {
                	plugins.put(name,newInstance);
                    ALog.d("APYXPluginCenter", "Initialized plugin: " + newInstance.getName(context) + ", v" + newInstance.getVersion(context));
                }
            } catch (Exception e) {
                ALog.e("APYXPluginCenter", e.getMessage());
            }
        }
        }
	}

	
	
	public static final synchronized void load(Context context, JSONObject params, ArrayList<String> pluginList) {
		if (loaded) {
			return;
		}
		loaded = true;
        
        if(params == null){
        	ALog.e("APYXPluginCenter", "load plugins params error");
        	params = new JSONObject();
        }
        JSONArray pluginArray = params.optJSONArray("plugins") == null ? new JSONArray() : params.optJSONArray("plugins");
        ArrayList<Class<APYXPlugin>> foudPlugins = findPluginClasses(context);
        plugins = new Hashtable<String, APYXPlugin>();
        ArrayList<Class<APYXPlugin>> removePlugins = new ArrayList<Class<APYXPlugin>>();
        List<String> skippedClassNames = Arrays.asList(pluginClassNames);
        if (foudPlugins != null) {
        for (Class<APYXPlugin> pluginClass : foudPlugins) {
        	if (skippedClassNames.contains(pluginClass.getName())) {
        		continue;
        	}
            try {
            	APYXPlugin plugin = pluginClass.newInstance();
                String name = plugin.getName(context);
                // A name listed twice calls onCreate twice on the same instance, and a plugin that
                // is not listed is created and then discarded; a null pluginList throws inside the
                // try, so every plugin is dropped.
                for (String needPlugin : pluginList) {
                	if (needPlugin.equals(name)) {
                		int index =indexOfPluginName(pluginArray, name);
                        JSONObject pluginParams= pluginArray.optJSONObject(index);
                        plugin.onCreate(context, pluginParams);
                        if (!TextUtils.isEmpty(name)) {
                        	plugins.put(name,plugin);
                            ALog.d("APYXPluginCenter", "Initialized plugin: " + plugin.getName(context) + ", v" + plugin.getVersion(context));
                        }
					}
				}
            } catch (Exception e) {
                ALog.e("APYXPluginCenter", "load plugin error: ", e);
            }
        }
        }
	}
	
	
	
    /**
     * Returns the index of the first object whose non-null name equals pluginname, or -1. A
     * non-object entry reached before any match makes getJSONObject throw, and -1 is returned.
     */
    private static int indexOfPluginName(JSONArray jsData,String pluginname){
        int rst = -1;
        try {
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject jsObj = jsData.getJSONObject(i);

                if (!jsObj.isNull("name") && jsObj.getString("name").equals(pluginname)) {
                    rst = i;
                    break;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return rst;
    }
	/**
	 * Returns null when nothing is loaded or the category is empty; otherwise a list, possibly
	 * empty, of plugins whose category matches ignoring case.
	 */
	public static final ArrayList<APYXPlugin> pluginsWithCategory(Context context,
			String category) {
		ArrayList<APYXPlugin> pluginList = null;
		if (isReady() && !TextUtils.isEmpty(category)) {
			pluginList = new ArrayList<APYXPlugin>();
			Collection<APYXPlugin> allPlugins = plugins.values();
			for (APYXPlugin plugin : allPlugins) {
				if (category.equalsIgnoreCase(plugin.getCategory(context))) {
					pluginList.add(plugin);
				}
			}
		}
		return pluginList;
	}

	/**
	 * Scans the app's own APK dex for top-level classes in com.alravel.unitysdk.plugin. Nested
	 * classes and other packages are never found, and null is returned if the APK cannot be
	 * opened.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<Class<APYXPlugin>> findPluginClasses(Context context) {
		final String prefix = "com.alravel.unitysdk.plugin.";
        ArrayList<String> pluginNames = new ArrayList<String>();
        DexFile dexFile;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String packageCodePath = appInfo.sourceDir;
            dexFile = new DexFile(packageCodePath);
        } catch (Exception e) {
            ALog.d("APYXPluginCenter", e.getMessage());
            return null;
        }
        Enumeration<String> dexEntries = dexFile.entries();
        while (dexEntries.hasMoreElements()) {
            String entry = dexEntries.nextElement();
            if (entry.startsWith(prefix) && !entry.contains("$")) {
                pluginNames.add(entry);
            }
        }
        try {
            dexFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<Class<APYXPlugin>> detectedPlugins = new ArrayList<Class<APYXPlugin>>();
        for (String pluginName : pluginNames) {
            pluginName = pluginName.replace('/', '.');
            try {
                // Class.forName initializes each candidate; classes that fail to load are logged
                // and skipped. Every APYXPlugin subclass is kept, including the abstract bases
                // that load later filters out.
                Class<?> clazz = Class.forName(pluginName);
                if (clazz != APYXPlugin.class
                        && APYXPlugin.class.isAssignableFrom(clazz)) {
                    detectedPlugins.add((Class<APYXPlugin>)clazz);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return detectedPlugins;

	}

	/**
	 * Returns null when nothing is loaded; otherwise the plugin stored under exactly this name, or
	 * null.
	 */
	public static final APYXPlugin pluginWithName(String name) {
		if (plugins == null || plugins.isEmpty()) return null;
		return plugins.get(name);
	}

	/**
	 * This checks the table instead of isReady and returns null for an empty table or empty
	 * arguments. The action must be declared on the plugin's own class, as isActionSupported
	 * requires.
	 */
	public static final ArrayList<APYXPlugin> pluginsWithAction(Context context,
			 String action,final String category) {
			if (plugins == null
					|| plugins.isEmpty()
					|| TextUtils.isEmpty(action)
					|| TextUtils.isEmpty(category)) {
				return null;
			}
			ArrayList<APYXPlugin> pluginList = new ArrayList<APYXPlugin>();
			Collection<APYXPlugin> allPlugins = plugins.values();
			for (APYXPlugin plugin : allPlugins) {
				if(category.equalsIgnoreCase(plugin.getCategory(context))){
					if (plugin.isActionSupported(action)) {
						pluginList.add(plugin);
					}
				}
			}
			return pluginList;
	}

	/**
	 * Returns the table's live values view, which follows later changes; null before load.
	 */
	public static final Collection<APYXPlugin> allPlugins(Context context) {
		if (plugins == null)
			return null;
		return plugins.values();
	}

	/**
	 * The fan-out methods do nothing before load and call plugins in the table's iteration order;
	 * an exception from one plugin's hook stops the loop for the plugins after it.
	 */
	public static final void pluginsPause(Context context) {
		if (isReady()) {
			Set<String> keys = plugins.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				APYXPlugin plugin = plugins.get(key);
				plugin.onPause(context);
			}
		}
		return;
	}

	public static final void pluginsResume(Context context) {
		if (isReady()) {
			Set<String> keys = plugins.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				ALog.d("APYXPluginCenter", "sendData key: " + key);
				APYXPlugin plugin = plugins.get(key);
				plugin.onResume(context);
			}
		}
		return;
	}

	public static final void pluginsRestart(Context context) {

		if (isReady()) {
			Set<String> keys = plugins.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				ALog.d("APYXPluginCenter", "sendData key: " + key);
				APYXPlugin plugin = plugins.get(key);
				plugin.onRestart(context);
			}
		}
		return;
	}

	public static final void pluginsStart(Context context) {
		if (isReady()) {
			Set<String> keys = plugins.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				ALog.d("APYXPluginCenter", "sendData key: " + key);
				APYXPlugin plugin = plugins.get(key);
				plugin.onStart(context);
			}
		}
		return;
	}

	public static final void pluginsStop(Context context) {
		if (isReady()) {
			Set<String> keys = plugins.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				ALog.d("APYXPluginCenter", "sendData key: " + key);
				APYXPlugin plugin = plugins.get(key);
				plugin.onStop(context);
			}
		}
		return;
	}

	/**
	 * Plugins stay in the table after onDestroy, so later fan-out calls still reach them.
	 */
	public static final void destroyAll(Context context) {
		if (isReady()) {
			if (plugins == null)
				return;
			Set<String> keys = plugins.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				APYXPlugin plugin = plugins.get(key);
				plugin.onDestroy(context);
			}
		}
		return;
	}

}
