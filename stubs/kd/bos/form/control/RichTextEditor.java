// Stand-in for the platform's rich text editor.
package kd.bos.form.control;

public class RichTextEditor extends Label {
}
