package com.velnenor.languagepack.tyva;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
  public static final class dimen {
    public static final int key_height=0x7f010000;
  }
  public static final class drawable {
    public static final int btn_check=0x7f020000;
    public static final int flag=0x7f020001;
    public static final int icon=0x7f020002;
    public static final int main_background=0x7f020003;
  }
  public static final class id {
    public static final int button1=0x7f030000;
    public static final int check_step1=0x7f030001;
    public static final int check_step2=0x7f030002;
    public static final int check_step3=0x7f030003;
    public static final int progress_step1=0x7f030004;
    public static final int progress_step2=0x7f030005;
    public static final int progress_step3=0x7f030006;
    public static final int purchaseButton=0x7f030007;
    public static final int step1=0x7f030008;
    public static final int step2=0x7f030009;
    public static final int step3=0x7f03000a;
  }
  public static final class layout {
    public static final int main=0x7f040000;
  }
  public static final class string {
    public static final int OpenStep1Title=0x7f050000;
    public static final int OpenStep1message=0x7f050001;
    public static final int OpenStep1yes=0x7f050002;
    public static final int OpenStep2Title=0x7f050003;
    public static final int OpenStep2message=0x7f050004;
    public static final int OpenStep2yes=0x7f050005;
    public static final int app_name=0x7f050006;
    public static final int btn_send=0x7f050007;
    public static final int copytosdcard=0x7f050008;
    public static final int dict_install=0x7f050009;
    public static final int dict_name=0x7f05000a;
    public static final int dictionary=0x7f05000b;
    public static final int error_purchaseNotAvailble=0x7f05000c;
    public static final int install_colordict=0x7f05000d;
    public static final int keyboard3row=0x7f05000e;
    public static final int keyboard4row=0x7f05000f;
    public static final int license_key=0x7f050010;
    public static final int message_colordict=0x7f050011;
    public static final int message_sdcard=0x7f050012;
    public static final int message_uninstall=0x7f050013;
    public static final int open_settings=0x7f050014;
    public static final int product_id=0x7f050015;
    public static final int purchase=0x7f050016;
    public static final int thanks=0x7f050017;
    public static final int uninstall_dictdata=0x7f050018;
  }
  public static final class xml {
    public static final int keyboards=0x7f060000;
    public static final int qwerty3row=0x7f060001;
    public static final int qwerty4row=0x7f060002;
    public static final int ru_physical=0x7f060003;
  }
}
