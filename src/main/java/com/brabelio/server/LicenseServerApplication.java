/*
 * Boots the Spring Boot server with scheduled tasks enabled. It scans components from this package
 * and three others, and registers MyBatis mapper interfaces from two mapper packages.
 */
package com.brabelio.server;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication(scanBasePackages = {"com.brabelio.server", "com.app", "com.telsanor", "com.DranoVia"})
@MapperScan({"com.DranoVia.mapper", "com.app.mapper"})
public class LicenseServerApplication {

	public static void main(String[] args) {
		SpringApplication.run(LicenseServerApplication.class, args);
	}

}
