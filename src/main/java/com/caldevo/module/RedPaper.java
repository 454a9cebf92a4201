/*
 * Plain data holder for a red paper's id, next date and sum, two result strings, type, grabbed
 * amount and two status flags.
 */
package com.caldevo.module;

public class RedPaper {
    public String redPaperId;
    public String redPaperNextDate;
    public int redPaperNextSum;
    public String redPaperResult1;
    public String redPaperResult2;
    public int redPaperType;
    public int redPaperGrabAmount;

    public boolean redPaperisGrab;// 今日是否抢过
    public boolean redPaperisEmpty;// 红包是否已抢完
}
