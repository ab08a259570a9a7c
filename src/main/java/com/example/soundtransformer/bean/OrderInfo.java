package com.example.soundtransformer.bean;

/**
 * The order of pay/wx_app.
 */
public class OrderInfo {
    public String out_trade_no;
}
