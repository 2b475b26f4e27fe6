/*
 * Row of the link table: a share token for one view or dashboard, named by objectId, with its
 * length in minutes and its start and end times.
 */
package com.telsanor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

@Data
@TableName("link")
public class Link {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private String token;
    /** view 或 dashboard */
    private String type;
    private String objectId;
    private Integer minutes;
    private Date startTime;
    private Date endTime;
}
