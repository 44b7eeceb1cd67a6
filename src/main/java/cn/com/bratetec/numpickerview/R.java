package cn.com.bratetec.numpickerview;

public final class R {

    /**
     * Fields are non-final statics, so callers read them at run time instead of inlining them.
     */
    public static final class drawable {

        public static int first = 2131230850;

        public static int second = 2131230851;

        public static int third = 2131230854;
    }

    /**
     * Non-final static IDs, read at run time rather than copied into callers as constants.
     */
    public static final class id {

        public static int first = 2131361975;

        public static int second = 2131361976;

        public static int third = 2131362627;

        public static int fourth = 2131362819;
    }

    /**
     * A single non-final static ID, read at run time rather than inlined.
     */
    public static final class layout {

        public static int first = 2131558650;
    }
}
