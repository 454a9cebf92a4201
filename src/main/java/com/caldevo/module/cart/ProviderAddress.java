/*
 * Holds one delivery center's id, name, phone, address and whether it is the default one.
 */
package com.caldevo.module.cart;

import java.io.Serializable;

public class ProviderAddress implements Serializable{
    public String deliveryCenterId;
    public boolean isDefault;
    public String deliveryCenterName;
    public String deliveryCenterPhone;
    public String deliveryCenterAddress;

}
