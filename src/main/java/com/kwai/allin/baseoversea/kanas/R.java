package com.kwai.allin.baseoversea.kanas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int shape_dialog_azeroth_sdk_upgrade = 0x7f0801ca;
  }

  public static final class id {
    private id() {}

    public static final int kanas_debug_layout_page_info = 0x7f0a014f;

    public static final int kanas_debug_tv_copy_page_info = 0x7f0a0150;

    public static final int kanas_debug_tv_page_info = 0x7f0a0151;
  }

  public static final class layout {
    private layout() {}

    public static final int view_page_info = 0x7f0d0129;
  }

  public static final class raw {
    private raw() {}

    public static final int in_ca = 0x7f110001;

    public static final int out_ca = 0x7f110003;

    public static final int root_ca = 0x7f110004;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f120091;

    public static final int scheme_debug_logger_activity = 0x7f120260;
  }
}
