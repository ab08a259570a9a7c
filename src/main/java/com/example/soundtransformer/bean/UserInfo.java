/*
 * User profile data: name, avatar, VIP and sign-in flags, and a vip_time long.
 */
package com.example.soundtransformer.bean;

public class UserInfo {
    public String username;
    public String avatar;
    public boolean isVip;
    public boolean isSign;
    public long vip_time;
}
