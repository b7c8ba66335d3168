/*
 * Maps names used in code to R.layout ids, one static field per layout, each copied once when the
 * class is initialised. The class is abstract and holds only statics, so it is read through its
 * fields and never instantiated. Because the fields are not final they are not compile-time
 * constants: every use reads the field at run time, and an assignment anywhere would change which
 * layout every later inflation through that field gets.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Layout ids that the code reads by name, like the other tables: static and not final.
 */
public abstract class LayoutRes {
    /**
     * Entries are kept in plain character order of their field names, uppercase before lowercase
     * and camelCase beside snake_case; each name is used exactly as spelled.
     */
    public static int M2 = R.layout.m2;
    public static int N2 = R.layout.n2;
    public static int Q3 = R.layout.q3;
    public static int activityAddPrivacy = R.layout.activity_add_privacy;
    public static int activity_add_select_picture = R.layout.activity_add_select_picture;
    public static int activity_add_select_privacy = R.layout.activity_add_select_privacy;
    public static int activity_search = R.layout.activity_search;
    public static int activity_set_wallpaper = R.layout.activity_set_wallpaper;
    public static int activity_setting = R.layout.activity_setting;
    public static int albumGroupItem = R.layout.album_group_item;
    public static int albumItem = R.layout.album_item;
    public static int d4 = R.layout.d4;
    public static int dialogCheckConfirm = R.layout.dialog_check_confirm;
    public static int dialogDisplayMode = R.layout.dialog_display_mode;
    public static int dialogItemCount = R.layout.dialog_item_count;
    public static int dialogListProcess = R.layout.dialog_list_process;
    public static int dialogMessage = R.layout.dialog_message;
    public static int dialogOption = R.layout.dialog_option;
    public static int dialogRename = R.layout.dialog_rename;
    public static int dialogSettingsLink = R.layout.dialog_settings_link;
    public static int dialogTimedTip = R.layout.dialog_timed_tip;
    public static int dialog_action_menu = R.layout.dialog_action_menu;
    public static int dialog_columns = R.layout.dialog_columns;
    public static int dialog_confirm = R.layout.dialog_confirm;
    public static int dialog_count_picker = R.layout.dialog_count_picker;
    public static int dialog_group_picker = R.layout.dialog_group_picker;
    public static int dialog_language_picker = R.layout.dialog_language_picker;
    public static int dialog_more_menu = R.layout.dialog_more_menu;
    public static int dialog_private_folder_sort = R.layout.dialog_private_folder_sort;
    public static int dialog_slide_anim = R.layout.dialog_slide_anim;
    public static int dialog_slide_mode = R.layout.dialog_slide_mode;
    public static int dialog_sort = R.layout.dialog_sort;
    public static int dialog_sort_options = R.layout.dialog_sort_options;
    public static int dialog_subtitle_list = R.layout.dialog_subtitle_list;
    public static int dialog_subtitle_loading = R.layout.dialog_subtitle_loading;
    public static int dialog_subtitle_search = R.layout.dialog_subtitle_search;
    public static int dialog_timer = R.layout.dialog_timer;
    public static int item_collage_select = R.layout.item_collage_select;
    public static int item_group_image = R.layout.item_group_image;
    public static int item_group_picker = R.layout.item_group_picker;
    public static int item_group_picker_header = R.layout.item_group_picker_header;
    public static int item_language = R.layout.item_language;
    public static int item_language_selected = R.layout.item_language_selected;
    public static int item_subtitle = R.layout.item_subtitle;
    public static int item_trash_image = R.layout.item_trash_image;
    public static int labelItem = R.layout.label_item;
    public static int layout_select_toolbar = R.layout.layout_select_toolbar;
    /**
     * GridBasePage inflates this layout and looks up refreshLayout, slidingSelectLayout,
     * recyclerView and emptyView in it, so the layout must keep those ids; a missing one yields
     * null and the constructor's next call on it fails.
     */
    public static int pageRecycler = R.layout.page_recycler;
    public static int preview = R.layout.preview;
    public static int privacyPage = R.layout.privacy_page;
    public static int search_label_layout = R.layout.search_label_layout;
    public static int sectionHeaderItem = R.layout.section_header_item;
    public static int sectionImageItem = R.layout.section_image_item;
    public static int selectBottomBar = R.layout.select_bottom_bar;
    public static int selectTopBar = R.layout.select_top_bar;
    public static int toolbarAddPrivacy = R.layout.toolbar_add_privacy;
}
