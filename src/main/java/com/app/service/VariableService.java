/*
 * Manages variables whose value is either static or fetched from an HTTP API, and keeps background
 * tasks in TaskRegistry in step with the stored rows. The content column holds JSON with an api
 * section (url, method, headers, param, script, scriptType) and a refresh section. Its type is
 * either frequency, a repeating task keyed by the variable id, or expire, a one-off fetch that
 * stores the value along with an expiry timestamp. Startup schedules every api variable, saves
 * reschedule and deletes cancel. getVariableValue serves the stored value, refetches expired ones
 * and converts the string to the declared valueType.
 */
package com.app.service;

import com.brabelio.server.core.EditionLimits;
import com.telsanor.entity.Variable;
import com.DranoVia.scheduling.TaskRegistry;
import com.DranoVia.mapper.VariableMapper;
import com.DranoVia.util.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.sql.init.dependency.DependsOnDatabaseInitialization;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@DependsOnDatabaseInitialization
public class VariableService {
    private static final Logger log = LoggerFactory.getLogger(VariableService.class);
    @Autowired
    TaskRegistry taskRegistry;
    @Autowired
    private VariableMapper variableMapper;

    @Transactional
    public void saveVariable(Variable variable) {
        // A null id means insert, which is gated on EditionLimits.getMaxBackups.
        if (variable.getId() == null) {
            if (variableMapper.selectCount(null) >= EditionLimits.getMaxBackups()) {
                throw new RuntimeException("变量数量超过限制");
            }

            variable.setCreateTime(new Date());
            variable.setUpdateTime(new Date());
            // scheduleApiRefresh below calls getId().toString(), so the id must be set on this
            // object by the time it runs.
            variableMapper.insert(variable);
        } else {
            variable.setUpdateTime(new Date());
            variableMapper.updateById(variable);
            // Cancels any task under this id before the type check below may schedule a new one.
            taskRegistry.cancel(variable.getId().toString());
        }
        // 更新taskRegistry
        if (variable.getType().equals("api")) {
            scheduleApiRefresh(variable);
        }

    }

    private void scheduleApiRefresh(Variable variable) {
        JSONObject content = JSON.parseObject(variable.getContent());
        String refreshType = content.getJSONObject("refresh").getString("type");
        if (refreshType.equals("frequency")) {
            // The task key is the variable id as a string, the same key that saveVariable and
            // deleteVariable cancel.
            taskRegistry.schedule(variable.getId().toString(), () -> {
                try {
                    log.debug("task {} start......", variable.getId());
                    // Each run fetches again and then applies the optional JSONPath script to the
                    // response; a JavaScript scriptType leaves the body unchanged.
                    Object body = fetchApiValue(variable);
                    if (StringUtils.isNotBlank(content.getJSONObject("api").getString("script"))) {
                        if ("JSONPath".equalsIgnoreCase(content.getJSONObject("api").getString("scriptType"))) {
                            body = JSONPath.eval(body, content.getJSONObject("api").getString("script"));
                        } else if ("JavaScript".equalsIgnoreCase(content.getJSONObject("api").getString("scriptType"))) {
                        }
                    }

                    // Writes only id, value and updateTime through a fresh Variable; MyBatis-Plus
                    // updateById skips the null fields, so the other columns keep their stored
                    // values.
                    Variable v = new Variable().setId(variable.getId()).setValue(body.toString()).setUpdateTime(new Date());
                    variableMapper.updateById(v);
                    log.debug("task {} end", variable.getId());
                } catch (Exception e) {
                    // Exceptions are caught and logged inside the task rather than thrown out of
                    // it.
                    log.error("task {} error", variable.getId(), e);
                }
            }, content.getJSONObject("refresh").getLong("interval") * 1000L);
        } else if (refreshType.equals("expire")) {
            // 仅执行一次
            refreshVariable(variable);
        }
    }

    @PostConstruct
    private void scheduleAllApiRefreshes() {
        List<Variable> variables = variableMapper.selectList(null);
        variables.forEach(v -> {
            if (v.getType().equals("api")) {
                scheduleApiRefresh(v);
            }
        });
    }

    @Transactional
    public void deleteVariable(Integer variableId) {
        variableMapper.deleteById(variableId);
        // Cancels by the same string key that scheduling uses.
        taskRegistry.cancel(variableId.toString());
    }

    public Variable findVariableById(Integer variableId) {
        return variableMapper.selectById(variableId);
    }

    public List<Variable> listVariables() {
        return variableMapper.selectList(null);
    }

