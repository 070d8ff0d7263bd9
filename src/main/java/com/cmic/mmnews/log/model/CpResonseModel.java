/*
 * Response body of the log upload request; CpUploader requeues the batch whenever result_code is
 * not 0.
 */
package com.cmic.mmnews.log.model;

public class CpResonseModel {
    /**
     * 0 成功
     */
    public int result_code;
    public String result_msg;
}
