/*
 * Contract for reading a UserInfo from an input stream; it may throw any Exception.
 */
package com.caldevo.network;

import com.caldevo.module.myant.UserInfo;

import java.io.InputStream;

public interface  UserInfoParserEnity {
    public UserInfo UserInfoParse(InputStream inputStream) throws Exception;
}
