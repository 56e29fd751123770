/*
 * Wraps the java.util.logging logger of a name, passing each message on at INFO, FINE or SEVERE;
 * same-named instances share one underlying logger.
 */
package com.webi.logging;

import java.util.logging.Level;

/**
 * A named log, written through java.util.logging.
 */
public class Logger
{
	private final java.util.logging.Logger log;

	public Logger(String name)
	{
		log = java.util.logging.Logger.getLogger(name);
	}

	public void info(String msg)
	{
		log.log(Level.INFO, msg);
	}

	public void fine(String msg)
	{
		log.log(Level.FINE, msg);
	}

	public void severe(String msg)
	{
		log.log(Level.SEVERE, msg);
	}
}
