/*
 * Holds one counted event and turns it into a record made of its type number and a data object of
 * its own fields. That data object passes through addBaseFields from BaseEvent, and the result is
 * stored under "data".
 */
package stat.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A counted event (type 3): its id, up to two labels, the top activity and the count.
 */
public class ActivityEvent extends BaseEvent {
    public String activity = "";
    public String eventId = "";
    public String label = "";
    public String label2 = "";
    /**
     * count starts at 1, so an event sent without setting it counts once.
     */
    public int count = 1;
    public String time = "";

    public ActivityEvent() {
        super(3);
    }

    @Override
    public JSONObject toJson() {
        JSONObject record = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("activity", activity);
            data.put("event_id", eventId);
            data.put("label", label);
            data.put("label2", label2);
            data.put("count", count);
            data.put("time", time);
            record.put("type", getType());
            record.put("data", addBaseFields(data));
        } catch (JSONException e) {
        }
        return record;
    }
}
