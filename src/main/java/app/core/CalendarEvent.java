/*
 * A plain holder filled through setters, one object per occurrence, with its id, text, times and
 * all-day flag.
 */
package app.core;

/** One occurrence of a calendar event, as CalendarEvents reads it from the calendar provider. */
public final class CalendarEvent {
    private long eventId;
    private String title;
    private String location;
    private long begin;
    private long end;
    /**
     * Has a setter but no getter in this class.
     */
    private int startDay;
    private boolean allDay;

    public long getEventId() { return eventId; }
    public void setEventId(long eventId) { this.eventId = eventId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public long getBegin() { return begin; }
    public void setBegin(long begin) { this.begin = begin; }
    public long getEnd() { return end; }
    public void setEnd(long end) { this.end = end; }
    public void setStartDay(int startDay) { this.startDay = startDay; }
    public boolean isAllDay() { return allDay; }
    /**
     * Takes no argument, so it can only turn the flag on; a reused object cannot be set back to
     * not all-day.
     */
    public void setAllDay() { this.allDay = true; }
}
