/*
 * Holds an integer identifier for each drawable resource, one public static final int per drawable
 * name. Code passes these constants to Android resource APIs such as Resources.getDrawable or
 * View.setBackgroundResource instead of raw numbers, so a misspelt name fails to compile rather
 * than failing at run time. The class has no behaviour and no mutable state, and no instance can
 * be made. Because every field is a compile-time constant, Java copies its value into each class
 * that reads it, so a changed value reaches a caller only after that caller is recompiled.
 */
package com.qmuiteam.qmui;

/**
 * Final, with a private constructor, so it serves only as a holder for constants: it cannot be
 * subclassed or instantiated, and every read is a static field access.
 */
public final class R$drawable {
  /**
   * Each value is an opaque key for the resource table, not a number to compute with. The fields
   * are sorted by name and their values ascend in the same order, so every value in the class is
   * distinct. For example, this field is 2131230728 and the next is 2131230729, but that closeness
   * carries no meaning.
   */
  public static final int abc_ab_share_pack_mtrl_alpha= 2131230728;

  public static final int abc_action_bar_item_background_material= 2131230729;

  public static final int abc_btn_borderless_material= 2131230730;

  public static final int abc_btn_check_material= 2131230731;

  public static final int abc_btn_check_material_anim= 2131230732;

  /**
   * Suffixes such as _000 and _015 belong to the names only. These are separate, unrelated ids,
   * and nothing here links them as a sequence.
   */
  public static final int abc_btn_check_to_on_mtrl_000= 2131230733;

  public static final int abc_btn_check_to_on_mtrl_015= 2131230734;

  public static final int abc_btn_colored_material= 2131230735;

  public static final int abc_btn_default_mtrl_shape= 2131230736;

  public static final int abc_btn_radio_material= 2131230737;

  public static final int abc_btn_radio_material_anim= 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_000= 2131230739;

  public static final int abc_btn_radio_to_on_mtrl_015= 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00001= 2131230741;

  public static final int abc_btn_switch_to_on_mtrl_00012= 2131230742;

  public static final int abc_cab_background_internal_bg= 2131230743;

  public static final int abc_cab_background_top_material= 2131230744;

  public static final int abc_cab_background_top_mtrl_alpha= 2131230745;

  public static final int abc_control_background_material= 2131230746;

  public static final int abc_dialog_material_background= 2131230747;

  public static final int abc_edit_text_material= 2131230748;

  public static final int abc_ic_ab_back_material= 2131230749;

  public static final int abc_ic_arrow_drop_right_black_24dp= 2131230750;

  public static final int abc_ic_clear_material= 2131230751;

  public static final int abc_ic_commit_search_api_mtrl_alpha= 2131230752;

  public static final int abc_ic_go_search_api_material= 2131230753;

  public static final int abc_ic_menu_copy_mtrl_am_alpha= 2131230754;

  public static final int abc_ic_menu_cut_mtrl_alpha= 2131230755;

  public static final int abc_ic_menu_overflow_material= 2131230756;

  public static final int abc_ic_menu_paste_mtrl_am_alpha= 2131230757;

  public static final int abc_ic_menu_selectall_mtrl_alpha= 2131230758;

  public static final int abc_ic_menu_share_mtrl_alpha= 2131230759;

  public static final int abc_ic_search_api_material= 2131230760;

  public static final int abc_ic_voice_search_api_material= 2131230761;

  public static final int abc_item_background_holo_dark= 2131230762;

  public static final int abc_item_background_holo_light= 2131230763;

  public static final int abc_list_divider_material= 2131230764;

  public static final int abc_list_divider_mtrl_alpha= 2131230765;

  public static final int abc_list_focused_holo= 2131230766;

  public static final int abc_list_longpressed_holo= 2131230767;

  public static final int abc_list_pressed_holo_dark= 2131230768;

  public static final int abc_list_pressed_holo_light= 2131230769;

  public static final int abc_list_selector_background_transition_holo_dark= 2131230770;

  public static final int abc_list_selector_background_transition_holo_light= 2131230771;

