// Stand-in for the attendance library's query date range limit: the most days a query may span.
package kd.wtc.wtbs.common.model.bill;

public class BillSystemParamRange {
    public final int maxDays;

    public BillSystemParamRange(int maxDays) {
        this.maxDays = maxDays;
    }
}
