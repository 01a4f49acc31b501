/*
 * Session record of type 2 that StatPrefs persists and restores; toJson serializes it and computes
 * the duration from the start and end millisecond stamps.
 */
package stat.event;

import org.json.JSONException;
import org.json.JSONObject;

import stat.util.StatLogger;

public class SessionEvent extends BaseEvent {
    public String sessionId = "";                 //session_id
    public String startTime = "";                 //会话开始时间
    public long startMillis = 0;                    //会话开始毫秒数
    public String endTime = "";                 //会话结束时间
    public long endMillis = 0;                    //会话结束毫秒数
    public String activities = "";                 //session流程

    public SessionEvent() {
        super(2);
    }

    @Override
    public JSONObject toJson() {
        // A JSONException returns what was put so far, which can be an empty object.
        JSONObject result = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("session_id", this.sessionId);
            json.put("start_time", this.startTime);
            json.put("activities", this.activities);
            json.put("end_time", this.endTime);
            // Duration is 0 while no end is recorded; otherwise end minus start, cast to int, so
            // start 1000 and end 61000 give 60000.
            json.put("duration_ms", (int) (this.endMillis != 0 ? this.endMillis - startMillis : 0));
            result.put("type", getType());
            result.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void logSession() {
        StatLogger.logDebug("id:" + this.sessionId + "start" + this.startTime + " end:" + this.endTime);
    }
}
