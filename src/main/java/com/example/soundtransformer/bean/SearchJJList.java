package com.example.soundtransformer.bean;

/**
 * An entry of the captcha answer; nothing reads its fields.
 */
public class SearchJJList {
}
