package org.torravo.neodroid;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int asteroid=0x7f020000;
        public static final int asteroid_big=0x7f020001;
        public static final int asteroid_med=0x7f020002;
        public static final int asteroid_small=0x7f020003;
        public static final int asteroid_xsmall=0x7f020004;
        public static final int banner=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int refresh=0x7f020007;
        public static final int sort=0x7f020008;
        public static final int units=0x7f020009;
    }
    public static final class id {
        public static final int banner=0x7f050000;
        public static final int day=0x7f050002;
        public static final int diameter=0x7f050004;
        public static final int diameter_units=0x7f050005;
        public static final int image=0x7f050006;
        public static final int list=0x7f050001;
        public static final int miss_distance=0x7f050007;
        public static final int miss_distance_units=0x7f050008;
        public static final int month_year=0x7f050003;
    }
    public static final class layout {
        public static final int header=0x7f030000;
        public static final int list=0x7f030001;
        public static final int neo=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int refresh_menu=0x7f040002;
        public static final int sort_menu=0x7f040003;
        public static final int units_menu=0x7f040004;
    }
}
