/*
 * Three string fields for a payment request: ciphertext, gh_id and out_trade_no.
 */
package com.example.soundtransformer.bean;

public class PayMFModel {

    public String ciphertext;
    public String gh_id;
    public String out_trade_no;
}
