/*
 * Hands events to registered transport backends through an executor. schedule submits a SendTask
 * to the executor; scheduleEvent looks up the job's backend by name, encodes the payload and runs
 * a ScheduleTask under the guard, reporting success or the error to the callback;
 * persistAndSchedule stores the event and then asks the work scheduler for a run.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class EventScheduler implements EventDispatcher {
    private static final Logger LOGGER = Logger.getLogger(Scheduler.class.getName());
    private final Executor executor;
    private final BackendRegistry backends;
    private final WorkScheduler workScheduler;
    private final Clock eventStore;
    private final Guard guard;

    public EventScheduler(Executor executor, BackendRegistry backends, WorkScheduler workScheduler, Clock eventStore, Guard guard) {
        this.executor = executor;
        this.backends = backends;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    public static void scheduleEvent(EventScheduler scheduler, EventJob dispatcher, JobCallback callback, Payload event) {
        scheduler.getClass();
        try {
            Backend transportRuntime = scheduler.backends.get(dispatcher.getBackendName());
            // An unknown backend name is reported to the callback as IllegalArgumentException
            // rather than thrown.
            if (transportRuntime == null) {
                String message = String.format("Transport backend '%s' is not registered", new Object[]{dispatcher.getBackendName()});
                LOGGER.warning(message);
                callback.onComplete(new IllegalArgumentException(message));
                return;
            }
            Payload encoded = transportRuntime.encode(event);
            scheduler.guard.runGuarded(new ScheduleTask(scheduler, dispatcher, encoded));
            // Success is reported only after runGuarded returns; an exception from lookup,
            // encoding or the guarded task goes to the callback instead.
            callback.onComplete(null);
        } catch (Exception e) {
            LOGGER.warning(StringUtils.newBuilder("Error scheduling event ").append(e.getMessage()).toString());
            callback.onComplete(e);
        }
    }

    public static void persistAndSchedule(EventScheduler scheduler, EventJob dispatcher, Payload event) {
        // The event is persisted before any work is scheduled for the job.
        scheduler.eventStore.persist(dispatcher, event);
        scheduler.workScheduler.schedule(dispatcher, 1);
    }

    @Override
    public final void schedule(JobCallback callback, Payload event, EventJob dispatcher) {
        this.executor.execute(new SendTask(this, dispatcher, callback, event));
    }
}
