/*
 * Serializable area entry: an id and a display name, from area responses.
 */
package com.caldevo.ui.citypicker;

import java.io.Serializable;

public class Area implements Serializable {
    public String areaId;
    public String area;
}
