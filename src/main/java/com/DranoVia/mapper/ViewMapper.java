/*
 * MyBatis-Plus mapper for lb_view rows with a title search.
 */
package com.DranoVia.mapper;

import com.telsanor.entity.View;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ViewMapper extends BaseMapper<View> {

    /**
     * The keyword is bound unchanged, so callers must add any % wildcards themselves.
     */
    @Select("SELECT * FROM lb_view WHERE title LIKE #{keyword}")
    List<View> searchByTitle(@Param("keyword") String keyword);
}
