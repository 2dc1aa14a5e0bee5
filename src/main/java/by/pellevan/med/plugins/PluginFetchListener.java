/*
 * Callbacks a plug-in's fetch ends with: loaded, no fill, or failed with a code and message.
 */
package by.pellevan.med.plugins;

public interface PluginFetchListener {
    void itemReady();
    void itemNoFill();
    void itemFailed(int code, String message);
}
