// Stand-in for the attendance library's bill system parameter kinds.
package kd.wtc.wtbs.common.enums;

public enum BillSystemParamConfigEnum {
    SHIFT
}
