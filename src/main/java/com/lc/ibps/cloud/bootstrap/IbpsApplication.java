/*
 * Starts a Spring Boot application from the given primary configuration class and arguments.
 */
package com.lc.ibps.cloud.bootstrap;

import org.springframework.boot.SpringApplication;

public class IbpsApplication {

	public static void run(Class<?> primarySource, String... args) {
		SpringApplication.run(primarySource, args);
	}
}
