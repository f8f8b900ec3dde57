/*
 * Contract for every reply parser: raw bytes or decoded text go in and one filled ModelResult
 * comes out, with the proxy passed along so implementations can read its target class.
 */
package com.peldato.task.parse;

import com.peldato.task.ActionProxy;
import com.peldato.task.ModelResult;

/**
 * Turns a server reply into a ModelResult for the proxy that asked for it.
 */
public interface IDataParse {

    ModelResult parse(byte[] body, byte[] b_length, ActionProxy proxy) throws Exception;

    ModelResult parse(String body, ActionProxy proxy) throws Exception;
}
