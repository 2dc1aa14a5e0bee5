/*
 * Sink for log lines such as waterfall skips and plug-in init results.
 */
package by.pellevan.med;

/**
 * Hears every event the SDK and its plug-ins log, on the thread that logs it. The line item is
 * null for an event of no line item.
 */
public interface LogPlugin {
    void logEvent(LineItem lineItem, String message);
}
