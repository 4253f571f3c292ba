/*
 * Registers the inherited AbstractInitialConfigure setup as this service's Spring configuration.
 */
package com.lc.ibps.bpmn.config;

import com.lc.ibps.cloud.config.AbstractInitialConfigure;

import org.springframework.context.annotation.Configuration;

@Configuration
public class InitialConfigure extends AbstractInitialConfigure {

}
