/*
 * Re-exports the library's R ids as constants grouped by kind: view ids, layouts, animations,
 * drawables and colours. Each constant takes the R value of the same name, so the names here must
 * follow R's.
 */
package com.bravolin.hclibrary;

/** The library's resource ids by kind, from its R. */
public final class ResourceIds {
    /**
     * Ids of views in the library's layouts; each field keeps the name of its R.id entry, so
     * renaming a view id there means renaming it here too, or this class stops compiling.
     */
    public static final class Id {
        public static final int fl_name = R.id.fl_name;
        public static final int fl_stream_type_mask = R.id.fl_stream_type_mask;
        public static final int iv_1_column = R.id.iv_1_column;
        public static final int iv_2_column = R.id.iv_2_column;
        public static final int iv_3_column = R.id.iv_3_column;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_full_screen = R.id.iv_full_screen;
        public static final int iv_left = R.id.iv_left;
        public static final int iv_pause_state = R.id.iv_pause_state;
        public static final int iv_play = R.id.iv_play;
        public static final int iv_right = R.id.iv_right;
        public static final int ll_bottom_bar = R.id.ll_bottom_bar;
        public static final int progress_bar = R.id.progress_bar;
        public static final int rl_play = R.id.rl_play;
        public static final int rl_title_bar = R.id.rl_title_bar;
        public static final int rv_surface = R.id.rv_surface;
        public static final int seek_bar = R.id.seek_bar;
        public static final int sv_play = R.id.sv_play;
        public static final int tv_main_stream = R.id.tv_main_stream;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_page_info = R.id.tv_page_info;
        public static final int tv_stream_type = R.id.tv_stream_type;
        public static final int tv_sub_stream = R.id.tv_sub_stream;
        public static final int tv_title = R.id.tv_title;
        public static final int vp_surface = R.id.vp_surface;
    }

    /**
     * Layout resources named as in R.layout, including the spelling of
     * hclibrary_layout_preview_fragement, which has to stay exactly as R spells it.
     */
    public static final class LayoutIds {
        public static final int hclibrary_layout_multi_preview = R.layout.hclibrary_layout_multi_preview;
        public static final int hclibrary_layout_preview = R.layout.hclibrary_layout_preview;
        public static final int hclibrary_layout_preview_fragement = R.layout.hclibrary_layout_preview_fragement;
        public static final int hclibrary_layout_single_playback = R.layout.hclibrary_layout_single_playback;
        public static final int hclibrary_layout_surface = R.layout.hclibrary_layout_surface;
    }

    /**
     * Animation resources from R.anim, under the same names.
     */
    public static final class AnimIds {
        public static final int play_in = R.anim.play_in;
        public static final int play_out = R.anim.play_out;
    }

    /**
     * Drawable resources from R.drawable, under the same names.
     */
    public static final class DrawableIds {
        public static final int icon_pause = R.drawable.icon_pause;
        public static final int icon_play = R.drawable.icon_play;
    }

    /**
     * R here is the library's own R in this package, so transparent is the library's colour of
     * that name, not android.R.color.transparent.
     */
    public static final class ColorIds {
        public static final int transparent = R.color.transparent;
    }
}
