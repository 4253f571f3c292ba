package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.bpmn.domain.BpmTaskPendding;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(properties = { "auto.sync.task.pending.open=true", "auto.sync.task.pending.interval=1" })
class BpmnApplicationTest {
	@Autowired
	private JdbcTemplate jdbc;

	@Autowired
	private ApplicationContext context;

	private String reset() {
		String key = "business.auto.sync.task.pending";
		RedisUtil.redisTemplateInteger.delete(key);
		jdbc.execute("DELETE FROM bpm_task; DELETE FROM bpm_task_pendding");
		jdbc.update("INSERT INTO bpm_task VALUES (?, ?, ?)", "t1", "Approve", "alice");
		return key;
	}

	private String pending() {
		return jdbc.queryForList("SELECT task_id FROM bpm_task_pendding", String.class).toString();
	}

	@Test
	void syncAddsOpenTasksAndDeletesGoneOnes() {
		reset();
		jdbc.update("INSERT INTO bpm_task_pendding VALUES (?, ?, ?)", "t0", "Gone", "bob");
		context.getBean(BpmTaskPendding.class).syncTaskPendding();
		assertEquals("[t1]", pending());
	}

	@Test
	void scheduledSyncSkipsWhileKeyIsHeldThenRuns() throws InterruptedException {
		String key = reset();
		RedisUtil.redisTemplateInteger.opsForValue().set(key, 1);
		long start = context.getStartupDate();
		Thread.sleep(start + 90_000 - System.currentTimeMillis());
		assertEquals("[]", pending());
		RedisUtil.redisTemplateInteger.delete(key);
		Thread.sleep(start + 140_000 - System.currentTimeMillis());
		assertEquals("[t1]", pending());
	}
}
