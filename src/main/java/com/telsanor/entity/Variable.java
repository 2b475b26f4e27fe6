/*
 * Row of lb_variable: a named value that is fixed, fetched over HTTP or scripted. valueType
 * decides how value is typed when read, and expireTimestamp marks when a fetched value goes stale.
 * Chained setters let a row be built in one expression.
 */
package com.telsanor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("lb_variable")
public class Variable {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private String name;
    /** static, api 或 js */
    private String type;
    /** JSON: api {url, method, headers, param, script, scriptType}, refresh {type, interval 或 expireTime} */
    private String content;
    private String value;
    /** bigint, double, boolean 或 string */
    private String valueType;
    /** 过期时间, 毫秒 */
    private Long expireTimestamp;
    private Date createTime;
    private Date updateTime;
}
