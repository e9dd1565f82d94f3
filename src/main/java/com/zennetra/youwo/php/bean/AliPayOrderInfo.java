/*
 * Reply carrying an orderId, a callBackUrl, and the seller, partner and RSA key strings read from
 * the server.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class AliPayOrderInfo extends BasePhpBean implements Serializable {
    public String callBackUrl;
    public long orderId;
    public String aliSeller;
    public String aliPartner;
    public String rsaPublic;
    public String aliRsaPrivate;
}
