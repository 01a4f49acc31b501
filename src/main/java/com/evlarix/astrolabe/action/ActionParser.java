/*
 * Turns a pushed JSON string into a PushMessage subclass chosen by its numeric "type". Shared
 * fields come from the top level, and a type-specific payload comes from "extra". An optional
 * statistics event inside "extra" is reported first. The helper parsers each read one extra
 * object, and parseAction and parseDialogAction call each other for nested messages. A
 * JSONException anywhere in the chain makes parseAction return null instead of a partly built
 * message.
 */
package com.evlarix.astrolabe.action;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.Plugin;
import com.evlarix.astrolabe.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.stat.StatManager;
import stat.event.CustomEvent;
import stat.util.CompressUtils;

public class ActionParser {
    /**
     * 解析后台推送来的行动
     */
    public static PushMessage parseAction(String msg) {
        JSONObject root = null;
        PushMessage message = null;
        try {
            root = new JSONObject(msg);
            // Event reporting runs before the type is read, so the event is reported even if later
            // parsing fails. optJSONObject gives null when extra is absent or is a plain string,
            // as for types 0 and 6.
            JSONObject extra = root.optJSONObject("extra");
            if (extra != null) {
                JSONObject event = extra.optJSONObject("event");
                if (event != null) {
                    reportEvent(event);
                }
            }
            message = ActionFactory.create(root.optInt("type"));
            String activity = root.optString("activity");
            message.setActivityName(activity);
            // The id becomes the notify mode only when its string form passes
            // StringUtil.isDigitsOnly; otherwise the mode keeps its default.
            if (root.has("id") && StringUtil.isDigitsOnly(root.optString("id"))) {
                message.setNotifyMode(root.optInt("id"));
            }
            message.setCompareMode(root.optInt("oper"));
            message.setCompareValue(root.optInt("ver"));
            message.setAlert(root.optInt("alert"));
            message.setMsg(root.optString("msg"));
            // The payload depends on the type stored by the factory; any type outside 0 to 8 gets
            // no extra.
            switch (message.getType()) {
                case 0: {
                    // Type 0 keeps extra as text: the string itself, the JSON text of an object,
                    // or an empty string when absent.
                    String extraVal = root.optString("extra");
                    message.setExtra(extraVal);
                    break;
                }
                case 3: {
                    // This case and the other getJSONObject cases throw when extra is missing or
                    // not an object, so the whole parse returns null.
                    PushStats stats = parsePathAction(root.getJSONObject("extra"));
                    message.setExtra(stats);
                    break;
                }
                case 1: {
                    message.setExtra(parsePerson(root.getJSONObject("extra")));
                    break;
                }
                case 7: {
                    PushPayload payload = parseComponentAction(root.getJSONObject("extra"));

                    message.setExtra(payload);
                    break;
                }
                // Type 8 stores only the "uri" string from extra as the URL; without an extra
                // object the URL stays unset.
                case 8: {
                    if (extra != null)
                        message.setUrl(extra.optString("uri"));
                    break;
                }
                case 4: {
                    Plugin plugin = parsePlugin(root.getJSONObject("extra"));
                    message.setExtra(plugin);
                    break;
                }
                case 2: {
                    UrlData urlData = parseUrlData(root.getJSONObject("extra"));
                    message.setExtra(urlData);
                    break;
                }
                case 5: {
                    DialogPushInfo pushInfo = parseDialogAction(root.getJSONObject("extra"));
                    message.setExtra(pushInfo);
                    break;
                }
                case 6: {
                    // Type 6 carries a whole push message encoded as a string and parses it
                    // recursively. A failure there gives a null extra, not a null outer message.
                    PushMessage nestedMessage = parseAction(root.optString("extra"));
                    message.setExtra(nestedMessage);
                    break;
                }
            }
        } catch (JSONException e) {
            // Callers must handle a null result.
            e.printStackTrace();
            return null;
        }

        return message;
    }

    public static Person parsePerson(JSONObject obj) throws JSONException {
        Person person = new Person();
        // local_id is required: getLong throws when it is missing or not numeric, which aborts the
        // parse. Every other field defaults to 0 or an empty string.
        person.setLocalid(obj.getLong("local_id"));
        String name = obj.optString("name");
        person.setName(name);
        int gender = obj.optInt("gender");
        person.setGender(gender);
        String photo = obj.optString("avatar");
        person.setPhoto(photo);
        int year = obj.optInt("birth_y");
        person.setYear(year);
        int month = obj.optInt("birth_m");
        person.setMonth(month);
        int day = obj.optInt("birth_d");
        person.setDay(day);
        int isLunar = obj.optInt("birth_is_lunar");
        person.setIsLunar(isLunar);
        String phone = obj.optString("phone_num");
        person.setPhone(phone);
        String email = obj.optString("email");
        person.setEmail(email);
        String note = obj.optString("note");
        person.setNote(note);
        int group_id = obj.optInt("group_id");
        person.setGroup_id(group_id);
        int remind_setting = obj.optInt("remind_setting");
        person.setRemindsetting(remind_setting);
        int remind_flag = obj.optInt("remind_flag");
        person.setRemindflag(remind_flag);
        String suid = obj.optString("suid");
        person.setSUid(suid);
        int oper = obj.optInt("oper");
        person.setOper(oper);
        return person;

    }

