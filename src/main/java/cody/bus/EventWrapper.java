/*
 * Carries one bus event as a process name, group, event name, type and optional JSON payload, plus
 * a multi-process flag, in a form that can be written into and rebuilt from an Android Parcel. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package cody.bus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专门用来序列化event 封装type 原来的bean
 */
public class EventWrapper implements Parcelable {


    String processName;
    boolean multiProcess;
    String group;
    String event;
    String type;
    String json;


    public EventWrapper(String processName, String group, String event, String type, boolean multiProcess) {
        // Leaves json null for events created without a payload.
        this(processName, group, event, type, null, multiProcess);
    }


    public EventWrapper(String processName, String group, String event, String type, String json, boolean multiProcess) {
        this.processName = processName;
        this.multiProcess = multiProcess;
        this.group = group;
        this.event = event;
        this.type = type;
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either method alone
     * would load each string into the wrong field.
     */
    protected EventWrapper(Parcel in) {
        this.processName = in.readString();
        this.group = in.readString();
        this.event = in.readString();
        this.type = in.readString();
        this.json = in.readString();
        this.multiProcess = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.processName);
        parcel.writeString(group);
        parcel.writeString(event);
        parcel.writeString(type);
        parcel.writeString(json);
        // The flag is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        parcel.writeByte((byte) (multiProcess ? 1 : 0));

    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<EventWrapper> CREATOR = new Parcelable.Creator<EventWrapper>() {
        @Override
        public EventWrapper createFromParcel(Parcel in) {
            return new EventWrapper(in);
        }

        @Override
        public EventWrapper[] newArray(int size) {
            return new EventWrapper[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "processName='" + processName + '\'' +
                ", group='" + group + '\'' +
                ", event='" + event + '\'' +
                ", type='" + type + '\'' +
                ", json='" + json + '\'' +
                ", multiProcess=" + multiProcess +
                '}';
    }
}
