/*
 * MyBatis-Plus mapper for lb_user; BaseMapper supplies the by-id calls, and one query adds lookup
 * by credentials.
 */
package com.app.mapper;

import com.telsanor.entity.User;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface UserMapper extends BaseMapper<User> {

    /**
     * Both values are bound and compared exactly as given, so callers must pass the password in
     * its stored form; no match yields null.
     */
    @Select("select * from lb_user where username = #{username} and password = #{password}")
    User selectByNameAndPassword(@Param("username") String username, @Param("password") String password);
}
