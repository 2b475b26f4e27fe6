/*
 * Exposes variable storage over HTTP, with each mapping delegating to VariableService. Besides
 * create, read, update and delete it can refresh one variable's value, read values by name singly
 * or in batch, and bulk-import a JSON array from an uploaded file.
 */
package com.telsanor.controller;

import com.telsanor.entity.Variable;
import com.app.service.VariableService;
import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/variable")
public class VariableController {

    @Autowired
    private VariableService variableService;

    @RequestMapping("/delete")
    public void delete(Integer id){
        variableService.deleteVariable(id);
    }

    @RequestMapping("/detail")
    public Variable detail(Integer id){
        return variableService.findVariableById(id);
    }

    @RequestMapping("/all")
    public List<Variable> all(){
        return variableService.listVariables();
    }

    @RequestMapping("/createOrUpdate")
    public void createOrUpdate(Variable variable){
        variableService.saveVariable(variable);
    }

    @RequestMapping("/updateValue")
    public void updateValue(Integer id){
        // Triggers the service's refresh for this id and returns nothing, so a caller must read
        // the value again through /value.
        variableService.refreshVariableById(id);
    }

    @RequestMapping("/value")
    public Object  value(String name){
        return variableService.getVariableValue(name);
    }

    /**
     * names binds from a repeated or comma-separated parameter; each name costs a separate service
     * lookup, and duplicates collapse into one map key, so names a, b, a give two entries.
     */
    @RequestMapping("/value/batch")
    public Map<String,Object> batchValue(@RequestParam List<String> names){
        Map<String,Object> result = new HashMap<>();
        names.stream().forEach(name -> {
            Object value = variableService.getVariableValue(name);
            result.put(name, value);
        });
        return result;
    }

    @RequestMapping("/import")
    public void importVariables(@RequestParam("file") MultipartFile file) {
        InputStream inputStream = null;
        try{
            inputStream = file.getInputStream();
            String content = IOUtils.toString(inputStream);
            // Unlike the view and dashboard imports, nothing is filtered here: every parsed
            // variable goes to saveVariables, whatever ids it carries.
            List<Variable> variables = JSON.parseArray(content, Variable.class);
            variableService.saveVariables(variables);
        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            IOUtils.closeQuietly(inputStream);
        }

    }

}
