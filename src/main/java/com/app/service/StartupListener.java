/*
 * Hooks into Spring's startup events. Once the application is ready, it runs the resource-limit
 * check from ScheduledTasks. On each context refresh, it passes the configured version to
 * LicenseVerifier.verifyVersion. Both checks therefore run at startup, before the first midnight
 * job.
 */
package com.app.service;

import com.app.license.LicenseVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class StartupListener {
    private static final Logger log = LoggerFactory.getLogger(StartupListener.class);
    @Autowired
    ScheduledTasks scheduledTasks;

    @Value("${version}")
    String version;

    @EventListener
    public void onApplicationReady(ApplicationReadyEvent event) {
        // Calls through the injected bean, so it runs the same logic as the scheduled job and can
        // end the process.
        scheduledTasks.checkResourceLimits();
    }

    @EventListener
    public void onContextRefreshed(ContextRefreshedEvent event) {
        LicenseVerifier.verifyVersion(version);
    }
}
