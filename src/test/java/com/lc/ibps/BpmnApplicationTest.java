/*
 * Spring Boot tests for pending-task sync: one calls syncTaskPendding directly; the other enables
 * the scheduled sync and expects nothing to sync while the test holds the Redis key, then the key
 * to reappear with an expiry and t1 to be synced.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.bpmn.domain.BpmTaskPendding;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(properties = { "auto.sync.task.pending.open=true", "auto.sync.task.pending.interval=1" })
class BpmnApplicationTest {
	@Autowired
	private JdbcTemplate jdbc;

	@Autowired
	private BpmTaskPendding bpmTaskPendding;

	// Clears the key and both tables, leaves exactly one task, t1, and returns the key.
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
		// t0 has no bpm_task row, so the delete step must remove it while the insert adds t1.
		jdbc.update("INSERT INTO bpm_task_pendding VALUES (?, ?, ?)", "t0", "Gone", "bob");
		bpmTaskPendding.syncTaskPendding();
		assertEquals("[t1]", pending());
	}

	@Test
	void scheduledSyncSkipsWhileKeyIsHeldThenRuns() throws InterruptedException {
		String key = reset();
		RedisUtil.redisTemplateInteger.opsForValue().set(key, 1);
		long start = System.currentTimeMillis();
		// Each sleep is measured from start, so the checkpoints at 90, 130 and 150 seconds are
		// absolute, not cumulative.
		Thread.sleep(start + 90_000 - System.currentTimeMillis());
		assertEquals("[]", pending());
		RedisUtil.redisTemplateInteger.delete(key);
		// A separate connection locks bpm_task_pendding from about 90 s to 140 s, so a sync
		// started after the key is released stalls mid-run while still holding the key.
		new Thread(() -> jdbc.execute("BEGIN; LOCK bpm_task_pendding; SELECT pg_sleep(50); COMMIT")).start();
		Thread.sleep(start + 130_000 - System.currentTimeMillis());
		// getExpire gives -2 for a missing key and -1 for one without expiry, so a value above
		// zero shows the key exists and will expire.
		assertEquals(true, RedisUtil.redisTemplateInteger.getExpire(key) > 0);
		Thread.sleep(start + 150_000 - System.currentTimeMillis());
		assertEquals("[t1]", pending());
	}
}
