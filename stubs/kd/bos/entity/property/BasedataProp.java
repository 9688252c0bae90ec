// Stand-in for the platform's basedata (reference) property.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {
    public BasedataProp(String name, int ordinal) {
        super(name, ordinal);
    }
}
