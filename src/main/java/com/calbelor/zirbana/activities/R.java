package com.calbelor.zirbana.activities;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
 public static final class dimen {
  public static final int activity_horizontal_margin=0x7f08000f;
  public static final int activity_vertical_margin=0x7f080041;
 }
 public static final class drawable {
  public static final int login_logo=0x7f02009e;
  public static final int zirbana_ic_launcher=0x7f0200f0;
 }
 public static final class id {
  public static final int action_settings=0x7f0e0241;
  public static final int email=0x7f0e0177;
  public static final int female=0x7f0e0175;
  public static final int fname=0x7f0e0172;
  public static final int lname=0x7f0e0173;
  public static final int login=0x7f0e0112;
  public static final int login_form_container=0x7f0e010a;
  public static final int login_form_layout=0x7f0e010d;
  public static final int male=0x7f0e0176;
  public static final int mobilenum=0x7f0e0178;
  public static final int password=0x7f0e0111;
  public static final int sex=0x7f0e0174;
  public static final int sign_in_button=0x7f0e010e;
  public static final int signup=0x7f0e0179;
  public static final int txt_login=0x7f0e010b;
  public static final int txt_login_separator=0x7f0e010c;
  public static final int username=0x7f0e0110;
  public static final int username_password_container=0x7f0e010f;
  public static final int zb_password=0x7f0e0171;
  public static final int zb_username=0x7f0e0170;
  public static final int zirbana_logo=0x7f0e0113;
  public static final int zirbana_signup=0x7f0e0114;
 }
 public static final class layout {
  public static final int activity_login=0x7f03002d;
  public static final int activity_signup=0x7f03003b;
 }
 public static final class menu {
  public static final int main=0x7f0f0000;
 }
 public static final class string {
  public static final int account_zirbana=0x7f070036;
  public static final int action_settings=0x7f070037;
  public static final int app_name_zirbana=0x7f070043;
  public static final int zirbana_email=0x7f07014c;
  public static final int zirbana_female=0x7f07014d;
  public static final int zirbana_fname=0x7f07014e;
  public static final int zirbana_lname=0x7f07014f;
  public static final int zirbana_login=0x7f070150;
  public static final int zirbana_male=0x7f070151;
  public static final int zirbana_mobileNum=0x7f070152;
  public static final int zirbana_password=0x7f070153;
  public static final int zirbana_sex=0x7f070154;
  public static final int zirbana_signup=0x7f070155;
  public static final int zirbana_username=0x7f070156;
 }
 public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090078;
 }
 public static final class xml {
  public static final int authenticator=0x7f050000;
 }
}
