/*
 * MyBatis-Plus mapper for link rows, adding an untyped listing and per-object deletes split by the
 * type column.
 */
package com.DranoVia.mapper;

import com.telsanor.entity.Link;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface LinkMapper extends BaseMapper<Link> {
    /**
     * Rows come back as column-name maps, not Link entities.
     */
    @Select("select * from link")
    List<Map<String, Object>> selectAll();

    /**
     * Returns the number of rows deleted, which is zero when the object has no link of this type.
     */
    @Delete("delete from link where object_id = #{id} and type = 'view' ")
    int deleteViewLinks(String id);

    @Delete("delete from link where object_id = #{id} and type = 'dashboard' ")
    int deleteDashboardLinks(String id);
}
