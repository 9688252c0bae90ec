// Stand-in for the attendance library's bill system parameter.
package kd.wtc.wtbs.common.model.bill;

public class BillSystemParam {
    private final String systemdes;

    public BillSystemParam(String systemdes) {
        this.systemdes = systemdes;
    }

    public String getSystemdes() {
        return systemdes;
    }
}
