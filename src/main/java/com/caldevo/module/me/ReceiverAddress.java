/*
 * Holds one receiver's id, default flag, consignee, phone, address, area name and area id;
 * CartOrder carries one as its receiver.
 */
package com.caldevo.module.me;

import java.io.Serializable;

public class ReceiverAddress implements Serializable {
    public String receiverId;
    public boolean receiverisDefault;
    public String receiverConsignee;
    public String receiverPhone;
    public String receiverAddress;
    public String areaFullName;
    public String areaId;
}
