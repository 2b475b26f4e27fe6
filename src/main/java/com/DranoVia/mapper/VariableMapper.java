/*
 * MyBatis-Plus mapper for lb_variable rows, adding a value update by id and a lookup by name.
 */
package com.DranoVia.mapper;

import com.telsanor.entity.Variable;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface VariableMapper extends BaseMapper<Variable> {

    /**
     * Returns the number of rows changed, so zero means no variable has that id.
     */
    @Update("update lb_variable set value = #{value} where id = #{id}")
    int updateValue(@Param("id") Integer id, @Param("value") String value);

    @Select("select * from lb_variable where name = #{name}")
    Variable selectByName(String name);
}
