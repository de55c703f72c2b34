package android.support.d;

public final class R {

    public static final class id {
        public static final int action_container = 2131296276;
        public static final int action_divider = 2131296278;
        public static final int action_image = 2131296279;
        public static final int action_text = 2131296285;
        public static final int actions = 2131296286;
        public static final int async = 2131296296;
        public static final int blocking = 2131296299;
        public static final int chronometer = 2131296317;
        public static final int forever = 2131296356;
        public static final int ghost_view = 2131296367;
        public static final int icon = 2131296375;
        public static final int icon_group = 2131296376;
        public static final int info = 2131296380;
        public static final int italic = 2131296381;
        public static final int line1 = 2131296387;
        public static final int line3 = 2131296388;
        public static final int normal = 2131296428;
        public static final int notification_background = 2131296429;
        public static final int notification_main_column = 2131296430;
        public static final int notification_main_column_container = 2131296431;
        public static final int parent_matrix = 2131296436;
        public static final int right_icon = 2131296459;
        public static final int right_side = 2131296460;
        public static final int save_image_matrix = 2131296462;
        public static final int save_non_transition_alpha = 2131296463;
        public static final int save_scale_type = 2131296464;
        public static final int tag_transition_group = 2131296519;
        public static final int tag_unhandled_key_event_manager = 2131296520;
        public static final int tag_unhandled_key_listeners = 2131296521;
        public static final int text = 2131296522;
        public static final int text2 = 2131296523;
        public static final int time = 2131296539;
        public static final int title = 2131296542;
        public static final int transition_current_scene = 2131296559;
        public static final int transition_layout_save = 2131296560;
        public static final int transition_position = 2131296561;
        public static final int transition_scene_layoutid_cache = 2131296562;
        public static final int transition_transform = 2131296563;
    }
}
