/*
 * Registers authInterceptor for every request path except a fixed list: login, link verification,
 * view detail, batch variable values, the HTTP request endpoint, test routes, static assets,
 * index.html and the error page.
 */
package com.DranoVia.web;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

 @Configuration
public class InterceptorConfig implements WebMvcConfigurer {

    @Autowired
    AuthInterceptor authInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {//注册自定义拦截器
        List<String> paths = new ArrayList<>();
        paths.add("/user/login");
        paths.add("/link/verify");
        paths.add("/view/detail");
        paths.add("/variable/value/batch");
        paths.add("/http/request");
        paths.add("/test/**");
        paths.add("/js/**");
        paths.add("/css/**");
        paths.add("/fonts/**");
        paths.add("/index.html");
        paths.add("/error");

        registry.addInterceptor(authInterceptor).excludePathPatterns(paths).addPathPatterns("/**") ;
    }
}
