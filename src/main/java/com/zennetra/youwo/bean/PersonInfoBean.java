/*
 * Holds a user's profile values in public, capitalized fields, filled by one constructor and still
 * changeable afterwards; it is Serializable.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes one from the class shape, so field changes
 * break reading older serialized copies.
 */
@SuppressWarnings("serial")
public class PersonInfoBean implements Serializable {
    public byte Gender;
    public long Birthday;
    public long Uid;
    public long Portrait;
    public String NickName;
    public int Occupation;
    public String Signature;
    public int Residention;
    /**
     * A String kept beside the int Residention; the two are set independently.
     */
    public String DetialResidention;

    /**
     * @param uid
     * @param gender
     * @param birthday
     * @param portrait
     * @param nickName
     * @param occupation
     * @param signature
     * @param residention
     * @param detialResidention
     */
    public PersonInfoBean(long uid, byte gender, long birthday, long portrait, String nickName, int occupation, String signature,
            int residention, String detialResidention) {
        // Parameters start with uid although the Uid field is third; birthday and portrait are
        // both long, so swapping them still compiles.
        super();
        this.Uid = uid;
        this.Gender=gender;
        this.Birthday=birthday;
        this.Portrait = portrait;
        this.NickName = nickName;
        this.Occupation = occupation;
        this.Signature = signature;
        this.Residention = residention;
        this.DetialResidention = detialResidention;
    }

    @Override
    public String toString() {
        return "PensonInfoBean [Gender=" + Gender + ", Birthday=" + Birthday + ", Uid=" + Uid + ", Portrait=" + Portrait + ", NickName="
                + NickName + ", Occupation=" + Occupation + ", Signature=" + Signature
                + ", Residention=" + Residention + ", detialResidention=" + DetialResidention + "]";
    }
}
