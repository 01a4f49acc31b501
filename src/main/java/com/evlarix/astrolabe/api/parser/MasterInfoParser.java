/*
 * Converts one master profile object into a MasterInfo. Scalars are read with optInt, optString
 * and optDouble, which give 0, an empty string or NaN for missing keys. Arrays of strings are
 * copied into lists, and nested objects become MasterInfo's nested types: experiences, a mark with
 * star ratings, review items and an all_mark link, services, and on_service. A missing array or
 * object leaves its setter uncalled, except mark, which is set even when the key is absent.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.ChatMarkEntity;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a master's profile. Unlike most parsers here, JSONException is caught inside parse rather than
 * passed to the caller.
 */
public class MasterInfoParser extends ResponseParser<MasterInfo> {

    private String tag = MasterInfoParser.class.getName();

    @Override
    public MasterInfo parse(String response) throws JSONException {

        // This stays null only when JSONException is thrown while building obj. A JSONException thrown later returns
        // the object holding just the fields set before that point.
        MasterInfo masterInfo = null;
        try {
            JSONObject obj = new JSONObject(response);
            masterInfo = new MasterInfo();
            // These counters become 0 when their keys are absent.
            masterInfo.setStatus(obj.optInt("status"));
            masterInfo.setComment_num(obj.optInt("comment_num"));
            masterInfo.setAnswer_num(obj.optInt("answer_num"));
            masterInfo.setReply_avg(obj.optInt("reply_avg"));
            masterInfo.setReply_avg(obj.optInt("reply_avg"));

            // optJSONArray returns null both for a missing key and for a non-array value, and
            // either way keywords stays unset instead of becoming an empty list.
            JSONArray keywordsArray = obj.optJSONArray("keywords");
            if (keywordsArray != null) {
                List<String> keywords = new ArrayList<>();
                for (int i = 0; i < keywordsArray.length(); i++) {
                    keywords.add(keywordsArray.optString(i));
                }
                masterInfo.setKeywords(keywords);
            }

            JSONArray good_at_fieldsArray = obj.optJSONArray("good_at_fields");
            if (good_at_fieldsArray != null) {
                List<String> good_at_fields = new ArrayList<>();
                for (int i = 0; i < good_at_fieldsArray.length(); i++) {
                    good_at_fields.add(good_at_fieldsArray.optString(i));
                }
                // The "good_at_fields" array is stored through setGood_type.
                masterInfo.setGood_type(good_at_fields);
            }

            masterInfo.setWork_years(obj.optInt("work_years"));
            masterInfo.setIs_choice(obj.optInt("is_choice"));

            JSONArray certificationsArray = obj.optJSONArray("certifications");
            if (certificationsArray != null) {
                List<String> certifications = new ArrayList<>();
                for (int i = 0; i < certificationsArray.length(); i++) {
                    certifications.add(certificationsArray.optString(i));
                }
                masterInfo.setCertifications(certifications);
            }

            masterInfo.setIntroduce(obj.optString("introduce"));
            masterInfo.setIntroduce_img(obj.optString("introduce_img"));

            JSONArray experiencesArray = obj.optJSONArray("experiences");
            if (experiencesArray != null) {
                List<MasterInfo.Experiences> experienceList = new ArrayList<>();
                for (int i = 0; i < experiencesArray.length(); i++) {
                    // Each experience element is read as an object; its time and event become
                    // empty strings when missing.
                    JSONObject experienceObj = experiencesArray.optJSONObject(i);
                    MasterInfo.Experiences experience = new MasterInfo.Experiences();
                    experience.setTime(experienceObj.optString("time"));
                    experience.setEvent(experienceObj.optString("event"));
                    experienceList.add(experience);
                }
                masterInfo.setExperiences(experienceList);
            }

            masterInfo.setService_case_num(obj.optInt("service_case_num"));

            JSONArray service_itemsArray = obj.optJSONArray("service_items");
            if (service_itemsArray != null) {
                List<String> service_items = new ArrayList<>();
                for (int i = 0; i < service_itemsArray.length(); i++) {
                    service_items.add(service_itemsArray.optString(i));
                }
                masterInfo.setService_items(service_items);
            }

            JSONArray forecast_caseArray = obj.optJSONArray("forecast_case");
            if (forecast_caseArray != null) {
                List<String> forecast_case = new ArrayList<>();
                for (int i = 0; i < forecast_caseArray.length(); i++) {
                    forecast_case.add(forecast_caseArray.optString(i));
                }
                masterInfo.setForecast_case(forecast_case);
            }

            // The Mark is built up front so that masterInfo receives one in every case, left empty
            // when "mark" is missing.
            MasterInfo.Mark mark = new MasterInfo.Mark();

            JSONObject markObj = obj.optJSONObject("mark");
            if (markObj != null) {

                // A Star is attached whenever "mark" exists, even without a "star" object; in that
                // case no values are set on it.
                MasterInfo.Star star = new MasterInfo.Star();
                JSONObject starObj = markObj.optJSONObject("star");
                if (starObj != null) {
                    // Each rating is a double and comes out as NaN when its key is missing.
                    star.setQuality(starObj.optDouble("quality"));
                    star.setAttitude(starObj.optDouble("attitude"));
                    star.setReply(starObj.optDouble("reply"));
                }
                mark.setStar(star);

                JSONArray marksArray = markObj.optJSONArray("marks");
                if (marksArray != null) {

                    List<MasterInfo.MarksItem> marksItems = new ArrayList<>();
                    for (int i = 0; i < marksArray.length(); i++) {
                        JSONObject markItemObj = marksArray.optJSONObject(i);
                        // One MarksItem is added per array index even when the element is not an
                        // object, so the list length matches the array; such entries carry no
                        // fields.
                        MasterInfo.MarksItem marksItem = new MasterInfo.MarksItem();
                        if (markItemObj != null) {
                            User user = new User();
                            JSONObject userObj = markItemObj.optJSONObject("user");
                            if (userObj != null) {
                                // The reviewer's id is read from "uid" here, while the list and
                                // review-page parsers read "id".
                                user.setId(userObj.optInt("uid"));
                                user.setName(userObj.optString("nickname"));
                                user.setAvatar(userObj.optString("avatar"));
                                marksItem.setUser(user);
                            }
                            List<String> keywords1 = new ArrayList<>();
                            JSONArray keywordArray = markItemObj.optJSONArray("keywords");
                            if (keywordArray != null) {
                                for (int k = 0; k < keywordArray.length(); k++) {
                                    keywords1.add(keywordArray.optString(k));
                                }
                                marksItem.setKeywords(keywords1);
                            }
                            // Missing review text fields become empty strings and a missing id
                            // becomes 0.
                            marksItem.setMark_time(markItemObj.optString("mark_time"));
                            marksItem.setMark_content(markItemObj.optString("mark_content"));
                            marksItem.setService_name(markItemObj.optString("service_name"));
                            marksItem.setId(markItemObj.optInt("id"));

                        }
                        marksItems.add(marksItem);
                    }
                    mark.setMarks(marksItems);
                }

                // The all_mark link is attached only when its object is present.
                ChatMarkEntity.AllMark allMark = new ChatMarkEntity.AllMark();
                JSONObject allMarkObj = markObj.optJSONObject("all_mark");
                if (allMarkObj != null) {
                    allMark.setUri(allMarkObj.optString("uri"));
                    allMark.setName(allMarkObj.optString("name"));
                    mark.setAll_mark(allMark);
                }
            }

            masterInfo.setMark(mark);

            // The list is created regardless, but it is attached only when "services" is an array.
            List<MasterInfo.ServiceItem> serviceItems = new ArrayList<>();
            JSONArray servicesArray = obj.optJSONArray("services");
            if (servicesArray != null) {
                for (int i = 0; i < servicesArray.length(); i++) {
                    JSONObject serviceObj = servicesArray.optJSONObject(i);
                    MasterInfo.ServiceItem serviceItem = new MasterInfo.ServiceItem();
                    serviceItem.setId(serviceObj.optInt("id"));
                    serviceItem.setName(serviceObj.optString("name"));
                    // Price is read as an int, so a fractional value in the JSON is truncated by
                    // optInt.
                    serviceItem.setPrice(serviceObj.optInt("price"));
                    serviceItem.setService_id(serviceObj.optInt("service_id"));
                    serviceItems.add(serviceItem);
                }
                masterInfo.setServices(serviceItems);
            }

            // on_service is optional; without it, setOnService is not called.
            JSONObject onServiceObj = obj.optJSONObject("on_service");
            if (onServiceObj != null) {
                MasterInfo.OnService onService = new MasterInfo.OnService();
                onService.setName(onServiceObj.optString("name"));
                onService.setOut_time(onServiceObj.optInt("out_time"));
                onService.setUri(onServiceObj.optString("uri"));
                masterInfo.setOnService(onService);
            }

            // start_notice is read last, after all nested structures.
            masterInfo.setStart_notice(obj.optInt("start_notice"));

        } catch (JSONException e) {
            e.getMessage();

        }

        return masterInfo;
    }
}
