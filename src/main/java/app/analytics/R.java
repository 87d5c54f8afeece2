package app.analytics;

public final class R {

    public static final class Color {
        public static final int cardview_shadow_end_color = 2131165187;
        public static final int cardview_shadow_start_color = 2131165186;
        public static final int cardview_dark_background = 2131165185;
        public static final int cardview_light_background = 2131165184;
    }

    public static final class Style {
        public static final int CardView = 2131296257;
        public static final int CardView_Light = 2131296258;
        public static final int Base_CardView = 2131296256;
        public static final int CardView_Dark = 2131296259;
    }

    public static final class Styleable {
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardMaxElevation = 5;
        public static final int[] CardView = new int[]{16843071, 16843072, 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
    }

    public static final class Dimen {
        public static final int cardview_compat_inset_shadow = 2131230722;
        public static final int cardview_default_elevation = 2131230721;
        public static final int cardview_default_radius = 2131230720;
    }

    public static final class attr {
        public static final int actionBarStyle = 0x7f01000b;
        public static final int height = 0x7f01000c;
        public static final int textAllCaps = 0x7f01000d;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0b0000;
        public static final int abc_action_bar_embed_tabs_pre_jb = 0x7f0b0001;
    }

    public static final class dimen {
        public static final int abc_action_bar_stacked_max_height = 0x7f080003;
        public static final int abc_action_bar_stacked_tab_max_width = 0x7f080004;
    }

    public static final class integer {
        public static final int abc_max_action_buttons = 0x7f0a0000;
    }

    public static final class styleable {
        public static final int[] ActionBar = new int[]{attr.height};
        public static final int ActionBar_height = 0;
        public static final int[] TextAppearance = new int[]{attr.textAllCaps};
        public static final int TextAppearance_textAllCaps = 0;
    }
}