    public static Plugin parsePlugin(JSONObject obj) throws JSONException {
        Plugin plugin = new Plugin();
        plugin.setDownloadUrl(obj.optString("url"));
        plugin.setName(obj.optString("name"));
        plugin.setType(obj.optInt("type"));
        plugin.setDescription(obj.optString("desp"));
        plugin.setChanges(obj.optString("changes"));
        plugin.setPackageName(obj.optString("pkgName"));
        plugin.setVersion(obj.optInt("ver"));
        return plugin;
    }

    public static PushStats parsePathAction(JSONObject obj) throws JSONException {
        PushStats action = new PushStats();
        // Keys map across names: type goes to count, path to title, and url to label.
        action.setCount(obj.optInt("type"));
        action.setTitle(obj.optString("path"));
        action.setLabel(obj.optString("url"));
        return action;
    }

    public static UrlData parseUrlData(JSONObject obj) throws JSONException {
        UrlData urlData = new UrlData();
        // "inter" becomes the type that BrowserAction tests, where 1 means the in-app browser.
        urlData.setType(obj.optInt("inter"));
        urlData.setUrl(obj.optString("url"));
        return urlData;
    }

    public static PushPayload parseComponentAction(JSONObject obj) throws JSONException {
        PushPayload action = new PushPayload();
        action.setAction(obj.optString("action"));
        action.setComponentName(obj.optString("activity"));
        action.setTarget(obj.optInt("oper"));
        action.setFallbackComponent(obj.optString("service"));
        // Integers, longs and strings from the optional intent object are kept as they are, and
        // nested objects and arrays become their JSON text. Other values, such as booleans or
        // doubles, are skipped. For example, {"a":1,"b":true,"c":{"x":2}} gives a=1 and c as the
        // text {"x":2}. With no intent object the extras map is empty.
        JSONObject intent = obj.optJSONObject("intent");
        HashMap<String, Object> extras = new HashMap<String, Object>();
        if (intent != null) {
            Iterator<?> it = intent.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                Object value = intent.opt(key);
                if (value instanceof Integer) {
                    extras.put(key, value);
                } else if (value instanceof String) {
                    extras.put(key, value);
                } else if (value instanceof Long) {
                    extras.put(key, value);
                } else if (value instanceof JSONObject || value instanceof JSONArray) {
                    extras.put(key, value.toString());
                } else {
                    continue;
                }
            }
        }
        action.setExtras(extras);
        return action;

    }

    public static DialogPushInfo parseDialogAction(JSONObject obj) throws JSONException {
        DialogPushInfo info = new DialogPushInfo();
        info.setTitle(obj.optString("title"));
        info.setContent(obj.optString("content"));
        // Each button action is a message encoded as a string and goes through parseAction. A bad
        // nested action leaves that message null and does not fail the dialog.
        if (obj.has("positiveAction")) {
            info.setConfirmMessage(parseAction(obj.optString("positiveAction")));
        }
        info.setConfirmText(obj.optString("positiveName"));
        if (obj.has("negativeAction")) {
            info.setCancelMessage(parseAction(obj.optString("negativeAction")));
        }
        info.setCancelText(obj.optString("negativeName"));
        return info;

    }
    /**
     * The time on the event is the current CompressUtils timestamp; the payload is never read for
     * a time.
     */
    public static void reportEvent(JSONObject event) throws JSONException {
        if (null == event) {
            return;
        }
        CustomEvent customEvent = new CustomEvent();
        customEvent.name = event.optString("name");
        customEvent.time = CompressUtils.getTimestamp();
        // The optString default covers only a missing key. The check below catches an explicit
        // empty category, so both cases end up as "push".
        customEvent.category = event.optString("category", "push");
        if (StringUtil.isEmpty(customEvent.category)) {
            customEvent.category = "push";
        }
        JSONObject params = event.optJSONObject("params");
        if (null != params) {
            HashMap<String, String> paramsMap = new HashMap<>();
            Iterator<?> it = params.keys();
            while (it.hasNext()) {
                // Every param value is stored as text via String.valueOf, so numbers and nested
                // JSON become strings.
                String key = (String) it.next();
                paramsMap.put(key, String.valueOf(params.get(key)));
            }
            customEvent.params = paramsMap;
        }
        StatManager.getInstance().addEvent(MyApplication.getInstance().getApplicationContext(), customEvent);
    }
}
