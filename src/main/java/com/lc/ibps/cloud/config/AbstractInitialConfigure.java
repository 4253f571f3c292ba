/*
 * Defines a Redis template with String keys and Integer values, and also publishes it to
 * RedisUtil's static field so code outside injection can reach it; that field stays null until
 * this bean is built.
 */
package com.lc.ibps.cloud.config;

import com.lc.ibps.cloud.redis.utils.RedisUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

public abstract class AbstractInitialConfigure {

	@Bean
	public RedisTemplate<String, Integer> redisTemplateInteger(RedisConnectionFactory factory) {
		RedisTemplate<String, Integer> template = new RedisTemplate<>();
		template.setConnectionFactory(factory);
		template.setKeySerializer(RedisSerializer.string());
		// Values are stored as their decimal string, e.g. 1 becomes "1", so Redis integer commands
		// such as INCR can act on them.
		template.setValueSerializer(new GenericToStringSerializer<>(Integer.class));
		RedisUtil.redisTemplateInteger = template;
		return template;
	}
}
