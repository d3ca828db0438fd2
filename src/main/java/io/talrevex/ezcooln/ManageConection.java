/*
 * Holds a single string constant for a broadcast intent filter.
 */
package io.talrevex.ezcooln;

class ManageConection {
    public static final String BROADCAST_FILTER = "ManageConection_broadcast_receiver_intent_filter";
}
