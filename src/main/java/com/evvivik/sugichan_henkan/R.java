package com.evvivik.sugichan_henkan;

public final class R {
    public static final class anim {
        public static final int applipromotion_wall_animation_none=0x7f040000;
        public static final int applipromotion_wall_animation_open_exit=0x7f040001;
        public static final int applipromotion_wall_animation_zoom_in_with_fade_in=0x7f040002;
        public static final int applipromotion_wall_animation_zoom_out_with_fade_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int beige=0x7f070004;
        public static final int black=0x7f070001;
        public static final int blue=0x7f070009;
        public static final int deepskyblue=0x7f070003;
        public static final int gray=0x7f070005;
        public static final int lavender=0x7f070006;
        public static final int pink=0x7f070002;
        public static final int sandybrown=0x7f070007;
        public static final int skyblue=0x7f070008;
        public static final int skyblue_a=0x7f07000a;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int applipromotion_back_button=0x7f020000;
        public static final int applipromotion_background_1=0x7f020001;
        public static final int applipromotion_background_2=0x7f020002;
        public static final int applipromotion_background_3=0x7f020003;
        public static final int applipromotion_logo=0x7f020004;
        public static final int applipromotion_tile_1=0x7f020005;
        public static final int applipromotion_tile_2=0x7f020006;
        public static final int applipromotion_tile_3=0x7f020007;
        public static final int denim=0x7f020008;
        public static final int denim2=0x7f020009;
        public static final int ic_media_stop=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int rect=0x7f02000c;
    }
    public static final class id {
        public static final int adView=0x7f09001f;
        public static final int btnAppli=0x7f090018;
        public static final int btnAudio=0x7f090015;
        public static final int btnBack=0x7f09000e;
        public static final int btnBookmark=0x7f090017;
        public static final int btnChange=0x7f09001b;
        public static final int btnDelete=0x7f09001c;
        public static final int btnFavorite=0x7f090016;
        public static final int btnMdNext=0x7f09002a;
        public static final int btnMdPause=0x7f090028;
        public static final int btnMdPlay=0x7f090027;
        public static final int btnMdPrev=0x7f090026;
        public static final int btnMdStop=0x7f090029;
        public static final int btnReturn=0x7f09001d;
        public static final int btnSpeak=0x7f09001e;
        public static final int chkIsSpeechEnable=0x7f090021;
        public static final int dummy=0x7f090005;
        public static final int editText1=0x7f090000;
        public static final int etChange=0x7f090019;
        public static final int imageButtonBack=0x7f090004;
        public static final int imageViewLogo=0x7f090006;
        public static final int ivDenim=0x7f090023;
        public static final int linearLayoutBody=0x7f090007;
        public static final int linearLayoutFooter=0x7f090009;
        public static final int linearLayoutHeader=0x7f090003;
        public static final int linearLayoutHeaderDummy=0x7f090002;
        public static final int llBookmarkExplain=0x7f09000c;
        public static final int llBookmarkTitle=0x7f09000a;
        public static final int llGallery=0x7f090024;
        public static final int llInput=0x7f090014;
        public static final int llLink=0x7f09001a;
        public static final int llMedia=0x7f090025;
        public static final int lvBookmark=0x7f09000f;
        public static final int mn_copy=0x7f09002c;
        public static final int mn_gallery=0x7f090033;
        public static final int mn_main=0x7f09002f;
        public static final int mn_restart=0x7f090031;
        public static final int mn_save=0x7f090030;
        public static final int mn_send=0x7f09002b;
        public static final int mn_setspeech=0x7f09002e;
        public static final int mn_simeji=0x7f09002d;
        public static final int mn_speech=0x7f090032;
        public static final int nend=0x7f090010;
        public static final int progressBar1=0x7f090001;
        public static final int tvExplain=0x7f09000d;
        public static final int tvTitle=0x7f09000b;
        public static final int txtTitle=0x7f090012;
        public static final int txtUrl=0x7f090013;
        public static final int webViewWall=0x7f090008;
        public static final int webview=0x7f090022;
        public static final int wvFavorite=0x7f090011;
        public static final int wvHowto=0x7f090020;
    }
    public static final class layout {
        public static final int applipromotion_loading=0x7f030000;
        public static final int applipromotion_main=0x7f030001;
        public static final int bookmark=0x7f030002;
        public static final int favorite=0x7f030003;
        public static final int list_bookmark=0x7f030004;
        public static final int main=0x7f030005;
        public static final int speech_setting=0x7f030006;
        public static final int web=0x7f030007;
    }
    public static final class menu {
        public static final int menu_main=0x7f080000;
        public static final int menu_web=0x7f080001;
    }
    public static final class string {
        public static final int app_name=0x7f050002;
        public static final int applipromotion_wall_server_url=0x7f050000;
        public static final int applipromotion_wall_test_url=0x7f050001;
    }
    public static final class style {
        public static final int MyDialog=0x7f060000;
    }
}
