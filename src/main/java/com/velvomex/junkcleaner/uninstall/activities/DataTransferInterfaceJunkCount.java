/*
 * Callback contract that passes a single int count from the caller to the implementer through
 * junkCount.
 */
package com.velvomex.junkcleaner.uninstall.activities;

public interface DataTransferInterfaceJunkCount {
	public void junkCount(int count);

}
