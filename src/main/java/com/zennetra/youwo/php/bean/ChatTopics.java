/*
 * Reply wrapping an array of ChatTopic entries under chatTopic.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class ChatTopics extends BasePhpBean implements Serializable {
    public ChatTopic[] chatTopic;
}
