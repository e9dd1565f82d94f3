/*
 * Pairs a picture id and a voice id with an item type code.
 */
package com.zennetra.youwo.bean;

public class PicVoiceBean {
    public long picId;
    public long voiceId;
    public int type;
    public static int ITEM_TYPE_AVOICE_TYPE = 0;
    public static int ITEM_TYPE_PIC_TYPE = 1;


}
