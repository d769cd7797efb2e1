package com.tortadex.small_laucher;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int WeatherTextColor=0x7f050023;
        public static final int anther=0x7f050018;
        public static final int appcenter_tv=0x7f050017;
        public static final int changecolor=0x7f05000b;
        public static final int color000=0x7f05001d;
        public static final int color001=0x7f05001e;
        public static final int color002=0x7f05001f;
        public static final int color003=0x7f050020;
        public static final int color004=0x7f050021;
        public static final int color005=0x7f050022;
        public static final int default_title_indicator_footer_color=0x7f05001a;
        public static final int default_title_indicator_selected_color=0x7f05001b;
        public static final int default_title_indicator_text_color=0x7f05001c;
        public static final int fontMainColor=0x7f050001;
        public static final int fontNoneSelected=0x7f050000;
        public static final int light_blue=0x7f050019;
        public static final int moveapp_black=0x7f050013;
        public static final int moveapp_lv_bbackground=0x7f050015;
        public static final int moveapp_lv_bt=0x7f050016;
        public static final int moveapp_other=0x7f050014;
        public static final int moveapp_white=0x7f050012;
        public static final int newModeContentFont=0x7f050008;
        public static final int newModeEditTextDefaultFont=0x7f050003;
        public static final int newModeTitleFont=0x7f050002;
        public static final int newModeTitleFont_2=0x7f050007;
        public static final int saveAndEditFontColor=0x7f050006;
        public static final int sumbit=0x7f05000c;
        public static final int text_color_1=0x7f050004;
        public static final int text_color_2=0x7f050005;
        public static final int transparent=0x7f05000a;
        public static final int transparent_background=0x7f050009;
        public static final int xda_black=0x7f05000e;
        public static final int xda_transparent=0x7f05000f;
        public static final int xda_white=0x7f05000d;
        public static final int xda_xmb_background=0x7f050011;
        public static final int xda_xmb_tv_shadow=0x7f050010;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int abs__ic_menu_moreoverflow_normal_holo_dark=0x7f020000;
        public static final int abs__ic_menu_moreoverflow_normal_holo_light=0x7f020001;
        public static final int apex=0x7f020002;
        public static final int app_appexplorer=0x7f020003;
        public static final int app_null_selector=0x7f020004;
        public static final int app_null_shape=0x7f020005;
        public static final int app_profiles=0x7f020006;
        public static final int app_taskexplorer=0x7f020007;
        public static final int app_wallpaper_selector=0x7f020008;
        public static final int app_wifitransmit=0x7f020009;
        public static final int apptext2_selector=0x7f02000a;
        public static final int avgmemory=0x7f02000b;
        public static final int bg_shape=0x7f02000c;
        public static final int button_background=0x7f02000d;
        public static final int button_dock_selector=0x7f02000e;
        public static final int button_dock_selector2=0x7f02000f;
        public static final int d1=0x7f020010;
        public static final int d2=0x7f020011;
        public static final int dialog_shape=0x7f020012;
        public static final int dianchi3=0x7f020013;
        public static final int fever=0x7f020014;
        public static final int flag=0x7f020015;
        public static final int gridview_null_selector=0x7f020016;
        public static final int gridview_selector=0x7f020017;
        public static final int gridview_selector2=0x7f020018;
        public static final int gridview_selector22=0x7f020019;
        public static final int gridview_selector3=0x7f02001a;
        public static final int icon_imageviewer=0x7f02001b;
        public static final int lightning=0x7f02001c;
        public static final int list_selector=0x7f02001d;
        public static final int lock=0x7f02001e;
        public static final int mediascan=0x7f02001f;
        public static final int poweroff=0x7f020020;
        public static final int powertoggle=0x7f020021;
        public static final int quantouming=0x7f020022;
        public static final int shape001=0x7f020023;
        public static final int shape002=0x7f020024;
        public static final int star=0x7f020025;
        public static final int titlebar=0x7f020026;
        public static final int vol_background=0x7f020027;
        public static final int vol_button=0x7f020028;
        public static final int vol_button_pressed=0x7f020029;
        public static final int volume=0x7f02002a;
        public static final int xda_main_back=0x7f02002b;
        public static final int xda_main_top_background=0x7f02002c;
        public static final int xmb_display_anther=0x7f02002d;
        public static final int xmb_display_anther_selector=0x7f02002e;
    }
    public static final class id {
        public static final int AppIcon=0x7f0a0006;
        public static final int AppText=0x7f0a0008;
        public static final int BottomLayout=0x7f0a001e;
        public static final int BtnChange=0x7f0a003e;
        public static final int BtnKillAll=0x7f0a003f;
        public static final int ButtonDock1=0x7f0a0019;
        public static final int ButtonDock2=0x7f0a001a;
        public static final int ButtonDock3=0x7f0a001b;
        public static final int ButtonDock4=0x7f0a001c;
        public static final int DockLayout=0x7f0a001f;
        public static final int FolderGirdView=0x7f0a0005;
        public static final int FolderTextView=0x7f0a0004;
        public static final int GridViewApp=0x7f0a0033;
        public static final int ItemButton=0x7f0a0043;
        public static final int ItemText=0x7f0a0042;
        public static final int ItemTitle=0x7f0a0041;
        public static final int LaucherLayout1=0x7f0a001d;
        public static final int LaucherLayout2=0x7f0a0020;
        public static final int ListViewAudio=0x7f0a000c;
        public static final int MyGridView=0x7f0a0007;
        public static final int PageScrollLayout=0x7f0a0021;
        public static final int PointsLayout=0x7f0a0022;
        public static final int PopButton1=0x7f0a002c;
        public static final int PopButton2=0x7f0a002d;
        public static final int PopButton3=0x7f0a002e;
        public static final int PopButton4=0x7f0a002f;
        public static final int PopButton5=0x7f0a0030;
        public static final int ProcessList=0x7f0a003c;
        public static final int RelativeLayout01=0x7f0a0040;
        public static final int SettingList=0x7f0a0037;
        public static final int TestHeightText=0x7f0a0032;
        public static final int TimePicker01=0x7f0a0031;
        public static final int apps_list=0x7f0a0018;
        public static final int apps_list2=0x7f0a002b;
        public static final int bt_audiomgr=0x7f0a0036;
        public static final int bt_deselectall=0x7f0a0035;
        public static final int bt_selectall=0x7f0a0034;
        public static final int btn=0x7f0a003d;
        public static final int btnLockScreen=0x7f0a002a;
        public static final int btnVolClear=0x7f0a0027;
        public static final int btnVolLower=0x7f0a0028;
        public static final int btnVolUpper=0x7f0a0029;
        public static final int button1=0x7f0a0000;
        public static final int button2=0x7f0a0001;
        public static final int button3=0x7f0a0002;
        public static final int button4=0x7f0a0003;
        public static final int editText1=0x7f0a0015;
        public static final int editText2=0x7f0a0016;
        public static final int item_cb=0x7f0a000b;
        public static final int item_iv=0x7f0a0009;
        public static final int item_tv=0x7f0a000a;
        public static final int leftMem=0x7f0a003b;
        public static final int main_home_grid=0x7f0a0024;
        public static final int main_home_image=0x7f0a0025;
        public static final int main_home_title=0x7f0a0026;
        public static final int main_title=0x7f0a0023;
        public static final int memInfo=0x7f0a0039;
        public static final int menu_item_1=0x7f0a0049;
        public static final int menu_item_2=0x7f0a004a;
        public static final int menu_item_3=0x7f0a004b;
        public static final int proNum=0x7f0a003a;
        public static final int radioButton1=0x7f0a000f;
        public static final int radioButton2=0x7f0a0010;
        public static final int radioButton3=0x7f0a0011;
        public static final int radioButton4=0x7f0a0012;
        public static final int radioGroup1=0x7f0a000e;
        public static final int tableLayout1=0x7f0a0013;
        public static final int tableRow1=0x7f0a0014;
        public static final int textDay1=0x7f0a0044;
        public static final int textDay2=0x7f0a0045;
        public static final int textDay3=0x7f0a0046;
        public static final int textDay4=0x7f0a0047;
        public static final int textDay5=0x7f0a0048;
        public static final int textView1=0x7f0a000d;
        public static final int update_progress=0x7f0a0038;
        public static final int weather_text=0x7f0a0017;
    }
    public static final class layout {
        public static final int adjust_height=0x7f030000;
        public static final int app_folder_dialog=0x7f030001;
        public static final int app_item=0x7f030002;
        public static final int app_item_folder=0x7f030003;
        public static final int app_item_null=0x7f030004;
        public static final int app_item_text=0x7f030005;
        public static final int applistviewitem=0x7f030006;
        public static final int audio=0x7f030007;
        public static final int blank=0x7f030008;
        public static final int dock_dialog=0x7f030009;
        public static final int gprs=0x7f03000a;
        public static final int input_dlg=0x7f03000b;
        public static final int laucher=0x7f03000c;
        public static final int laucher1=0x7f03000d;
        public static final int laucher2=0x7f03000e;
        public static final int main_home=0x7f03000f;
        public static final int main_home_item=0x7f030010;
        public static final int notification=0x7f030011;
        public static final int notify=0x7f030012;
        public static final int one_page=0x7f030013;
        public static final int popup_menu=0x7f030014;
        public static final int popup_menu2=0x7f030015;
        public static final int poweroff=0x7f030016;
        public static final int prev=0x7f030017;
        public static final int select_app=0x7f030018;
        public static final int settings=0x7f030019;
        public static final int simple_list=0x7f03001a;
        public static final int softupdate_progress=0x7f03001b;
        public static final int task_main=0x7f03001c;
        public static final int test_item_text=0x7f03001d;
        public static final int vlist=0x7f03001e;
        public static final int weather=0x7f03001f;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int version=0x7f040000;
    }
    public static final class string {
        public static final int Down=0x7f070004;
        public static final int LOCK=0x7f070006;
        public static final int Mute=0x7f070003;
        public static final int Up=0x7f070005;
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int soft_update_cancel=0x7f07000e;
        public static final int soft_update_info=0x7f070008;
        public static final int soft_update_later=0x7f07000b;
        public static final int soft_update_no=0x7f070009;
        public static final int soft_update_title=0x7f070007;
        public static final int soft_update_updatebtn=0x7f07000a;
        public static final int soft_updating=0x7f07000c;
        public static final int softupdate_progress=0x7f07000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int GFAlertDialog=0x7f080002;
        public static final int top_title_text=0x7f080003;
        public static final int Theme222=0x7f080004;
        public static final int MyLaucherTheme=0x7f080005;
        
        public static final int MyLaucherTheme111=0x7f080006;
        public static final int Animation=0x7f080007;
        public static final int DockDialog=0x7f080008;
    }
}
