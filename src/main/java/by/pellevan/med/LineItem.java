/*
 * Gson fills these fields, each named without its underscore; a non-null rtbToken makes an item
 * RTB, and the manager keeps only items whose network matches its plug-in.
 */
package by.pellevan.med;

import com.google.gson.JsonObject;

/**
 * One entry of an ad type's waterfall, read from the settings JSON (see SayMedConfig).
 */
public final class LineItem {
    private String _network;
    private JsonObject _extra;
    private String _rtbToken;

    String getNetwork() {
        return _network;
    }

    public boolean isRtbLineItem() {
        return _rtbToken != null;
    }

    public JsonObject getExtra() {
        return _extra;
    }

    public String getRtbToken() {
        return _rtbToken;
    }
}
