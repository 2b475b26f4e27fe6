/*
 * Row of lb_user with a database-generated id; token is not a column and only carries the login
 * token back to the client.
 */
package com.telsanor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("lb_user")
public class User {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private String username;
    /** md5 hex */
    private String password;
    @TableField(exist = false)
    private String token;
}
