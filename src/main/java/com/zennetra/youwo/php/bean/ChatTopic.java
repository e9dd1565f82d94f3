/*
 * One topic with its list of strings; it carries no code or msg.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class ChatTopic implements Serializable {
    public String topic;
    public String[] list;
}
