// Stand-in for the HR import framework's validator roles.
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    IGNORE
}
