// Stand-in for the platform's multi-select basedata field: its value is rows of "fbasedataid".
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
