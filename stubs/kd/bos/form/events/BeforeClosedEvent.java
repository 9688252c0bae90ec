// Stand-in for the platform's before-close event.
package kd.bos.form.events;

public class BeforeClosedEvent {
}