  public static final int abc_list_selector_disabled_holo_dark= 2131230772;

  public static final int abc_list_selector_disabled_holo_light= 2131230773;

  public static final int abc_list_selector_holo_dark= 2131230774;

  public static final int abc_list_selector_holo_light= 2131230775;

  public static final int abc_menu_hardkey_panel_mtrl_mult= 2131230776;

  public static final int abc_popup_background_mtrl_mult= 2131230777;

  public static final int abc_ratingbar_indicator_material= 2131230778;

  public static final int abc_ratingbar_material= 2131230779;

  public static final int abc_ratingbar_small_material= 2131230780;

  public static final int abc_scrubber_control_off_mtrl_alpha= 2131230781;

  public static final int abc_scrubber_control_to_pressed_mtrl_000= 2131230782;

  public static final int abc_scrubber_control_to_pressed_mtrl_005= 2131230783;

  public static final int abc_scrubber_primary_mtrl_alpha= 2131230784;

  public static final int abc_scrubber_track_mtrl_alpha= 2131230785;

  public static final int abc_seekbar_thumb_material= 2131230786;

  public static final int abc_seekbar_tick_mark_material= 2131230787;

  public static final int abc_seekbar_track_material= 2131230788;

  public static final int abc_spinner_mtrl_am_alpha= 2131230789;

  public static final int abc_spinner_textfield_background_material= 2131230790;

  /**
   * Adjacent names do not always have adjacent values. The field before this one is 2131230790,
   * but this one is 2131230793. So an id must never be derived from another by adding an offset;
   * use the named field.
   */
  public static final int abc_switch_thumb_material= 2131230793;

  public static final int abc_switch_track_mtrl_alpha= 2131230794;

  public static final int abc_tab_indicator_material= 2131230795;

  public static final int abc_tab_indicator_mtrl_alpha= 2131230796;

  public static final int abc_text_cursor_material= 2131230797;

  public static final int abc_textfield_activated_mtrl_alpha= 2131230801;

  public static final int abc_textfield_default_mtrl_alpha= 2131230802;

  public static final int abc_textfield_search_activated_mtrl_alpha= 2131230803;

  public static final int abc_textfield_search_default_mtrl_alpha= 2131230804;

  public static final int abc_textfield_search_material= 2131230805;

  public static final int abc_vector_test= 2131230806;

  public static final int avd_hide_password= 2131230837;

  public static final int avd_show_password= 2131230838;

  public static final int btn_checkbox_checked_mtrl= 2131230874;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation= 2131230875;

  public static final int btn_checkbox_unchecked_mtrl= 2131230876;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation= 2131230877;

  public static final int btn_radio_off_mtrl= 2131230895;

  public static final int btn_radio_off_to_on_mtrl_animation= 2131230896;

  public static final int btn_radio_on_mtrl= 2131230897;

  public static final int btn_radio_on_to_off_mtrl_animation= 2131230898;

  /**
   * None of the values is zero. This matters because setBackgroundResource and setImageResource
   * treat 0 as "no resource" and clear the drawable instead of loading one.
   */
  public static final int design_fab_background= 2131231025;

  public static final int design_ic_visibility= 2131231026;

  public static final int design_ic_visibility_off= 2131231027;

  public static final int design_password_eye= 2131231028;

  public static final int design_snackbar_background= 2131231029;

  /**
   * Looking up an id that the runtime resource table lacks throws Resources.NotFoundException
   * rather than returning null. So these constants must match the resources packaged with the app
   * they run in.
   */
  public static final int ic_mtrl_checked_circle= 2131231181;

  public static final int ic_mtrl_chip_checked_black= 2131231182;

  public static final int ic_mtrl_chip_checked_circle= 2131231183;

  public static final int ic_mtrl_chip_close_circle= 2131231184;

  public static final int mtrl_dialog_background= 2131231604;

  public static final int mtrl_dropdown_arrow= 2131231605;

  public static final int mtrl_ic_arrow_drop_down= 2131231606;

  public static final int mtrl_ic_arrow_drop_up= 2131231607;

  public static final int mtrl_ic_cancel= 2131231608;

