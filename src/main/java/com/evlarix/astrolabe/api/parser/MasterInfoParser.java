package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.ChatMarkEntity;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.List;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Parses a master's profile. Unlike most parsers here, b_2 is caught inside parse rather than
 * passed to the caller.
 */
public class MasterInfoParser extends ResponseParser<MasterInfo> {

    private String tag = MasterInfoParser.class.getName();

    @Override
    public MasterInfo parse(String response) throws b_2 {

        // This stays null only when b_2 is thrown while building obj. A b_2 thrown later returns
        // the object holding just the fields set before that point.
        MasterInfo masterInfo = null;
        try {
            c_2 obj = new c_2(response);
            masterInfo = new MasterInfo();
            masterInfo.setStatus(obj.u("status"));
            masterInfo.setComment_num(obj.u("comment_num"));
            masterInfo.setAnswer_num(obj.u("answer_num"));
            masterInfo.setReply_avg(obj.u("reply_avg"));
            masterInfo.setReply_avg(obj.u("reply_avg"));

            // Each optional string list below is set only when its array is present. Otherwise its
            // setter is never called and the field keeps its default.
            a_2 keywordsArray = obj.w("keywords");
            if (keywordsArray != null) {
                List<String> keywords = new ArrayList<>();
                for (int i = 0; i < keywordsArray.j(); i++) {
                    keywords.add(keywordsArray.t(i));
                }
                masterInfo.setKeywords(keywords);
            }

            a_2 good_at_fieldsArray = obj.w("good_at_fields");
            if (good_at_fieldsArray != null) {
                List<String> good_at_fields = new ArrayList<>();
                for (int i = 0; i < good_at_fieldsArray.j(); i++) {
                    good_at_fields.add(good_at_fieldsArray.t(i));
                }
                masterInfo.setGood_type(good_at_fields);
            }

            masterInfo.setWork_years(obj.u("work_years"));
            masterInfo.setIs_choice(obj.u("is_choice"));

            a_2 certificationsArray = obj.w("certifications");
            if (certificationsArray != null) {
                List<String> certifications = new ArrayList<>();
                for (int i = 0; i < certificationsArray.j(); i++) {
                    certifications.add(certificationsArray.t(i));
                }
                masterInfo.setCertifications(certifications);
            }

            masterInfo.setIntroduce(obj.A("introduce"));
            masterInfo.setIntroduce_img(obj.A("introduce_img"));

            a_2 experiencesArray = obj.w("experiences");
            if (experiencesArray != null) {
                List<MasterInfo.Experiences> experienceList = new ArrayList<>();
                for (int i = 0; i < experiencesArray.j(); i++) {
                    c_2 experienceObj = experiencesArray.q(i);
                    MasterInfo.Experiences experience = new MasterInfo.Experiences();
                    experience.setTime(experienceObj.A("time"));
                    experience.setEvent(experienceObj.A("event"));
                    experienceList.add(experience);
                }
                masterInfo.setExperiences(experienceList);
            }

            masterInfo.setService_case_num(obj.u("service_case_num"));

            a_2 service_itemsArray = obj.w("service_items");
            if (service_itemsArray != null) {
                List<String> service_items = new ArrayList<>();
                for (int i = 0; i < service_itemsArray.j(); i++) {
                    service_items.add(service_itemsArray.t(i));
                }
                masterInfo.setService_items(service_items);
            }

            a_2 forecast_caseArray = obj.w("forecast_case");
            if (forecast_caseArray != null) {
                List<String> forecast_case = new ArrayList<>();
                for (int i = 0; i < forecast_caseArray.j(); i++) {
                    forecast_case.add(forecast_caseArray.t(i));
                }
                masterInfo.setForecast_case(forecast_case);
            }

            // Always attached to masterInfo further down. A response without "mark" therefore
            // still yields an empty Mark rather than none.
            MasterInfo.Mark mark = new MasterInfo.Mark();

            c_2 markObj = obj.x("mark");
            if (markObj != null) {

                MasterInfo.Star star = new MasterInfo.Star();
                c_2 starObj = markObj.x("star");
                star.setQuality(starObj.s("quality"));
                star.setAttitude(starObj.s("attitude"));
                star.setReply(starObj.s("reply"));
                mark.setStar(star);

                a_2 marksArray = markObj.w("marks");
                if (marksArray != null) {

                    List<MasterInfo.MarksItem> marksItems = new ArrayList<>();
                    for (int i = 0; i < marksArray.j(); i++) {
                        c_2 markItemObj = marksArray.q(i);
                        MasterInfo.MarksItem marksItem = new MasterInfo.MarksItem();
                        // A null entry still adds an empty MarksItem. This keeps the marks list
                        // the same length and order as the source array.
                        if (markItemObj != null) {
                            User user = new User();
                            c_2 userObj = markItemObj.x("user");
                            // The user id comes from "uid" here, while MasterListParser and
                            // MasterMarkParser read "id".
                            user.setId(userObj.u("uid"));
                            user.setName(userObj.A("nickname"));
                            user.setAvatar(userObj.A("avatar"));
                            marksItem.setUser(user);
                            List<String> keywords1 = new ArrayList<>();
                            a_2 keywordArray = markItemObj.w("keywords");
                            // keywords1 is attached only when the array is present; otherwise the
                            // empty list is dropped.
                            if (keywordArray != null) {
                                for (int k = 0; k < keywordArray.j(); k++) {
                                    keywords1.add(keywordArray.t(k));
                                }
                                marksItem.setKeywords(keywords1);
                            }
                            marksItem.setMark_time(markItemObj.A("mark_time"));
                            marksItem.setMark_content(markItemObj.A("mark_content"));
                            marksItem.setService_name(markItemObj.A("service_name"));
                            marksItem.setId(markItemObj.u("id"));

                        }
                        marksItems.add(marksItem);
                    }
                    mark.setMarks(marksItems);
                }

                // The AllMark reuses the ChatMarkEntity type. It is attached only when "all_mark"
                // is present, so the Mark may carry star and marks without it.
                ChatMarkEntity.AllMark allMark = new ChatMarkEntity.AllMark();
                c_2 allMarkObj = markObj.x("all_mark");
                if (allMarkObj != null) {
                    allMark.setUri(allMarkObj.A("uri"));
                    allMark.setName(allMarkObj.A("name"));
                    mark.setAll_mark(allMark);
                }
            }

            masterInfo.setMark(mark);

            List<MasterInfo.ServiceItem> serviceItems = new ArrayList<>();
            a_2 servicesArray = obj.w("services");
            // The services list is attached only when "services" is present; an empty array still
            // gives an empty list.
            if (servicesArray != null) {
                for (int i = 0; i < servicesArray.j(); i++) {
                    c_2 serviceObj = servicesArray.q(i);
                    MasterInfo.ServiceItem serviceItem = new MasterInfo.ServiceItem();
                    serviceItem.setId(serviceObj.u("id"));
                    serviceItem.setName(serviceObj.A("name"));
                    serviceItem.setPrice(serviceObj.u("price"));
                    serviceItem.setService_id(serviceObj.u("service_id"));
                    serviceItems.add(serviceItem);
                }
                masterInfo.setServices(serviceItems);
            }

            c_2 onServiceObj = obj.x("on_service");
            // onService stays unset when "on_service" is absent.
            if (onServiceObj != null) {
                MasterInfo.OnService onService = new MasterInfo.OnService();
                onService.setName(onServiceObj.A("name"));
                onService.setOut_time(onServiceObj.u("out_time"));
                onService.setUri(onServiceObj.A("uri"));
                masterInfo.setOnService(onService);
            }

            masterInfo.setStart_notice(obj.u("start_notice"));

        } catch (b_2 e) {
            e.getMessage();

        }

        return masterInfo;
    }
}
