/*
 * Wraps a single string code field, with no logic of its own.
 */
package com.caldevo.module;

public class MCode {
    public String code;
}
