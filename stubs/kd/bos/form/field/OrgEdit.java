// Stand-in for the platform's org field.
package kd.bos.form.field;

public class OrgEdit extends BasedataEdit {
}
