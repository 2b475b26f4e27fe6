/*
 * Row of lb_view: one chart, with its title and its definition kept as JSON text.
 */
package com.telsanor.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("lb_view")
public class View {
    private String id;
    private String title;
    /** 图表定义, JSON */
    private String config;
    private Date createTime;
    private Date updateTime;
}
