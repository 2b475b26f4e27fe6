/*
 * Static helpers that send HTTP GET and POST requests through one shared RestTemplate and return
 * the response body as a generic Object. Headers come either as a list of JSON objects with key
 * and value fields or as a plain map. Form posts first turn a JSON object string into a
 * multi-value map through parseFormParams, while JSON posts send the body string unchanged.
 */
package com.DranoVia.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class HttpUtil {

    private final static RestTemplate restTemplate = new RestTemplate();

    public static Object get(String url) {
        return restTemplate.getForObject(url, Object.class);
    }

    public static Object postForm(String url, String params, List<JSONObject> headers) {
        MultiValueMap<String, String> formParams = parseFormParams(params);

        HttpHeaders httpHeaders = new HttpHeaders();
        // Each element supplies one header from its key and value fields; a repeated key adds
        // another value instead of replacing the first.
        headers.stream().forEach( h-> httpHeaders.add(h.getString("key"), h.getString("value")));

        // A MultiValueMap body is encoded as form fields.
        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<>(formParams, httpHeaders);
        return restTemplate.postForObject(url, entity, Object.class);
    }

    /**
     * Works like the list-header overload, but headers come from a map, so each header name
     * appears only once.
     */
    public static Object postForm(String url, String params, Map<String, String> headers) {
        MultiValueMap<String, String> formParams = parseFormParams(params);

        HttpHeaders httpHeaders = new HttpHeaders();
        headers.forEach((k, v) -> {
            httpHeaders.add(k, v.toString());
        });

        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<>(formParams, httpHeaders);
        return restTemplate.postForObject(url, entity, Object.class);
    }

    public static Object postJson(String url, String body, List<JSONObject> headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        headers.stream().forEach( h-> httpHeaders.add(h.getString("key"), h.getString("value")));

        // A String body is written as given; without a JSON Content-Type in the headers it goes
        // out as plain text.
        HttpEntity<String> entity = new HttpEntity<>(body, httpHeaders);
        return restTemplate.postForObject(url, entity, Object.class);
    }

    public static Object postJson(String url, String body, Map<String, String> headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        headers.forEach((k, v) -> {
            httpHeaders.add(k, v.toString());
        });

        HttpEntity<String> entity = new HttpEntity<>(body, httpHeaders);
        return restTemplate.postForObject(url, entity, Object.class);
    }

    /**
     * Turns a JSON object string into form parameters, with one key per JSON field; input that
     * parses to null yields an empty map.
     */
    private static MultiValueMap<String, String> parseFormParams(String json) {
        JSONObject jsonObject = JSON.parseObject(json);

        Map<String, List<String>> map = new HashMap<>();
        if (jsonObject != null) {
            jsonObject.forEach((key, value) -> {
                // Array values become several values under one key, so {"a":[1,2],"b":3} gives
                // a=[1,2] and b=[3].
                if (value instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) value;

                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        list.add(jsonArray.getString(i));
                    }

                    map.put(key, list);
                } else {
                    List<String> list = new ArrayList<>();
                    // A JSON null stays as a single null entry instead of being dropped.
                    list.add(value == null ? null : value.toString());

                    map.put(key, list);
                }
            });
        }

        return new LinkedMultiValueMap<>(map);
    }

    /**
     * Manual check that posts a JSON body and then a form body, each with a matching Content-Type
     * header, and prints both responses.
     */
    public static void main(String[] args) {
        List<JSONObject> jsonHeaders = JSONArray.parseArray(
                "[{\"key\":\"Content-Type\",\"value\":\"application/json\"}]",
                JSONObject.class);
        Object result = postJson("http://203.0.113.10:8920/api/city/all/json",
                "{\"id\":12}", jsonHeaders);
        System.out.println(result);

        List<JSONObject> formHeaders = JSONArray.parseArray(
                "[{\"key\":\"Content-Type\",\"value\":\"application/x-www-form-urlencoded\"}]",
                JSONObject.class);
        Object formResult = postForm("http://203.0.113.10:8920/api/city/all",
                "{\"provinceId\":13}", formHeaders);
        System.out.println(formResult);
    }
}
