/*
 * Holds one user's profile model: counters, level progress, flags, and nested entities for
 * rewards, audio, certification, natal data and bottom buttons. Text passes through
 * LocaleUtils.translate at two different points. astroName, era, hometownAddress, nickName and
 * intro are stored as given and translated on every read. identities and label are translated once
 * inside their setters and returned as stored. A blank intro is replaced on read by a
 * gender-dependent fallback, and is_tarotMaster is reachable through two getter and setter pairs.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileEntity implements ApiModel, Serializable {
    private String id;
    /**
     * Starts as an empty string, so getCountry_code returns "" rather than null until a setter
     * stores something else; setCountry_code stores whatever it is given, null included.
     */
    private String country_code = "";
    private int age;
    private String profession;
    private String astroName;
    private String avatar;
    private String era;
    private List<String> identities;
    private int gender;
    private String hometownAddress;
    private String intro;
    private boolean isDefaultNickName;
    private boolean isFollow;
    private RewardRankEntity rewardRankEntity;
    private int followingCnt;
    private int postCollectionCnt;
    private int follwerCnt;
    private int credit;
    private String levelLogo;
    private int level;
    /**
     * Backs both getIs_master/setIs_master and getIs_tarotMaster/setIs_tarotMaster, so a write
     * through either setter changes what both getters return.
     */
    private int is_tarotMaster;
    private String nickName;
    private int levelExp;
    private boolean showAge;
    private int nextLevel;
    private int nextLevelExp;
    private ArrayList<String> label;
    private int status;
    private ArrayList<String> achievement;
    private int set_audio;
    private int set_backgrounds;
    private ArrayList<String> badges;
    private List<String> backgrounds;
    private CommentAudioEntity audio;
    private int show_earnings;
    private int give_time = 0;
    private CertificationEntity certificationEntity;
    private int level_up_exp;
    private int ascription;
    private InformationListEntity astro_natal;
    private List<ProfileButtonEntity> bottom_buttons;

    public ArrayList<String> getAchievement() {
        return achievement;
    }

    public int getAge() {
        return age;
    }

    public int getAscription() {
        return ascription;
    }

    /**
     * Translated on each call rather than in the setter, so the stored value stays exactly as set
     * and every read makes a fresh translate call; era, hometownAddress and nickName work the same
     * way.
     */
    public String getAstroName() {
        return LocaleUtils.translate(astroName);
    }

    public InformationListEntity getAstro_natal() {
        return astro_natal;
    }

    public CommentAudioEntity getAudio() {
        return audio;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<String> getBackgrounds() {
        return backgrounds;
    }

    public ArrayList<String> getBadges() {
        return badges;
    }

    public List<ProfileButtonEntity> getBottom_buttons() {
        return bottom_buttons;
    }

    public CertificationEntity getCertificationEntity() {
        return certificationEntity;
    }

    public String getCountry_code() {
        return country_code;
    }

    public int getCredit() {
        return credit;
    }

    public String getEra() {
        return LocaleUtils.translate(era);
    }

    public int getFollowingCnt() {
        return followingCnt;
    }

    public int getFollwerCnt() {
        return follwerCnt;
    }

    public int getGender() {
        return gender;
    }

    public String getGenderStr() {
        // Only gender 0 picks the first literal; every other value, such as 1 or -1, picks the
        // second, and the chosen literal is then translated.
        return LocaleUtils.translate(gender == 0 ? "她" : "他");
    }

    public int getGive_time() {
        return give_time;
    }

    public String getHometownAddress() {
        return LocaleUtils.translate(hometownAddress);
    }

    public String getId() {
        return id;
    }

    public List<String> getIdentities() {
        return identities;
    }

    public String getIntro() {
        // A blank intro is never returned as is. The reader gets the same gender literal as
        // getGenderStr followed by a second fixed literal, each translated separately before
        // concatenation.
        if (StringUtil.isBlank(intro)) {
            return LocaleUtils.translate(gender == 0 ? "她" : "他") + LocaleUtils.translate("好像没说什么");
        } else {
            return LocaleUtils.translate(intro);
        }
    }

    public int getIs_master() {
        return is_tarotMaster;
    }

    public int getIs_tarotMaster() {
        return is_tarotMaster;
    }

    public ArrayList<String> getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelExp() {
        return levelExp;
    }

    public String getLevelLogo() {
        return levelLogo;
    }

    public int getLevel_up_exp() {
        return level_up_exp;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    public String getNickName() {
        return LocaleUtils.translate(nickName);
    }

    public int getPostCollectionCnt() {
        return postCollectionCnt;
    }

    public String getProfession() {
        return profession;
    }

    public RewardRankEntity getRewardRankEntity() {
        return rewardRankEntity;
    }

    public int getSet_audio() {
        return set_audio;
    }

    public int getSet_backgrounds() {
        return set_backgrounds;
    }

    public int getShow_earnings() {
        return show_earnings;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDefaultNickName() {
        return isDefaultNickName;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isShowAge() {
        return showAge;
    }

    public void setAchievement(ArrayList<String> achievement) {
        this.achievement = achievement;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAscription(int ascription) {
        this.ascription = ascription;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public void setAstro_natal(InformationListEntity astro_natal) {
        this.astro_natal = astro_natal;
    }

    public void setAudio(CommentAudioEntity audio) {
        this.audio = audio;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackgrounds(List<String> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public void setBadges(ArrayList<String> badges) {
        this.badges = badges;
    }

    public void setBottom_buttons(List<ProfileButtonEntity> bottom_buttons) {
        this.bottom_buttons = bottom_buttons;
    }

    public void setCertificationEntity(CertificationEntity certificationEntity) {
        this.certificationEntity = certificationEntity;
    }

    public void setCountry_code(String countryCode) {
        this.country_code = countryCode;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDefaultNickName(boolean defaultNickName) {
        isDefaultNickName = defaultNickName;
    }

    public void setEra(String era) {
        this.era = era;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setFollowingCnt(int followingCnt) {
        this.followingCnt = followingCnt;
    }

    public void setFollwerCnt(int follwerCnt) {
        this.follwerCnt = follwerCnt;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGive_time(int give_time) {
        this.give_time = give_time;
    }

    public void setHometownAddress(String hometownAddress) {
        this.hometownAddress = hometownAddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentities(List<String> identities) {
        // Replaces the field with a fresh list holding the translated form of each element, so
        // later changes to the caller's list do not reach this entity; a null argument throws
        // NullPointerException at identities.size().
        this.identities = new ArrayList<>();
        for (int i = 0; i < identities.size(); i++) {
            this.identities.add(LocaleUtils.translate(identities.get(i)));
        }
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_master(int is_master) {
        this.is_tarotMaster = is_master;
    }

    public void setIs_tarotMaster(int is_tarotMaster) {
        this.is_tarotMaster = is_tarotMaster;
    }

    public void setLabel(ArrayList<String> label) {
        // Unlike setIdentities, the existing list object is kept and refilled, so a reference
        // obtained earlier from getLabel sees the new contents.
        if (this.label == null) {
            this.label = new ArrayList<>();
        }
        // Copying the argument first matters when it is the very list this entity holds, as in
        // setLabel(getLabel()): without the copy, clear() would empty the source before the loop
        // read it. A null argument throws NullPointerException here.
        ArrayList<String> source = new ArrayList<>(label);
        this.label.clear();
        for (int i = 0; i < source.size(); i++) {
            // Elements are stored already translated, so getLabel applies no further translation.
            this.label.add(LocaleUtils.translate(source.get(i)));
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelExp(int levelExp) {
        this.levelExp = levelExp;
    }

    public void setLevelLogo(String levelLogo) {
        this.levelLogo = levelLogo;
    }

    public void setLevel_up_exp(int level_up_exp) {
        this.level_up_exp = level_up_exp;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setNextLevelExp(int nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPostCollectionCnt(int postCollectionCnt) {
        this.postCollectionCnt = postCollectionCnt;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRewardRankEntity(RewardRankEntity rewardRankEntity) {
        this.rewardRankEntity = rewardRankEntity;
    }

    public void setSet_audio(int set_audio) {
        this.set_audio = set_audio;
    }

    public void setSet_backgrounds(int set_backgrounds) {
        this.set_backgrounds = set_backgrounds;
    }

    public void setShowAge(boolean showAge) {
        this.showAge = showAge;
    }

    public void setShow_earnings(int show_earnings) {
        this.show_earnings = show_earnings;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
