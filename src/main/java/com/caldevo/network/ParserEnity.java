/*
 * Contract for reading a BaseObject from an input stream; parse may throw any Exception.
 */
package com.caldevo.network;

import java.io.InputStream;

public interface ParserEnity {
    public BaseObject parse(InputStream inputStream) throws Exception;
}
