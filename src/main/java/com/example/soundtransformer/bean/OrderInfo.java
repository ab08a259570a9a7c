package com.example.soundtransformer.bean;

/**
 * The order of pay/wx_app; nothing reads its fields.
 */
public class OrderInfo {
}
