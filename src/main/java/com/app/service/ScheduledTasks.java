/*
 * Runs two daily jobs at midnight, server time. One passes the configured version to
 * LicenseVerifier.verifyVersion. The other compares the row counts of views, links, dashboards and
 * variables with their EditionLimits caps and ends the JVM when any count is over its cap.
 * StartupListener also calls both paths at startup.
 */
package com.app.service;

import com.brabelio.server.core.EditionLimits;
import com.app.license.LicenseVerifier;
import com.DranoVia.mapper.VariableMapper;
import com.DranoVia.mapper.ViewMapper;
import com.DranoVia.mapper.DashboardMapper;
import com.DranoVia.mapper.LinkMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ScheduledTasks {
    private static final Logger log = LoggerFactory.getLogger(ScheduledTasks.class);
    @Autowired
    DashboardMapper dashboardMapper;
    @Autowired
    LinkMapper linkMapper;
    @Autowired
    VariableMapper variableMapper;
    @Autowired
    ViewMapper viewMapper;

    @Value("${version}")
    String version;

    /**
     * Spring cron with six fields: second 0, minute 0, hour 0, every day.
     */
    @Scheduled(cron = "0 0 0 * * ?")
    public void syncVersion() {
        LicenseVerifier.verifyVersion(version);
    }

    @Scheduled(cron = "0 0 0 * * ?")
    public void checkResourceLimits() {
        // Strictly greater than, so a table sitting exactly at its cap passes; the services' >=
        // insert checks stop growth at that same cap.
        if (viewMapper.selectCount(null) > EditionLimits.getMaxClients()) {
            // System.exit(-1) stops the whole process, so the remaining checks do not run.
            System.exit(-1);
        }
        if (linkMapper.selectCount(null) > EditionLimits.getMaxDevices()) {
            System.exit(-1);
        }
        if (dashboardMapper.selectCount(null) > EditionLimits.getMaxApps()) {
            System.exit(-1);
        }
        if (variableMapper.selectCount(null) > EditionLimits.getMaxBackups()) {
            System.exit(-1);
        }
    }
}