  public static final int mtrl_ic_error= 2131231609;

  public static final int mtrl_popupmenu_background= 2131231611;

  public static final int mtrl_tabs_default_indicator= 2131231613;

  public static final int navigation_empty_icon= 2131231614;

  /**
   * Each field is a constant expression, so it can serve as a case label in a switch over a
   * resource id or as an annotation argument, where a non-final field could not.
   */
  public static final int notification_action_background= 2131231807;

  public static final int notification_bg= 2131231808;

  public static final int notification_bg_low= 2131231809;

  public static final int notification_bg_low_normal= 2131231810;

  public static final int notification_bg_low_pressed= 2131231811;

  public static final int notification_bg_normal= 2131231812;

  public static final int notification_bg_normal_pressed= 2131231813;

  public static final int notification_icon_background= 2131231814;

  public static final int notification_template_icon_bg= 2131231815;

  public static final int notification_template_icon_low_bg= 2131231816;

  public static final int notification_tile_bg= 2131231817;

  public static final int notify_panel_notification_icon_bg= 2131231818;

  /**
   * The fields from here through qmui_tips_point share the qmui_ prefix. They sit together only
   * because the whole class is sorted by name.
   */
  public static final int qmui_divider= 2131231840;

  public static final int qmui_divider_bottom_bitmap= 2131231841;

  public static final int qmui_divider_top_bitmap= 2131231842;

  public static final int qmui_icon_checkbox_checked= 2131231843;

  public static final int qmui_icon_checkbox_normal= 2131231844;

  public static final int qmui_icon_checkmark= 2131231845;

  public static final int qmui_icon_chevron= 2131231846;

  public static final int qmui_icon_notify_done= 2131231847;

  public static final int qmui_icon_notify_error= 2131231848;

  public static final int qmui_icon_notify_info= 2131231849;

  public static final int qmui_icon_popup_close= 2131231850;

  public static final int qmui_icon_popup_close_with_bg= 2131231851;

  public static final int qmui_icon_pull_down= 2131231852;

  public static final int qmui_icon_quick_action_more_arrow_left= 2131231853;

  public static final int qmui_icon_quick_action_more_arrow_right= 2131231854;

  public static final int qmui_icon_scroll_bar= 2131231855;

  public static final int qmui_icon_switch_checked= 2131231856;

  public static final int qmui_icon_switch_normal= 2131231857;

  public static final int qmui_icon_tip_new= 2131231858;

  public static final int qmui_icon_topbar_back= 2131231859;

  public static final int qmui_popup_arrow_down= 2131231860;

  public static final int qmui_popup_bg= 2131231861;

  /**
   * A typical read is view.setBackgroundResource(R$drawable.qmui_s_list_item_bg_1), which passes
   * 2131231864 to the framework. The framework, not this class, resolves that id to a drawable for
   * the current configuration, such as screen density or night mode.
   */
  public static final int qmui_s_checkbox= 2131231862;

  public static final int qmui_s_icon_switch= 2131231863;

  public static final int qmui_s_list_item_bg_1= 2131231864;

  public static final int qmui_s_list_item_bg_2= 2131231865;

  public static final int qmui_s_switch_thumb= 2131231866;

  public static final int qmui_s_switch_track= 2131231867;

  public static final int qmui_switch_thumb= 2131231868;

  public static final int qmui_switch_thumb_checked= 2131231869;

  public static final int qmui_switch_track= 2131231870;

  public static final int qmui_switch_track_checked= 2131231871;

  public static final int qmui_tips_point= 2131231872;

  /**
   * Removing a field breaks compilation of any class that still names it. Changing a field's value
   * compiles silently but only takes effect in callers that are recompiled, so stale callers would
   * keep the old number.
   */
  public static final int test_custom_background= 2131232245;

  public static final int tooltip_frame_dark= 2131232262;

  public static final int tooltip_frame_light= 2131232263;

  /**
   * Empty and private, so the class never has instances. Callers reach the constants only through
   * static access, and no state exists to initialise.
   */
  private R$drawable() {
  }
}
