/*
 * Abstract statistics event: subclasses fix an integer type and build their own JSON in toJson,
 * and the static addBaseFields adds a few fields from the shared DeviceInfo to a given object.
 */
package stat.event;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.StatManager;

public abstract class BaseEvent {
    private int type;

    public abstract JSONObject toJson();

    public BaseEvent(int type) {
        this.type = type;
    }

    public static JSONObject addBaseFields(JSONObject json) {
        DeviceInfo di = StatManager.getInstance().getStatInfo(null);
        try {
            json.put("udid", di.getUdid());
            json.put("product_key", di.getProductKey());
            json.put("channel_id", di.getChannelId());
            json.put("version_code", di.getVersionCode());
            json.put("birthcnt", di.getBirthCount());
        } catch (JSONException e) {
        }
        return json;
    }

    public int getType() {
        return this.type;
    }

    public BaseEvent(JSONObject json) {
        try {
            // A missing or non-int "type" key is swallowed, and type stays 0.
            this.type = json.getInt("type");
        } catch (JSONException e) {
        }
    }
}
