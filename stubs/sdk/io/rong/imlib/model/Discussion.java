/* Stand-in for RongCloud IMLib's Discussion, read from the relay's reply. */
package io.rong.imlib.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the creator and members; the SDK's Discussion also has an id and a name.
 */
public class Discussion {
    final String creatorId;
    final List<String> memberIds = new ArrayList<>();

    public Discussion(JSONObject o) {
        creatorId = o.optString("creator");
        JSONArray a = o.optJSONArray("members");
        for (int i = 0; a != null && i < a.length(); i++) {
            memberIds.add(a.optString(i));
        }
    }

    public String getCreatorId() {
        return creatorId;
    }

    public List<String> getMemberIdList() {
        return memberIds;
    }
}
