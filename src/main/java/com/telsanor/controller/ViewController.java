/*
 * Exposes chart views over HTTP, delegating storage to ViewService, and consults DashboardService
 * so a view still placed on a dashboard cannot be deleted. Import reads an uploaded JSON array and
 * saves only views whose ids are not stored yet.
 */
package com.telsanor.controller;

import com.telsanor.entity.Dashboard;
import com.telsanor.entity.View;
import com.app.service.ViewService;
import com.app.service.DashboardService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
@RequestMapping("view")
public class ViewController {

    @Autowired
    ViewService viewService;

    @Autowired
    DashboardService dashboardService;

    @RequestMapping("/createOrUpdate")
    public void createOrUpdate(View view){
        viewService.saveView(view);
    }

    @RequestMapping("/delete")
    public void delete(String id){

        // refuse deletion while any dashboard still references this view
        List<Dashboard> dashboards = dashboardService.listDashboards().stream().filter(dashboard -> {
            // Every delete parses each dashboard's config as a JSON array of graph objects, so its
            // cost grows with the number and size of dashboards; a config that parses to null
            // counts as holding no references.
            String config = dashboard.getConfig();
            List<JSONObject> graphs = JSON.parseArray(config, JSONObject.class);
            // An entry refers to this view when its graphId string equals the requested id;
            // entries without that key are skipped.
            return graphs != null && graphs.stream().anyMatch(graph -> graph.containsKey("graphId") && graph.getString("graphId").equals(id));
        }).collect(Collectors.toList());
        if(!dashboards.isEmpty()){
            // The message lists every referencing dashboard name joined by semicolons, and the
            // view stays in place because the exception ends the request.
            throw new RuntimeException(String.format("该图表被仪表板[%s]引用，无法删除！", dashboards.stream().map(d-> d.getName()).collect(Collectors.joining(";"))));
        }

        viewService.deleteView(id);
    }

    @RequestMapping("/detail")
    public View detail(String id){
        return viewService.findViewById(id);
    }

    @RequestMapping("/all")
    public List<View> all(){
        return viewService.listViews();
    }

    @RequestMapping("/search")
    public List<View> search(String keyword){
        return viewService.searchViews(keyword);
    }

    @RequestMapping("/copy")
    public void copy(String id){
        viewService.copyView(id);
    }

    @RequestMapping("/import")
    public void importViews(@RequestParam("file") MultipartFile file) {
        InputStream inputStream = null;
        try{
            inputStream = file.getInputStream();
            String content = IOUtils.toString(inputStream);
            List<View> views = JSON.parseArray(content, View.class);
            // skip views whose ids already exist
            List<View> existingViews = viewService.findViewsByIds(views.stream().map(View::getId).collect(Collectors.toList()));
            // Each incoming view is checked against every stored match; with stored id v2 and a
            // file of v1, v2, v3, only v1 and v3 are saved, and repeated ids within the file are
            // all kept.
            views = views.stream().filter(v -> !existingViews.stream().anyMatch(e -> e.getId().equals(v.getId()))).collect(Collectors.toList());
            viewService.saveViews(views);
        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            IOUtils.closeQuietly(inputStream);
        }

    }

}
