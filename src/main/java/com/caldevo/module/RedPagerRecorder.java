/*
 * Plain data holder for one red paper record: user avatar and name, date, content, type and
 * grabbed amount.
 */
package com.caldevo.module;

public class RedPagerRecorder {
    public String avatar;
    public String username;
    public String createDate;
    public String redPaperContent;
    public int redPaperType;
    public String redPaperTypeName;
    public String redPaperGrabAmount;
}
