// Stand-in for the HR import framework's import log.
package kd.hr.impt.common.dto;

public class ImportLog {
}
