// Stand-in for the attendance library's attendance tags.
package kd.wtc.wtbs.common.enums;

public enum AttendEnum {
    ON_JOB(1L);

    private final long id;

    AttendEnum(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
