package com.brabelio.server;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
public class LicenseServerApplication {

	public static void main(String[] args) {
		SpringApplication.run(LicenseServerApplication.class, args);
	}

}
