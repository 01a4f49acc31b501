/*
 * Message attachment carrying a custom_astro block: a title, an info string and a list of chart
 * entries (name, birthday, sex, city, coordinates, time zone, pefect_id). parseData fills a
 * CustomAstroInfo from JSON and packData writes it back, adding is_natal, which parseData does not
 * read.
 */
package com.evlarix.astrolabe.utils.uikit.attachment;

import com.evlarix.astrolabe.entity.InformationListEntity;
import com.evlarix.astrolabe.utils.uikit.CustomAttachmentType;
import com.evlarix.astrolabe.utils.uikit.entity.CustomAstroInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 星盘占卜结果对应的自定义消息附件
 */

public class AstroAttachment extends CustomAttachment {

    private CustomAstroInfo custom_astro;


    /**
     * Shadows the inherited type field: getType returns this one, which stays "" until parseData
     * or setType sets it, while toJson passes the inherited "astro" value to the packer.
     */
    private String type = "";

    public AstroAttachment() {
        super(CustomAttachmentType.Astro);
    }


    public CustomAstroInfo getCustom_astro() {
        return custom_astro;
    }

    @Override
    public String getType() {
        return type;
    }


    @Override
    protected void parseData(JSONObject data) {
        // Without the custom_astro key nothing is read, not even type.
        if (!data.has("custom_astro")) {
            return;
        }
        type = data.optString("type");
        JSONObject jsonObject = data.optJSONObject("custom_astro");
        // A custom_astro value that is not an object leaves custom_astro null.
        if (jsonObject != null) {
            custom_astro = new CustomAstroInfo();
            custom_astro.setTitle(jsonObject.optString("title"));
            custom_astro.setInfo(jsonObject.optString("info"));
            JSONArray astroJSONArray = jsonObject.optJSONArray("astro_list");
            // Without an astro_list array, the list on CustomAstroInfo is left unset.
            if (astroJSONArray != null) {
                ArrayList<InformationListEntity> astro_list = new ArrayList<>();
                for (int i = 0; i < astroJSONArray.length(); i++) {
                    JSONObject object = astroJSONArray.optJSONObject(i);
                    // Non-object array items are skipped; missing fields become "" or 0 through
                    // the opt getters.
                    if (object != null) {
                        InformationListEntity entity = new InformationListEntity();
                        entity.setName(object.optString("name"));
                        entity.setBirthday(object.optString("birthday"));
                        entity.setSex(object.optInt("sex"));
                        entity.setCity(object.optString("city"));
                        entity.setLat(object.optString("lat"));
                        entity.setLng(object.optString("lng"));
                        entity.setPefect_id(object.optInt("pefect_id"));
                        entity.setTime_zone(object.optString("time_zone"));
                        astro_list.add(entity);
                    }
                }
                custom_astro.setAstro_list(astro_list);
            }

        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray astroJSONArray = new JSONArray();
        // Exceptions are swallowed: if custom_astro is null the result holds only "type", and if
        // its list is null the title and info are built but never attached, so again only "type"
        // is returned.
        try {
            data.put("type", type);

            jsonObject.put("title", custom_astro.getTitle());
            jsonObject.put("info", custom_astro.getInfo());
            for (int i = 0; i < custom_astro.getAstro_list().size(); i++) {
                JSONObject object = new JSONObject();
                InformationListEntity entity = custom_astro.getAstro_list().get(i);

                // Keys mirror those read in parseData, plus is_natal.
                object.put("pefect_id", entity.getPefect_id());
                object.put("birthday", entity.getBirthday());
                object.put("name", entity.getName());
                object.put("sex", entity.getSex());
                object.put("city", entity.getCity());
                object.put("lng", entity.getLng());
                object.put("lat", entity.getLat());
                object.put("is_natal", entity.is_natal());
                object.put("time_zone", entity.getTime_zone());
                astroJSONArray.put(object);
            }
            jsonObject.put("astro_list", astroJSONArray);
            data.put("custom_astro", jsonObject);


        } catch (Exception e) {
        }
        return data;
    }

    public void setCustom_astro(CustomAstroInfo custom_astro) {
        this.custom_astro = custom_astro;
    }

    public void setType(String type) {
        this.type = type;
    }
}
