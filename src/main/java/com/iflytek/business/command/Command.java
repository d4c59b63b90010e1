/*
 * Contract for an action that is run against a given order id.
 */
package com.iflytek.business.command;

public interface Command {
	public abstract void execute(String orderId);
}
