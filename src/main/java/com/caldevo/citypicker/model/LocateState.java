/*
 * Integer codes for the three location states: locating, succeeded and failed.
 */
package com.caldevo.citypicker.model;

/**
 * 定位状态
 */
public class LocateState {
    public final static int LOCATING = 111;//定位中
    public final static int SUCCESS = 888;//定位成功
    public final static int FAILED = 666;//定位失败
}
