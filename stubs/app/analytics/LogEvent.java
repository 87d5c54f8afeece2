// Stand-in for appcompat's SubMenuBuilder: the sub-menu a presenter is asked to open.
package app.analytics;

public class LogEvent {
    public final Item item;

    public LogEvent(Item item) {
        this.item = item;
    }
}
