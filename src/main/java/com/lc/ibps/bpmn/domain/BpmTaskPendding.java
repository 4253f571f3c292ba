/*
 * Brings the pending-task table in line with bpm_task: it first deletes rows whose task no longer
 * exists, then copies in tasks not yet listed, so a second call with no task changes does nothing.
 */
package com.lc.ibps.bpmn.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class BpmTaskPendding {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public void syncTaskPendding() {
		jdbcTemplate.update("DELETE FROM bpm_task_pendding p WHERE NOT EXISTS (SELECT 1 FROM bpm_task t WHERE t.id = p.task_id)");
		jdbcTemplate.update("INSERT INTO bpm_task_pendding (task_id, name, assignee) SELECT id, name, assignee FROM bpm_task t"
				+ " WHERE NOT EXISTS (SELECT 1 FROM bpm_task_pendding p WHERE p.task_id = t.id)");
	}
}
