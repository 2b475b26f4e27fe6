/*
 * MyBatis-Plus mapper giving the generic CRUD operations for Dashboard rows.
 */
package com.DranoVia.mapper;

import com.telsanor.entity.Dashboard;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DashboardMapper extends BaseMapper<Dashboard> {
}
