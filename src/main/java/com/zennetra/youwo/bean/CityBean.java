/*
 * Plain holder for one city's id, name, pinyin and sort letter.
 */
package com.zennetra.youwo.bean;

public class CityBean {

    //城市Id
    public int cityId;
    //城市名
    public String cityName;
    //城市拼音
    public String cityLetters;
    //城市拼音根据其中的一个汉字来定
    public String sortLetter;
}
