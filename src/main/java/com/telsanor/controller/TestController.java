/*
 * Serves a fixed sample data set so charts can be tried without a real data source.
 */
package com.telsanor.controller;

import com.alibaba.fastjson.JSON;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
@CrossOrigin("*")
public class TestController {

    @RequestMapping("/data1")
    public Object sampleData(){
        // The literal is parsed again on every call into four rows, each holding a month label
        // plus apple and banana counts.
        return JSON.parseArray("[{\"month\":\"2024-01\",\"apple\":100,\"banana\":200},{\"month\":\"2024-02\",\"apple\":78,\"banana\":190},{\"month\":\"2024-03\",\"apple\":150,\"banana\":157},{\"month\":\"2024-04\",\"apple\":100,\"banana\":120}]");
    }

}
