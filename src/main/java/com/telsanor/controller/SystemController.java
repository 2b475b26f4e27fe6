/*
 * Returns the configured api.mode property as plain text; it is injected once, when the controller
 * is created.
 */
package com.telsanor.controller;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("system")
@RestController
public class SystemController {

    @Value("${api.mode}")
    private String apiMode;

    @RequestMapping("/apiMode")
    public String getApiMode(){
        return apiMode;
    }

}
