/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

/** A plugin named in config.xml: its service name and class. */
public final class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;
    public final CordovaPlugin plugin;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this(service, pluginClass, onload, null);
    }

    public PluginEntry(String service, CordovaPlugin plugin) {
        this(service, plugin.getClass().getName(), true, plugin);
    }

    private PluginEntry(String service, String pluginClass, boolean onload, CordovaPlugin plugin) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
        this.plugin = plugin;
    }
}
