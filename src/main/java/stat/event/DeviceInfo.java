/*
 * Mutable holder of device, app, location and user profile fields that statistics events read when
 * building JSON. String fields default to "", most int fields to -1, and versionCode, extraFlag,
 * cityId and platform to 0, so an unset value can be told apart. Apart from getChannelId and the
 * two model name encoders, each getter only returns its field and each setter only stores its
 * argument.
 */
package stat.event;

import com.evlarix.astrolabe.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfo {
    private String udid = "";                                       //设备标识
    private String productKey = "";
    private String channelId = "";
    private String material = "";
    private String extraParam = "";
    private int versionCode = 0;
    private String versionName = "";
    private String osVersion = "";
    private int extraFlag = 0;
    private String language = "";
    private String resolution = "";
    private String deviceName = "";
    private String modelName = "";
    /**
     * DeviceInfoEvent sends imei only when no stored OAID exists; otherwise the OAID takes its
     * place under the same key.
     */
    private String imei = "";
    private String imsi = "";
    /**
     * haveGps and haveWifi use -1 for unknown and are sent as plain ints.
     */
    private int haveGps = -1;
    private int haveWifi = -1;
    private String extraText = "";
    private String latitude = "";                                    //纬度
    private String longitude = "";                                   //经度
    private String mccmnc = "";                                          //运营商
    private String network = "";
    private String deviceToken = "";
    /**
     * -1 until set; DeviceInfoEvent sends it under "is_root".
     */
    private int root = -1;
    /**
     * Defaults to false, and DeviceInfoEvent sends it as the string "1" or "0".
     */
    private boolean firstBoot;                                   //是否首次启动
    /**
     * Birth date, lunar flag and gender use -1 for unknown, which matches the -1 defaults
     * StatPrefs returns for missing keys.
     */
    private int birthYear = -1;
    private int birthMonth = -1;
    private int birthDay = -1;
    private int birthIsLunar = -1;
    private int gender = -1;
    /**
     * -1 until set, the same default StatPrefs.getUserId uses.
     */
    private int userId = -1;
    /**
     * Starts at -1 here, whereas StatPrefs.getBirthCount defaults to 0 for a missing key, so the
     * two defaults differ.
     */
    private int birthCount = -1;
    /**
     * 0 until set, the same default StatPrefs.getCityCode uses.
     */
    private int cityId = 0;


    /**
     * Build.MANUFACTURER's material hash and the SDK level, set by StatManager.
     */
    private String manufacturer = "";
    private int platform = 0;

    public DeviceInfo() {
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getResolution() {
        return resolution;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUdid() {
        return udid;
    }
    public int getUserId() {
        return userId;
    }


    public boolean isFirstBoot() {
        return firstBoot;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setBirthCount(int birthCount) {
        this.birthCount = birthCount;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthIsLunar(int birthIsLunar) {
        this.birthIsLunar = birthIsLunar;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHaveWifi(int haveWifi) {
        this.haveWifi = haveWifi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setFirstBoot(boolean firstBoot) {
        this.firstBoot = firstBoot;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public int getBirthCount() {
        return birthCount;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }

    public int getBirthIsLunar() {
        return birthIsLunar;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getChannelId() {
        // When StringUtil.isBlank accepts the stored id the result is ""; otherwise surrounding
        // whitespace is trimmed, so " 123 " becomes "123".
        if (StringUtil.isBlank(channelId)) {
            return "";
        }
        return channelId.trim();
    }

    public int getCityId() {
        return cityId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getUrlEncodedModelName() {
        try {
            // Encodes the model name as UTF-8 form data, so "Pixel 7" becomes "Pixel+7". UTF-8 is
            // a required charset on every Java platform, so the catch branch is not expected to
            // run.
            return URLEncoder.encode(modelName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    public int getBirthYear() {
        return birthYear;
    }

    public String getEscapedModelName() {
        // Turns each percent escape of the encoded name into a \x escape: a model containing "é"
        // encodes to "%C3%A9" and comes back as "\xC3\xA9", while a space stays "+".
        return getUrlEncodedModelName().replace("%", "\\x");
    }

    public int getHaveGps() {
        return haveGps;
    }

    public int getHaveWifi() {
        return haveWifi;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public int getRoot() {
        return root;
    }

    public String getLanguage() {
        return language;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMaterial() {
        return material;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public String getModelName() {
        return modelName;
    }

    public String getNetwork() {
        return network;
    }

    public int getGender() {
        return gender;
    }
}
