/*
 * Holds shared string keys, the result codes "0" for success and "1" for failure, a broadcast
 * action name, and several enums. The enums name web page kinds, verification steps, address
 * modes, sort orders, payment and delivery choices, banner sections and card kinds. There is no
 * logic here.
 */
package com.caldevo.module;

public class Constant {
    public static final String STRING_EXTRA = "STRING_EXTRA";
    public static final String CATEGORYID_EXTRA = "CATEGORYID_EXTRA";

    /**
     * Both codes are strings rather than ints, so checks must compare text with equals.
     */
    public static final String SUCCESS_CODE = "0";// 成功
    public static final String FAILURE_CODE = "1";// 失败
    public static final String TYPE = "TYPE";
    public static final String INT_EXTRA = "INT_EXTRA";
    /**
     * Unlike the keys around it, this one and MESSAGE_BACK_HOME_EXTRA are not final, so any code
     * can reassign them at run time.
     */
    public static String MESSAGE_EXTRA = "THIRDCITY.MESSAGE_EXTRA";
    public static final String MESSAGE_BROADCAST_ACTION = "message.action";

    public static String MESSAGE_BACK_HOME_EXTRA = "THIRDCITY.MESSAGE_BACK_HOME_EXTRA";

    public static final String OBJECT_EXTRA = "OBJECT_EXTRA";

    public static final String KICK = "kick";
    public enum WebType {
        REGISTER, ABOUT, LIMITE_SALES, INTEGRAL, COUPON, BANNER
    }

    public enum Verify {
        UPDATE_MOBILE, UPDATE_PASSWORD, UPDATE_PAY_PASSWORD, ADD_BANK_CARD
    }

    public enum AddressType {
        ADD, ADD_USE, EDIT
    }

    public enum CategoryFilter {
        COMPLEX, NEW, COMMENT, SALES, PRICE_UP, PRICE_DOWN
    }

    public enum PaymentMethord {
        PAY_ONLINE, PAY_OFFLINE, ALL
    }

    public enum DeliveryMethord {
        /**
         * type1 to type7 carry no meaning here; any use of ordinal() depends on this order.
         */
        type1, type2, type3, type4, type5, type6, type7
    }
    /**
     LIMITE_SALES  限时特卖
     HOT_SALES    热销排行版
     SALES        特卖精选
     RECOMMEND     新品推荐

     HOMETOWN      家乡特产
     INTEGRAL     积分兑换
     HOUSEHOLD       吃喝玩乐
     CAR          汽车商城
     */
    public enum Banner {
        /**
         * Inside Constant, the name Banner refers to this enum rather than the Banner class in the
         * same package.
         */
        LIMITE_SALES, HOT_SALES, SALES, RECOMMEND, HOMETOWN, INTEGRAL, HOUSEHOLD, CAR
    }

    public  enum  CardType
    {
        NORMAL,CASHOUT
    }
}
