/*
 * Spring Boot startup hook whose run ignores its arguments and calls the subclass's ext; the
 * logger is named after the concrete subclass.
 */
package com.lc.ibps.cloud.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;

public abstract class AbstractBasicCommandLineRunner implements CommandLineRunner {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void run(String... args) {
		ext();
	}

	protected abstract void ext();
}
