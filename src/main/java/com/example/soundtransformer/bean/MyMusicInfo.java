/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.example.soundtransformer.bean;

public class MyMusicInfo {
}
