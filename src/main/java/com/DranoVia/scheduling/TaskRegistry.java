/*
 * Keeps the handles of repeating tasks by id so they can be stopped later: schedule hands the task
 * to the shared TaskScheduler and stores the returned future, and cancel stops it and forgets the
 * id. The concurrent map lets both be called from different threads.
 */
package com.DranoVia.scheduling;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Component;

@Component
public class TaskRegistry {
    private final static Logger log = LoggerFactory.getLogger(TaskRegistry.class);
    private final TaskScheduler taskScheduler;
    private final Map<String, ScheduledFuture<?>> taskFutures;

    public TaskRegistry(TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
        this.taskFutures = new ConcurrentHashMap<>();
    }

    public void schedule(String taskId, Runnable task, long period) {
        // The first run is due immediately and later runs start every period milliseconds; reusing
        // a taskId overwrites the stored handle.
        ScheduledFuture<?> future = taskScheduler.scheduleAtFixedRate(task, new Date(), period);
        this.taskFutures.put(taskId, future);
        log.info("task created {}", taskId);
    }

    public void cancel(String taskId) {
        ScheduledFuture<?> future = this.taskFutures.get(taskId);
        if (future != null) {
            // Passing false lets a run already in progress finish.
            future.cancel(false);
            log.info("task canceled {}", taskId);
        }
        this.taskFutures.remove(taskId);
    }
}
