/*
 * Callback contract whose one no-argument method tells the implementer that continue was pressed.
 */
package com.velvomex.junkcleaner.uninstall.activities;

public interface DataTransferInterfaceFacebook {
	
	public void continuePressed();

}
