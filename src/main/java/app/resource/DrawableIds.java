/*
 * Declares a fixed table of named int identifiers for drawable images and animations, held as
 * public static final fields on an abstract class that cannot itself be instantiated. Every value
 * is a positive int, and the values ascend in declaration order in runs of consecutive numbers
 * separated by gaps. Most fields are set at their declaration, so they are compile-time constants
 * that javac copies into any class that reads them. Four are blank finals assigned once in a
 * static initializer, which makes them ordinary static fields read at run time. Names come in
 * families, often numbered animation frames or dark/light pairs whose values follow a fixed
 * stride.
 */
package app.resource;

/**
 * It declares only int fields and no methods, so a subclass would inherit nothing but these
 * constants. Every field is final, so callers can read but never reassign them. Checked value by
 * value, no two fields share a number, and any new entry should keep that true.
 */
public abstract class DrawableIds {
    
    /**
     * The first run climbs by exactly one per field, from 2131230732 here to 2131230817 at
     * abc_vector_test, so its 86 fields cover 86 consecutive values. Because this field is a
     * constant variable, a class compiled against it holds the literal 2131230732, and a changed
     * number reaches that class only after it is recompiled.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131230732;
    public final static int abc_action_bar_item_background_material = 2131230733;
    public final static int abc_btn_borderless_material = 2131230734;
    public final static int abc_btn_check_material = 2131230735;
    public final static int abc_btn_check_material_anim = 2131230736;
    /**
     * The _000 and _015 frames sit on adjacent values (2131230737, 2131230738), so the suffix
     * digits are not offsets. Adding 15 to the _000 value gives 2131230752, which is
     * abc_edit_text_material, not the _015 frame.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230737;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230738;
    public final static int abc_btn_colored_material = 2131230739;
    public final static int abc_btn_default_mtrl_shape = 2131230740;
    public final static int abc_btn_radio_material = 2131230741;
    public final static int abc_btn_radio_material_anim = 2131230742;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230743;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230744;
    /**
     * The same holds for five-digit suffixes: 00001 and 00012 are stored one apart (2131230745,
     * 2131230746), so the suffix cannot be used to compute a value.
     */
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230745;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230746;
    public final static int abc_cab_background_internal_bg = 2131230747;
    public final static int abc_cab_background_top_material = 2131230748;
    public final static int abc_cab_background_top_mtrl_alpha = 2131230749;
    public final static int abc_control_background_material = 2131230750;
    public final static int abc_dialog_material_background = 2131230751;
    public final static int abc_edit_text_material = 2131230752;
    public final static int abc_ic_ab_back_material = 2131230753;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230754;
    public final static int abc_ic_clear_material = 2131230755;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230756;
    public final static int abc_ic_go_search_api_material = 2131230757;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230758;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131230759;
    public final static int abc_ic_menu_overflow_material = 2131230760;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230761;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230762;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131230763;
    public final static int abc_ic_search_api_material = 2131230764;
    public final static int abc_ic_star_black_16dp = 2131230765;
    public final static int abc_ic_star_black_36dp = 2131230766;
    public final static int abc_ic_star_black_48dp = 2131230767;
    public final static int abc_ic_star_half_black_16dp = 2131230768;
    public final static int abc_ic_star_half_black_36dp = 2131230769;
    public final static int abc_ic_star_half_black_48dp = 2131230770;
    public final static int abc_ic_voice_search_api_material = 2131230771;
    public final static int abc_item_background_holo_dark = 2131230772;
    public final static int abc_item_background_holo_light = 2131230773;
    public final static int abc_list_divider_material = 2131230774;
    public final static int abc_list_divider_mtrl_alpha = 2131230775;
    public final static int abc_list_focused_holo = 2131230776;
    public final static int abc_list_longpressed_holo = 2131230777;
    public final static int abc_list_pressed_holo_dark = 2131230778;
    public final static int abc_list_pressed_holo_light = 2131230779;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230780;
    public final static int abc_list_selector_background_transition_holo_light = 2131230781;
    public final static int abc_list_selector_disabled_holo_dark = 2131230782;
    public final static int abc_list_selector_disabled_holo_light = 2131230783;
    public final static int abc_list_selector_holo_dark = 2131230784;
    public final static int abc_list_selector_holo_light = 2131230785;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230786;
    public final static int abc_popup_background_mtrl_mult = 2131230787;
    public final static int abc_ratingbar_indicator_material = 2131230788;
    public final static int abc_ratingbar_material = 2131230789;
    public final static int abc_ratingbar_small_material = 2131230790;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230791;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230792;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230793;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230794;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230795;
    public final static int abc_seekbar_thumb_material = 2131230796;
    public final static int abc_seekbar_tick_mark_material = 2131230797;
    public final static int abc_seekbar_track_material = 2131230798;
    public final static int abc_spinner_mtrl_am_alpha = 2131230799;
    public final static int abc_spinner_textfield_background_material = 2131230800;
    public final static int abc_switch_thumb_material = 2131230801;
    public final static int abc_switch_track_mtrl_alpha = 2131230802;
    public final static int abc_tab_indicator_material = 2131230803;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230804;
    public final static int abc_text_cursor_material = 2131230805;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131230806;
    public final static int abc_text_select_handle_left_mtrl_light = 2131230807;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131230808;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131230809;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131230810;
    public final static int abc_text_select_handle_right_mtrl_light = 2131230811;
    public final static int abc_textfield_activated_mtrl_alpha = 2131230812;
    public final static int abc_textfield_default_mtrl_alpha = 2131230813;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131230814;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131230815;
    public final static int abc_textfield_search_material = 2131230816;
    public final static int abc_vector_test = 2131230817;
    /**
     * The numbering jumps here from 2131230817 to 2131230821, leaving 2131230818 to 2131230820
     * unused by this class. The eight btn_ fields then run consecutively up to 2131230828.
     */
    public final static int btn_checkbox_checked_mtrl = 2131230821;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230822;
    public final static int btn_checkbox_unchecked_mtrl = 2131230823;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230824;
    public final static int btn_radio_off_mtrl = 2131230825;
    public final static int btn_radio_off_to_on_mtrl_animation = 2131230826;
    public final static int btn_radio_on_mtrl = 2131230827;
    public final static int btn_radio_on_to_off_mtrl_animation = 2131230828;
    /**
     * A large jump separates the btn_ run from the ic_ fields (2131230828 to 2131231006). The
     * early ic_ values are only piecewise consecutive, for example 2131231007, then 2131231012,
     * then 2131231022, so neighbours in the source are not always neighbours by value.
     */
    public final static int ic_audiotrack_dark = 2131231006;
    public final static int ic_audiotrack_light = 2131231007;
    public final static int ic_checked_checkbox = 2131231012;
    public final static int ic_dialog_close_dark = 2131231022;
    public final static int ic_dialog_close_light = 2131231023;
    /**
     * Sixteen collapse frames, 00 to 15, occupy 2131231043 to 2131231058 with no gap, so frame n
     * equals ic_group_collapse_00 + n. For n = 7, 2131231043 + 7 = 2131231050, which is
     * ic_group_collapse_07. Changing any value inside this run breaks that relation for the frames
     * it touches.
     */
    public final static int ic_group_collapse_00 = 2131231043;
    public final static int ic_group_collapse_01 = 2131231044;
    public final static int ic_group_collapse_02 = 2131231045;
    public final static int ic_group_collapse_03 = 2131231046;
    public final static int ic_group_collapse_04 = 2131231047;
    public final static int ic_group_collapse_05 = 2131231048;
    public final static int ic_group_collapse_06 = 2131231049;
    public final static int ic_group_collapse_07 = 2131231050;
    public final static int ic_group_collapse_08 = 2131231051;
    public final static int ic_group_collapse_09 = 2131231052;
    public final static int ic_group_collapse_10 = 2131231053;
    public final static int ic_group_collapse_11 = 2131231054;
    public final static int ic_group_collapse_12 = 2131231055;
    public final static int ic_group_collapse_13 = 2131231056;
    public final static int ic_group_collapse_14 = 2131231057;
    public final static int ic_group_collapse_15 = 2131231058;
    /**
     * The expand frames continue straight on from collapse_15 (2131231058) at 2131231059, so the
     * base-plus-n rule holds here too. For example, ic_group_expand_00 + 12 = 2131231071, which is
     * ic_group_expand_12. Together the two families span 32 consecutive values.
     */
    public final static int ic_group_expand_00 = 2131231059;
    public final static int ic_group_expand_01 = 2131231060;
    public final static int ic_group_expand_02 = 2131231061;
    public final static int ic_group_expand_03 = 2131231062;
    public final static int ic_group_expand_04 = 2131231063;
    public final static int ic_group_expand_05 = 2131231064;
    public final static int ic_group_expand_06 = 2131231065;
    public final static int ic_group_expand_07 = 2131231066;
    public final static int ic_group_expand_08 = 2131231067;
    public final static int ic_group_expand_09 = 2131231068;
    public final static int ic_group_expand_10 = 2131231069;
    public final static int ic_group_expand_11 = 2131231070;
    public final static int ic_group_expand_12 = 2131231071;
    public final static int ic_group_expand_13 = 2131231072;
    public final static int ic_group_expand_14 = 2131231073;
    public final static int ic_group_expand_15 = 2131231074;
    /**
     * The media icons come as dark/light pairs on adjacent values with dark first: pause
     * 2131231093/2131231094, play 2131231095/2131231096, stop 2131231097/2131231098.
     */
    public final static int ic_media_pause_dark = 2131231093;
    public final static int ic_media_pause_light = 2131231094;
    public final static int ic_media_play_dark = 2131231095;
    public final static int ic_media_play_light = 2131231096;
    public final static int ic_media_stop_dark = 2131231097;
    public final static int ic_media_stop_light = 2131231098;
    /**
     * Connected frames 00 to 30 interleave dark and light, so each frame takes two values: frame n
     * dark is 2131231101 + 2n and its light twin is one more. For n = 20, 2131231101 + 40 =
     * 2131231141, which is ic_mr_button_connected_20_dark, and 2131231142 is the light twin. The
     * run ends at 2131231162, giving 62 values for 31 frames.
     */
    public final static int ic_mr_button_connected_00_dark = 2131231101;
    public final static int ic_mr_button_connected_00_light = 2131231102;
    public final static int ic_mr_button_connected_01_dark = 2131231103;
    public final static int ic_mr_button_connected_01_light = 2131231104;
    public final static int ic_mr_button_connected_02_dark = 2131231105;
    public final static int ic_mr_button_connected_02_light = 2131231106;
    public final static int ic_mr_button_connected_03_dark = 2131231107;
    public final static int ic_mr_button_connected_03_light = 2131231108;
    public final static int ic_mr_button_connected_04_dark = 2131231109;
    public final static int ic_mr_button_connected_04_light = 2131231110;
    public final static int ic_mr_button_connected_05_dark = 2131231111;
    public final static int ic_mr_button_connected_05_light = 2131231112;
    public final static int ic_mr_button_connected_06_dark = 2131231113;
    public final static int ic_mr_button_connected_06_light = 2131231114;
    public final static int ic_mr_button_connected_07_dark = 2131231115;
    public final static int ic_mr_button_connected_07_light = 2131231116;
    public final static int ic_mr_button_connected_08_dark = 2131231117;
    public final static int ic_mr_button_connected_08_light = 2131231118;
    public final static int ic_mr_button_connected_09_dark = 2131231119;
    public final static int ic_mr_button_connected_09_light = 2131231120;
    public final static int ic_mr_button_connected_10_dark = 2131231121;
    public final static int ic_mr_button_connected_10_light = 2131231122;
    public final static int ic_mr_button_connected_11_dark = 2131231123;
    public final static int ic_mr_button_connected_11_light = 2131231124;
    public final static int ic_mr_button_connected_12_dark = 2131231125;
    public final static int ic_mr_button_connected_12_light = 2131231126;
    public final static int ic_mr_button_connected_13_dark = 2131231127;
    public final static int ic_mr_button_connected_13_light = 2131231128;
    public final static int ic_mr_button_connected_14_dark = 2131231129;
    public final static int ic_mr_button_connected_14_light = 2131231130;
    public final static int ic_mr_button_connected_15_dark = 2131231131;
    public final static int ic_mr_button_connected_15_light = 2131231132;
    public final static int ic_mr_button_connected_16_dark = 2131231133;
    public final static int ic_mr_button_connected_16_light = 2131231134;
    public final static int ic_mr_button_connected_17_dark = 2131231135;
    public final static int ic_mr_button_connected_17_light = 2131231136;
    public final static int ic_mr_button_connected_18_dark = 2131231137;
    public final static int ic_mr_button_connected_18_light = 2131231138;
    public final static int ic_mr_button_connected_19_dark = 2131231139;
    public final static int ic_mr_button_connected_19_light = 2131231140;
    public final static int ic_mr_button_connected_20_dark = 2131231141;
    public final static int ic_mr_button_connected_20_light = 2131231142;
    public final static int ic_mr_button_connected_21_dark = 2131231143;
    public final static int ic_mr_button_connected_21_light = 2131231144;
    public final static int ic_mr_button_connected_22_dark = 2131231145;
    public final static int ic_mr_button_connected_22_light = 2131231146;
    public final static int ic_mr_button_connected_23_dark = 2131231147;
    public final static int ic_mr_button_connected_23_light = 2131231148;
    public final static int ic_mr_button_connected_24_dark = 2131231149;
    public final static int ic_mr_button_connected_24_light = 2131231150;
    public final static int ic_mr_button_connected_25_dark = 2131231151;
    public final static int ic_mr_button_connected_25_light = 2131231152;
    public final static int ic_mr_button_connected_26_dark = 2131231153;
    public final static int ic_mr_button_connected_26_light = 2131231154;
    public final static int ic_mr_button_connected_27_dark = 2131231155;
    public final static int ic_mr_button_connected_27_light = 2131231156;
    public final static int ic_mr_button_connected_28_dark = 2131231157;
    public final static int ic_mr_button_connected_28_light = 2131231158;
    public final static int ic_mr_button_connected_29_dark = 2131231159;
    public final static int ic_mr_button_connected_29_light = 2131231160;
    public final static int ic_mr_button_connected_30_dark = 2131231161;
    public final static int ic_mr_button_connected_30_light = 2131231162;
    /**
     * The connecting frames begin at 2131231163, right after connected_30_light, with the same
     * two-per-frame stride: frame n dark is 2131231163 + 2n. For n = 30 that gives 2131231223,
     * ic_mr_button_connecting_30_dark, and 2131231224 closes the run. An index of 31 would give
     * 2131231225, which is ic_mr_button_disabled_dark, not a frame.
     */
    public final static int ic_mr_button_connecting_00_dark = 2131231163;
    public final static int ic_mr_button_connecting_00_light = 2131231164;
    public final static int ic_mr_button_connecting_01_dark = 2131231165;
    public final static int ic_mr_button_connecting_01_light = 2131231166;
    public final static int ic_mr_button_connecting_02_dark = 2131231167;
    public final static int ic_mr_button_connecting_02_light = 2131231168;
    public final static int ic_mr_button_connecting_03_dark = 2131231169;
    public final static int ic_mr_button_connecting_03_light = 2131231170;
    public final static int ic_mr_button_connecting_04_dark = 2131231171;
    public final static int ic_mr_button_connecting_04_light = 2131231172;
    public final static int ic_mr_button_connecting_05_dark = 2131231173;
    public final static int ic_mr_button_connecting_05_light = 2131231174;
    public final static int ic_mr_button_connecting_06_dark = 2131231175;
    public final static int ic_mr_button_connecting_06_light = 2131231176;
    public final static int ic_mr_button_connecting_07_dark = 2131231177;
    public final static int ic_mr_button_connecting_07_light = 2131231178;
    public final static int ic_mr_button_connecting_08_dark = 2131231179;
    public final static int ic_mr_button_connecting_08_light = 2131231180;
    public final static int ic_mr_button_connecting_09_dark = 2131231181;
    public final static int ic_mr_button_connecting_09_light = 2131231182;
    public final static int ic_mr_button_connecting_10_dark = 2131231183;
    public final static int ic_mr_button_connecting_10_light = 2131231184;
    public final static int ic_mr_button_connecting_11_dark = 2131231185;
    public final static int ic_mr_button_connecting_11_light = 2131231186;
    public final static int ic_mr_button_connecting_12_dark = 2131231187;
    public final static int ic_mr_button_connecting_12_light = 2131231188;
    public final static int ic_mr_button_connecting_13_dark = 2131231189;
    public final static int ic_mr_button_connecting_13_light = 2131231190;
    public final static int ic_mr_button_connecting_14_dark = 2131231191;
    public final static int ic_mr_button_connecting_14_light = 2131231192;
    public final static int ic_mr_button_connecting_15_dark = 2131231193;
    public final static int ic_mr_button_connecting_15_light = 2131231194;
    public final static int ic_mr_button_connecting_16_dark = 2131231195;
    public final static int ic_mr_button_connecting_16_light = 2131231196;
    public final static int ic_mr_button_connecting_17_dark = 2131231197;
    public final static int ic_mr_button_connecting_17_light = 2131231198;
    public final static int ic_mr_button_connecting_18_dark = 2131231199;
    public final static int ic_mr_button_connecting_18_light = 2131231200;
    public final static int ic_mr_button_connecting_19_dark = 2131231201;
    public final static int ic_mr_button_connecting_19_light = 2131231202;
    public final static int ic_mr_button_connecting_20_dark = 2131231203;
    public final static int ic_mr_button_connecting_20_light = 2131231204;
    public final static int ic_mr_button_connecting_21_dark = 2131231205;
    public final static int ic_mr_button_connecting_21_light = 2131231206;
    public final static int ic_mr_button_connecting_22_dark = 2131231207;
    public final static int ic_mr_button_connecting_22_light = 2131231208;
    public final static int ic_mr_button_connecting_23_dark = 2131231209;
    public final static int ic_mr_button_connecting_23_light = 2131231210;
    public final static int ic_mr_button_connecting_24_dark = 2131231211;
    public final static int ic_mr_button_connecting_24_light = 2131231212;
    public final static int ic_mr_button_connecting_25_dark = 2131231213;
    public final static int ic_mr_button_connecting_25_light = 2131231214;
    public final static int ic_mr_button_connecting_26_dark = 2131231215;
    public final static int ic_mr_button_connecting_26_light = 2131231216;
    public final static int ic_mr_button_connecting_27_dark = 2131231217;
    public final static int ic_mr_button_connecting_27_light = 2131231218;
    public final static int ic_mr_button_connecting_28_dark = 2131231219;
    public final static int ic_mr_button_connecting_28_light = 2131231220;
    public final static int ic_mr_button_connecting_29_dark = 2131231221;
    public final static int ic_mr_button_connecting_29_light = 2131231222;
    public final static int ic_mr_button_connecting_30_dark = 2131231223;
    public final static int ic_mr_button_connecting_30_light = 2131231224;
    /**
     * These five values close the consecutive block that began at 2131231101. ic_mr_button_grey is
     * a single value with no dark/light twin.
     */
    public final static int ic_mr_button_disabled_dark = 2131231225;
    public final static int ic_mr_button_disabled_light = 2131231226;
    public final static int ic_mr_button_disconnected_dark = 2131231227;
    public final static int ic_mr_button_disconnected_light = 2131231228;
    public final static int ic_mr_button_grey = 2131231229;
    /**
     * Gaps resume here: 2131231229 jumps to 2131231280, then to 2131231285, after which the volume
     * icons run consecutively to 2131231292.
     */
    public final static int ic_unchecked_checkbox = 2131231280;
    public final static int ic_vol_mute = 2131231285;
    /**
     * These pairs are not all ordered dark then light. speaker_dark (2131231286) is followed by
     * speaker_group_dark and speaker_group_light, and speaker_light comes last at 2131231289, so a
     * light twin cannot be found as dark value + 1.
     */
    public final static int ic_vol_type_speaker_dark = 2131231286;
    public final static int ic_vol_type_speaker_group_dark = 2131231287;
    public final static int ic_vol_type_speaker_group_light = 2131231288;
    public final static int ic_vol_type_speaker_light = 2131231289;
    public final static int ic_vol_type_tv_dark = 2131231290;
    public final static int ic_vol_type_tv_light = 2131231291;
    public final static int ic_vol_unmute = 2131231292;
    /**
     * A consecutive run from 2131231308 to 2131231335 begins here and spans every mr_ field. It
     * includes the four fields assigned in the static block, which fill the slots 2131231316,
     * 2131231318, 2131231326 and 2131231327.
     */
    public final static int mr_button_connected_dark = 2131231308;
    public final static int mr_button_connected_light = 2131231309;
    public final static int mr_button_connecting_dark = 2131231310;
    public final static int mr_button_connecting_light = 2131231311;
    public final static int mr_button_dark = 2131231312;
    public final static int mr_button_dark_static = 2131231313;
    public final static int mr_button_light = 2131231314;
    public final static int mr_button_light_static = 2131231315;
    /**
     * Blank final: with no initializer here, it must be assigned exactly once in a static
     * initializer, or the class does not compile. Unlike its neighbours it is not a constant
     * variable, so it cannot be a switch case label or an annotation value. Other classes read it
     * at run time instead of compiling in a copy.
     */
    public final static int mr_cast_checkbox;
    public final static int mr_cast_group_seekbar_track = 2131231317;
    /**
     * This is another blank final. Its value, 2131231318, lies between mr_cast_group_seekbar_track
     * and mr_cast_route_seekbar_track, so the run stays consecutive even though the value is set
     * further down the source.
     */
    public final static int mr_cast_mute_button;
    public final static int mr_cast_route_seekbar_track = 2131231319;
    public final static int mr_cast_stop = 2131231320;
    public final static int mr_cast_thumb = 2131231321;
    public final static int mr_dialog_close_dark = 2131231322;
    public final static int mr_dialog_close_light = 2131231323;
    public final static int mr_dialog_material_background_dark = 2131231324;
    public final static int mr_dialog_material_background_light = 2131231325;
    /**
     * Neither of these two blank finals is a constant, so its value is only available once the
     * class has been initialized. Reading either of them from another class triggers that
     * initialization.
     */
    public final static int mr_group_collapse;
    public final static int mr_group_expand;

