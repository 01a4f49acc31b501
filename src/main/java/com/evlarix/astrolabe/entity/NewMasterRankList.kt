/*
 * Models a rank list with current tabs and a last-week list. Current tabs nest expert items, their
 * evaluations and left/right name-uri pairs, all Java-serializable. Last-week entries and their
 * users are Parcelable instead. Each writeToParcel must match its Parcel constructor field by
 * field.
 */
package com.evlarix.astrolabe.entity

import android.os.Parcel
import android.os.Parcelable

import com.evlarix.astrolabe.api.ApiModel

import java.io.Serializable

class NewMasterRankList : ApiModel, Serializable {
    /**
     * Both lists start empty rather than null, so callers can iterate before any data is filled
     * in.
     */
    var current: List<CurrentBean> = ArrayList()
    var last_week: ArrayList<LastWeekBean> = ArrayList()

    class CurrentBean : ApiModel, Serializable {
        var is_default = 0
        var tab_name: String? = null
        var items: List<ItemsBean>? = null

        class ItemsBean : ApiModel, Serializable {
            var expert_id = 0
            var avatar: String? = null
            var nickname: String? = null
            var chat_time = 0
            var good_evaluate_count = 0
            var is_follow = 0
            var evaluates: List<evaluatesBean>? = null
            var left: LeftBean? = null
            var right: RightBean? = null
            var rank = 0

            class evaluatesBean : ApiModel, Serializable {
                var avatar: String? = null
                var content: String? = null
                var uid = 0
            }


            class LeftBean : ApiModel, Serializable {
                var name: String? = null
                var uri: String? = null
            }

            class RightBean : ApiModel, Serializable {
                var name: String? = null
                var uri: String? = null
            }
        }
    }

    /**
     * The no-arg primary constructor lets an entry be built empty; the Parcel constructor
     * delegates to it and then fills each field.
     */
    class LastWeekBean() : ApiModel, Parcelable {
        var tab_name: String? = null
        var is_follow = 0
        var is_living = 0
        var uri: String? = null
        var user: UserBean? = null

        /**
         * Reads in the order writeToParcel writes: tab_name, is_follow, is_living, uri, user. Changing
         * one order without the other shifts every later field.
         */
        constructor(parcel: Parcel) : this() {
            tab_name = parcel.readString()
            is_follow = parcel.readInt()
            is_living = parcel.readInt()
            uri = parcel.readString()
            // UserBean's class loader lets the nested object be rebuilt; a null user written by
            // writeParcelable reads back as null.
            user = parcel.readParcelable(UserBean::class.java.classLoader)
        }


        class UserBean() : ApiModel, Parcelable {
            var user_id = 0
            var avatar: String? = null
            var nickname: String? = null

            /**
             * Reads user_id, avatar and nickname in the same order writeToParcel below writes
             * them.
             */
            constructor(parcel: Parcel) : this() {
                user_id = parcel.readInt()
                avatar = parcel.readString()
                nickname = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(user_id)
                parcel.writeString(avatar)
                parcel.writeString(nickname)
            }

            /**
             * Returns 0 because no file descriptors are written.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Android looks up this CREATOR to rebuild a UserBean from a Parcel; it delegates to
             * the Parcel constructor.
             */
            companion object CREATOR : Parcelable.Creator<UserBean> {
                override fun createFromParcel(parcel: Parcel): UserBean {
                    return UserBean(parcel)
                }

                override fun newArray(size: Int): Array<UserBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tab_name)
            parcel.writeInt(is_follow)
            parcel.writeInt(is_living)
            parcel.writeString(uri)
            // Passes flags on to the nested UserBean; readParcelable in the constructor reads it
            // back last.
            parcel.writeParcelable(user, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LastWeekBean> {
            override fun createFromParcel(parcel: Parcel): LastWeekBean {
                return LastWeekBean(parcel)
            }

            override fun newArray(size: Int): Array<LastWeekBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
