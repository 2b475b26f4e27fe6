/*
 * Issues and resolves time-limited share links: create stamps a link with a random token and a
 * validity window and stores it, and verify later looks it up by token and type and returns the
 * shared view or dashboard while the window is open.
 */
package com.telsanor.controller;

import com.telsanor.entity.Link;
import com.app.service.ViewService;
import com.app.service.DashboardService;
import com.app.service.LinkService;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("link")
@RestController
public class LinkController {

    @Autowired
    LinkService linkService;

    @Autowired
    ViewService viewService;

    @Autowired
    DashboardService dashboardService;

    @RequestMapping("/create")
    public String create(Link link){

        String token = UUID.randomUUID().toString();
        link.setToken(token);
        Date now = new Date();
        // The window is the link's minutes counted from now; for 30 minutes created at 10:00 the
        // end time is 10:30.
        Date expireTime = DateUtils.addMinutes(now, link.getMinutes());
        link.setStartTime(now);
        link.setEndTime(expireTime);
        linkService.saveLink(link);

        return token;
    }

    @RequestMapping("/verify")
    public Object verify(String token, String type) throws ParseException {
        Link link = linkService.findLinkByTokenAndType(token, type);
        if(link != null){
            // before is strict, so a link stops resolving at its exact end time; a missing link,
            // an expired one or a type other than view or dashboard all yield null.
            if(new Date().before(link.getEndTime())){
                if(link.getType().equals("view")){
                    return viewService.findViewById(link.getObjectId());
                }else if(link.getType().equals("dashboard")){
                    return dashboardService.findDashboardById(link.getObjectId());
                }
            }
        }
        return null;
    }

    @RequestMapping("/all")
    public List<Link> all(){
        return linkService.listLinks();
    }

    @RequestMapping("/delete")
    public void delete(Integer id){
        linkService.deleteLink(id);
    }

}
