/*
 * Forwards a request described by an HttpDto to its URL through HttpUtil and returns the remote
 * result; GET sends only the URL, while POST picks JSON or form encoding from the Content-Type
 * header and passes the body and headers along.
 */
package com.telsanor.controller;

import com.telsanor.dto.HttpDto;
import com.DranoVia.util.HttpUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/http")
@CrossOrigin("*")
public class HttpController {

    @RequestMapping("/request")
    public Object request(@RequestBody HttpDto dto){
        // The method must be non-null and is matched case-sensitively; any other method, or a POST
        // whose Content-Type has neither prefix, falls through to null.
        if(dto.getMethod().equals("GET")){
            return HttpUtil.get(dto.getUrl());
        }else if(dto.getMethod().equals("POST")){
            String contentType = dto.getHeaders().get("Content-Type");
            if(StringUtils.startsWith(contentType, "application/json")){
                return HttpUtil.postJson(dto.getUrl(),dto.getData()==null ? null :dto.getData().toJSONString(), dto.getHeaders());
            }else if(StringUtils.startsWith(contentType, "application/x-www-form-urlencoded")){
                return HttpUtil.postForm(dto.getUrl(), dto.getData()==null ? null :dto.getData().toJSONString(), dto.getHeaders());
            }
        }
        return null;
    }

}
