/*
 * Boots the BPMN service through IbpsApplication, with data-source and Mongo auto-configuration
 * excluded and beans imported from conf/ibps-context.xml. When auto.sync.task.pending.open is
 * true, the ext hook starts a recurring sync of pending tasks on a single-thread scheduled pool,
 * every auto.sync.task.pending.interval minutes. Each run first takes a Redis key as an exclusive
 * lock. Only the run holding that key calls BpmTaskPendding.syncTaskPendding, including across
 * processes that share the same Redis.
 */
package com.lc.ibps;

import com.ctrip.framework.apollo.spring.annotation.EnableApolloConfig;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.EnvUtil;
import com.lc.ibps.bpmn.domain.BpmTaskPendding;
import com.lc.ibps.cloud.bootstrap.AbstractBasicCommandLineRunner;
import com.lc.ibps.cloud.bootstrap.IbpsApplication;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.lc.ibps.cloud.utils.ScheduledUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ImportResource;
import org.springframework.core.env.Environment;

@SpringBootApplication
@EnableDiscoveryClient
@EnableFeignClients
@EnableHystrix
@ServletComponentScan
@EnableApolloConfig
@EnableAutoConfiguration(exclude = { DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class, MongoAutoConfiguration.class, MongoDataAutoConfiguration.class })
@ImportResource(locations = { "classpath:conf/ibps-context.xml" })
public class BpmnApplication extends AbstractBasicCommandLineRunner {
	private static final Logger LOGGER = LoggerFactory.getLogger(BpmnApplication.class);

	@Autowired
	private Environment env;

	// Any startup exception is logged rather than rethrown, so main returns normally even when the
	// application fails to start.
	public static void main(String[] args) throws IOException {
		try {
			IbpsApplication.run(BpmnApplication.class, args);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	@Override
	protected void ext() {
		// The property defaults to false, so the scheduler is never created unless it is
		// explicitly enabled.
		boolean isOpen = EnvUtil.getProperty(env, "auto.sync.task.pending.open", Boolean.class, false);
		if (isOpen) {
			final long period = EnvUtil.getProperty(env, "auto.sync.task.pending.interval", Long.class, 5L);// 默认5分钟
			final String key = "business.auto.sync.task.pending";
			final BpmTaskPendding bpmTaskPendding = AppUtil.getBean(BpmTaskPendding.class);
			Function<Void, Void> execution = new Function<Void, Void>() {
				@Override
				public Void apply(Void t) {
					// 避免重复同步。
					if (!RedisUtil.redisTemplateInteger.opsForValue().setIfAbsent(key, 1, period, TimeUnit.MINUTES)) {
						logger.debug("Has sync task pending task running.");
						return null;
					}
					// The finally block deletes the key even when the sync throws, so the next
					// tick can take the lock again. If the process dies mid-run, the key's expiry
					// of one period still releases it.
					try {
						bpmTaskPendding.syncTaskPendding();
					} catch (Exception e) {
						logger.warn(e.getMessage(), e);
					} finally {
						// 清除标识，释放任务排他锁；
						RedisUtil.redisTemplateInteger.delete(key);
					}
					return null;
				}
			};
			// With the default of 5, both the lock's expiry and the scheduling period are 5
			// minutes.
			ScheduledUtil.createAndRunningScheduledThreadPoolExecutor(1, "auto-sync-task-pending", 1, period, TimeUnit.MINUTES, execution);
		}
	}
}
