/*
 * Holds seven int values for a user, filled by one constructor into public fields that callers may
 * still change afterwards; it is Serializable.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * fields breaks reading copies serialized earlier.
 */
@SuppressWarnings("serial")
public class PersonGroundInfoBean implements Serializable {
    public int charm_value;
    public int business_value;
    public int sincerity_value;
    public int authentication_value;
    public int gold_game;
    public int gold_validate;
    public int vip_level;

    /**
     * @param charm_value
     * @param business_value
     * @param sincerity_value
     * @param authentication_value
     * @param gold_game
     * @param gold_validate
     * @param vip_level
     */
    public PersonGroundInfoBean(int charm_value, int business_value, int sincerity_value,
            int authentication_value, int gold_game, int gold_validate, int vip_level) {
        // All seven arguments are int, so two swapped at a call site still compile; values are
        // stored unchecked.
        super();
        this.charm_value = charm_value;
        this.business_value = business_value;
        this.sincerity_value = sincerity_value;
        this.authentication_value = authentication_value;
        this.gold_game = gold_game;
        this.gold_validate = gold_validate;
        this.vip_level = vip_level;
    }

    @Override
    public String toString() {
        return "PensonGroundInfoBean [charm_value=" + charm_value + ", business_value="
                + business_value + ", sincerity_value=" + sincerity_value
                + ", authentication_value=" + authentication_value + ", gold_game=" + gold_game
                + ", gold_validate=" + gold_validate + ", exp_value=" + vip_level + "]";
    }

}
