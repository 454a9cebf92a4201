/*
 * Holds one delivery receiver's contact, address and area fields, the same set that
 * ReceiverAddress carries.
 */
package com.caldevo.module.cart;

public class CartReceiver {
    public String receiverId;
    public boolean receiverisDefault;
    public String receiverConsignee;
    public String receiverPhone;
    public String receiverAddress;
    public String areaFullName;
    public String areaId;
}