    private Object fetchApiValue(Variable variable) {
        Object body = null;
        JSONObject content = JSON.parseObject(variable.getContent());
        // url and method are read by JSONPath from the api section of content.
        String url = (String) JSONPath.eval(content, "$.api.url");
        String method = (String) JSONPath.eval(content, "$.api.method");
        // Only POST and GET are handled; any other method returns null.
        if (method.equals("POST")) {
            List<JSONObject> headers = content.getJSONObject("api").getJSONArray("headers").toJavaList(JSONObject.class);
            // The Content-Type header is found by an exact, case-sensitive key match; without it a
            // POST sends nothing and the method returns null.
            Optional<JSONObject> optionalHeader = headers.stream().filter(e -> e.getString("key").equals("Content-Type")).findFirst();
            if (optionalHeader.isPresent()) {
                String contentType = optionalHeader.get().getString("value");
                // startsWith lets values with parameters, such as application/json;charset=UTF-8,
                // still match.
                if (StringUtils.startsWith(contentType, "application/json")) {
                    body = HttpUtil.postJson(url, content.getJSONObject("api").getString("param"), headers);
                } else if (StringUtils.startsWith(contentType, "application/x-www-form-urlencoded")) {
                    body = HttpUtil.postForm(url, content.getJSONObject("api").getString("param"), headers);
                }
            }
        } else if (method.equals("GET")) {
            body = HttpUtil.get(url);
        }

        return body;
    }

    //访问数据库中变量对应api返回的值
    public Object getVariableValue(String name) {
        String value = null;
        // An unknown name returns null.
        Variable variable = variableMapper.selectByName(name);
        if (variable == null) {
            return null;
        }
        String type = variable.getType();
        if (type.equals("static")) {
            value = variable.getValue();
        } else if (type.equals("api")) {
            JSONObject content = JSON.parseObject(variable.getContent());
            String refreshType = content.getJSONObject("refresh").getString("type");
            if (refreshType.equals("frequency")) {
                // Frequency variables are served as stored, since their scheduled task keeps the
                // value current.
                value = variable.getValue();
            } else if (refreshType.equals("expire")) {
                if (variable.getExpireTimestamp() != null) {
                    // Refetches only once the current epoch milliseconds pass expireTimestamp: a
                    // timestamp of 1000 with a current time of 1001 triggers a refresh.
                    if (new Date().getTime() > variable.getExpireTimestamp()) {
                        refreshVariable(variable);
                        // Re-reads the row because refreshVariable writes a new Variable object
                        // and does not update the one held here.
                        variable = variableMapper.selectByName(name);
                        value = variable.getValue();
                    } else {
                        value = variable.getValue();
                    }
                } else {
                    value = variable.getValue();
                }
            } else {
                value = variable.getValue();
            }
        } else if (type.equals("js")) {

        } else {
            log.error("variable type error");
        }

        // The stored value is a string, and valueType picks the conversion: "42" with bigint gives
        // Long 42. An unknown valueType is logged and the method falls through to null.
        if (value != null) {
            if (variable.getValueType().equals("bigint")) {
                return Long.valueOf(value);
            } else if (variable.getValueType().equals("double")) {
                return Double.valueOf(value);
            } else if (variable.getValueType().equals("boolean")) {
                return Boolean.valueOf(value);
            } else if (variable.getValueType().equals("string")) {
                return value;
            } else {
                log.error("value type error");
            }
        }

        return null;
    }

    @Transactional
    private synchronized void refreshVariable(Variable variable) {
        try {
            JSONObject content = JSON.parseObject(variable.getContent());
            Object body = fetchApiValue(variable);
            //如果存在脚本则进行转换
            Object value = body;
            // Same optional script step as the frequency task.
            if (StringUtils.isNotBlank(content.getJSONObject("api").getString("script"))) {
                if ("JSONPath".equalsIgnoreCase(content.getJSONObject("api").getString("scriptType"))) {
                    value = JSONPath.eval(value, content.getJSONObject("api").getString("script"));
                } else if ("JavaScript".equalsIgnoreCase(content.getJSONObject("api").getString("scriptType"))){
                }
            }

            // refresh.expireTime holds a JSONPath that is evaluated against the raw response body,
            // not the scripted value; TypeUtils.castToLong turns the result into the stored
            // expireTimestamp.
            Object expireTime = JSONPath.eval(body, content.getJSONObject("refresh").getString("expireTime"));
            Variable v = new Variable().setId(variable.getId()).setValue(value.toString()).setExpireTimestamp(TypeUtils.castToLong(expireTime)).setUpdateTime(new Date());
            variableMapper.updateById(v);
            log.info("update value and expire time success");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Forces a fetch no matter what the refresh type or expiry is.
     */
    public void refreshVariableById(Integer id) {
        Variable variable = variableMapper.selectById(id);
        refreshVariable(variable);
    }

    public List<Variable> findVariablesByIds(List<Integer> ids) {
        return variableMapper.selectBatchIds(ids);
    }

    @Transactional
    public void saveVariables(List<Variable> variables) {
        Integer count = variableMapper.selectCount(null);
        // Whole-batch check: 9 existing plus 2 incoming against a cap of 10 gives 11 > 10, and
        // nothing is inserted.
        if (count + variables.size() > EditionLimits.getMaxBackups()) {
            throw new RuntimeException("变量数量超过限制");
        }

        variables.forEach(v -> {
            v.setCreateTime(new Date());
            v.setUpdateTime(new Date());
            variableMapper.insert(v);
            // Each api variable is scheduled right after its own insert.
            if (v.getType().equals("api")) {
                scheduleApiRefresh(v);
            }
        });
    }
}
