/*
 * Exposes dashboard storage over HTTP; every mapping passes its request-bound arguments straight
 * to DashboardService and returns the result, so the class keeps no state of its own. Import reads
 * an uploaded JSON array, drops entries whose ids are already stored, and saves the rest in one
 * batch.
 */
package com.telsanor.controller;

import com.telsanor.entity.Dashboard;
import com.app.service.DashboardService;
import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("dashboard")
public class DashboardController {

    @Autowired
    DashboardService dashboardService;

    /**
     * Request parameters are bound onto the Dashboard fields, and the service decides whether that
     * inserts or updates.
     */
    @RequestMapping("/createOrUpdate")
    public void createOrUpdate(Dashboard dashboard){
        dashboardService.saveDashboard(dashboard);
    }

    @RequestMapping("/delete")
    public void delete(String id){

        dashboardService.deleteDashboard(id);
    }

    @RequestMapping("/detail")
    public Dashboard detail(String id){
        return dashboardService.findDashboardById(id);
    }

    @RequestMapping("/all")
    public List<Dashboard> all(){
        return dashboardService.listDashboards();
    }

    @RequestMapping("/import")
    public void importDashboards(@RequestParam("file") MultipartFile file) {
        InputStream inputStream = null;
        try{
            inputStream = file.getInputStream();
            String content = IOUtils.toString(inputStream);
            List<Dashboard> dashboards = JSON.parseArray(content, Dashboard.class);
            // skip dashboards whose ids already exist
            List<Dashboard> existing = dashboardService.findDashboardsByIds(dashboards.stream().map(Dashboard::getId).collect(Collectors.toList()));
            // Ids are compared with equals against the stored matches, so with stored id B and a
            // file holding A, B, C only A and C are saved; repeated ids inside the file itself are
            // all kept.
            dashboards = dashboards.stream().filter(d -> !existing.stream().anyMatch(e -> e.getId().equals(d.getId()))).collect(Collectors.toList());
            dashboardService.saveDashboards(dashboards);
        }catch (Exception e){
            // Any failure while reading, parsing or saving is rethrown unchecked so the request
            // fails; closeQuietly still runs and accepts a null stream if getInputStream threw.
            throw new RuntimeException(e);
        }finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

}
