/*
 * Keeps a process-wide registry of activities in one shared instance. addActivity appends
 * unfinished activities to a list that is created on first use, removeActivity drops them,
 * hasActivity looks for an exact class, and finishAll calls finish on each entry. Separately it
 * holds the current activity through a weak reference, so getCurrentActivity returns null if none
 * was set or once that activity has been collected.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ActivityStack {

    /**
     * Activity引用的链表
     */
    private LinkedList<Activity> activities;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns this same
     * object on every call.
     */
    private static ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    private WeakReference<Activity> currentActivity;

    private ActivityStack() {
    }

    /**
     * 将Activity添加到链表
     */
    public void addActivity(Activity activity) {
        // Null or already finishing activities are skipped. The list exists only after the first
        // accepted add, so every reader checks it for null. Adding the same activity twice stores
        // it twice.
        if (activity != null && !activity.isFinishing()) {
            if (activities == null) {
                activities = new LinkedList<Activity>();
            }
            activities.add(activity);
        }

    }

    public boolean hasActivity(Class targetClass){

        if (activities == null) {

            return false;

        }

        try {

            for (Activity activity : activities) {

                // Compares the exact runtime class, so an instance of a subclass of targetClass
                // does not match.
                if (activity.getClass() == targetClass) {
                    return true;
                }

            }

            return false;

        } catch (Exception e) {

            e.printStackTrace();
            return false;

        }

    }

    /**
     * 销毁链表中所有的Activity
     **/

    public void finishAll() {
        if (activities != null) {
            // finishAll leaves every entry in the list; entries leave only through removeActivity.
            for (Activity activity : activities) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.toString();
                }

            }
        }

    }

    /**
     * 获取当前Activity的引用
     */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * 将Activity从链表中删除
     */
    public void removeActivity(Activity activity) {
        if (activities == null) {
            return;
        }
        try {
            if (activities != null) {
                // LinkedList.remove drops only the first matching entry, so an activity added
                // twice is still listed once afterwards.
                activities.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentActivity(Activity activity) {

        // The weak reference keeps this holder from retaining an activity after it is destroyed.
        currentActivity = new WeakReference<>(activity);

    }

}
