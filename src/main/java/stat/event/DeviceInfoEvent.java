/*
 * Device registration event of type 1: toJson carries only the client time, while the static
 * addBaseFields fills a given object with the full device, location and profile snapshot from the
 * shared DeviceInfo, plus the stored OAID and afid. This addBaseFields hides BaseEvent's version,
 * which sends only five fields, so the class named in the call decides which set is written.
 */
package stat.event;

import android.text.TextUtils;

import com.evlarix.astrolabe.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.StatManager;

public class DeviceInfoEvent extends BaseEvent {
    public String clientTime = "";                         //客户端事件时间戳

    public DeviceInfoEvent() {
        super(1);
    }

    public static JSONObject addBaseFields(JSONObject json) {
        DeviceInfo di = StatManager.getInstance().getStatInfo(null);
        try {
            json.put("udid", di.getUdid());
            json.put("product_key", di.getProductKey());
            json.put("channel_id", di.getChannelId());
            json.put("os_version", di.getOsVersion());
            json.put("version_code", di.getVersionCode());
            json.put("version_name", di.getVersionName());
            json.put("language", di.getLanguage());
            json.put("resolution", di.getResolution());
            json.put("device_name", di.getDeviceName());
            json.put("model_name", di.getModelName());
            // A non-empty stored OAID replaces the IMEI under the same "imei" key, so the JSON has
            // one identifier field either way.
            if (TextUtils.isEmpty(PreferenceHelper.getOaid())) {
                json.put("imei", di.getImei());
            } else {
                json.put("imei", PreferenceHelper.getOaid());
            }
            json.put("imsi", di.getImsi());
            json.put("material", di.getMaterial());
            json.put("have_gps", di.getHaveGps());
            json.put("have_wifi", di.getHaveWifi());
            // wifi_mac is always sent as an empty string.
            json.put("wifi_mac", "");
            json.put("latitude", di.getLatitude());
            json.put("longitude", di.getLongitude());
            json.put("mccmnc", di.getMccmnc());
            json.put("network", di.getNetwork());
            json.put("device_token", di.getDeviceToken());
            json.put("is_root", di.getRoot());
            // The boolean goes out as the string "1" or "0", unlike the int flags around it.
            json.put("first_boot", di.isFirstBoot() ? "1" : "0");
            json.put("birth_year", di.getBirthYear());
            json.put("birth_month", di.getBirthMonth());
            json.put("birth_day", di.getBirthDay());
            json.put("birth_islunar", di.getBirthIsLunar());
            json.put("gender", di.getGender());
            json.put("userid", di.getUserId());
            json.put("birthcnt", di.getBirthCount());
            json.put("cityId", di.getCityId());
            json.put("afid", PreferenceHelper.getAfid());

        } catch (JSONException e) {
        }
        // A JSONException is swallowed, so the object comes back with the keys put before the
        // failure.
        return json;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("client_time", this.clientTime);
            result.put("type", getType());
            result.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
