/*
 * Custom analytics event of type 6: callers fill name, category, time and string params, and
 * toJson wraps these together with city, udid and user id into a {type, data} object.
 */
package stat.event;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.utils.PreferenceHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.StatManager;

public class CustomEvent extends BaseEvent implements Serializable {
    public String name = "";
    public String category = "";
    public HashMap<String, String> params = new HashMap<>();
    public String time = "";

    public CustomEvent() {
        super(6);
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("name", this.name);
            json.put("time", this.time);
            json.put("category", this.category);
            // City, udid and uid are read when toJson runs, not when the event is filled, so two
            // calls on one event can give different data.
            json.put("city_id", PreferenceHelper.getUserCity(MyApplication.getInstance().getApplicationContext()).getCode());
            json.put("p", "1002");
            json.put("udid", StatManager.getInstance().getStatInfo(MyApplication.getInstance().getApplicationContext()).getUdid());
            json.put("uid", MyApplication.getInstance().getUserAccountInfo().getUid());
            // The params map is nested under "params" only when it has entries; a null or empty
            // map leaves the key out.
            if (this.params != null && this.params.size() != 0) {
                Iterator<String> it = this.params.keySet().iterator();
                JSONObject dataJson = new JSONObject();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = this.params.get(key);
                    try {
                        dataJson.put(key, value);
                    } catch (Exception e) {
                        // an entry that cannot be added is skipped
                    }
                }
                json.put("params", dataJson);
            }
        } catch (JSONException e) {
            // If any data field fails, the returned object is empty, with neither type nor data.
            e.printStackTrace();
            return result;
        }
        try {
            result.put("type", getType());
            result.put("data", json);
        } catch (JSONException e) {
            // Type is put before data, so a failure here can leave a result that has a type but no
            // data.
            e.printStackTrace();
            return result;
        }
        return result;
    }
}
