/*
 * Plain holder for one failed-commit row (date id, gold, event name and retry count), as
 * queryPending builds it and insertFailure writes it.
 */
package app.model;

public class CommitFailBean {

    public String dateId;
    public int gold;
    public String eventName;
    /**
     * Written by insertFailure to retry_time; queryPending reads it back from that column.
     */
    public int retry;

    public CommitFailBean(String dateId, int gold, String eventName, int retry) {
        this.dateId = dateId;
        this.gold = gold;
        this.eventName = eventName;
        this.retry = retry;
    }

    public String getDateId() {
        return dateId;
    }

    public int getGold() {
        return gold;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        return "CommitFailBean{" +
                "dateId='" + dateId + '\'' +
                ", gold=" + gold +
                ", eventName='" + eventName + '\'' +
                ", retry=" + retry +
                '}';
    }
}