    static {
        mr_cast_checkbox = 2131231316;
        mr_cast_mute_button = 2131231318;
        // 2131231326 and 2131231327 sit directly after mr_dialog_material_background_light
        // (2131231325) and directly before mr_media_pause_dark (2131231328).
        mr_group_collapse = 2131231326;
        mr_group_expand = 2131231327;
    }
    /**
     * These fields follow the static block but are still initialized with literals, so they are
     * constant variables again. Their values are fixed before the block runs, and their place in
     * the source does not delay them.
     */
    public final static int mr_media_pause_dark = 2131231328;
    public final static int mr_media_pause_light = 2131231329;
    public final static int mr_media_play_dark = 2131231330;
    public final static int mr_media_play_light = 2131231331;
    public final static int mr_media_stop_dark = 2131231332;
    public final static int mr_media_stop_light = 2131231333;
    /**
     * The mr_ run ends with these two at 2131231334 and 2131231335.
     */
    public final static int mr_vol_type_audiotrack_dark = 2131231334;
    public final static int mr_vol_type_audiotrack_light = 2131231335;
    /**
     * After a jump from 2131231335 to 2131231347, the notification drawables occupy twelve
     * consecutive values up to 2131231358.
     */
    public final static int notification_action_background = 2131231347;
    public final static int notification_bg = 2131231348;
    public final static int notification_bg_low = 2131231349;
    public final static int notification_bg_low_normal = 2131231350;
    public final static int notification_bg_low_pressed = 2131231351;
    public final static int notification_bg_normal = 2131231352;
    public final static int notification_bg_normal_pressed = 2131231353;
    public final static int notification_icon_background = 2131231354;
    public final static int notification_template_icon_bg = 2131231355;
    public final static int notification_template_icon_low_bg = 2131231356;
    public final static int notification_tile_bg = 2131231357;
    public final static int notify_panel_notification_icon_bg = 2131231358;
    /**
     * This final pair sits dark then light on adjacent values 2131231411 and 2131231412, the
     * largest in the table. They are well below Integer.MAX_VALUE (2147483647), so no value here
     * wraps to a negative int.
     */
    public final static int tooltip_frame_dark = 2131231411;
    public final static int tooltip_frame_light = 2131231412;

}
