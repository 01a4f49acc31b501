/*
 * Holds the profile, services, ratings and history of one service provider, nested as static types
 * for the current service, service items, marks, star scores and experiences. Text goes through
 * LocaleUtils.translate at one of two points. The plain string getters call it on each read and
 * keep the raw value stored. The string list setters call it once on write, copying each element
 * into a new ArrayList so the getters return already translated lists. The ServiceItem and
 * Experiences lists are stored as given, with their elements translating their own strings when
 * read.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterInfo implements ApiModel, Serializable {
    private String introduce_img;
    private String introduce;
    /**
     * Whole numbers only; unlike Star's scores, these counts and averages carry no fraction.
     */
    private int reply_avg;
    private int comment_num;
    private int answer_num;
    private int work_years;
    private int service_case_num;

    /**
     * Groups the overall mark, the individual marks and the star scores, as defined by the nested
     * Mark class below.
     */
    private Mark mark;

    private OnService onService;

    /**
     * Kept as given by setServices, not copied, so the caller's list and this one are the same
     * object.
     */
    private List<ServiceItem> services;
    private List<String> keywords;
    private List<String> good_type;
    private List<String> certifications;
    private List<Experiences> experiences;

    private List<String> forecast_case;
    private List<String> service_items;

    /**
     * Stored and returned as a raw int; this class gives its values no meaning.
     */
    private int status;

    private int start_notice;
    private int is_choice;

    public int getAnswer_num() {
        return answer_num;
    }

    public List<String> getCertifications() {
        return certifications;
    }

    public int getComment_num() {
        return comment_num;
    }

    public List<Experiences> getExperiences() {
        return experiences;
    }

    public List<String> getForecast_case() {
        return forecast_case;
    }

    public List<String> getGood_type() {
        return good_type;
    }

    /**
     * Translates on every call; the stored introduce stays untranslated, because setIntroduce does
     * not translate.
     */
    public String getIntroduce() {
        return LocaleUtils.translate(introduce);
    }

    public String getIntroduce_img() {
        return introduce_img;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public Mark getMark() {
        return mark;
    }

    public OnService getOnService() {
        return onService;
    }

    public int getReply_avg() {
        return reply_avg;
    }

    public int getService_case_num() {
        return service_case_num;
    }

    public List<String> getService_items() {
        return service_items;
    }

    public List<ServiceItem> getServices() {
        return services;
    }

    public int getStart_notice() {
        return start_notice;
    }

    public int getStatus() {
        return status;
    }

    public int getWork_years() {
        return work_years;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    /**
     * The argument must be non-null, since its size is read at once. The caller's list is not
     * kept; a fresh list of translated copies replaces it, so two lists of ["a", "b"] give two
     * separate lists.
     */
    public void setCertifications(List<String> certifications) {
        this.certifications = new ArrayList<>();
        for (int i = 0; i < certifications.size(); i++) {
            this.certifications.add(LocaleUtils.translate(certifications.get(i)));
        }
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setExperiences(List<Experiences> experiences) {
        this.experiences = experiences;
    }

    /**
     * Same copy-and-translate pattern as setCertifications, so getForecast_case returns strings
     * translated once, on write.
     */
    public void setForecast_case(List<String> casi) {
        this.forecast_case = new ArrayList<>();
        for (int i = 0; i < casi.size(); i++) {
            this.forecast_case.add(LocaleUtils.translate(casi.get(i)));
        }
    }

    /**
     * Also copies and translates each element; a null argument fails on size().
     */
    public void setGood_type(List<String> good_type) {
        this.good_type = new ArrayList<>();
        for (int i = 0; i < good_type.size(); i++) {
            this.good_type.add(LocaleUtils.translate(good_type.get(i)));
        }
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIntroduce_img(String introduce_img) {
        this.introduce_img = introduce_img;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    /**
     * The keywords returned by getKeywords are already translated, because the translation happens
     * here.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = new ArrayList<>();
        for (int i = 0; i < keywords.size(); i++) {
            this.keywords.add(LocaleUtils.translate(keywords.get(i)));
        }
    }

    public void setMark(Mark mark) {
        this.mark = mark;
    }

    public void setOnService(OnService onService) {
        this.onService = onService;
    }

    public void setReply_avg(int reply_avg) {
        this.reply_avg = reply_avg;
    }

    public void setService_case_num(int service_case_num) {
        this.service_case_num = service_case_num;
    }

    /**
     * Same pattern again; an empty input gives an empty, non-null list.
     */
    public void setService_items(List<String> service_items) {
        this.service_items = new ArrayList<>();
        for (int i = 0; i < service_items.size(); i++) {
            this.service_items.add(LocaleUtils.translate(service_items.get(i)));
        }
    }

    /**
     * Unlike the String list setters, the list is kept without copying, and each ServiceItem
     * translates its own name in getName.
     */
    public void setServices(List<ServiceItem> services) {
        this.services = services;
    }

    public void setStart_notice(int start_notice) {
        this.start_notice = start_notice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWork_years(int work_years) {
        this.work_years = work_years;
    }

    /**
     * The service currently in progress, with a name that is translated on read and a uri and
     * out_time stored as given.
     */
    public static class OnService implements Serializable {
        private String uri;
        private String name;
        private int out_time;

        public String getName() {
            return LocaleUtils.translate(name);
        }

        public int getOut_time() {
            return out_time;
        }

        public String getUri() {
            return uri;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOut_time(int out_time) {
            this.out_time = out_time;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * One bookable service with an id, a service_id, a price and a name that is translated on
     * read.
     */
    public static class ServiceItem implements Serializable {
        private int id;
        private int service_id;
        private String name;
        private int price;
        /**
         * Starts false and changes only through setChecked; the constructor-free class never sets
         * it from other fields.
         */
        private boolean isChecked = false;

        public int getId() {
            return id;
        }

        public String getName() {
            return LocaleUtils.translate(name);
        }

        public int getPrice() {
            return price;
        }

        public int getService_id() {
            return service_id;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setService_id(int service_id) {
            this.service_id = service_id;
        }
    }

    /**
     * One rating entry left by a user; its keywords are translated on write, while its time,
     * content and service name are translated on each read.
     */
    public static class MarksItem implements Serializable {
        private int id;
        private User user;
        private String service_name;
        private String mark_time;
        private String mark_content;
        private List<String> keywords;

        public int getId() {
            return id;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public User getUser() {
            return user;
        }

        /**
         * The stored time string is passed through LocaleUtils.translate like the other text
         * fields, not parsed as a date.
         */
        public String getMark_time() {
            return LocaleUtils.translate(mark_time);
        }

        public String getMark_content() {
            return LocaleUtils.translate(mark_content);
        }

        public String getService_name() {
            return LocaleUtils.translate(service_name);
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Copies and translates like the outer class's list setters; a null argument fails on
         * size().
         */
        public void setKeywords(List<String> keywords) {
            this.keywords = new ArrayList<>();
            for (int i = 0; i < keywords.size(); i++) {
                this.keywords.add(LocaleUtils.translate(keywords.get(i)));
            }
        }

        public void setMark_time(String mark_time) {
            this.mark_time = mark_time;
        }

        public void setMark_content(String mark_content) {
            this.mark_content = mark_content;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Three score components held as doubles, so fractional averages survive, unlike the int
     * counters of the outer class.
     */
    public static class Star implements ApiModel, Serializable {
        private double quality;
        private double reply;
        private double attitude;

        public double getAttitude() {
            return attitude;
        }

        public double getQuality() {
            return quality;
        }

        public double getReply() {
            return reply;
        }

        public void setAttitude(double attitude) {
            this.attitude = attitude;
        }

        public void setQuality(double quality) {
            this.quality = quality;
        }

        public void setReply(double reply) {
            this.reply = reply;
        }
    }

    /**
     * Wraps the overall mark from ChatMarkEntity.AllMark, the list of MarksItem entries and the
     * Star scores, each stored and returned as is.
     */
    public static class Mark implements ApiModel, Serializable {
        private ChatMarkEntity.AllMark all_mark;
        private List<MarksItem> marks;
        private Star star;

        public ChatMarkEntity.AllMark getAll_mark() {
            return all_mark;
        }

        public List<MarksItem> getMarks() {
            return marks;
        }

        public Star getStar() {
            return star;
        }

        public void setAll_mark(ChatMarkEntity.AllMark all_mark) {
            this.all_mark = all_mark;
        }

        public void setMarks(List<MarksItem> marks) {
            this.marks = marks;
        }

        public void setStar(Star star) {
            this.star = star;
        }
    }

    /**
     * A time and event pair, both stored raw and translated each time they are read.
     */
    public static class Experiences implements Serializable {
        private String time;
        private String event;

        public String getEvent() {
            return LocaleUtils.translate(event);
        }

        public String getTime() {
            return LocaleUtils.translate(time);
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
