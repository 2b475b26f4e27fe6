/*
 * Defines the TaskScheduler bean, backed by a small thread pool, that TaskRegistry receives
 * through its constructor.
 */
package com.DranoVia.scheduling;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class SchedulerConfig {
    @Bean
    public TaskScheduler taskScheduler() {
        ThreadPoolTaskScheduler threadPoolScheduler = new ThreadPoolTaskScheduler();
        // At most four scheduled runs execute at once; further due runs wait for a free thread.
        threadPoolScheduler.setPoolSize(4);
        threadPoolScheduler.setRemoveOnCancelPolicy(true);//当定时任务被取消时从线程池中删除
        threadPoolScheduler.setThreadNamePrefix("TaskSchedulerThreadPool-");
        return threadPoolScheduler;
    }
}
