/*
 * Row of lb_dashboard: a named board whose charts are kept as JSON text.
 */
package com.telsanor.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("lb_dashboard")
public class Dashboard {
    private String id;
    private String name;
    /** 图表列表, JSON数组; graphId 为图表id */
    private String config;
    private Date createTime;
    private Date updateTime;
}
