package com.lanmevia.adapp;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f020002;

    public static int white = 0x7f020009;

    public static int xs_celadon = 0x7f02000a;

    public static int xs_cinnabar = 0x7f02000b;

    public static int xs_deep = 0x7f02000c;

    public static int xs_ink = 0x7f02000d;

    public static int xs_paper = 0x7f02000e;

    public static int xs_surface = 0x7f02000f;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_brand_square = 0x7f040000;
  }

  public static final class id {
    private id() {}

    public static int btn_back = 0x7f050030;

    public static int title_bar = 0x7f05006c;

    public static int tv_title = 0x7f050076;

    public static int web_view = 0x7f05007c;
  }

  public static final class layout {
    private layout() {}

    public static int activity_webview = 0x7f070000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f080000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f090003;

    public static int app_slogan = 0x7f090004;

    public static int version_name = 0x7f090064;
  }

  public static final class style {
    private style() {}

    public static int Theme_Xiaoshang = 0x7f0a0009;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f0c0000;

    public static int data_extraction_rules = 0x7f0c0001;
  }
}
