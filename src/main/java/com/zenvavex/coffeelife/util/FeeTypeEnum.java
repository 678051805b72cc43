package com.zenvavex.coffeelife.util;

//收费方式：免费、一次性付费、按月计费
public enum FeeTypeEnum {
    None,//免费
    Once,//一次性付费
    TimePerMonth,//按月计费
    ;
}
