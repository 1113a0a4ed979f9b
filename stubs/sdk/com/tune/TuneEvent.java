// Stand-in for the Tune SDK's com.tune.TuneEvent (Tune is not on Maven Central): an event to
// measure, with the values the builder calls set. Only the members this project calls.
package com.tune;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TuneEvent {

    private final String eventName;
    private final Map<String, String> tags = new LinkedHashMap<String, String>();
    private final String[] attributes = new String[5];
    private Date date1;
    private int level;
    private double revenue;
    private String currencyCode;
    private String refId;
    private String userId;
    private List<TuneEventItem> eventItems = new ArrayList<TuneEventItem>();

    public TuneEvent(String eventName) {
        this.eventName = eventName;
    }

    public TuneEvent withTagAsString(String name, String value) {
        tags.put(name, value);
        return this;
    }

    public TuneEvent withAttribute1(String value) {
        attributes[0] = value;
        return this;
    }

    public TuneEvent withAttribute2(String value) {
        attributes[1] = value;
        return this;
    }

    public TuneEvent withAttribute3(String value) {
        attributes[2] = value;
        return this;
    }

    public TuneEvent withAttribute4(String value) {
        attributes[3] = value;
        return this;
    }

    public TuneEvent withAttribute5(String value) {
        attributes[4] = value;
        return this;
    }

    public TuneEvent withDate1(Date date) {
        this.date1 = date;
        return this;
    }

    public TuneEvent withLevel(int level) {
        this.level = level;
        return this;
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        this.eventItems = items;
        return this;
    }

    public TuneEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public TuneEvent withAdvertiserRefId(String refId) {
        this.refId = refId;
        return this;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEventName() {
        return eventName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRefId() {
        return refId;
    }

    public String getUserId() {
        return userId;
    }
}
