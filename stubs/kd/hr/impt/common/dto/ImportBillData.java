// Stand-in for the HR import framework's imported bill row.
package kd.hr.impt.common.dto;

public class ImportBillData {
}
