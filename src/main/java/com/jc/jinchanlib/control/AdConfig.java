/*
 * Parses the server's ad config once and answers two questions from it: which known channels
 * appear in any group, and which channel entries of a group carry a given ad type, sorted by
 * priority. Entries whose name is not a JCChannel are skipped in both. Text that is not JSON
 * leaves an empty config, so both answers are empty lists.
 */
package com.jc.jinchanlib.control;

import com.jc.gameAdapter.JCChannel;
import com.jc.jinchanlib.common.CommonLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad config from the server: each group id names its channels and, per ad type ("banner",
 * "inter", "video", "open", "native"), the ad id, priority and status of that channel.
 */
public class AdConfig {
    /**
     * One channel's settings for one ad type; a missing adid reads as empty text, and a missing
     * priority or status as 0.
     */
    public static class AdItem {
        public final JCChannel channel;
        public final String adId;
        public final int priority;
        public final int status;

        AdItem(JCChannel pChannel, JSONObject pAd) {
            channel = pChannel;
            adId = pAd.optString("adid");
            priority = pAd.optInt("priority");
            status = pAd.optInt("status");
        }
    }

    private JSONObject mConfig;

    public AdConfig(String pConfig) {
        try {
            mConfig = new JSONObject(pConfig);
        } catch (JSONException e) {
            CommonLogUtil.e("jcExtlog>", "ad config is not JSON: " + e);
            mConfig = new JSONObject();
        }
    }

    /**
     * The channels of every group that JCChannel knows, each once.
     */
    public List<JCChannel> getJCChannels() {
        // LinkedHashSet drops repeats while keeping first-seen order, so uparpu named in two
        // groups is listed once.
        Set<JCChannel> channels = new LinkedHashSet<>();
        // Order across groups follows the JSONObject's key order; values that are not arrays give
        // null and are skipped by the loop test.
        for (Iterator<String> it = mConfig.keys(); it.hasNext(); ) {
            JSONArray group = mConfig.optJSONArray(it.next());
            for (int i = 0; group != null && i < group.length(); i++) {
                JCChannel channel = JCChannel.getChannelByName(group.optJSONObject(i).optString("name"));
                if (channel != null) {
                    channels.add(channel);
                }
            }
        }
        return new ArrayList<>(channels);
    }

    /**
     * The known channels of the group that have the ad type, lowest priority number first.
     */
    public List<AdItem> getAdItems(String groupId, String adType) {
        List<AdItem> items = new ArrayList<>();
        // An unknown group id gives an empty list.
        JSONArray group = mConfig.optJSONArray(groupId);
        for (int i = 0; group != null && i < group.length(); i++) {
            JSONObject entry = group.optJSONObject(i);
            JCChannel channel = JCChannel.getChannelByName(entry.optString("name"));
            // An entry without an object under adType has no ad of that type and is left out.
            JSONObject ad = entry.optJSONObject(adType);
            if (channel != null && ad != null) {
                items.add(new AdItem(channel, ad));
            }
        }
        // Collections.sort is stable, so equal priorities keep config order: priorities 3, 1, 1
        // come out as the second, the third, then the first entry. status is not filtered here.
        Collections.sort(items, new Comparator<AdItem>() {
            @Override
            public int compare(AdItem a, AdItem b) {
                return Integer.compare(a.priority, b.priority);
            }
        });
        return items;
    }
}
