/*
 * Checked exception whose message names the file that could not be analysed.
 */
package com.velvomex.junkcleaner.exceptions;

public class CaffeAnalysisException extends Exception {
    public CaffeAnalysisException(String file) {
        super("Not able to analyse file : " + file);
    }
}
