package com.torvino.epiccats;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int colorAccent = 2131034159;

        public static int colorActive = 2131034160;

        public static int colorDialog = 2131034161;

        public static int colorDialogError = 2131034162;

        public static int colorDialogGenSettings = 2131034163;

        public static int colorDialogOld = 2131034164;

        public static int colorDialogSave = 2131034165;

        public static int colorDisable = 2131034166;

        public static int colorDrawObject = 2131034167;

        public static int colorDrawObjectBorder = 2131034168;

        public static int colorDrawObjectCardText = 2131034169;

        public static int colorDrawObjectCardTextSelected = 2131034170;

        public static int colorGenerationSettings = 2131034171;

        public static int colorInactive = 2131034172;

        public static int colorPrimary = 2131034173;

        public static int colorPrimaryDark = 2131034174;

        public static int colorSelectDrawObjects = 2131034175;

        public static int colorSelectDrawObjectsBorder = 2131034176;

        public static int colorSelectSketchCard = 2131034177;

        public static int colorShare = 2131034178;

        public static int colorWarning = 2131034179;

        public static int colorWhite = 2131034180;

        public static int ic_launcher_background = 2131034258;

        public static int ic_launcher_background_2 = 2131034259;

    }

    public static final class dimen {

        private dimen() {
        }

        public static int card_bottom_margin = 2131099730;

        public static int card_corner_radius = 2131099731;

        public static int card_elevation = 2131099732;

        public static int card_side_margin = 2131099733;

        public static int fab_margin = 2131099879;

        public static int header_margin = 2131099883;

        public static int margin_normal = 2131100282;

        public static int plant_item_image_height = 2131100662;

    }

    public static final class drawable {

        private drawable() {
        }

        public static int fab_custom_style = 2131165353;

        public static int ic_back_to_sketch = 2131165357;

        public static int ic_back_to_sketch_2 = 2131165358;

        public static int ic_clear = 2131165365;

        public static int ic_clear_sketch_4 = 2131165367;

        public static int ic_dashboard = 2131165369;

        public static int ic_draw = 2131165370;

        public static int ic_draw_objects = 2131165371;

        public static int ic_drawing_2 = 2131165372;

        public static int ic_erase_2 = 2131165373;

        public static int ic_get_sketch = 2131165374;

        public static int ic_get_sketch_2 = 2131165375;

        public static int ic_get_sketch_3 = 2131165376;

        public static int ic_hide_sketch = 2131165377;

        public static int ic_home_black_24dp = 2131165378;

        public static int ic_image = 2131165379;

        public static int ic_launcher_background = 2131165381;

        public static int ic_launcher_foreground = 2131165382;

        public static int ic_my_sketches = 2131165391;

        public static int ic_new_sketch = 2131165392;

        public static int ic_pin = 2131165393;

        public static int ic_redo = 2131165394;

        public static int ic_send_sketch_2 = 2131165396;

        public static int ic_settings = 2131165397;

        public static int ic_share = 2131165398;

        public static int ic_show_sketch = 2131165399;

        public static int ic_sketches_gallery = 2131165400;

        public static int ic_undo = 2131165401;

        public static int ic_unpin = 2131165402;

        public static int sk_bk_port_0001 = 2131165572;

        public static int sk_bk_port_0003 = 2131165573;

        public static int sk_bk_port_0004 = 2131165574;

        public static int sk_bk_port_0005 = 2131165575;

        public static int sk_bk_port_0006 = 2131165576;

        public static int sk_bk_port_0007 = 2131165577;

        public static int sk_bk_port_0008 = 2131165578;

        public static int sk_bk_port_0010 = 2131165579;

        public static int sk_bk_port_0011 = 2131165580;

        public static int sk_bk_port_0017 = 2131165581;

        public static int sk_bk_port_0019 = 2131165582;

        public static int sk_bk_port_0020 = 2131165583;

        public static int sk_bk_port_0021 = 2131165584;

        public static int sk_bk_port_0022 = 2131165585;

        public static int sk_bk_port_0023 = 2131165586;

        public static int sk_bk_port_0025 = 2131165587;

        public static int sk_bk_port_0026 = 2131165588;

        public static int sk_bk_port_0027 = 2131165589;

        public static int sk_bk_port_0028 = 2131165590;

        public static int sk_bk_port_0029 = 2131165591;

    }

    public static final class id {

        private id() {
        }

        public static int action_clear = 2131296314;

        public static int action_delete_sketch = 2131296317;

        public static int action_draw = 2131296319;

        public static int action_draw_objects = 2131296320;

        public static int action_erase = 2131296321;

        public static int action_pin = 2131296328;

        public static int action_redo = 2131296329;

        public static int action_share = 2131296330;

        public static int action_show_sketch = 2131296331;

        public static int action_undo = 2131296333;

        public static int adView = 2131296336;

        public static int banner_container = 2131296364;

        public static int bottom_nav_view = 2131296376;

        public static int bottom_toolbar = 2131296377;

        public static int drawObjectImage = 2131296473;

        public static int drawObjectName = 2131296474;

        public static int drawObjectSelectDecorator = 2131296475;

        public static int drawObjects = 2131296476;

        public static int drawing = 2131296477;

        public static int errorDialog = 2131296492;

        public static int errorMessage = 2131296493;

        public static int generationProgressBar = 2131296519;

        public static int generationProgressDialog = 2131296520;

        public static int generationSettingsDialog = 2131296521;

        public static int main_navigation = 2131296596;

        public static int mySketchesList = 2131296658;

        public static int my_nav_host_fragment = 2131296659;

        public static int nav_draw_sketch = 2131296661;

        public static int nav_my_sketches = 2131296663;

        public static int nav_sketches_gallery = 2131296664;

        public static int newSketchButton = 2131296676;

        public static int next_action = 2131296677;

        public static int saveAsCopyButton = 2131296746;

        public static int saveButton = 2131296747;

        public static int saveSketchDialog = 2131296748;

        public static int selectDrawObjectsButton = 2131296769;

        public static int select_decorator = 2131296770;

        public static int sendSketchButton = 2131296774;

        public static int sketch_item_image = 2131296782;

        public static int sketchesGalleryList = 2131296783;

        public static int toolbar = 2131296860;

        public static int top_toolbar = 2131296866;

    }

    public static final class layout {

        private layout() {
        }

        public static int activity_main = 2131492893;

        public static int draw_object_item = 2131492919;

        public static int fragment_draw_sketch = 2131492920;

        public static int fragment_my_sketches = 2131492921;

        public static int fragment_sketches_gallery = 2131492922;

        public static int sketch_item = 2131493005;

    }

    public static final class menu {

        private menu() {
        }

        public static int bottom_nav_menu = 2131623936;

        public static int menu_draw_sketch_bottom = 2131623937;

        public static int menu_draw_sketch_top = 2131623938;

        public static int menu_main = 2131623939;

        public static int menu_my_sketches = 2131623940;

    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2131689472;

        public static int ic_launcher_foreground = 2131689473;

        public static int ic_launcher_round = 2131689474;

    }

    public static final class navigation {

        private navigation() {
        }

        public static int main_navigation = 2131755008;

    }

    public static final class string {

        private string() {
        }

        public static int action_clear = 2131951643;

        public static int action_delete_sketch = 2131951644;

        public static int action_draw = 2131951645;

        public static int action_erase = 2131951646;

        public static int action_object_to_draw = 2131951647;

        public static int action_pin = 2131951648;

        public static int action_redo = 2131951649;

        public static int action_settings = 2131951650;

        public static int action_share = 2131951651;

        public static int action_show_sketch = 2131951652;

        public static int action_undo = 2131951653;

        public static int app_name = 2131951660;

        public static int error_no_connection = 2131951711;

        public static int error_no_internet = 2131951712;

        public static int error_unknown = 2131951713;

        public static int object_to_draw = 2131951863;

        public static int save = 2131951871;

        public static int save_as_copy = 2131951872;

        public static int title_my_sketches = 2131951885;

        public static int title_sketches_gallery = 2131951886;

    }

    public static final class style {

        private style() {
        }

        public static int AppTheme = 2132017163;

        public static int DialogTheme = 2132017450;

        public static int DialogTheme2 = 2132017451;

        public static int NumberPickerTheme = 2132017495;

        public static int ShapeAppearance_Sunflower_Card = 2132017570;

        public static int full_screen_dialog = 2132018314;

    }

    public static final class xml {

        private xml() {
        }

        public static int file_paths = 2132148225;

    }

}
