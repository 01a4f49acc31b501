/*
 * Holds a province, city and county tree plus a timestamp and raw JSON string, and tracks the
 * user's choice through selected flags on the tree nodes. selectProvince marks provinces by name,
 * clear resets flags at every level, and valid and formatStr both scan for the first selected
 * county. All methods tolerate a null data list, but they walk each city's counties without a null
 * check.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalAddressInfo implements Serializable, ApiModel {
    private String timeStamp;
    private String jsonString;

    private ArrayList<ProvinceEntity> data;

    /**
     * Resets selection at all three levels; provinces whose city list is null keep only their own
     * flag cleared.
     */
    public void clear() {
        if (data == null) return;
        for (ProvinceEntity entity : data) {
            entity.setSeleceted(false);
            if (entity.getCities() == null) continue;
            for (CityInfo info : entity.getCities()) {
                info.setSelected(false);
                for (Country country : info.getCounties()) {
                    country.setSelected(false);
                }
            }
        }
    }

    public String formatStr() {
        // A null tree gives a fixed placeholder text, while a loaded tree with no selected county
        // gives an empty string, so callers can tell the two cases apart.
        if (data == null) return "未知";
        for (ProvinceEntity entity : data) {
            if (entity.getCities() == null) continue;
            for (CityInfo info : entity.getCities()) {
                for (Country country : info.getCounties()) {
                    if (country.isSelected()) {
                        // Returns on the first selected county in list order, e.g. province A,
                        // city B, county C gives "A-B-C"; any later selected counties are ignored.
                        return entity.getName() + "-" + info.getName() + "-" + country.getName();
                    }
                }
            }
        }
        return "";
    }

    public ArrayList<String> getAllProvinceNames() {
        ArrayList<String> list = new ArrayList<>();
        if (data == null || data.size() == 0) return list;
        for (ProvinceEntity entity : data) {
            list.add(entity.getName());
        }
        return list;
    }

    public ArrayList<ProvinceEntity> getData() {
        return data;
    }

    public String getJsonString() {
        return jsonString;
    }

    public ProvinceEntity getSeletedProvince() {
        if (data == null || data.size() == 0) return null;
        for (ProvinceEntity entity : data) {
            if (entity.isSeleceted()) return entity;
        }
        return null;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public ProvinceEntity queryByName(String provinceName) {
        if (data == null || data.size() == 0) return null;
        for (ProvinceEntity entity : data) {
            // Exact, case-sensitive match on the first province with that name; each province name
            // must be non-null or equals throws.
            if (entity.getName().equals(provinceName)) return entity;
        }
        return null;
    }

    public void selectProvince(String provinceName) {
        if (data == null || data.size() == 0) return;
        for (ProvinceEntity entity : this.data) {
            // Every province is rewritten, so an unmatched name clears all province selections,
            // and duplicate names would leave more than one selected.
            entity.setSeleceted(entity.getName().equals(provinceName));
        }
    }

    public void setData(ArrayList<ProvinceEntity> data) {
        this.data = data;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Only a selected county counts, so a selected province or city alone still returns false; it
     * returns true exactly when formatStr would build a non-empty result.
     */
    public boolean valid() {
        if (data == null || data.size() == 0) return false;
        for (ProvinceEntity entity : data) {
            if (entity.getCities() == null) continue;
            for (CityInfo info : entity.getCities()) {
                for (Country country : info.getCounties()) {
                    if (country.isSelected()) return true;
                }
            }
        }
        return false;
    }
}
