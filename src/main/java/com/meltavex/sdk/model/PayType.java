/*
 * Lists the supported payment methods. Each one pairs the numeric ID sent to the backend as
 * pay_type with a string resource for its display name. getPayTypeByID maps an ID back to its
 * constant and returns null for unknown IDs such as 2.
 */
package com.meltavex.sdk.model;

import com.meltavex.sdk.R;

public enum PayType {
    GOOGLE_PLAY(1, R.string.com_meltavex_pay_type_google),
    ALI_PAY(3, R.string.com_meltavex_pay_type_aliPay),
    WECHAT_PAY(4, R.string.com_meltavex_pay_type_wechat)
    ,MYCARD_PAY(5, R.string.com_meltavex_pay_type_mycard),
    ;

    private final int payTypeID;
    /**
     * A string resource ID, not the text itself.
     */
    private final int payTypeDes;

    PayType(int payTypeID, int payTypeDes) {
        this.payTypeID = payTypeID;
        this.payTypeDes = payTypeDes;
    }

    public int getID() {
        return payTypeID;
    }

    public int getPayTypeDes(){return payTypeDes;}

    public static PayType getPayTypeByID(int ID) {
        for (PayType type :
                values()) {
            if (type.getID() == ID) {
                return type;
            }
        }
        return null;
    }
}
