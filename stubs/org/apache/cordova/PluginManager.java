/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Creates the plugins of config.xml on first use and routes calls and lifecycle events to them. */
public class PluginManager {
    private final CordovaWebView app;
    private final CordovaInterface ctx;
    private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView app, CordovaInterface ctx, Collection<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        if (pluginEntries != null) {
            for (PluginEntry e : pluginEntries) {
                entries.put(e.service, e);
                if (e.plugin != null) {
                    plugins.put(e.service, e.plugin);
                    e.plugin.privateInitialize(e.service, ctx, app, app.getPreferences());
                }
            }
        }
    }

    /** Starts the plugins marked onload. */
    public void init() {
        for (PluginEntry e : entries.values()) {
            if (e.onload) {
                getPlugin(e.service);
            }
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            PluginEntry e = entries.get(service);
            if (e == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(e.pluginClass).getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            plugin.privateInitialize(service, ctx, app, app.getPreferences());
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** A call from the page; an unknown service or action answers with an error. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callback = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callback.error("Class not found: " + service);
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callback)) {
                callback.error("Invalid action: " + action);
            }
        } catch (JSONException e) {
            callback.error("JSON error: " + e.getMessage());
        }
    }

    /** Plugins see the message first; the first non-null answer wins, else the host answers. */
    public Object postMessage(String id, Object data) {
        for (CordovaPlugin p : plugins.values()) {
            Object r = p.onMessage(id, data);
            if (r != null) {
                return r;
            }
        }
        return ctx != null ? ctx.onMessage(id, data) : null;
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin p : plugins.values()) {
            p.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin p : plugins.values()) {
            p.onResume(multitasking);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin p : plugins.values()) {
            p.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (CordovaPlugin p : plugins.values()) {
            p.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
