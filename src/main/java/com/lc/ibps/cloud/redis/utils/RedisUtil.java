/*
 * Static holder for the Integer Redis template, filled in by AbstractInitialConfigure.
 */
package com.lc.ibps.cloud.redis.utils;

import org.springframework.data.redis.core.RedisTemplate;

public class RedisUtil {
	public static RedisTemplate<String, Integer> redisTemplateInteger;
}
