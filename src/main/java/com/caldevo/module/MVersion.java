/*
 * Plain data holder for one version record: id, name, type, numeric code, description, URL, status
 * and creation date.
 */
package com.caldevo.module;

public class MVersion {
    public String versionId;
    public String name;
    public int type;
    public int code;
    public String descrip;
    public String url;
    public boolean status;
    public String createDate;

}
