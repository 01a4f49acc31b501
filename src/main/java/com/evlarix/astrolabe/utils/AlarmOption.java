/*
 * Pairs advance-notice day counts with one-bit flags and checks whether a combined flag set
 * includes the bit for a given day count.
 */
package com.evlarix.astrolabe.utils;

public enum AlarmOption {
    ALARM_NONE(-1, 0, "不提醒"),
    IN_ADVANCE_0(0, 1, "生日当天"),
    IN_ADVANCE_1(1, 1 << 1, "提前1天"),
    IN_ADVANCE_3(3, 1 << 3, "提前3天"),
    IN_ADVANCE_5(5, 1 << 5, "提前3天"),
    IN_ADVANCE_7(7, 1 << 7, "提前7天"),
    IN_ADVANCE_15(15, 1 << 15, "提前15天"),
    IN_ADVANCE_30(30, 1 << 30, "提前30天");

    private int days;
    private int flag;
    private String label;

    private AlarmOption(int days, int flag, String label) {
        this.days = days;
        this.flag = flag;
        this.label = label;
    }

    /**
     * Takes the first constant whose days equals the argument, else ALARM_NONE with flag 0, so an
     * unknown day count gives false; because each flag is 1 << days, days 3 maps to 8 and flag 10
     * (8 | 2) returns true.
     */
    public static boolean hasAlarmFlag(int days, int flag) {
        AlarmOption target = ALARM_NONE;
        for (AlarmOption i : AlarmOption.values()) {
            if (i.getDays() == days) {
                target = i;
                break;
            }
        }

        return (target.getFlag() & flag) != 0;
    }

    public int getDays() {
        return days;

    }

    public int getFlag() {
        return flag;
    }

}
