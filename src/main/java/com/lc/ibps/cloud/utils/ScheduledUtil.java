/*
 * Starts a new scheduled pool whose threads all carry the given name and runs execution at a fixed
 * rate with a null argument; the pool is not returned, so callers cannot stop it.
 */
package com.lc.ibps.cloud.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class ScheduledUtil {

	public static void createAndRunningScheduledThreadPoolExecutor(int corePoolSize, String name, long initialDelay,
			long period, TimeUnit unit, Function<Void, Void> execution) {
		// If execution throws, scheduleAtFixedRate suppresses all later runs.
		Executors.newScheduledThreadPool(corePoolSize, r -> new Thread(r, name))
				.scheduleAtFixedRate(() -> execution.apply(null), initialDelay, period, unit);
	}
}
