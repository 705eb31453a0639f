package com.velberia.android.velberia;

public final class R {
  private R() {
  }

  public static final class array {
    public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f030000;

    public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f030001;

    public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f030002;

    private array() {
    }
  }

  public static final class attr {
    public static int appWidgetInnerRadius = 0x7f040034;

    public static int appWidgetPadding = 0x7f040035;

    public static int appWidgetRadius = 0x7f040036;

    private attr() {
    }
  }

  public static final class color {
    public static int light_blue_200 = 0x7f0600ae;

    public static int light_blue_50 = 0x7f0600af;

    public static int light_blue_600 = 0x7f0600b0;

    public static int light_blue_900 = 0x7f0600b1;

    public static int nxf_purple = 0x7f0602ae;

    public static int primary_background = 0x7f0602bf;

    public static int primary_label = 0x7f0602c2;

    public static int secondary_label = 0x7f0602d5;

    private color() {
    }
  }

  public static final class dimen {
    public static int widget_margin = 0x7f07024f;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int android_widget_light = 0x7f080057;

    public static int app_widget_background = 0x7f080058;

    public static int app_widget_inner_view_background = 0x7f080059;

    public static int assets_images_compassdark = 0x7f08005a;

    public static int assets_images_compasslight = 0x7f08005b;

    public static int assets_images_nxf_discord = 0x7f08005c;

    public static int assets_images_nxf_socials = 0x7f08005d;

    public static int assets_images_nxf_x = 0x7f08005e;

    public static int default_rocket = 0x7f08007d;

    public static int ic_launcher_background = 0x7f080089;

    public static int ic_notifications = 0x7f080091;

    public static int launch_dark_bkg = 0x7f080092;

    public static int nextsflogo = 0x7f0800b0;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f0800b1;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f0800b2;

    public static int nsfwhite = 0x7f0800bf;

    public static int partofnsf = 0x7f0800c0;

    public static int partofnsfwhite = 0x7f0800c1;

    public static int rn_edit_text_material = 0x7f0800c3;

    public static int widget_background = 0x7f0800c8;

    private drawable() {
    }
  }

  public static final class id {
    public static int frame = 0x7f0900ce;

    public static int launch_name = 0x7f0900f0;

    public static int launch_photo = 0x7f0900f1;

    public static int launch_time = 0x7f0900f2;

    public static int loading = 0x7f0900fc;

    public static int location = 0x7f0900fd;

    public static int rocket = 0x7f09016a;

    private id() {
    }
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0a0034;

    private integer() {
    }
  }

  public static final class layout {
    public static int launch_screen = 0x7f0c0034;

    public static int launch_widget = 0x7f0c0035;

    public static int small_launch_widget = 0x7f0c0072;

    private layout() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_background = 0x7f0d0001;

    public static int ic_launcher_foreground = 0x7f0d0002;

    public static int ic_launcher_round = 0x7f0d0003;

    private mipmap() {
    }
  }

  public static final class string {
    public static int add_widget = 0x7f10001b;

    public static int app_name = 0x7f10001e;

    public static int app_widget_description = 0x7f10001f;

    public static int appwidget_text = 0x7f100021;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f100043;

    public static int default_web_client_id = 0x7f100058;

    public static int firebase_database_url = 0x7f100061;

    public static int gcm_defaultSenderId = 0x7f100062;

    public static int google_api_key = 0x7f100063;

    public static int google_app_id = 0x7f100064;

    public static int google_crash_reporting_api_key = 0x7f100065;

    public static int google_storage_bucket = 0x7f100066;

    public static int project_id = 0x7f1000bf;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 0x7f11000a;

    public static int AppTheme_AppWidgetContainer = 0x7f11000b;

    public static int AppTheme_AppWidgetContainerParent = 0x7f11000c;

    public static int Widget_VelbeRiaRN_AppWidget_Container = 0x7f11043c;

    public static int Widget_VelbeRiaRN_AppWidget_InnerView = 0x7f11043d;

    private style() {
    }
  }

  public static final class styleable {
    public static int[] AppWidgetAttrs = { 2130968628, 2130968629, 2130968630 };

    public static int AppWidgetAttrs_appWidgetInnerRadius = 0x00000000;

    public static int AppWidgetAttrs_appWidgetPadding = 0x00000001;

    public static int AppWidgetAttrs_appWidgetRadius = 0x00000002;

    private styleable() {
    }
  }

  public static final class xml {
    public static int launch_widget_info = 0x7f130002;

    private xml() {
    }
  }
}
